/*
 * Sends OkHttp requests as multipart form posts, JSON posts, or GETs when no parameters are given,
 * and reports each result on the main thread through HttpCallBack. Each send path builds its own
 * client with its own timeouts, puts the caller's tag on the request, registers the call in a
 * shared SparseArray keyed by its hash code, and enqueues it with one shared callback. That
 * callback logs the outcome, posts to the main-looper handler, dismisses an optional LoadingDialog
 * and removes the call from the registry. cancelHttpWithTag walks the same registry to cancel
 * calls whose tag matches.
 */
package com.base.library.http

import android.os.Handler
import android.os.Looper
import android.support.v4.app.Fragment
import android.util.SparseArray
import com.base.library.dialog.LoadingDialog
import com.base.library.getLogTag
import com.base.library.utils.LogUtil
import com.google.gson.JsonObject
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

object HttpManager {
    val logTag = HttpManager::class.java.simpleName
    /**
     * Live calls keyed by call.hashCode(). Entries are added on send and removed only in
     * main-thread posts from the callback, so a cancelled call stays listed until its failure
     * callback runs.
     */
    private val httpCalls = SparseArray<Call>()
    /**
     * Main-looper handler, so result delivery, dialog dismissal and registry removal all run on
     * the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * A call matches when its request tag equals the given tag, or when the tag is a Fragment
     * whose activity equals it. Cancelling with an Activity therefore also cancels requests tagged
     * with that activity's fragments. Matching indices are collected first and cancelled in a
     * second loop.
     */
    fun cancelHttpWithTag(tag: Any) {
        // 添加符合当前tag标记的http
        val needCancelHttp = ArrayList<Int>()
        for (i in 0 until httpCalls.size()) {
            val call = httpCalls.valueAt(i)
            val temp = call.request().tag()
            if (temp == tag || temp is Fragment && temp.activity == tag) {
                needCancelHttp.add(i)
            }
        }
        for (n in needCancelHttp) {
            val call = httpCalls.valueAt(n)
            LogUtil.info(logTag, "cancelHttpWithTag@${call.hashCode()} -- isCancel:${call.isCanceled} --  url: ${call.request().url()}")
            // Calls that are already cancelled are only logged.
            if (!call.isCanceled) {
                call.cancel()
            }
        }
    }


    fun httpRequest(tag: Any, url: String, params: Map<String, Any>?, callback: HttpCallBack): Call =
            httpDialogRequest(null,tag, url, params,  callback)

    /**
     * Adapts a plain lambda into an HttpCallBack, so callers can pass a (success, result)
     * function.
     */
    fun httpRequest(tag: Any, url: String, params: Map<String, Any>?,  callback: (Boolean, String) -> Unit) =
            httpDialogRequest(null,tag, url, params, object : HttpCallBack {
                override fun result(success: Boolean, result: String) {
                    callback.invoke(success, result)
                }
            })

    /**
     * A null params map gives a GET, and any non-null map gives a multipart POST. requestTime is
     * in seconds and is used for the read, write and connect timeouts alike, with a default of 10.
     * The call is handed to the dialog so the dialog holds a reference to it.
     */
    fun httpDialogRequest(loading: LoadingDialog?, tag: Any, url: String, params: Map<String, Any>?, callback: HttpCallBack,requestTime:Long = 10): Call {
        val call = OkHttpClient.Builder()
                .readTimeout(requestTime, TimeUnit.SECONDS)//设置读取超时时间
                .writeTimeout(requestTime, TimeUnit.SECONDS)//设置写的超时时间
                .connectTimeout(requestTime, TimeUnit.SECONDS)//设置连接超时时间
                .build().newCall(getRequest(tag, url,params))
        loading?.let {
            loading.call = call
        }
        // The call is registered before it is enqueued, so cancelHttpWithTag can find it at once.
        httpCalls.put(call.hashCode(), call)
        call.enqueue(getCallBack(tag,loading ,callback))
        LogUtil.i(logTag,"----------------------------------发送请求----------------------------------")
        LogUtil.i(logTag,"tag: ${getLogTag(tag)}")
        LogUtil.i(logTag,"postHttp@${call.hashCode()} url: ${call.request().url()}")
        LogUtil.i(logTag,"请求方式：${if (params == null) "get" else "post"}")
        LogUtil.i(logTag,"请求头：${call.request().headers()}")
        LogUtil.i(logTag,"请求Body：${call.request().body()}\n")
        return call
    }

    /**
     * This is the JSON variant. A non-null JsonObject is sent whole as an application/json body. A
     * null one gives a GET.
     */
    fun httpDialogJsonRequest(loading: LoadingDialog?, tag: Any, url: String, jsonParams: JsonObject?, callback: HttpCallBack,requestTime:Long = 10): Call {
        val call = OkHttpClient.Builder()
                .readTimeout(requestTime, TimeUnit.SECONDS)//设置读取超时时间
                .writeTimeout(requestTime, TimeUnit.SECONDS)//设置写的超时时间
                .connectTimeout(requestTime, TimeUnit.SECONDS)//设置连接超时时间
                .build().newCall(getJsonRequest(tag, url,jsonParams))
        loading?.let {
            loading.call = call
        }
        httpCalls.put(call.hashCode(), call)
        call.enqueue(getCallBack(tag, loading, callback))
        LogUtil.info(logTag, "----------------------------------发送请求----------------------------------" +
                "\ntag: ${getLogTag(tag)}" +
                "\nrequest@${call.hashCode()} url: ${call.request().url()}" +
                "\n请求方式：${if (jsonParams == null) "get" else "post"}" +
                "\n请求头：${call.request().headers()}" +
                "\n请求Body：${call.request().body()}" +
                "\n$jsonParams")
        return call
    }

