/*
 * Runs each upload list on its own UploadTask thread, one image at a time, reporting progress
 * after each success and then one final callback. A shared OkHttpClient sends the PUTs, and a
 * main-looper Handler carries callbacks when mainThread is set. canceled is checked before each
 * delivery and again when a posted one runs, so a canceled task stays silent even for callbacks
 * already queued.
 */
package com.fensator.app.oss

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.base.library.utils.JsonUtil
import com.fensator.app.bean.StringDataBean
import com.fensator.app.config.glide.BaseGlideApp
import okhttp3.Call
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import java.io.File
import java.net.URLConnection
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * 图片上传：把本地图片逐张 PUT 到图片存储（BaseGlideApp.ossUrl 的主机，对象名 upload/日期/随机名.扩展名），
 * 存储回答 {"code":"200","data":"<对象名>"}，对象名即页面保存、再用 BaseGlideApp 加载的图片地址。
 * 同一时间只有一次上传：新的上传或 cancel 会结束上一次，被结束的上传不再回调
 */
class OSSHelper2(context: Context) {

    /**
     * The application context, when there is one, keeps a long upload from holding an Activity.
     */
    private val context: Context = context.applicationContext ?: context

    private var task: UploadTask? = null

    /**
     * 按顺序上传 images，回调在主线程（mainThread 为 false 时在上传线程）。空列表直接回调成功
     */
    @JvmOverloads
    fun upLoadList(images: List<OssImage>?, listener: UpLoadListener, mainThread: Boolean = true) {
        // Ends the previous task before creating the new one, so only one task can deliver.
        cancel()
        // A copy of the list, so the caller's later changes to it do not reach the thread; null or
        // empty input reports progress(0, 0) and then success.
        val newTask = UploadTask(images?.toList() ?: emptyList(), listener, mainThread)
        task = newTask
        newTask.start()
    }

    /** 结束正在进行的上传 */
    fun cancel() {
        task?.cancel()
        task = null
    }

    private inner class UploadTask(
        val images: List<OssImage>,
        val listener: UpLoadListener,
        val mainThread: Boolean
    ) : Thread("OSSHelper2") {

        /**
         * Volatile because cancel runs on the caller's thread while run reads it on the upload
         * thread.
         */
        @Volatile
        private var canceled = false

        /**
         * Holds the request in flight, so cancel can abort a blocked execute.
         */
        @Volatile
        private var call: Call? = null

        fun cancel() {
            canceled = true
            // Aborting makes execute throw, so upload returns a reason; run then sees canceled and
            // ends without any callback.
            call?.cancel()
        }

        override fun run() {
            deliver { listener.progress(0, images.size) }
            for ((index, image) in images.withIndex()) {
                val error = upload(image)
                // Checked after each image, so a cancel during a request ends the run quietly
                // whatever the result.
                if (canceled) return
                if (error != null) {
                    deliver { listener.callback(false, null, error) }
                    return
                }
                // E.g. 3 images report (0,3), (1,3), (2,3) and (3,3), then the final callback.
                deliver { listener.progress(index + 1, images.size) }
            }
            deliver { listener.callback(true, images, "上传成功") }
        }

        /** 上传一张，成功时填 remotePath 并返回 null，否则返回原因；空路径（没有这张图）不上传，remotePath 为 "" */
        private fun upload(image: OssImage): String? {
            if (image.getUpLoadPath(context).isEmpty()) {
                image.remotePath = ""
                return null
            }
            val file = File(image.getUpLoadPath(context))
            if (!file.isFile) return "文件不存在: ${file.path}"
            // A file without an extension is stored as .jpg; the content type is guessed from the
            // name and defaults to image/jpeg.
            val extension = file.extension.ifEmpty { "jpg" }
            val key = "upload/${SimpleDateFormat("yyyyMMdd", Locale.US).format(Date())}/${UUID.randomUUID()}.$extension"
            val type = URLConnection.guessContentTypeFromName(file.name) ?: "image/jpeg"
            // String.format puts the object key, upload/yyyyMMdd/UUID.ext dated by the device
            // clock, into ossUrl's placeholder.
            val request = Request.Builder()
                .url(String.format(BaseGlideApp.ossUrl, key))
                .put(RequestBody.create(MediaType.parse(type), file))
                .build()
            return try {
                val newCall = client.newCall(request)
                call = newCall
                // use closes the response; the body is read as a string even on a non-2xx status.
                newCall.execute().use { response ->
                    val bean = JsonUtil.getBean(response.body()?.string() ?: "", StringDataBean::class.java)
                    // Success needs a 2xx status, a parsed bean passing httpCheck and non-empty
                    // data. Otherwise the bean's message, or the status code when nothing parsed,
                    // is the reason.
                    if (response.isSuccessful && bean != null && bean.httpCheck() && !bean.data.isNullOrEmpty()) {
                        image.remotePath = bean.data
                        null
                    } else {
                        bean?.getMessage() ?: "上传失败(${response.code()})"
                    }
                }
            } catch (e: Exception) {
                // Network errors, timeouts and an aborted call all end here as a reason string.
                e.message ?: "上传失败"
            }
        }

        /**
         * With mainThread false, the action runs at once on the upload thread; otherwise it is
         * posted, and canceled is checked again when it runs.
         */
        private fun deliver(action: () -> Unit) {
            if (canceled) return
            if (!mainThread) {
                action()
                return
            }
            handler.post {
                if (!canceled) action()
            }
        }
    }

    private companion object {
        /**
         * One client and one handler are shared by every OSSHelper2 and every task.
         */
        val client: OkHttpClient = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()
        val handler = Handler(Looper.getMainLooper())
    }
}
