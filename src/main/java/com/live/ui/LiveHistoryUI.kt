/*
 * Shows a pull-to-refresh vertical list whose rows each open LiveHistoryNextUI when clicked.
 * onCreate sets the layout and title, then gives the recycler inside pullView a linear layout
 * manager and a spacing decoration before attaching the adapter and enabling pulling at both ends.
 * The nested adapter inflates one row layout and binds only a click handler.
 */
package com.live.ui

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.ViewGroup
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.LinearDecoration
import com.base.library.setMultipleClick
import com.base.library.ui.BaseUI
import com.base.library.utils.DisplayUtil
import com.elsaren.mall.R
import com.elsaren.mall.ui.MallFullActionbarUI
import kotlinx.android.synthetic.main.ui_mall_live_history.*

class LiveHistoryUI : MallFullActionbarUI() {
    // Assigned in onCreate before it is handed to pullView.
    private lateinit var adapter: LiveHistoryAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_mall_live_history)
        setNightStatus()
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "直播记录")
        pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        // 15 dp and 10 dp converted to pixels for the decoration's borders.
        val lr = DisplayUtil.dp2px(15f)
        val tb = DisplayUtil.dp2px(10f)
        pullView.swipeRecyclerView.addItemDecoration(
            LinearDecoration(this).setBorder(lr, tb, lr, lr).setSize(15f)
        )
        adapter = LiveHistoryAdapter(this)
        pullView.adapter = adapter
        pullView.setPullEnable(true, true)
    }

    class LiveHistoryAdapter(context: Context) : BaseRecyclerAdapter<String>(context) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(
                LayoutInflater
                    .from(parent.context)
                    .inflate(R.layout.mall_item_live_history, parent, false)
            )
        }

        override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
            super.onBindViewHolder(holder, position)
            // The cast requires the adapter's context to be a BaseUI; this activity passes itself
            // when it builds the adapter.
            holder.itemView.setMultipleClick {
                (mContext as BaseUI).openUI(LiveHistoryNextUI::class.java)
            }
        }

        override fun getItemCount(): Int {
            return 10
        }

    }
}
