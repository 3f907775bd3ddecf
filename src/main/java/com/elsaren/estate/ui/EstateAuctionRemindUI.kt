/*
 * Shows the reminders page as a list under the orange full-screen title bar. After the layout and
 * title are set, initView gives the inner list a vertical linear layout and a divider, then
 * attaches the adapter.
 */
package com.elsaren.estate.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.base.library.config.divider.DefaultItemDecoration
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.estate.R
import com.elsaren.estate.adapter.EstateAuctionRemindAdapter

/**
 * 我的提醒
 */
class EstateAuctionRemindUI : EstateFullActionBarOrangeUI() {

    private lateinit var adapter: EstateAuctionRemindAdapter


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_estate_auction_remind)

        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "我的提醒")

        initView()

    }

    private fun initView() {
        // The layout manager must be set on the inner list, or the RecyclerView lays out no items.
        val recyclerView = findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.addItemDecoration(DefaultItemDecoration(this))

        adapter = EstateAuctionRemindAdapter(this)
        // The adapter is assigned through the PullRecyclerView wrapper, not directly on
        // swipeRecyclerView.
        findViewById<PullRecyclerView>(R.id.pullView).adapter = adapter
    }

}
