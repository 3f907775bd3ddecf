/*
 * Screen for replaying a live session, built from the replay layout. It fills a horizontal list
 * with a fixed count of placeholder rows, closes the screen from the cancel button, and opens a
 * share dialog and a college dialog from two other buttons. Each dialog is created on the first
 * tap, stored in a field and reshown on later taps, so one screen instance holds at most one of
 * each. All wiring runs in onCreate after setContentView, because every findViewById call needs
 * that layout in place.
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

class CollegeUserLivePlayerBackUI : FullActionBarUI() {

    private var adapter: Adapter? = null
    private var liveUserCollegeDialog: LiveUserCollegeDialog? = null
    /**
     * Internal rather than private, so other code in the module can reach the dialog; it stays
     * null until the first share tap.
     */
    internal var shareDialog: LiveShareDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_college_user_live_player_back)

        setDayStatus()

        val statusBar: View = findViewById(R.id.statusBar)
        // Needs the statusBar view from this layout, so it can only run after setContentView.
        initMarginStatusBarHeight(statusBar)

        val btnCancel: ImageView = findViewById(R.id.btnCancel)
        btnCancel.setMultipleClick {
            finish()
        }

        // Horizontal list that is not reversed; the decoration below adds a 15dp border before the
        // first item and 8dp between items, with both converted to pixels.
        findViewById<RecyclerView>(R.id.rvGoogs).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rvGoogs).addItemDecoration(LinearDecoration(this)
                .setBorder(DisplayUtil.dp2px(15f), 0, 0, 0)
                .setDivider(DisplayUtil.dp2px(8f)))

        adapter = Adapter()
        findViewById<RecyclerView>(R.id.rvGoogs).adapter = adapter

        findViewById<ImageView>(R.id.btnShare).setOnClickListener(object : View.OnClickListener {

            override fun onClick(view: View?) {

                if (shareDialog == null) {
                    // The labelled this is needed because a plain this inside the anonymous
                    // OnClickListener object means the listener. The callback gets the item the
                    // user picked; any type other than MORE builds a web link with a fixed title
                    // and description and shares it to that platform with no result callback.
                    shareDialog = LiveShareDialog(this@CollegeUserLivePlayerBackUI) {
                        if (it.type == SHARE_MEDIA.MORE) {
                            it.icon

                        } else {
                            val web = UMWeb("http://www.baidu.com")
                            web.setTitle("标题")//标题
                            web.setDescription("描述")//描述
                            ShareAction(this@CollegeUserLivePlayerBackUI)
                                    .setPlatform(it.type)//传入平台
                                    .withMedia(web)
                                    .setCallback(null)//回调监听器
                                    .share()
                        }
                    }
                }
                // Not null here, because the branch above assigns the field on the first tap.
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
     * Inner class so it can hand the enclosing activity to the base adapter as its context.
     */
    inner class Adapter : BaseRecyclerAdapter<String>(this@CollegeUserLivePlayerBackUI) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_live_user_school, parent, false)
            return RecyclerHolder(view)
        }

        override fun getItemCount(): Int {

            // The count is fixed at five whatever data the base adapter holds, so five
            // item_live_user_school rows are inflated and no binding is overridden here.
            return 5
        }
    }
}
