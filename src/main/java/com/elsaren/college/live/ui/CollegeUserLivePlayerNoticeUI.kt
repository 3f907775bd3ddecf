/*
 * Screen for a live notice, built from the notice layout. It has the same close, share and
 * college-dialog wiring as the replay screen, but no list. Each dialog is built on the first tap,
 * kept in a field and reshown on later taps. All lookups run in onCreate after setContentView.
 */
package com.elsaren.college.live.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.base.library.setMultipleClick
import com.base.library.ui.FullActionBarUI
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMWeb
import com.elsaren.college.R
import com.elsaren.college.live.dialog.LiveShareDialog
import com.elsaren.college.live.dialog.LiveUserCollegeDialog

class CollegeUserLivePlayerNoticeUI : FullActionBarUI() {

    private var liveUserCollegeDialog: LiveUserCollegeDialog? = null
    /**
     * Internal rather than private, so other code in the module can reach it; it is null until the
     * first share tap.
     */
    internal var shareDialog: LiveShareDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_college_user_live_player_notice)

        setDayStatus()

        val statusBar: View = findViewById(R.id.statusBar)
        // Depends on the layout set above, so it must stay after setContentView.
        initMarginStatusBarHeight(statusBar)

        val btnCancel: ImageView = findViewById(R.id.btnCancel)
        btnCancel.setMultipleClick {
            finish()
        }

        findViewById<ImageView>(R.id.btnShare).setOnClickListener(object : View.OnClickListener {

            override fun onClick(view: View?) {

                if (shareDialog == null) {
                    // Uses the labelled this because a plain this inside the anonymous listener
                    // object means the listener. For any picked type except MORE, it shares a
                    // fixed web link with a set title and description to that platform, with no
                    // result callback.
                    shareDialog = LiveShareDialog(this@CollegeUserLivePlayerNoticeUI) {
                        if (it.type == SHARE_MEDIA.MORE) {
                            it.icon

                        } else {
                            val web = UMWeb("http://www.baidu.com")
                            web.setTitle("标题")//标题
                            web.setDescription("描述")//描述
                            ShareAction(this@CollegeUserLivePlayerNoticeUI)
                                    .setPlatform(it.type)//传入平台
                                    .withMedia(web)
                                    .setCallback(null)//回调监听器
                                    .share()
                        }
                    }
                }
                // The field is never null here, since the branch above fills it on the first tap
                // and later taps reuse the same dialog.
                shareDialog!!.show()
            }

        })

        findViewById<ImageView>(R.id.btnCheckGoods).setMultipleClick {
            if (liveUserCollegeDialog == null) {
                liveUserCollegeDialog = LiveUserCollegeDialog(this)
            }
            // Reuses the dialog built on the first tap, so its state carries over between
            // openings.
            liveUserCollegeDialog!!.show()
        }
    }
}
