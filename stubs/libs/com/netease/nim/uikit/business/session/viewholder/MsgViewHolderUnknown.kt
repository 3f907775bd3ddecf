// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit, not served here): the row of a message the kit has no view for (videos, tips, custom
// attachments without a registered holder): it shows the message's digest.
package com.netease.nim.uikit.business.session.viewholder

import android.widget.TextView
import com.netease.nim.uikit.R
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter
import com.netease.nim.uikit.impl.customization.DefaultRecentCustomization

class MsgViewHolderUnknown(adapter: BaseMultiItemFetchLoadAdapter<*, *>?) : MsgViewHolderBase(adapter) {
    private lateinit var body: TextView

    override fun getContentResId(): Int = R.layout.nim_message_item_text

    override fun inflateContentView() {
        body = findViewById(R.id.nim_message_item_text_body)
    }

    override fun bindContentView() {
        body.text = DefaultRecentCustomization.digestOf(message.msgType, message.content)
    }
}
