/*
 * Anchor workspace screen that only routes: each button opens another screen through openUI.
 * btnPlayer and btnStart both lead to PostLiveUi.
 */
package com.live.ui

import android.os.Bundle
import com.base.library.setMultipleClick
import com.base.library.ui.FullActionBarUI
import com.elsaren.mall.R
import kotlinx.android.synthetic.main.ui_anchor_workspace.*

class AnchorWorkspaceUI : FullActionBarUI() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_anchor_workspace)
        setDayStatus()

        // The two buttons are wired separately, so changing one target leaves the other unchanged.
        btnPlayer.setMultipleClick {
            this.openUI(PostLiveUi::class.java)

        }

        btnStart.setMultipleClick {
            this.openUI(PostLiveUi::class.java)

        }
        btnRecord.setMultipleClick {
            openUI(LiveHistoryUI::class.java)
        }

        btnNoticePost.setMultipleClick {
            openUI(PostLiveNoticeUI::class.java)
        }
    }

}
