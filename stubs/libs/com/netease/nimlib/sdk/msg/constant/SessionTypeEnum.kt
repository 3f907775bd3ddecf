// Stand-in for the NetEase IM SDK (com.netease.nimlib, not served here): the kind of session a message belongs to (one-to-one or team).
package com.netease.nimlib.sdk.msg.constant

enum class SessionTypeEnum {
    P2P,
    Team
}
