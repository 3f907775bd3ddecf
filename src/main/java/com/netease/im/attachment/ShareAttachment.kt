/*
 * Represents a shared link with icon, URL, title and description, stored as a JSON object under
 * the companion object's key names.
 */
package com.netease.im.attachment

import com.google.gson.JsonNull
import com.google.gson.JsonObject

class ShareAttachment : CustomAttachment(3) {

    var icon: String? = null
    var url: String? = null
    var title: String? = null
    var description: String? = null


    override fun parseData(data: JsonObject?) {
        if (data != null) {
            // Fields are read by key, so the order here can differ from packData without effect.
            icon = if (data.get(Icon) is JsonNull) null else data.get(Icon).asString
            title = if (data.get(Title) is JsonNull) null else data.get(Title).asString
            description = if (data.get(Description) is JsonNull) null else data.get(Description).asString
            url = if (data.get(Url) is JsonNull) null else data.get(Url).asString
        }
    }

    override fun packData(): JsonObject {
        val data = JsonObject()
        data.addProperty(Icon, icon)
        data.addProperty(Url, url)
        data.addProperty(Title, title)
        data.addProperty(Description, description)
        return data
    }

    companion object {
        /**
         * Both parseData and packData use these key names, so renaming one stops JSON packed under
         * the old name from being read into that field.
         */
        const val Icon = "imageIcon"
        const val Url = "url"
        const val Title = "title"
        const val Description = "description"
    }
}
