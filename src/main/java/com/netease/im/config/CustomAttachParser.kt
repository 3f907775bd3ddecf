/*
 * Converts custom chat message JSON to and from attachment objects for the messaging SDK. packData
 * wraps a type number and a data object into one envelope with "type" and "data" keys. parse reads
 * that envelope back, picks an attachment class by the type number from CustomAttachmentType, and
 * hands the inner data object to that attachment's fromJson. Unknown type numbers fall back to
 * DefaultCustomAttachment.
 */
package com.netease.im.config

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.netease.im.attachment.CommodityAttachment
import com.netease.im.attachment.CustomAttachment
import com.netease.im.attachment.DefaultCustomAttachment
import com.netease.im.attachment.HouseAttachment
import com.netease.im.attachment.IDCardAttachment
import com.netease.im.attachment.ShareAttachment
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser

class CustomAttachParser : MsgAttachmentParser {
    companion object {
        private const val KEY_TYPE = "type"
        private const val KEY_DATA = "data"
        /**
         * For example, packData(7, obj) yields an envelope whose type is 7, which parse maps to
         * IDCardAttachment.
         */
        fun packData(type: Int, data: JsonObject): String {
            val json = JsonObject()
            json.addProperty(KEY_TYPE, type)
            json.add(KEY_DATA, data)
            return json.toString()
        }

    }
    override fun parse(json: String): MsgAttachment? {
        var attachment: CustomAttachment? = null
        try {
            val obj = JsonParser().parse(json)
            val `object` = obj.asJsonObject

            // A missing or non-numeric type makes this throw; the catch below then leaves
            // attachment null, so parse returns null.
            val type = `object`[KEY_TYPE].asInt
            val data = `object`.get(KEY_DATA)
            var dataObject: JsonObject? = null
            // A missing or non-object data field leaves dataObject null, and fromJson receives
            // null.
            if (data != null && data.isJsonObject) {
                dataObject = data.asJsonObject
            }
            when (type) {
                CustomAttachmentType.COMMODITY ->   attachment = CommodityAttachment()
                CustomAttachmentType.SHARE ->  attachment = ShareAttachment()
                CustomAttachmentType.ID_CARD ->  attachment = IDCardAttachment()
                CustomAttachmentType.HOUSE ->  attachment = HouseAttachment()
                else ->  attachment = DefaultCustomAttachment()
            }
            attachment!!.fromJson(dataObject)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return attachment
    }
}
