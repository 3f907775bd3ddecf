/*
 * Previews the image message passed in the intent. For a GIF, one ImageView shows the local
 * original or its thumbnail, and for an incoming message the original is downloaded; the status
 * observer then calls initGif again once the file arrives. For other images, the session's image
 * messages are queried, GIFs dropped, the list reversed and shown in a pager that opens on the
 * passed message. The observer is registered in onCreate, and onDestroy unregisters it and aborts
 * any download.
 */
package com.galdavik.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.util.media.BitmapDecoder;
import com.netease.nim.uikit.common.util.media.ImageUtil;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PicturesPreviewUI extends NimBaseUI {

    /**
     * Key under which start stores the message and onCreate reads it back as a Serializable extra.
     */
    private static final String INTENT_EXTRA_IMAGE = "INTENT_EXTRA_IMAGE";

    /**
     * The message must be an image message, because onCreate casts its attachment to
     * ImageAttachment.
     */
    public static void start(Context context, IMMessage message) {
        Intent intent = new Intent();
        intent.putExtra(INTENT_EXTRA_IMAGE, message);
        intent.setClass(context, PicturesPreviewUI.class);
        context.startActivity(intent);
    }

    private IMMessage message;
    /**
     * Handle of the running original-image download; onDestroy aborts it and clears it.
     */
    private AbortableFuture downloadFuture;
    /**
     * Non-GIF image messages of the session, filled once by loadImageMessages; the pager adapter
     * reads this list directly.
     */
    private List<IMMessage> imageMsgList = new ArrayList<>();
    /**
     * Fixed in onCreate from the passed message's extension; it selects the GIF-only behavior in
     * the download callbacks.
     */
    private boolean isGif;

    private ImageView ivGif;
    private ViewPager viewPager;
    private TextView tvProcess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_ui_picture_preview);

        ivGif = findViewById(R.id.ivGif);
        viewPager = findViewById(R.id.viewPager);
        tvProcess = findViewById(R.id.tvProcess);

        message = (IMMessage) getIntent().getSerializableExtra(INTENT_EXTRA_IMAGE);
        ImageAttachment attachment = (ImageAttachment) message.getAttachment();
        isGif = ImageUtil.isGif(attachment.getExtension());

        // Registered before a download can begin, so the status change that reports it is not
        // missed.
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(statusObserver, true);

        if (isGif) {
            ivGif.setVisibility(View.VISIBLE);
            initGif();
        } else {
            loadImageMessages();
        }
    }

    /**
     * 状态监听观察者
     */
    private Observer<IMMessage> statusObserver = new Observer<IMMessage>() {
        @Override
        public void onEvent(IMMessage attach) {
            // Ignores events for other messages and events that arrive after destruction;
            // isTheSame compares against the message field, which requestOriImage sets.
            if (!attach.isTheSame(message) || isDestroyed()) {
                return;
            }

            // Success needs a transferred status and a local path; any status other than fail is
            // otherwise ignored.
            if (isOriginImageHasDownloaded(attach)) {
                PicturesPreviewUI.this.onDownloadSuccess(attach);
            } else {
                if (attach.getAttachStatus() == AttachStatusEnum.fail) {
                    onDownloadFailed();
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(statusObserver, false);
        // Aborting stops a download whose result would otherwise arrive after the activity is
        // gone.
        if (downloadFuture != null) {
            downloadFuture.abort(); // 取消下载图片
            downloadFuture = null;
        }

        super.onDestroy();
    }

    /**
     * Both checks are needed: a transferred status with an empty path still counts as not
     * downloaded.
     */
    private boolean isOriginImageHasDownloaded(IMMessage message) {
        ImageAttachment attachment = (ImageAttachment) message.getAttachment();
        return message.getAttachStatus() == AttachStatusEnum.transferred &&
                !TextUtils.isEmpty(attachment.getPath());
    }

    /**
     * Prefers the original file and returns at once when it exists. Otherwise it shows the
     * thumbnail, if there is one, and requests the original for incoming messages. On download
     * success it runs again and now takes the first branch.
     */
    private void initGif() {
        ImageAttachment attachment = (ImageAttachment) message.getAttachment();
        String path = attachment.getPath();
        String thumbPath = attachment.getThumbPath();
        tvProcess.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(path)) {
            Glide.with(this)
                    .asGif()
                    .load(new File(path))
                    .into(ivGif);
            return;
        } else if (!TextUtils.isEmpty(thumbPath)) {
            Glide.with(this)
                    .asGif()
                    .load(new File(thumbPath))
                    .into(ivGif);
        }

        // Outgoing messages are never downloaded here, so without a local original they keep
        // showing the thumbnail.
        if (message.getDirect() == MsgDirectionEnum.In) {
            requestOriImage(message);
        }
    }

    /**
     * Decodes the thumbnail first and falls back to the original, each sampled for display and
     * rotated if needed. The decoding runs synchronously while the pager creates the page. A null
     * bitmap, from no path or a failed decode, shows the default icon.
     */
    private void initImage(IMMessage item, ImageView imageView) {
        Bitmap bm = null;
        String thumbPath = ((ImageAttachment) item.getAttachment()).getThumbPath();
        String orgImagePath = ((ImageAttachment) item.getAttachment()).getPath();

        if (!TextUtils.isEmpty(thumbPath)) {
            bm = ImageUtil.rotateBitmapInNeeded(thumbPath, BitmapDecoder.decodeSampledForDisplay(thumbPath));
        } else if (!TextUtils.isEmpty(orgImagePath)) {
            bm = ImageUtil.rotateBitmapInNeeded(orgImagePath, BitmapDecoder.decodeSampledForDisplay(orgImagePath));
        }

        if (bm != null) {
            imageView.setImageBitmap(bm);
        } else {
            imageView.setImageBitmap(ImageUtil.getBitmapFromDrawableRes(R.mipmap.icon_image_default));
        }
    }

    private void loadImageMessages() {
        // The empty message created with time 0 anchors the query, and Integer.MAX_VALUE places no
        // practical limit on the count.
        IMMessage anchor = MessageBuilder.createEmptyMessage(message.getSessionId(), message.getSessionType(), 0);

        NIMClient.getService(MsgService.class).queryMessageListByType(MsgTypeEnum.image, anchor, Integer.MAX_VALUE)
                .setCallback(new RequestCallback<List<IMMessage>>() {
                    @Override
                    public void onSuccess(List<IMMessage> messages) {
                        for (IMMessage msg : messages) {
                            // GIFs are excluded because pages show static bitmaps; a GIF message
                            // uses the separate ivGif path instead.
                            if (ImageUtil.isGif(((ImageAttachment) msg.getAttachment()).getExtension())) {
                                continue;
                            }

                            imageMsgList.add(msg);
                        }

                        // Reverses the order the query returned. The adapter reads the list live,
                        // so the list must not change afterwards unless the adapter is notified.
                        Collections.reverse(imageMsgList);
                        viewPager.setAdapter(new PagerAdapter() {
                            @Override
                            public int getCount() {
                                return imageMsgList.size();
                            }

                            @Override
                            public boolean isViewFromObject(View view, Object object) {
                                // Each page is keyed by its own ImageView, which is why
                                // instantiateItem returns the view it added.
                                return view == object;
                            }

                            @Override
                            public Object instantiateItem(ViewGroup container, int position) {
                                ImageView image = new ImageView(container.getContext());
                                initImage(imageMsgList.get(position), image);
                                container.addView(image);
                                return image;
                            }

                            @Override
                            public void destroyItem(ViewGroup container, int position, Object object) {
                                container.removeView((View) object);
                            }
                        });

                        // Opens the pager on the passed message by matching UUIDs. For example, if
                        // that message is third after the reversal, i is 2. With no match the
                        // pager stays on the first page.
                        for (int i = 0; i < imageMsgList.size(); i++) {
                            IMMessage msg = imageMsgList.get(i);
                            if (message.getUuid().equals(msg.getUuid())) {
                                viewPager.setCurrentItem(i, false);
                                break;
                            }
                        }
                    }

                    @Override
                    public void onFailed(int i) {
                    }

                    @Override
                    public void onException(Throwable throwable) {
                    }
                });
    }

    /**
     * 图片大小
     */
    private String getImageSize(IMMessage item) {
        ImageAttachment attachment = ((ImageAttachment) item.getAttachment());
        // Integer division truncates to whole KB first. For example, 500,000 bytes gives 488 and
        // "488KB". 3,000,000 bytes gives 2929 KB, then 2929 / 1024f, about 2.86, printed as MB
        // with the float's default digits.
        long size = attachment.getSize() / 1024;
        if (size < 1024) {
            return String.format("%sKB", size);
        }
        return String.format("%sMB", size / 1024f);
    }

    /**
     * **************************** 下载 ****************************
     */
    // 开始下载原图
    private void requestOriImage(IMMessage item) {
        // Short-circuits when the file is already local, so a second download never starts.
        if (isOriginImageHasDownloaded(item)) {
            onDownloadSuccess(item);
            return;
        }

        onDownloadStart(item);

        // Stores the item so that statusObserver matches the download's events against it.
        this.message = item;
        // The false argument requests the original rather than the thumbnail; completion is
        // reported through statusObserver, not through this future.
        downloadFuture = NIMClient.getService(MsgService.class).downloadAttachment(item, false);
    }

    private void onDownloadStart(IMMessage item) {
        tvProcess.setVisibility(View.VISIBLE);
        tvProcess.setText("正在下载...");
    }

    /**
     * 下载成功
     */
    private void onDownloadSuccess(IMMessage item) {
        // Only the GIF view is refreshed; pager pages decode from whatever paths exist when each
        // page is created.
        if (isGif) {
            initGif();
        }
    }

    /**
     * 下载失败
     */
    private void onDownloadFailed() {
        // The failure text and icon apply only to the GIF view; the toast is shown in both modes.
        if (isGif) {
            tvProcess.setVisibility(View.VISIBLE);
            tvProcess.setText("下载失败");
            ivGif.setImageBitmap(ImageUtil.getBitmapFromDrawableRes(R.drawable.nim_image_download_failed));
        }

        // 显示 Toast
        Toast.makeText(this, R.string.download_picture_fail, Toast.LENGTH_LONG).show();
    }
}
