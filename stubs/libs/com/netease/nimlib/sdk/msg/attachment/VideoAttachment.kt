// Stand-in for the NetEase IM SDK (com.netease.nimlib, not served here): a video file attachment.
package com.netease.nimlib.sdk.msg.attachment

import com.google.gson.JsonObject

class VideoAttachment : FileAttachment() {
    /** Milliseconds. */
    var duration: Long = 0
    var width = 0
    var height = 0

    override fun save(json: JsonObject) {
        json.addProperty("dur", duration)
        json.addProperty("w", width)
        json.addProperty("h", height)
    }

    override fun load(json: JsonObject) {
        duration = json.get("dur")?.takeIf { !it.isJsonNull }?.asLong ?: 0
        width = json.int("w")
        height = json.int("h")
    }
}
