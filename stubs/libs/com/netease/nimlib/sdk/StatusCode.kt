// Stand-in for the NetEase IM SDK (com.netease.nimlib, not served here): the online status of the in-memory client.
package com.netease.nimlib.sdk

enum class StatusCode {
    UNLOGIN,
    LOGINING,
    LOGINED,
    /** The account or token was refused: the client will not log in again by itself. */
    PWD_ERROR;

    fun wontAutoLogin(): Boolean = this == PWD_ERROR
}
