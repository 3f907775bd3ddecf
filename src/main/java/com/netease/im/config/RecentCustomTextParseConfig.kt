/*
 * Supplies the digest text for the recent-contacts list: custom messages show the bracketed label
 * for their attachment type, while every other message type keeps the digest from the base
 * customization.
 */
package com.netease.im.config

import com.netease.im.attachment.CustomAttachment
import com.netease.nim.uikit.impl.customization.DefaultRecentCustomization
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.model.RecentContact

/**
 * CustomAttachmentType
 * 自定义会话栏的文本解析
 */
class RecentCustomTextParseConfig : DefaultRecentCustomization() {

    override fun getDefaultDigest(recent: RecentContact): String {
        return if (recent.msgType == MsgTypeEnum.custom) {
            // The cast throws if a custom message's attachment is null or not a CustomAttachment.
            CustomAttachmentType.getParseText((recent.attachment as CustomAttachment).type)
        } else {
            super.getDefaultDigest(recent)
        }
    }
}
