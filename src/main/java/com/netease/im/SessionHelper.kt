/*
 * Wires the custom message types into the NIM client and UI kit in one init call: a parser turns
 * custom attachment JSON into the attachment classes, each class is paired with the view holder
 * that draws it, and a session listener is installed.
 */
package com.netease.im

import android.content.Context
import com.netease.im.attachment.CommodityAttachment
import com.netease.im.attachment.HouseAttachment
import com.netease.im.attachment.IDCardAttachment
import com.netease.im.attachment.ShareAttachment
import com.netease.im.config.CustomAttachParser
import com.netease.im.viewholder.CardHolder
import com.netease.im.viewholder.CommodityHolder
import com.netease.im.viewholder.HouseHolder
import com.netease.im.viewholder.ShareHolder
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nim.uikit.api.model.session.SessionEventListener
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.model.IMMessage

/**
 * 会话窗口消息列表一些点击事件的响应处理函数示例
 */
object SessionHelper {

    fun init() {
        // 注册自定义消息解析器及对应的消息视图
        NIMClient.getService(MsgService::class.java).registerCustomAttachmentParser(CustomAttachParser())

        // Each call maps one attachment class to its holder, so a parsed ShareAttachment,
        // IDCardAttachment, HouseAttachment or CommodityAttachment is drawn by the matching
        // holder.
        NimUIKit.registerMsgItemViewHolder(ShareAttachment::class.java, ShareHolder::class.java)
        NimUIKit.registerMsgItemViewHolder(IDCardAttachment::class.java, CardHolder::class.java)
        NimUIKit.registerMsgItemViewHolder(HouseAttachment::class.java, HouseHolder::class.java)
        NimUIKit.registerMsgItemViewHolder(CommodityAttachment::class.java, CommodityHolder::class.java)

        // The empty bodies mean avatar clicks, long clicks and ack clicks do nothing here.
        val sessionListener = object : SessionEventListener{
            override fun onAvatarClicked(context: Context, message: IMMessage) {}

            override fun onAvatarLongClicked(context: Context?, message: IMMessage?) {}

            override fun onAckMsgClicked(context: Context?, message: IMMessage?) {}
        }

        NimUIKit.setSessionListener(sessionListener)
    }
}
