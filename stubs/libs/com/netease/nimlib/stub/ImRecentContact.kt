// Stand-in for the NetEase IM SDK (com.netease.nimlib, not served here): a recent-contact entry of one account. The
// store keeps one per session and hands out copies.
package com.netease.nimlib.stub

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.RecentContact

/**
 * Holds one session's recent-contact entry for an account; copy gives a new entry with its own
 * HashMap of the extension, while the attachment object stays shared with the original.
 */
class ImRecentContact(@JvmField val contactId: String, @JvmField val sessionType: SessionTypeEnum) : RecentContact {
    @JvmField var fromAccount: String? = null
    @JvmField var msgType = MsgTypeEnum.text
    @JvmField var content: String? = null
    @JvmField var attachment: MsgAttachment? = null
    @JvmField var recentMessageId: String? = null
    @JvmField var time = 0L
    @JvmField var unreadCount = 0
    @JvmField var tag = 0L
    @JvmField var extension: Map<String, Any>? = null

    override fun getContactId(): String = contactId
    override fun getFromAccount(): String? = fromAccount
    override fun getSessionType(): SessionTypeEnum = sessionType
    override fun getMsgType(): MsgTypeEnum = msgType
    override fun getContent(): String? = content
    override fun getAttachment(): MsgAttachment? = attachment
    override fun getRecentMessageId(): String? = recentMessageId
    override fun getTime(): Long = time
    override fun getUnreadCount(): Int = unreadCount
    override fun getTag(): Long = tag
    override fun getExtension(): Map<String, Any>? = extension
    override fun setExtension(extension: Map<String, Any>?) {
        this.extension = extension
    }

    internal fun copy(): ImRecentContact {
        val copy = ImRecentContact(contactId, sessionType)
        copy.fromAccount = fromAccount
        copy.msgType = msgType
        copy.content = content
        copy.attachment = attachment
        copy.recentMessageId = recentMessageId
        copy.time = time
        copy.unreadCount = unreadCount
        copy.tag = tag
        copy.extension = extension?.let { HashMap(it) }
        return copy
    }
}
