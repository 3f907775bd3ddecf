/*
 * Shows the anchor's camera preview and pushes it as a live stream through the Tencent
 * TXLivePusher, with overlay buttons for sharing, checking goods and two bottom panels for
 * settings and beauty. Publishing starts in onCreate only when TCUtils.checkRecordPermission
 * passes. Otherwise it waits for onRequestPermissionsResult. The single pusher held in
 * tXLivePusher is replaced by each startPublish call and torn down in onDestroy. The full-screen
 * viewBg acts as the shared dismiss layer for both panels, and taps on the video view are
 * forwarded to it.
 */
package com.elsaren.college.live.ui

import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.base.library.permission.PermissionUtils
import com.base.library.setMultipleClick
import com.base.library.ui.FullActionBarUI
import com.live.utils.TCUtils
import com.tencent.rtmp.TXLivePushConfig
import com.tencent.rtmp.TXLivePusher
import com.tencent.rtmp.ui.TXCloudVideoView
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMWeb
import com.elsaren.college.R
import com.elsaren.college.live.dialog.CollegeLiveAnchorGoodsDialog
import com.elsaren.college.live.dialog.LiveShareDialog

/**
 * 主播直播预览界面
 */
class CollegeAnchorLivePlayerUI : FullActionBarUI() {

    /**
     * Holds at most one live pusher; startPublish stops and replaces it, and onDestroy stops it
     * and clears the reference.
     */
    protected var tXLivePusher: TXLivePusher? = null
    /**
     * Built on the first share tap and reused by later taps.
     */
    private var shareDialog: LiveShareDialog? = null
    private var collegeLiveAnchorGoodsDialog: CollegeLiveAnchorGoodsDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_college_anchor_live_player)
        setDayStatus()
        val statusBar = findViewById<View>(R.id.statusBar)
        initMarginStatusBarHeight(statusBar)
        findViewById<ImageView>(R.id.btnCancel).setMultipleClick {
            finish()
        }
        findViewById<ImageView>(R.id.btnShare).setOnClickListener {

            // Lazy creation attaches the selection callback once, so repeated taps show the same
            // dialog instance.
            if (shareDialog == null) {
                shareDialog = LiveShareDialog(this) {
                    // The callback gets the chosen item. Items of type MORE are checked by icon,
                    // and every other type becomes a web share on that platform.
                    when (it.type) {
                        SHARE_MEDIA.MORE -> {
                            if (it.icon == R.mipmap.ic_live_share_copy) {
                                //TODO 复制
                            }

                        }
                        else -> {
                            val web = UMWeb("http://www.baidu.com")
                            web.title = "标题"
                            web.description = "描述"
                            // Shares the UMWeb page to the platform carried by the chosen item,
                            // with no result callback registered.
                            ShareAction(this)
                                .setPlatform(it.type)
                                .withMedia(web)
                                .setCallback(null)
                                .share()
                        }
                    }
                }

            }

            shareDialog!!.show()
        }

        findViewById<ImageView>(R.id.btnCheckGoods).setMultipleClick {
            // Same lazy pattern as the share dialog: one instance per activity, created on first
            // tap.
            if (collegeLiveAnchorGoodsDialog == null) {
                collegeLiveAnchorGoodsDialog = CollegeLiveAnchorGoodsDialog(this)
            }
            collegeLiveAnchorGoodsDialog!!.show()
        }
        findViewById<ImageView>(R.id.btnSetting).setMultipleClick {
            // Opens the settings panel. Only the viewBg click handler hides it again.
            findViewById<ConstraintLayout>(R.id.bttomSettingLayout).visibility = View.VISIBLE
        }

        findViewById<TextView>(R.id.btn1).setMultipleClick {
            findViewById<ConstraintLayout>(R.id.bttomBeautyLayout).visibility = View.VISIBLE
        }
        // viewBg closes both bottom panels at once, whichever of them is open.
        findViewById<ImageView>(R.id.viewBg).setMultipleClick {
            findViewById<ConstraintLayout>(R.id.bttomSettingLayout).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.bttomBeautyLayout).visibility = View.GONE
        }
        // Reuses viewBg's handler through callOnClick. The panels still close when startPublish
        // has hidden viewBg, because callOnClick runs the listener without checking visibility.
        findViewById<TXCloudVideoView>(R.id.anchor_video_view).setMultipleClick {
            findViewById<ImageView>(R.id.viewBg).callOnClick()
        }

        // When the check fails, nothing is pushed here, and onRequestPermissionsResult alone can
        // still start publishing.
        if (!TCUtils.checkRecordPermission(this)) {
            return
        }

        startPublish()
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // requestCode is not inspected, so any permission result whose grants pass
        // verifyPermissions starts publishing.
        if (PermissionUtils.verifyPermissions(*grantResults)) startPublish()
    }

    override fun onDestroy() {
        // Stops the push before the camera preview, then drops the reference before the activity
        // is destroyed.
        tXLivePusher?.stopPusher()
        tXLivePusher?.stopCameraPreview(true)
        tXLivePusher = null
        super.onDestroy()
    }

    private fun startPublish() {
        // Steps run in this order: hide viewBg, stop any earlier pusher, create a new one, start
        // the preview in anchor_video_view, apply the config, then start pushing. The teardown
        // lets a second call, for example after the permission result, replace the pusher instead
        // of leaving the old one running.
        findViewById<ImageView>(R.id.viewBg).visibility = View.GONE
        tXLivePusher?.stopPusher()
        tXLivePusher?.stopCameraPreview(true)
        // 创建直播推流类
        tXLivePusher = TXLivePusher(this)
        // 启动摄像头渲染画面
        tXLivePusher!!.startCameraPreview(findViewById(R.id.anchor_video_view))

        val mLivePushConfig = TXLivePushConfig()
        // 启用摄像头缩放
        mLivePushConfig.enableZoom = true
        // 设置推流配置到引擎中
        tXLivePusher!!.setConfig(mLivePushConfig)

        // startPusher returns an int status code. It is only written to the log and does not
        // change control flow.
        val result = tXLivePusher!!.startPusher("rtmp://YOUR_APP_ID.livepush.myqcloud.com/live/aa?txSecret=YOUR_TX_SECRET&txTime=5EFC115E");

        Log.e("推流测试", result.toString())


    }
}
