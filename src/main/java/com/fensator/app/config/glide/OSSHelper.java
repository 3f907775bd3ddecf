/*
 * Adapts OSSHelper2 to paths in and URLs out. Each local path is wrapped as an OssImage with an
 * empty key, and results come back as each image's remotePath. upLoadList forwards progress and
 * turns the returned images into URLs in the same order; upload sends one path and reports success
 * with its URL. All calls go through one OSSHelper2, so a new upload or cancel ends the one before
 * it, and that one stops calling back.
 */
package com.fensator.app.config.glide;

import android.content.Context;

import com.fensator.app.oss.OSSHelper2;
import com.fensator.app.oss.OssImage;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * 图片上传（本地路径进，图片地址出），由 OSSHelper2 完成。
 * Java, so that UpLoadListener's list parameter reads as a platform type: the pages override callback with
 * List or MutableList.
 */
public class OSSHelper {

    private final OSSHelper2 helper;

    public OSSHelper(Context context) {
        helper = new OSSHelper2(context);
    }

    /**
     * 按顺序上传 paths，回调在主线程；成功时 urlList 与 paths 一一对应
     */
    public void upLoadList(List<String> paths, final UpLoadListener listener) {
        // One OssImage per path, with an empty key, kept in the order of paths.
        List<OssImage> images = new ArrayList<>();
        for (String path : paths) {
            images.add(new OssImage("", path));
        }
        helper.upLoadList(images, new com.fensator.app.oss.UpLoadListener() {
            @Override
            public void progress(int successCount, int count) {
                listener.progress(successCount, count);
            }

            @Override
            public void callback(boolean success, List<OssImage> urlList, String message) {
                // urls stays null whenever OSSHelper2 gives no list, as it does on failure.
                List<String> urls = null;
                if (urlList != null) {
                    urls = new ArrayList<>();
                    for (OssImage image : urlList) {
                        urls.add(image.getRemotePath());
                    }
                }
                listener.callback(success, urls, message);
            }
        });
    }

    /** 上传一张图片，回调在上传线程 */
    public void upload(String path, Function2<? super Boolean, ? super String, Unit> callback) {
        upload(path, callback, false, false);
    }

    /**
     * 上传一张图片，callback 得到是否成功与图片地址（失败时为 ""）
     * @param mainThread 回调在主线程
     * @param deleteFile 上传成功后删除本地文件
     */
    public void upload(final String path, final Function2<? super Boolean, ? super String, Unit> callback,
                       boolean mainThread, final boolean deleteFile) {
        // Uses the overload with mainThread; for a single image, progress is not passed on.
        helper.upLoadList(Collections.singletonList(new OssImage("", path)), new com.fensator.app.oss.UpLoadListener() {
            @Override
            public void progress(int successCount, int count) {
            }

            @Override
            public void callback(boolean success, List<OssImage> urlList, String message) {
                // The URL is taken only on success with a list. On failure url is null, the
                // callback gets (false, "") and the file is kept. An empty path comes back as
                // success with an empty URL.
                String url = success && urlList != null ? urlList.get(0).getRemotePath() : null;
                if (url != null && deleteFile) {
                    new File(path).delete();
                }
                callback.invoke(url != null, url != null ? url : "");
            }
        }, mainThread);
    }

    /** 结束正在进行的上传 */
    public void cancel() {
        helper.cancel();
    }

    public interface UpLoadListener {
        /** 已上传 successCount 张，共 count 张 */
        void progress(int successCount, int count);

        /** 全部成功时 success 为 true，urlList 为各图片地址；失败时 urlList 为 null，message 为原因 */
        void callback(boolean success, List<String> urlList, String message);
    }
}
