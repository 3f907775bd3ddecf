/*
 * Renders a commodity custom message in the chat list. inflateContentView looks up the views of
 * im_holder_commodity once, and bindContentView fills them for each message from its
 * CommodityAttachment. It builds the image URL from the icon path, prefixes the price with a yuan
 * sign, and opens the commodity details page on tap.
 */
package com.netease.im.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.base.library.utils.GlideUtil
import com.netease.im.attachment.CommodityAttachment
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter
import com.elsaren.college.R
import com.elsaren.mall.ui.CommodityDetailsUI

class CommodityHolder(adapter: BaseMultiItemFetchLoadAdapter<*, *>?) : MsgViewHolderBase(adapter) {
    private lateinit  var ivIcon: ImageView
    private lateinit  var tvPrice: TextView
    private lateinit  var tvTitle:TextView
    private lateinit  var commodityLayout: View
    override fun inflateContentView() {
        ivIcon = findViewById(R.id.ivIcon)
        tvPrice = findViewById(com.base.library.R.id.tvPrice)
        tvTitle = findViewById(R.id.tvTitle)
        commodityLayout = findViewById(com.base.library.R.id.commodityLayout)
    }

    override fun bindContentView() {
        // The cast throws for any message whose attachment is not a CommodityAttachment.
        val attachment: CommodityAttachment = message.attachment as CommodityAttachment
        // An icon of "x.jpg" loads from the image host at "/x.jpg"; a null icon is formatted as
        // the text "null".
        GlideUtil.load(context, String.format("https://images.example/%s",attachment.icon), ivIcon)
        tvTitle.text=attachment.name
        // For a price of 12.5 the label reads ¥12.5.
        tvPrice.text="¥"+attachment.price
        // The listener is set again on every bind, so a recycled row opens the id of the message
        // it currently shows.
        commodityLayout.setOnClickListener {
            CommodityDetailsUI.start(context,attachment.id)
        }
    }

    override fun getContentResId(): Int {
        return com.base.library.R.layout.im_holder_commodity
    }

    /**
     * Returning true reports the long press as handled.
     */
    override fun onItemLongClick(): Boolean {
        return true
    }
}
