/*
 * A notice screen that has the same close, share, goods and like controls as the playback screen,
 * with no goods strip and no video player. Share and goods dialogs are created on the first tap,
 * stored in fields and shown again on later taps. Sharing builds the same fixed web media for any
 * platform except MORE.
 */
package com.live.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.base.library.setMultipleClick
import com.base.library.ui.FullActionBarUI
import com.live.dialog.LiveShareDialog
import com.live.dialog.LiveUserGoodsDialog
import com.live.like.TCHeartLayout
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMWeb
import com.elsaren.mall.R

class UserLivePlayerNoticeUI : FullActionBarUI() {
    private var liveUserGoodsDialog: LiveUserGoodsDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_user_live_player_notice)
        setDayStatus()
        initMarginStatusBarHeight(findViewById<View>(R.id.statusBar))
        findViewById<ImageView>(R.id.btnCancel).setMultipleClick { finish() }
        findViewById<ImageView>(R.id.btnShare).setOnClickListener {
            if (shareDialog == null) {
                // The callback is built once together with the dialog and keeps a reference to
                // this activity for ShareAction.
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
            // The goods dialog is created only on the first tap, so it keeps its state between
            // showings.
            if (liveUserGoodsDialog == null)
                liveUserGoodsDialog = LiveUserGoodsDialog(this)
            liveUserGoodsDialog!!.show()
        }
        findViewById<View>(R.id.btnFabulous).setOnClickListener {
            // Each tap calls addFavor once on the heart layout.
            findViewById<TCHeartLayout>(R.id.heart_layout).addFavor()
        }

    }

    /**
     * Null until the first share tap assigns it, then reused for later taps.
     */
    internal var shareDialog: LiveShareDialog? = null


}
