/*
 * A live-viewing screen that wires the same close, share, goods and like controls as the playback
 * screen and then starts pulling an RTMP stream into the anchor video view. The share and goods
 * dialogs are created lazily and kept in fields. The player is created at the end of onCreate,
 * after all views are bound, and is stopped and released in onDestroy. The goods strip shows a
 * single row from the inner adapter.
 */
package com.live.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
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
import com.tencent.rtmp.TXLivePlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMWeb
import com.elsaren.mall.R
import com.elsaren.mall.bean.Commodity

class UserLivePlayerUI : FullActionBarUI() {
    private var adapter: Adapter? = null
    private var liveUserGoodsDialog: LiveUserGoodsDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_user_live_player)
        setDayStatus()
        initMarginStatusBarHeight(findViewById<View>(R.id.statusBar))
        findViewById<ImageView>(R.id.btnCancel).setMultipleClick { finish() }

        // Same horizontal strip setup as the playback screen: 15dp as the first border argument
        // and 8dp between items.
        findViewById<RecyclerView>(R.id.rvGoogs).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rvGoogs).addItemDecoration(LinearDecoration(this).setBorder(DisplayUtil.dp2px(15f), 0, 0, 0).setDivider(DisplayUtil.dp2px(8f)))
        adapter = Adapter()
        findViewById<RecyclerView>(R.id.rvGoogs).adapter = adapter
        findViewById<ImageView>(R.id.btnShare).setOnClickListener {
            if (shareDialog == null) {
                shareDialog = LiveShareDialog(this) {
                    if (it.type == SHARE_MEDIA.MORE)
                        it.icon
                    else {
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
            if (liveUserGoodsDialog == null)
                liveUserGoodsDialog = LiveUserGoodsDialog(this)
            liveUserGoodsDialog!!.show()
        }
        findViewById<View>(R.id.btnFabulous).setOnClickListener {
            findViewById<TCHeartLayout>(R.id.heart_layout).addFavor()
        }
        // Runs last, so the layout and every view the player needs are already in place.
        startPlayer()
    }

    internal var shareDialog: LiveShareDialog? = null

    /**
     * Reports exactly one row whatever its Commodity list holds, and inflates it from
     * item_live_user_goods.
     */
    inner class Adapter : BaseRecyclerAdapter<Commodity>(this@UserLivePlayerUI) {
        override fun getItemCount(): Int {
            return 1
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_live_user_goods, parent, false))
        }
    }

    /**
     * Null before startPlayer runs and again after onDestroy clears it.
     */
    protected var tXLivePlayer: TXLivePlayer? = null
    private fun startPlayer() {
        // Hides the background image so the video view underneath can be seen once frames arrive.
        findViewById<ImageView>(R.id.viewBg).visibility = View.GONE
        tXLivePlayer = TXLivePlayer(this)
        // The render view is attached before startPlay so decoded frames have a target. The second
        // startPlay argument is the play type, and the returned result code is only logged.
        tXLivePlayer!!.setPlayerView(findViewById<TXCloudVideoView>(R.id.anchor_video_view))
        Log.e("拉流测试", tXLivePlayer!!.startPlay("rtmp://livepush.example/live/text", 0).toString())
    }

    override fun onDestroy() {
        // Stops the stream before super.onDestroy tears down the activity. The reference is then
        // cleared so no later call reaches a stopped player.
        tXLivePlayer?.stopPlay(true)
        tXLivePlayer = null
        super.onDestroy()
    }
}
