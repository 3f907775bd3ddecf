/*
 * Anchor-side live broadcast screen: it shows the camera preview in anchor_video_view and pushes
 * it through a TXLivePusher once record permission is granted. Toolbar buttons open dialogs that
 * are built lazily, or show and hide the setting and beauty panels. onCreate first wires all the
 * handlers and then either starts publishing at once or leaves it to onRequestPermissionsResult.
 * startPublish tears down any earlier pusher before it creates a new one, and onDestroy stops the
 * push and the preview and drops the reference.
 */
package com.live.ui

import android.os.Bundle
import android.util.Log
import android.view.View
import com.base.library.permission.PermissionUtils
import com.base.library.setMultipleClick
import com.base.library.ui.FullActionBarUI
import com.live.dialog.LiveAnchorGoodsDialog
import com.live.dialog.LiveShareDialog
import com.live.dialog.LiveSilenceDialog
import com.live.utils.TCUtils
import com.tencent.rtmp.TXLivePushConfig
import com.tencent.rtmp.TXLivePusher
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMWeb
import com.elsaren.mall.R
import kotlinx.android.synthetic.main.ui_anchor_live_player.*

class AnchorLivePlayerUI : FullActionBarUI() {

    // Holds the active pusher. It is null before startPublish and after onDestroy, so every other
    // use goes through a safe call.
    protected var tXLivePusher: TXLivePusher? = null
    // The three dialogs are created on their first click and reused afterwards, so repeated taps
    // show the same instance.
    private var shareDialog: LiveShareDialog? = null
    private var liveAnchorGoodsDialog: LiveAnchorGoodsDialog? = null
    private var liveSilenceDialog: LiveSilenceDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_anchor_live_player)
        setDayStatus()
        initMarginStatusBarHeight(statusBar)

        btnCancel.setMultipleClick {
            finish()
        }
        btnShare.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The dialog's callback gets the chosen share item. The MORE type takes its own
                // branch, and any other type shares a web link through ShareAction to that item's
                // platform with no result callback.
                if (shareDialog == null) {
                    shareDialog = LiveShareDialog(this@AnchorLivePlayerUI) {

                        if (it.type == SHARE_MEDIA.MORE) {
                            it.icon == R.mipmap.ic_live_share_copy
                        } else {
                            val web = UMWeb("http://www.baidu.com")
                            web.setTitle("标题")
                            //标题
                            web.setDescription("描述")
                            //描述
                            ShareAction(this@AnchorLivePlayerUI)
                                .setPlatform(it.type)
                                .withMedia(
                                    web
                                )
                                .setCallback(null).share()
                        }

                    }
                }
                // The non-null assertion holds because the branch above assigns the dialog when it
                // is still missing.
                shareDialog!!.show()
            }

        })
        btnCheckGoods.setMultipleClick {

            if (liveAnchorGoodsDialog == null) {
                liveAnchorGoodsDialog = LiveAnchorGoodsDialog(this@AnchorLivePlayerUI)
            }
            liveAnchorGoodsDialog!!.show()

        }

        btnMenu.setMultipleClick {
            if (liveSilenceDialog == null) {
                liveSilenceDialog = LiveSilenceDialog(this@AnchorLivePlayerUI)
            }
            liveSilenceDialog!!.show()
        }
        btnSetting.setMultipleClick {

            // The setting and beauty panels are opened separately, and a tap on viewBg closes
            // both.
            bttomSettingLayout.visibility = View.VISIBLE
        }
        btn1.setMultipleClick {

            bttomBeautyLayout.visibility = View.VISIBLE
        }
        viewBg.setMultipleClick {

            bttomSettingLayout.visibility = View.GONE
            bttomBeautyLayout.visibility = View.GONE
        }


        // A tap on the preview reuses viewBg's handler, so it also closes both panels.
        anchor_video_view.setMultipleClick {
            viewBg.callOnClick()
        }

        // If the record permission check fails, onCreate returns here: startPublish waits for the
        // grant (onRequestPermissionsResult). The click handlers set above are still active.
        if (!TCUtils.checkRecordPermission(this)) {
            return;
        }

        startPublish()
    }


    // requestCode is not checked. startPublish runs whenever verifyPermissions returns true for
    // the grant results.
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (PermissionUtils.verifyPermissions(*grantResults)) startPublish()
    }

    // Stops the push before the camera preview and clears the field before super, so nothing
    // reuses the released pusher.
    override fun onDestroy() {
        tXLivePusher?.stopPusher()
        tXLivePusher?.stopCameraPreview(true)
        tXLivePusher = null
        super.onDestroy()
    }

    private fun startPublish() {

        viewBg.visibility = View.GONE


        // Stopping any earlier pusher first means that if startPublish runs again, no older pusher
        // keeps pushing or holds the camera.
        tXLivePusher?.stopPusher()
        tXLivePusher?.stopCameraPreview(true)
        tXLivePusher = TXLivePusher(this)
        tXLivePusher!!.startCameraPreview(anchor_video_view)

        // Only zoom is enabled. The config is applied before startPusher so the push uses it.
        var config = TXLivePushConfig()
        config.setEnableZoom(true)
        tXLivePusher!!.setConfig(config)
        // startPusher's return code is only logged. Nothing here acts on a failure code.
        Log.e(
            "推流测试", tXLivePusher!!.startPusher(
                "rtmp://push.example/live/aa?txSecret=YOUR_TX_SECRET&txTime=YOUR_TX_TIME"
            ).toString()
        )

    }

}
