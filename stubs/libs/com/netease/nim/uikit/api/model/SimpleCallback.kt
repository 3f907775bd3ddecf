// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit, not served here): a one-method result callback.
package com.netease.nim.uikit.api.model

interface SimpleCallback<T> {
    fun onResult(success: Boolean, result: T?, code: Int)
}
