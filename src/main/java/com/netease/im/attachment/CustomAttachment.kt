package com.netease.im.attachment

import com.google.gson.JsonObject
import com.netease.im.config.CustomAttachParser
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment

/**
 * Base of the app's own message attachments: type is the CustomAttachmentType code; the message
 * travels as {"type":type,"data":packData()} (CustomAttachParser.packData), and CustomAttachParser
 * gives the received data back through fromJson.
 */
abstract class CustomAttachment(val type: Int) : MsgAttachment {

    fun fromJson(data: JsonObject?) {
        parseData(data)
    }

    override fun toJson(send: Boolean): String {
        return CustomAttachParser.packData(type, packData() ?: JsonObject())
    }

    protected abstract fun parseData(data: JsonObject?)

    protected abstract fun packData(): JsonObject?
}
