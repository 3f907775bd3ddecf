/*
 * Sets up an activity screen with a horizontal goods list, a share button and a goods button, all
 * wired in onCreate after the layout is set. Each of the two dialogs is built on its first click,
 * stored in a field and reused on later clicks. The inner Adapter gives the list a fixed number of
 * rows from one item layout and binds no data of its own.
 */
package com.elsaren.estate.live.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.ViewGroup
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.LinearDecoration
import com.base.library.setMultipleClick
import com.base.library.ui.FullActionBarUI
import com.base.library.utils.DisplayUtil
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMWeb
import com.elsaren.estate.R
import com.elsaren.estate.live.dialog.LiveShareDialog
import com.elsaren.estate.live.dialog.LiveUserEstateDialog
import kotlinx.android.synthetic.main.ui_estate_user_live_player_back.*

class EstateUserLivePlayerBackUI : FullActionBarUI() {
    // setContentView has to come before any synthetic view reference (statusBar, rvGoogs, the
    // buttons), because those references are looked up in the inflated layout.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_estate_user_live_player_back)
        setDayStatus()
        initMarginStatusBarHeight(statusBar)
        btnCancel.setMultipleClick { finish() }
        rvGoogs.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // The decoration adds a 15dp border on the leading edge only and an 8dp gap between
        // neighbouring cards.
        rvGoogs.addItemDecoration(LinearDecoration(this).setBorder(DisplayUtil.dp2px(15f), 0, 0, 0).setDivider(DisplayUtil.dp2px(8f)))
        adapter = Adapter()
        rvGoogs.adapter = adapter
        btnShare.setOnClickListener {
            // The dialog is created once. Its lambda receives the chosen share item, and any type
            // other than MORE builds a UMWeb with a title and description and shares it to that
            // item's platform.
            if (null == shareDialog) {
                shareDialog = LiveShareDialog(this, {
                    if (it.type == SHARE_MEDIA.MORE) {
                        it.icon == R.mipmap.ic_live_share_copy
                    } else {
                        val web = UMWeb("http://www.baidu.com")
                        web.title = "标题"
                        web.description = "描述"
                        ShareAction(this).setPlatform(it.type).withMedia(web).setCallback(null).share()
                    }
                })
            }
            shareDialog!!.show()
        }
        // This follows the same lazy pattern as the share dialog, so repeated taps show one
        // LiveUserEstateDialog instance.
        btnCheckGoods.setMultipleClick {
            if (liveUserEstateDialog == null)
                liveUserEstateDialog = LiveUserEstateDialog(this)
            liveUserEstateDialog!!.show()
        }
    }

    private var adapter: Adapter? = null

    private var liveUserEstateDialog: LiveUserEstateDialog? = null

    internal var shareDialog: LiveShareDialog? = null

    inner class Adapter : BaseRecyclerAdapter<String>(this@EstateUserLivePlayerBackUI) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_live_user_estate, parent, false))
        }

        /**
         * The count is fixed at 5 rather than taken from the base adapter's data, so five copies
         * of item_live_user_estate are shown.
         */
        override fun getItemCount(): Int {
            return 5
        }
    }
}
