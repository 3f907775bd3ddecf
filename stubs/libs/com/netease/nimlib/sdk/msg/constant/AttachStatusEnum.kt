// Stand-in for the NetEase IM SDK (com.netease.nimlib, not served here): the transfer state of a message's attachment file.
package com.netease.nimlib.sdk.msg.constant

enum class AttachStatusEnum {
    def,
    transferring,
    transferred,
    fail
}
