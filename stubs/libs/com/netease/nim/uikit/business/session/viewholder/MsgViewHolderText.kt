// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit, not served here): the row of a text message.
package com.netease.nim.uikit.business.session.viewholder

import android.widget.TextView
import com.netease.nim.uikit.R
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter

class MsgViewHolderText(adapter: BaseMultiItemFetchLoadAdapter<*, *>?) : MsgViewHolderBase(adapter) {
    private lateinit var body: TextView

    override fun getContentResId(): Int = R.layout.nim_message_item_text

    override fun inflateContentView() {
        body = findViewById(R.id.nim_message_item_text_body)
    }

    override fun bindContentView() {
        body.text = message.content
    }
}
