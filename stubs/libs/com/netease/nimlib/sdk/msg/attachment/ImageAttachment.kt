// Stand-in for the NetEase IM SDK (com.netease.nimlib, not served here): an image file attachment.
package com.netease.nimlib.sdk.msg.attachment

import com.google.gson.JsonObject

class ImageAttachment : FileAttachment() {
    var width = 0
    var height = 0

    override fun save(json: JsonObject) {
        json.addProperty("w", width)
        json.addProperty("h", height)
    }

    override fun load(json: JsonObject) {
        width = json.int("w")
        height = json.int("h")
    }
}
