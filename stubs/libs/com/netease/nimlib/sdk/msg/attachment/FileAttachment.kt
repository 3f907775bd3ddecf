// Stand-in for the NetEase IM SDK (com.netease.nimlib, not served here): an attachment that is a file. The sender's file is "uploaded" by
// copying it into the store's folder (url); a receiver gets url only and downloadAttachment copies it to its path.
package com.netease.nimlib.sdk.msg.attachment

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.Serializable

open class FileAttachment : MsgAttachment, Serializable {
    /** The local file, or null until a receiver has downloaded it. */
    var path: String? = null
    var thumbPath: String? = null
    /** Where the store keeps the sent file (a file: URI). */
    var url: String? = null
    var size: Long = 0
    var displayName: String? = null
    var extension: String? = null

    override fun toJson(send: Boolean): String {
        val json = JsonObject()
        json.addProperty("url", url)
        json.addProperty("size", size)
        json.addProperty("name", displayName)
        json.addProperty("ext", extension)
        if (!send) {
            json.addProperty("path", path)
            json.addProperty("thumbPath", thumbPath)
        }
        save(json)
        return json.toString()
    }

    protected open fun save(json: JsonObject) {}

    protected open fun load(json: JsonObject) {}

    internal fun read(text: String): FileAttachment {
        val json = JsonParser().parse(text).asJsonObject
        url = json.string("url")
        size = json.get("size")?.takeIf { !it.isJsonNull }?.asLong ?: 0
        displayName = json.string("name")
        extension = json.string("ext")
        path = json.string("path")
        thumbPath = json.string("thumbPath")
        load(json)
        return this
    }

    protected fun JsonObject.string(key: String): String? = get(key)?.takeIf { !it.isJsonNull }?.asString

    protected fun JsonObject.int(key: String): Int = get(key)?.takeIf { !it.isJsonNull }?.asInt ?: 0
}
