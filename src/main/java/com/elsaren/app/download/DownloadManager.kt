/*
 * Each download registers its Call under its URL in calls, posts DOWNLOADING and runs on OkHttp's
 * threads. The body is written straight to the file, and progress is posted through the
 * main-thread handler. Every outcome goes through finish, which sets the final status, posts it,
 * and drops the URL's map entry only if that entry still belongs to this download. pauseDownload
 * cancels the call, and the cancellation then surfaces as PAUSE either from onFailure or from the
 * write loop's IOException.
 */
package com.elsaren.app.download

import android.os.Handler
import android.os.Looper
import com.base.library.utils.FileUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.greenrobot.eventbus.EventBus

/**
 * Downloads a URL into FileUtils.download under the URL's last path segment. A paused download
 * goes on from the bytes already written when it is started again (HTTP Range).
 */
class DownloadManager private constructor() {

    private val client = OkHttpClient()
    private val calls = HashMap<String, Call>()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun download(url: String) {
        // A URL that already has a running call is ignored.
        if (calls.containsKey(url)) return
        val info = DownloadInfo(url, fileName(url))
        val file = File(FileUtils.getSdCacheFilePath(FileUtils.download, info.fileName))
        // With 4096 bytes already on disk, the request asks for "bytes=4096-".
        val done = if (file.exists()) file.length() else 0L
        // The DownloadInfo is used as the request tag, so finish can tell which download a map
        // entry belongs to.
        val request = Request.Builder().url(url).tag(info).apply { if (done > 0) header("Range", "bytes=$done-") }.build()
        val call = client.newCall(request)
        calls[url] = call
        info.downloadStatus = DownloadInfo.DOWNLOADING
        post(info)
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                finish(info, if (call.isCanceled) DownloadInfo.PAUSE else DownloadInfo.ERROR)
            }

            override fun onResponse(call: Call, response: Response) {
                response.use {
                    val body = it.body()
                    // 416: the range starts at the end, so the file is complete
                    if (it.code() == 416) return finish(info, DownloadInfo.OVER)
                    // Any other failed status, or a missing body, ends as ERROR.
                    if (!it.isSuccessful || body == null) return finish(info, DownloadInfo.ERROR)
                    // a 200 answer to a range request sends the whole file again
                    val append = it.code() == 206
                    // For a 206 with 4096 bytes done and a contentLength of 10000, progress starts
                    // at 4096 and total is 14096. For a 200, the values are 0 and 10000, and the
                    // file is overwritten.
                    info.progress = if (append) done else 0
                    info.total = info.progress + body.contentLength()
                    try {
                        FileOutputStream(file, append).use { out ->
                            val input = body.byteStream()
                            val buffer = ByteArray(8192)
                            while (true) {
                                val read = input.read(buffer)
                                if (read == -1) break
                                out.write(buffer, 0, read)
                                // Progress is added on the main thread, one buffer at a time, so
                                // each event carries the running total.
                                mainHandler.post {
                                    info.progress += read
                                    EventBus.getDefault().post(info)
                                }
                            }
                        }
                        finish(info, DownloadInfo.OVER)
                    } catch (e: IOException) {
                        finish(info, if (call.isCanceled) DownloadInfo.PAUSE else DownloadInfo.ERROR)
                    }
                }
            }
        })
    }

    fun pauseDownload(url: String) {
        // The entry is removed before the cancel, so download(url) can start again at once. The
        // later failure then reports PAUSE through finish.
        calls.remove(url)?.cancel()
    }

    private fun finish(info: DownloadInfo, status: String) {
        // If the URL was paused and started again, the map holds the newer call, whose tag is a
        // different DownloadInfo, so that entry is kept.
        mainHandler.post { if (calls[info.url]?.request()?.tag() === info) calls.remove(info.url) }
        info.downloadStatus = status
        post(info)
    }

    private fun post(info: DownloadInfo) {
        mainHandler.post { EventBus.getDefault().post(info) }
    }

    private fun fileName(url: String): String {
        val path = url.substringBefore('?').trimEnd('/')
        return path.substringAfterLast('/').ifEmpty { url.hashCode().toString() }
    }

    companion object {
        /**
         * Kotlin's default lazy is synchronized, so only one instance is ever created.
         */
        private val manager by lazy { DownloadManager() }

        fun getInstance(): DownloadManager = manager
    }
}
