// Stand-in for the NetEase IM SDK (com.netease.nimlib, not served here): a user's gender (the in-memory store keeps none, so UNKNOWN).
package com.netease.nimlib.sdk.uinfo.constant

enum class GenderEnum {
    UNKNOWN
}
