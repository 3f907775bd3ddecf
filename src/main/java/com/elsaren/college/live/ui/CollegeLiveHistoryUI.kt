/*
 * Shows a vertical pull-to-refresh list of live records, and clicking a row opens
 * CollegeLiveHistoryNextUI. The adapter holds no data of its own here: the row count is fixed and
 * binding only attaches the click handler.
 */
package com.elsaren.college.live.ui

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.ViewGroup

import com.base.library.setMultipleClick
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.LinearDecoration
import com.base.library.ui.BaseUI
import com.base.library.utils.DisplayUtil
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.college.R
import com.elsaren.college.ui.CollegeFullActionbarUI

class CollegeLiveHistoryUI : CollegeFullActionbarUI() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_college_live_history)
        setNightStatus()

        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "直播记录")
        titleHelper.setActionBarLine(false)
        findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // Margins are converted from dp to pixels. leftMargin is passed for three of the four
        // border arguments and topMargin for the other one.
        val leftMargin = DisplayUtil.dp2px(15f)
        val topMargin = DisplayUtil.dp2px(10f)
        findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView.addItemDecoration(LinearDecoration(this).setBorder(leftMargin, topMargin, leftMargin, leftMargin).setSize(15f))
        adapter = LiveHistoryAdapter(this)
        findViewById<PullRecyclerView>(R.id.pullView).adapter = adapter
        findViewById<PullRecyclerView>(R.id.pullView).setPullEnable(true, true)
    }


    /**
     * Assigned in onCreate before any use. As a lateinit, reading it earlier throws.
     */
    private lateinit var adapter: LiveHistoryAdapter

    class LiveHistoryAdapter(context: Context) : BaseRecyclerAdapter<String>(context) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.college_item_live_history, parent, false)
            // The !! throws if inflation yields null.
            return RecyclerHolder(view!!)
        }


        override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
            super.onBindViewHolder(holder, position)
            // The cast requires the adapter's context to be a BaseUI, or the click throws
            // ClassCastException.
            holder.itemView.setMultipleClick {
                (mContext as BaseUI).openUI(CollegeLiveHistoryNextUI::class.java)
            }
        }

        /**
         * The count is fixed at ten whatever the adapter's data holds, so the list always shows
         * ten rows.
         */
        override fun getItemCount(): Int {
            return 10
        }
    }
}
