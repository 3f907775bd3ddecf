// Stand-in for the NetEase IM SDK (com.netease.nimlib, not served here): a message as one account holds it. The
// sender and each receiver hold their own copy (same uuid); the attachment travels as its toJson text.
package com.netease.nimlib.stub

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig
import com.netease.nimlib.sdk.msg.model.IMMessage
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.UUID

class ImMessage(
    @JvmField var sessionId: String,
    @JvmField var sessionType: SessionTypeEnum,
    @JvmField var msgType: MsgTypeEnum
) : IMMessage {
    @JvmField var uuid: String = UUID.randomUUID().toString()
    @JvmField var content: String? = null
    /** Written by writeObject as JSON and read back by readObject, since attachments need not be Serializable. */
    @Transient @JvmField var attachment: MsgAttachment? = null
    @JvmField var attachStatus = AttachStatusEnum.def
    @JvmField var direct = MsgDirectionEnum.Out
    @JvmField var status = MsgStatusEnum.sending
    @JvmField var fromAccount: String? = null
    @JvmField var time = 0L
    @JvmField var config: CustomMessageConfig? = null

    override fun getUuid(): String = uuid
    override fun getSessionId(): String = sessionId
    override fun getSessionType(): SessionTypeEnum = sessionType
    override fun getMsgType(): MsgTypeEnum = msgType
    override fun getContent(): String? = content
    override fun getAttachment(): MsgAttachment? = attachment
    override fun getAttachStatus(): AttachStatusEnum = attachStatus
    override fun getDirect(): MsgDirectionEnum = direct
    override fun getStatus(): MsgStatusEnum = status
    override fun setStatus(status: MsgStatusEnum) {
        this.status = status
    }
    override fun getFromAccount(): String? = fromAccount
    override fun getTime(): Long = time
    override fun getConfig(): CustomMessageConfig? = config
    override fun setConfig(config: CustomMessageConfig?) {
        this.config = config
    }

    override fun isTheSame(message: IMMessage?): Boolean = message != null && message.uuid == uuid

    /** The copy a receiver stores: its session is the sender (P2P) or the team, and it is incoming. */
    internal fun copyForReceiver(attachment: MsgAttachment?): ImMessage {
        val copy = ImMessage(if (sessionType == SessionTypeEnum.P2P) fromAccount ?: "" else sessionId, sessionType, msgType)
        copy.uuid = uuid
        copy.content = content
        copy.attachment = attachment
        copy.attachStatus = AttachStatusEnum.def
        copy.direct = MsgDirectionEnum.In
        copy.status = MsgStatusEnum.success
        copy.fromAccount = fromAccount
        copy.time = time
        copy.config = config
        return copy
    }

    private fun writeObject(out: ObjectOutputStream) {
        out.defaultWriteObject()
        out.writeObject(attachment?.toJson(false))
    }

    private fun readObject(input: ObjectInputStream) {
        input.defaultReadObject()
        attachment = ImStore.readAttachment(msgType, input.readObject() as String?)
    }

    companion object {
        private const val serialVersionUID = 1L
    }
}
