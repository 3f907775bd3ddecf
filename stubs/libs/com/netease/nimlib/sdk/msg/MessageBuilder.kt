// Stand-in for the NetEase IM SDK (com.netease.nimlib, not served here): builds outgoing messages (not yet sent) and
// empty anchor messages for history queries.
package com.netease.nimlib.sdk.msg

import com.netease.nimlib.sdk.msg.attachment.ImageAttachment
import com.netease.nimlib.sdk.msg.attachment.LocationAttachment
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.stub.ImMessage
import java.io.File

object MessageBuilder {
    @JvmStatic
    fun createTextMessage(sessionId: String, sessionType: SessionTypeEnum, text: String?): IMMessage =
        ImMessage(sessionId, sessionType, MsgTypeEnum.text).apply { content = text }

    @JvmStatic
    fun createImageMessage(sessionId: String, sessionType: SessionTypeEnum, file: File, displayName: String?): IMMessage {
        // Here the ImageAttachment's width and height stay 0, whereas the SDK reads them from the
        // image file when it builds the message.
        val attachment = ImageAttachment()
        fill(attachment, file, displayName)
        return ImMessage(sessionId, sessionType, MsgTypeEnum.image).apply { this.attachment = attachment }
    }

    @JvmStatic
    fun createVideoMessage(sessionId: String, sessionType: SessionTypeEnum, file: File, duration: Long,
                           width: Int, height: Int, displayName: String?): IMMessage {
        val attachment = VideoAttachment()
        fill(attachment, file, displayName)
        attachment.duration = duration
        attachment.width = width
        attachment.height = height
        return ImMessage(sessionId, sessionType, MsgTypeEnum.video).apply { this.attachment = attachment }
    }

    @JvmStatic
    fun createLocationMessage(sessionId: String, sessionType: SessionTypeEnum, latitude: Double, longitude: Double,
                              address: String?): IMMessage {
        val attachment = LocationAttachment()
        attachment.latitude = latitude
        attachment.longitude = longitude
        attachment.address = address
        return ImMessage(sessionId, sessionType, MsgTypeEnum.location).apply { this.attachment = attachment }
    }

    @JvmStatic
    fun createCustomMessage(sessionId: String, sessionType: SessionTypeEnum, attachment: MsgAttachment?): IMMessage =
        ImMessage(sessionId, sessionType, MsgTypeEnum.custom).apply { this.attachment = attachment }

    /** An anchor for queries: it is never sent; time 0 means "from the newest message". */
    @JvmStatic
    fun createEmptyMessage(sessionId: String, sessionType: SessionTypeEnum, time: Long): IMMessage =
        ImMessage(sessionId, sessionType, MsgTypeEnum.text).apply { this.time = time }

    private fun fill(attachment: com.netease.nimlib.sdk.msg.attachment.FileAttachment, file: File, displayName: String?) {
        attachment.path = file.path
        attachment.size = file.length()
        attachment.displayName = displayName ?: file.name
        attachment.extension = file.extension.takeIf { it.isNotEmpty() }
    }
}
