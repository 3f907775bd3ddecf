// Stand-in for the NetEase IM SDK (com.netease.nimlib, not served here): the delivery state of a message.
package com.netease.nimlib.sdk.msg.constant

enum class MsgStatusEnum {
    sending,
    success,
    fail
}
