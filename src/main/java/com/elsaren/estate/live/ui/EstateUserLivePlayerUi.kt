/*
 * Sets up an activity screen whose layout depends on the "TYPE" intent extra, then wires the same
 * controls in the same way for every TYPE. When TYPE is "1", the tag and unLiveBg are shown while
 * the background image, overlay and goods list are hidden; any other value does the reverse. The
 * share and goods dialogs are created on their first click and reused from fields afterwards. The
 * inner Adapter supplies one row from a single item layout.
 */
package com.elsaren.estate.live.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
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
import kotlinx.android.synthetic.main.ui_estate_user_live_player.*

class EstateUserLivePlayerUi : FullActionBarUI() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_estate_user_live_player)
        setDayStatus()
        initMarginStatusBarHeight(statusBar)
        // getStringExtra returns null when the extra is absent, and null is not equal to "1". So a
        // missing extra, or a value such as "2", takes the else branch and shows the goods list.
        val type: String? = intent.getStringExtra("TYPE")
        if(type == "1"){
            ivBg.visibility=View.GONE
            viewBg.visibility=View.GONE
            rvGoogs.visibility=View.GONE
            tvTag.visibility = View.VISIBLE
            unLiveBg.visibility=View.VISIBLE
        }else{
            ivBg.visibility=View.VISIBLE
            viewBg.visibility=View.VISIBLE
            rvGoogs.visibility=View.VISIBLE
            tvTag.visibility = View.GONE
            unLiveBg.visibility=View.GONE
        }
        // setMultipleClick wraps the handler, so finish runs from the base library's click
        // handling.
        btnCancel.setMultipleClick { finish() }
        // The list is configured and given its adapter even when TYPE "1" has hidden it. Only
        // visibility differs between the two modes.
        rvGoogs.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // The decoration adds a 15dp leading border and an 8dp gap between cards.
        rvGoogs.addItemDecoration(LinearDecoration(this).setBorder(DisplayUtil.dp2px(15f), 0, 0, 0).setDivider(DisplayUtil.dp2px(8f)))
        adapter = Adapter()
        rvGoogs.adapter = adapter
        btnShare.setOnClickListener {
            // The dialog is built on the first tap only. For a non-MORE item, the lambda shares a
            // titled UMWeb to the platform given by it.type through ShareAction.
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
        btnCheckGoods.setMultipleClick {
            // The estate dialog is created on first use and kept in liveUserEstateDialog, so later
            // taps show the same instance.
            if (liveUserEstateDialog == null)
                liveUserEstateDialog = LiveUserEstateDialog(this)
            liveUserEstateDialog!!.show()
        }
    }

    private var adapter: Adapter? = null

    private var liveUserEstateDialog: LiveUserEstateDialog? = null

    internal var shareDialog: LiveShareDialog? = null

    inner class Adapter : BaseRecyclerAdapter<String>(this@EstateUserLivePlayerUi) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_live_user_estate, parent, false))
        }

        /**
         * A fixed count of 1 means one item_live_user_estate card is inflated, whatever data the
         * base adapter may hold.
         */
        override fun getItemCount(): Int {
            return 1
        }
    }
}
