/*
 * Keeps an unrecognised attachment's JSON as text and parses it back when packing.
 */
package com.netease.im.attachment

import com.google.gson.JsonObject
import com.google.gson.JsonParser

/**
 * 未识别的自定义消息，保留原始 JSON 内容
 */
class DefaultCustomAttachment : CustomAttachment(0) {
    var content: String? = null
        private set

    override fun parseData(data: JsonObject?) {
        content = "$data"
    }

    override fun packData(): JsonObject? {
        try {
            // Text that is not a JSON object, such as "null" saved for a null input, throws here,
            // and packData returns null.
            return JsonParser().parse(content).asJsonObject
        } catch (ignored: Exception) {
        }

        return null
    }
}
