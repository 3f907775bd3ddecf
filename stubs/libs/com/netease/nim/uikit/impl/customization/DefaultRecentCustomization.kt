// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit, not served here): the default digest of a recent contact's last message.
package com.netease.nim.uikit.impl.customization

import com.netease.nim.uikit.api.model.recent.RecentCustomization
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.model.RecentContact

open class DefaultRecentCustomization : RecentCustomization {
    override fun getDefaultDigest(recent: RecentContact): String = digestOf(recent.msgType, recent.content)

    companion object {
        /** Text and tips show their text; other kinds a bracketed name. */
        @JvmStatic
        fun digestOf(type: MsgTypeEnum?, content: String?): String = when (type) {
            MsgTypeEnum.text, MsgTypeEnum.tip -> content ?: ""
            MsgTypeEnum.image -> "[图片]"
            MsgTypeEnum.video -> "[视频]"
            MsgTypeEnum.location -> "[位置]"
            MsgTypeEnum.custom -> "[自定义消息]"
            null -> "[未知]"
        }
    }
}
