// Stand-in for the NetEase IM SDK (com.netease.nimlib, not served here): the future every in-memory service call
// returns. The outcome is known when the call returns; the callback gets it as soon as it is set (once).
package com.netease.nimlib.stub

import com.netease.nimlib.sdk.AbortableFuture
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.RequestCallbackWrapper

class ImFuture<T> : AbortableFuture<T> {
    private var done = false
    private var delivered = false
    private var aborted = false
    private var code = ImStore.CODE_OK
    private var value: T? = null
    private var error: Throwable? = null
    private var callback: RequestCallback<T>? = null

    fun success(value: T?): ImFuture<T> = complete(ImStore.CODE_OK, value, null)

    fun failure(code: Int): ImFuture<T> = complete(code, null, null)

    fun exception(error: Throwable): ImFuture<T> = complete(RequestCallbackWrapper.CODE_EXCEPTION, null, error)

    /** 200 gives success, anything else a failure with that code. */
    fun result(code: Int, value: T?): ImFuture<T> = complete(code, value, null)

    private fun complete(code: Int, value: T?, error: Throwable?): ImFuture<T> {
        this.code = code
        this.value = value
        this.error = error
        done = true
        deliver()
        return this
    }

    override fun setCallback(callback: RequestCallback<T>?) {
        this.callback = callback
        deliver()
    }

    override fun abort(): Boolean {
        if (delivered || aborted) return false
        aborted = true
        return true
    }

    @Suppress("UNCHECKED_CAST")
    private fun deliver() {
        val cb = callback ?: return
        if (!done || delivered || aborted) return
        delivered = true
        when {
            error != null -> cb.onException(error)
            code == ImStore.CODE_OK -> cb.onSuccess(value as T)
            else -> cb.onFailed(code)
        }
    }
}