    fun httpJsonRequest(tag: Any, url: String, jsonParams: JsonObject?,callback: HttpCallBack,requestTime:Long = 10): Call =
            httpDialogJsonRequest(null,tag, url, jsonParams, callback,requestTime)

    // 获取请求结构
    private fun getRequest(tag: Any, url: String, params: Map<String, Any>?) = Request.Builder().url(url).let {
        // str only collects a readable list of the parameters for the log. It is never sent.
        var str = ""
        if (params != null) {
            val body = MultipartBody.Builder().setType(MultipartBody.FORM)// FORM设置内容类型
            for (entry in params.entries) {
                val key = entry.key
                val objs = entry.value
                str += "param:$key = "
                // A File becomes a file part. An Array adds one file part per File element under
                // the same key and skips any element that is not a File. Every other value is sent
                // as its toString(), so mapOf("id" to 5) gives the form field id=5.
                if (objs is File || objs is Array<*>) {
                    if (objs is File) {
                        body.addFormDataPart(key, objs.name, RequestBody.create(MediaType.parse("application/json; charset=utf-8"), objs))
                        str += "file(${objs.absolutePath}):type(image/*)\n"
                    }else{
                        for(obj in objs as Array<*>){
                            if(obj is File){
                                body.addFormDataPart(key, obj.name, RequestBody.create(MediaType.parse("application/json; charset=utf-8"), obj))
                                str += "file(${obj.absolutePath}):type(image/*)\n"
                            }
                        }
                    }
                } else{
                    body.addFormDataPart(key, objs.toString())
                    str += "${objs.toString()}\n"
                }
            }
            it.post(body.build())
        } else {
            it.get()// 默认就是GET请求，可以不写
        }
        // The tag set here is what cancelHttpWithTag compares against.
        it.tag(tag)
        it.build().apply {
            LogUtil.i(getLogTag(tag),"请求：${this}")
            LogUtil.i(getLogTag(tag),str)
        }
    }
    // 获取请求结构
    private fun getJsonRequest(tag: Any, url: String, params: JsonObject?) = Request.Builder().url(url).let {
        var str = ""
        if (params != null) {
            for (entry in params.entrySet()) {
                str += "param:${entry.key} = ${entry.value} \n"
            }
            // The whole object is serialized once as the body. The loop above only builds log
            // text.
            it.post(RequestBody.create( MediaType.parse("application/json; charset=utf-8"),params.toString()))
        } else {
            it.get()// 默认就是GET请求，可以不写
        }
        it.tag(tag)
        it.build().apply {
            LogUtil.i(getLogTag(tag),"请求：${this}")
            LogUtil.i(getLogTag(tag),str)
        }
    }

    // 请求获取的回调方法
    private fun getCallBack(tag: Any, loading: LoadingDialog?, callback: HttpCallBack) = object : Callback {
        // The error is delivered on the main thread. Errors whose text contains "Socket closed" or
        // "Canceled" are not passed to the callback, so cancelled requests end quietly. A showing
        // dialog is dismissed in every case here, unlike on success.
        override fun onFailure(call: Call, e: IOException) {
            LogUtil.info(logTag,"-------------------------------请求结果------------------------------" +
                    "\nremoveHttp@${call.hashCode()}: url:${call.request().url()}" +
                    "\ntag: ${getLogTag(tag)}" +
                    "\n请求失败: $e")
            handler.post {
                if (!e.toString().contains("Socket closed") && !e.toString().contains("Canceled")) {
                    callback.result(false, e.toString())
                }
                if (loading != null && loading.isShowing) {
                    loading.dismiss()
                }
                httpCalls.remove(call.hashCode())
            }
        }

        override fun onResponse(call: Call, response: Response) {
            // The body is read on OkHttp's worker thread. A read IOException is routed to
            // onFailure, and the return skips the success path.
            val result = try {
                response.body()!!.string()
            } catch (e: IOException) {
                onFailure(call, e)
                return
            }
            LogUtil.info(logTag,"-------------------------------请求结果------------------------------" +
                    "\nremoveHttp@${call.hashCode()}: url:${call.request().url()}" +
                    "\ntag: ${getLogTag(tag)}" +
                    "\n响应body:\n$result")
            handler.post {
                callback.result(true, result)
                // On success the dialog closes only when needCloseEnable is set. Otherwise it
                // stays showing after the callback runs.
                if (loading != null&&loading.needCloseEnable && loading.isShowing) {
                    loading.dismiss()
                }
                httpCalls.remove(call.hashCode())
            }
        }
    }
}
