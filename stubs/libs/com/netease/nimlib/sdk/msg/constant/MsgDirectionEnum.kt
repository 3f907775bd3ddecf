// Stand-in for the NetEase IM SDK (com.netease.nimlib, not served here): whether the logged-in account sent (Out) or received (In) a message.
package com.netease.nimlib.sdk.msg.constant

enum class MsgDirectionEnum {
    Out,
    In
}
