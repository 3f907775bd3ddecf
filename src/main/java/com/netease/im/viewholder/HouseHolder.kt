/*
 * Shows a chat message card for a shared house listing and opens the matching detail screen when
 * it is tapped. The base holder inflates the layout from getContentResId, then inflateContentView
 * caches the child views in the lateinit fields, and bindContentView fills them from the message's
 * HouseAttachment. The click handler picks a detail screen from the attachment's houseType code
 * and passes it the houseId.
 */
package com.netease.im.viewholder

import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import android.view.View

import com.base.library.utils.GlideUtil
import com.netease.im.attachment.HouseAttachment
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter
import com.elsaren.college.R
import com.elsaren.estate.enum_.HouseType
import com.elsaren.estate.ui.HouseDetailsCommercialUI
import com.elsaren.estate.ui.HouseDetailsNewUI
import com.elsaren.estate.ui.HouseDetailsRentalUI
import com.elsaren.estate.ui.HouseDetailsSecondUI

/**
 * IM message view holder for a shared house listing.
 */
class HouseHolder(adapter: BaseMultiItemFetchLoadAdapter<*, *>) :
    MsgViewHolderBase(adapter) {

    /**
     * Assigned in inflateContentView; reading any of these fields before that call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var ivIcon: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var tvPrice: TextView
    private lateinit var commodityLayout: View


    override fun getContentResId(): Int {
        return R.layout.im_holder_house
    }

    override fun inflateContentView() {
        ivIcon = findViewById(R.id.ivIcon)
        tvTitle = findViewById(R.id.tvTitle)
        tvPrice = findViewById(R.id.tvPrice)
        commodityLayout = findViewById(R.id.commodityLayout)
    }

    /**
     * The cast throws ClassCastException if this holder is bound to a message whose attachment is
     * not a HouseAttachment.
     */
    override fun bindContentView() {
        val attachment = message.attachment as HouseAttachment
        GlideUtil.load(context, attachment.cover, ivIcon)
        tvTitle.text = attachment.title
        // Prefixes a currency sign to the price text, so a price of 300 is shown as that sign
        // followed by 300.
        tvPrice.text = "\u00a5" + attachment.price
        // The listener keeps the attachment captured at this bind, so a rebound holder replaces it
        // with one for the new message.
        commodityLayout.setOnClickListener {

            // Codes 1 to 3 each open their own screen, while 5, 6, 8 and 9 share the commercial
            // screen with a HouseType telling sale from rental; any other code, such as 4, opens
            // nothing.
            if (null != attachment.houseType) {
                (attachment.houseType)?.let {
                    // Open the detail screen matching the house type code
                    when (it) {
                        "1" -> HouseDetailsNewUI.start(context, attachment.houseId)
                        "2" -> HouseDetailsSecondUI.start(context, attachment.houseId)
                        "3" -> HouseDetailsRentalUI.start(context, attachment.houseId)
                        "5" -> HouseDetailsCommercialUI.start(
                            context,
                            HouseType.ShopSell,
                            attachment.houseId
                        )
                        "6" -> HouseDetailsCommercialUI.start(
                            context,
                            HouseType.ShopRental,
                            attachment.houseId
                        )
                        "8" -> HouseDetailsCommercialUI.start(
                            context,
                            HouseType.OfficeSell,
                            attachment.houseId
                        )
                        "9" -> HouseDetailsCommercialUI.start(
                            context,
                            HouseType.OfficeRental,
                            attachment.houseId
                        )
                    }
                }
            }
            Log.e("houseType=", attachment.houseType.toString())

        }
    }

    /**
     * Returns true to report the long click as handled.
     */
    override fun onItemLongClick(): Boolean {
        return true
    }
}
