/*
 * A full-screen playback page: once the layout and status-bar margin are set, a horizontal goods
 * strip is filled by the inner adapter, and tap handlers are wired for close, share, goods and
 * like. The share and goods dialogs are created on their first tap, kept in fields and reused
 * after that. The share callback turns the chosen platform into a web share through Umeng's
 * ShareAction builder, except for the MORE type.
 */
package com.live.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.LinearDecoration
import com.base.library.setMultipleClick
import com.base.library.ui.FullActionBarUI
import com.base.library.utils.DisplayUtil
import com.live.dialog.LiveShareDialog
import com.live.dialog.LiveUserGoodsDialog
import com.live.like.TCHeartLayout
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMWeb
import com.elsaren.mall.R

class UserLivePlayerBackUI : FullActionBarUI() {
    private var adapter: Adapter? = null
    private var liveUserGoodsDialog: LiveUserGoodsDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_user_live_player_back)
        setDayStatus()
        initMarginStatusBarHeight(findViewById<View>(R.id.statusBar))
        findViewById<ImageView>(R.id.btnCancel).setMultipleClick { finish() }

        // Rows scroll sideways, and the decoration gets 15dp as its first border argument and 8dp
        // as the gap between items, both converted to pixels by DisplayUtil.
        findViewById<RecyclerView>(R.id.rvGoogs).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rvGoogs).addItemDecoration(LinearDecoration(this).setBorder(DisplayUtil.dp2px(15f), 0, 0, 0).setDivider(DisplayUtil.dp2px(8f)))
        adapter = Adapter()
        findViewById<RecyclerView>(R.id.rvGoogs).adapter = adapter
        findViewById<ImageView>(R.id.btnShare).setOnClickListener {
            // The dialog and its callback are built once, and later taps only show that same
            // instance.
            if (shareDialog == null) {
                shareDialog = LiveShareDialog(this) {
                    if (it.type == SHARE_MEDIA.MORE)
                        it.icon
                    else {
                        // Every platform other than MORE gets the same web media with a fixed
                        // title and description, sent without a result listener.
                        var umwe = UMWeb("http://www.baidu.com")
                        umwe.title = "标题"//标题
                        umwe.description = "描述"//描述

                        ShareAction(this).setPlatform(it.type)//传入平台
                                .withMedia(umwe)//分享内容
                                .setCallback(null)//回调监听器
                                .share()

                    }

                }
            }
            shareDialog!!.show()
        }
        findViewById<ImageView>(R.id.btnCheckGoods).setMultipleClick {
            // The same lazy pattern as the share dialog: built once per activity instance, then
            // reused.
            if (liveUserGoodsDialog == null)
                liveUserGoodsDialog = LiveUserGoodsDialog(this)
            liveUserGoodsDialog!!.show()
        }
        findViewById<View>(R.id.btnFabulous).setOnClickListener {
            findViewById<TCHeartLayout>(R.id.heart_layout).addFavor()
        }

    }

    /**
     * Keeps the share dialog across clicks so it is built at most once. It is internal rather than
     * private, so other code in the module can reach it.
     */
    internal var shareDialog: LiveShareDialog? = null

    /**
     * Reports a fixed count of five rows whatever the data list holds, and inflates each row from
     * item_live_user_goods.
     */
    inner class Adapter : BaseRecyclerAdapter<String>(this@UserLivePlayerBackUI) {
        override fun getItemCount(): Int {
            return 5
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_live_user_goods, parent, false))
        }
    }

}
