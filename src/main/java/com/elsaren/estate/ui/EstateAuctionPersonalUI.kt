/*
 * Shows the personal listings page as a list under the orange full-screen title bar. onCreate sets
 * the layout, which the parent wraps with its bar, then initView sets up the list and attaches the
 * adapter.
 */
package com.elsaren.estate.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.base.library.config.divider.DefaultItemDecoration
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.estate.R
import com.elsaren.estate.adapter.EstateAuctionPersonalAdapter

/**
 * 个人房源
 */
class EstateAuctionPersonalUI : EstateFullActionBarOrangeUI() {

    private lateinit var adapter: EstateAuctionPersonalAdapter


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_estate_auction_personal)

        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "个人房源")

        initView()
    }

    private fun initView() {
        // Layout manager and divider go on the inner swipeRecyclerView, while the adapter below is
        // set through the PullRecyclerView wrapper.
        val recyclerView = findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.addItemDecoration(DefaultItemDecoration(this))

        adapter = EstateAuctionPersonalAdapter(this)
        // The pullView lookup is repeated here, so both calls act on the same layout view.
        findViewById<PullRecyclerView>(R.id.pullView).adapter = adapter

    }

}
