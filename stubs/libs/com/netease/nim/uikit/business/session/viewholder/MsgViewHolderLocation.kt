// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit, not served here): the row of a location message; a tap opens it through the app's
// LocationProvider.
package com.netease.nim.uikit.business.session.viewholder

import android.widget.TextView
import com.netease.nim.uikit.R
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter
import com.netease.nimlib.sdk.msg.attachment.LocationAttachment

class MsgViewHolderLocation(adapter: BaseMultiItemFetchLoadAdapter<*, *>?) : MsgViewHolderBase(adapter) {
    private lateinit var address: TextView

    override fun getContentResId(): Int = R.layout.nim_message_item_location

    override fun inflateContentView() {
        address = findViewById(R.id.nim_message_item_location_address)
    }

    override fun bindContentView() {
        address.text = (message.attachment as? LocationAttachment)?.address
    }

    override fun onItemClick() {
        val location = message.attachment as? LocationAttachment ?: return
        NimUIKit.getLocationProvider()?.openMap(context, location.longitude, location.latitude, location.address ?: "")
    }
}
