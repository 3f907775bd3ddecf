package com.base.library.http

interface HttpCallBack {
    /**
     * success and result arrive together; result may be null.
     */
    fun result(success: Boolean, result: String?)
}
