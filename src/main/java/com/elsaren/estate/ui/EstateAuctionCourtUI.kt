/*
 * Sets up an auction list screen with a search title bar and four filter buttons. The list lives
 * in a pull view: its inner recycler gets a linear layout and dividers, while the adapter is
 * attached to the pull view itself. Back, search and filter buttons all report to this activity's
 * onClick, which finishes the activity when back is tapped.
 */
package com.elsaren.estate.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.base.library.config.divider.DefaultItemDecoration
import com.base.library.ui.FullActionBarUI
import com.elsaren.estate.R
import com.elsaren.estate.adapter.EstateAuctionCourtAdapter
import kotlinx.android.synthetic.main.title_estate_search_orange.*
import kotlinx.android.synthetic.main.ui_estate_auction_court.*

class EstateAuctionCourtUI : FullActionBarUI(), View.OnClickListener {
    private lateinit var adapter: EstateAuctionCourtAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The synthetic views used below come from these two layouts, so they are read only after
        // this call.
        setContentView(R.layout.title_estate_search_orange, R.layout.ui_estate_auction_court)
        btnSearch!!.text = "请输入标的物名称或地理地址"
        val recyclerView = pullView!!.swipeRecyclerView
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.addItemDecoration(DefaultItemDecoration(this))
        adapter = EstateAuctionCourtAdapter(this)
        pullView!!.adapter = adapter

        back.setOnClickListener(this)
        btnSearch.setOnClickListener(this)
        btnFiltrate1.setOnClickListener(this)
        btnFiltrate2.setOnClickListener(this)
        btnFiltrate3.setOnClickListener(this)
        btnFiltrate4.setOnClickListener(this)
    }

    // Compares the clicked view by identity with each synthetic view.
    override fun onClick(v: View) {
        if (v == back) {
            finish()
        } else if (v == btnFiltrate1 || v == btnFiltrate2 || v == btnFiltrate3) {

        } else if (v == btnFiltrate4) {

        }
    }
}
