/*
 * Shows a chat message card for a generic share, with an icon, a title and a description taken
 * from the message's ShareAttachment. The base holder inflates the layout from getContentResId,
 * inflateContentView caches the views, and bindContentView fills them on each bind.
 */
package com.netease.im.viewholder

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.base.library.utils.GlideUtil
import com.netease.im.attachment.ShareAttachment
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter
import com.elsaren.college.R

/**
 * IM message view holder for a generic share card.
 */
class ShareHolder : MsgViewHolderBase {

    private lateinit var ivIcon: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var tvDescription: TextView
    private lateinit var shareLayout: View

    /**
     * Only passes the adapter through to the base holder.
     */
    constructor(adapter:BaseMultiItemFetchLoadAdapter<*,*>):super(adapter)



    override fun getContentResId(): Int {
        return R.layout.im_holder_share
    }

    override fun inflateContentView() {
        ivIcon = findViewById(R.id.ivIcon)
        tvTitle = findViewById(R.id.tvTitle)
        tvDescription = findViewById(R.id.tvDescription)
        shareLayout = findViewById(R.id.shareLayout)
    }

    /**
     * Throws ClassCastException if the message attachment is not a ShareAttachment.
     */
    override fun bindContentView() {
        var attachment = message.attachment as ShareAttachment

        GlideUtil.load(context, attachment.icon, ivIcon)
        tvTitle.text = attachment.title
        tvDescription.text = attachment.description


        // Clears the background of the content container on each bind.
        contentContainer.setBackgroundColor(Color.TRANSPARENT)

    }

    /**
     * Returns true to report the long click as handled.
     */
    override fun onItemLongClick(): Boolean {
        return true
    }
}
