// Stand-in for the NetEase IM SDK (com.netease.nimlib, not served here): a location (point and address) attachment.
package com.netease.nimlib.sdk.msg.attachment

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.Serializable

/**
 * Writes the point and address as JSON keys lat, lng and title; read restores them.
 */
class LocationAttachment : MsgAttachment, Serializable {
    var latitude = 0.0
    var longitude = 0.0
    var address: String? = null

    override fun toJson(send: Boolean): String {
        val json = JsonObject()
        json.addProperty("lat", latitude)
        json.addProperty("lng", longitude)
        json.addProperty("title", address)
        return json.toString()
    }

    internal fun read(text: String): LocationAttachment {
        val json = JsonParser().parse(text).asJsonObject
        latitude = json.get("lat")?.asDouble ?: 0.0
        longitude = json.get("lng")?.asDouble ?: 0.0
        address = json.get("title")?.takeIf { !it.isJsonNull }?.asString
        return this
    }
}
