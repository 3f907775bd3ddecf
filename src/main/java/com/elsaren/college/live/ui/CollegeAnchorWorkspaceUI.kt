/*
 * Live-streaming workspace screen that only routes taps to other screens through openUI: the
 * player area and the start button both open CollegePostLiveUi, the record button opens
 * CollegeLiveHistoryUI, and the notice button opens CollegePostLiveNoticeUI.
 */
package com.elsaren.college.live.ui

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.TextView
import com.base.library.setMultipleClick
import com.base.library.ui.FullActionBarUI
import com.elsaren.college.R

/**
 * 直播工作台
 */
class CollegeAnchorWorkspaceUI : FullActionBarUI() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_college_anchor_workspace)
        setDayStatus()

        // Two separate views lead to the same post-live screen.
        findViewById<FrameLayout>(R.id.btnPlayer).setMultipleClick {
            openUI(CollegePostLiveUi::class.java)
        }
        findViewById<TextView>(R.id.btnStart).setMultipleClick {
            openUI(CollegePostLiveUi::class.java)
        }
        findViewById<TextView>(R.id.btnRecord).setMultipleClick {
            openUI(CollegeLiveHistoryUI::class.java)
        }
        findViewById<TextView>(R.id.btnNoticePost).setMultipleClick {
            openUI(CollegePostLiveNoticeUI::class.java)
        }


    }
}
