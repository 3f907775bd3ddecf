// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit, not served here): the row of an image message: the local file when there is one,
// else the file the sender put in the store; a tap opens the kit's picture preview (PicturesPreviewUI, on the kit's resources).
package com.netease.nim.uikit.business.session.viewholder

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.galdavik.ui.PicturesPreviewUI
import com.netease.nim.uikit.R
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment

class MsgViewHolderPicture(adapter: BaseMultiItemFetchLoadAdapter<*, *>?) : MsgViewHolderBase(adapter) {
    private lateinit var thumb: ImageView

    override fun getContentResId(): Int = R.layout.nim_message_item_picture

    override fun inflateContentView() {
        thumb = findViewById(R.id.nim_message_item_thumb)
    }

    override fun bindContentView() {
        val attachment = message.attachment as? ImageAttachment
        val source = attachment?.path ?: attachment?.thumbPath ?: attachment?.url
        Glide.with(context).load(source)
            .apply(RequestOptions.placeholderOf(R.drawable.nim_default_img).error(R.drawable.nim_image_download_failed))
            .into(thumb)
    }

    override fun onItemClick() = PicturesPreviewUI.start(context, message)
}
