/*
 * Screen for choosing the goods shown in a live room. onCreate sets up the title bar, then gives
 * the PullRecyclerView a vertical layout, spacing decoration and the inner Adapter, and enables
 * pulling in both directions. It also fills the selected-count label and opens a lazily created
 * LiveCheckCollegeDialog from the bottom bar. The Adapter inflates one row layout per item and
 * adds no binding of its own.
 */
package com.elsaren.college.live.ui

import android.content.Context
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.LinearDecoration
import com.base.library.expansion.setColorText
import com.base.library.fragment.BaseFm
import com.base.library.setMultipleClick
import com.base.library.utils.DisplayUtil
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.college.R
import com.elsaren.college.live.dialog.LiveCheckCollegeDialog
import com.elsaren.college.ui.CollegeFullActionbarUI

/**
 * 选择直播间商品
 */
class CollegeLiveCheckUI : CollegeFullActionbarUI() {


    /**
     * lateinit because it is created in onCreate before setAdapter. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter: Adapter
    private var liveCheckCollegeDialog: LiveCheckCollegeDialog? = null
    private var fms: MutableList<BaseFm> = mutableListOf()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_live_check_college)
        setNightStatus()
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "选择直播商品")
        titleHelper.setActionBarLine(false)
        // The layout manager goes on the inner swipeRecyclerView, not on the PullRecyclerView
        // wrapper.
        findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)



        // Spacing is converted from dp through DisplayUtil. dp15 is used for three border
        // arguments and dp8 for one.
        val dp15 = DisplayUtil.dp2px(15f);
        val dp8 = DisplayUtil.dp2px(8f);
        findViewById<PullRecyclerView>(R.id.pullView)
            .swipeRecyclerView
            .addItemDecoration(
                LinearDecoration(this)
                    .setBorder(dp15, dp8, dp15, dp15)
                    .setSize(8f)
            )

        adapter = Adapter(this)
        findViewById<PullRecyclerView>(R.id.pullView)
            .setAdapter(adapter)

        findViewById<PullRecyclerView>(R.id.pullView).setPullEnable(true, true)


        // The prefix and the count text are passed together with a color resource for the
        // highlighted part.
        findViewById<TextView>(R.id.tv1).setColorText(
            "已选择：",
            "3件",
            R.color.c_fb0e00
        )


        findViewById<ConstraintLayout>(R.id.bttomLayout).setMultipleClick {
            // Built on the first tap of the bottom bar and reused afterwards.
            if (liveCheckCollegeDialog == null) {
                liveCheckCollegeDialog = LiveCheckCollegeDialog(this)
            }
            liveCheckCollegeDialog!!.show()
        }
    }

    /**
     * Rows are typed as String items. Each row inflates item_college_live_check against the parent
     * with attachToRoot false, so the RecyclerView attaches it itself.
     */
    inner class Adapter(mContext: Context) : BaseRecyclerAdapter<String>(mContext) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_college_live_check, parent, false)
            return RecyclerHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
            // Only defers to the base adapter; no row content is set here.
            super.onBindViewHolder(holder, position)
        }

        override fun getItemCount(): Int {
            // Returns 10 regardless of any data held by the base adapter, so the list always shows
            // ten rows.
            return 10
        }

    }


}
