// Stand-in for the NetEase IM SDK (com.netease.nimlib, not served here): the kind of a message (what its content or attachment is).
package com.netease.nimlib.sdk.msg.constant

enum class MsgTypeEnum {
    text,
    image,
    video,
    location,
    tip,
    custom
}
