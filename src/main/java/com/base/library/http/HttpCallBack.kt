package com.base.library.http

interface HttpCallBack {
    /**
     * success and result arrive together.
     */
    fun result(success: Boolean, result: String)
}
