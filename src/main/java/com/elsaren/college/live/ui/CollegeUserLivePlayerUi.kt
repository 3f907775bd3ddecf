/*
 * Screen for live playback, built from the player layout. It fills a horizontal list with a single
 * placeholder row, closes from the cancel button, and opens a share dialog and a college dialog.
 * Each dialog is made on the first tap, cached in a field and reshown afterwards, so the screen
 * keeps at most one of each. Everything is wired in onCreate after setContentView, which the
 * findViewById calls depend on.
 */
package com.elsaren.college.live.ui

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
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMWeb
import com.elsaren.college.R
import com.elsaren.college.live.dialog.LiveShareDialog
import com.elsaren.college.live.dialog.LiveUserCollegeDialog

class CollegeUserLivePlayerUi : FullActionBarUI() {

    private var adapter: Adapter? = null
    private var liveUserCollegeDialog: LiveUserCollegeDialog? = null
    /**
     * Internal rather than private, so other code in the module can reach the dialog; it is null
     * until the first share tap.
     */
    internal var shareDialog: LiveShareDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_college_user_live_player)

        setDayStatus()

        val statusBar: View = findViewById(R.id.statusBar)
        // Needs the statusBar view from this layout, so it has to come after setContentView.
        initMarginStatusBarHeight(statusBar)

        val btnCancel: ImageView = findViewById(R.id.btnCancel)
        btnCancel.setMultipleClick {
            finish()
        }

        // Horizontal list, not reversed; the decoration gives a 15dp border before the first item
        // and 8dp gaps between items, with both converted from dp to pixels.
        findViewById<RecyclerView>(R.id.rvGoogs).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rvGoogs).addItemDecoration(LinearDecoration(this)
                .setBorder(DisplayUtil.dp2px(15f), 0, 0, 0)
                .setDivider(DisplayUtil.dp2px(8f)))

        adapter = Adapter()
        findViewById<RecyclerView>(R.id.rvGoogs).adapter = adapter

        findViewById<ImageView>(R.id.btnShare).setOnClickListener(object : View.OnClickListener {

            override fun onClick(view: View?) {

                if (shareDialog == null) {
                    // Labelled this, because a plain this inside the anonymous OnClickListener
                    // means the listener. For any picked type other than MORE, it shares a fixed
                    // web link with a set title and description to the chosen platform, with no
                    // result callback.
                    shareDialog = LiveShareDialog(this@CollegeUserLivePlayerUi) {
                        if (it.type == SHARE_MEDIA.MORE) {
                            it.icon

                        } else {
                            val web = UMWeb("http://www.baidu.com")
                            web.setTitle("标题")//标题
                            web.setDescription("描述")//描述
                            ShareAction(this@CollegeUserLivePlayerUi)
                                    .setPlatform(it.type)//传入平台
                                    .withMedia(web)
                                    .setCallback(null)//回调监听器
                                    .share()
                        }
                    }
                }
                // Not null here, because the branch above sets it on the first tap.
                shareDialog!!.show()
            }

        })

        findViewById<ImageView>(R.id.btnCheckGoods).setMultipleClick {
            if (liveUserCollegeDialog == null) {
                liveUserCollegeDialog = LiveUserCollegeDialog(this)
            }
            liveUserCollegeDialog!!.show()
        }
    }

    /**
     * Inner class so the enclosing activity can be passed to the base adapter as its context.
     */
    inner class Adapter : BaseRecyclerAdapter<String>(this@CollegeUserLivePlayerUi) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_live_user_school, parent, false)
            return RecyclerHolder(view)
        }

        override fun getItemCount(): Int {
            // Exactly one row, unlike the five on the replay screen; the count ignores any data in
            // the base adapter.
            return 1
        }
    }
}
