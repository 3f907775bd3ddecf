/*
 * Renders a business-card custom message in the chat list. The UI kit calls inflateContentView to
 * look up the views of im_holder_card. It then calls bindContentView for each message to fill
 * those views from its IDCardAttachment. Tapping the card opens the broker shop page for the
 * card's userId.
 */
package com.netease.im.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.base.library.R
import com.base.library.utils.GlideUtil
import com.netease.im.attachment.IDCardAttachment
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter
import com.elsaren.estate.ui.BrokerShopUI

class CardHolder(adapter: BaseMultiItemFetchLoadAdapter<*, *>?) : MsgViewHolderBase(adapter) {
    private lateinit  var ivIcon: ImageView
    private lateinit  var tvName: TextView
    private lateinit  var tvNickName: TextView
    private lateinit  var cardLayout: View
    override fun inflateContentView() {
        ivIcon = findViewById(R.id.ivIcon)
        tvName = findViewById(R.id.tvName)
        tvNickName = findViewById(R.id.tvNickName)
        cardLayout = findViewById(R.id.cardLayout)
    }

    override fun bindContentView() {
        // The cast throws if this holder is bound to a message whose attachment is not an
        // IDCardAttachment, so it should be registered only for that attachment type.
        val attachment: IDCardAttachment = message.attachment as IDCardAttachment
        GlideUtil.load(context, attachment.avatar, ivIcon)
        tvName.text = attachment.userName
        // The nickname line also shows userName, so both texts display the same value.
        tvNickName.text =
                "昵称：" + attachment.userName
        // The listener captures this message's attachment and is replaced on each bind, so a
        // recycled row opens the right user.
        cardLayout.setOnClickListener {
            BrokerShopUI.start(context,attachment.userId)
        }
    }

    override fun getContentResId(): Int {
        return R.layout.im_holder_card
    }

    /**
     * Returning true reports the long press as handled.
     */
    override fun onItemLongClick(): Boolean {
        return true
    }
}
