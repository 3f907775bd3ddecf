/*
 * Shows a pull-to-refresh list of auction entries whose adapter is chosen by an integer type. The
 * type must be set through setType before initViews runs, because it is passed to the adapter only
 * once, at creation.
 */
package com.elsaren.estate.fragment

import android.support.v7.widget.LinearLayoutManager
import com.base.library.config.divider.DefaultItemDecoration
import com.base.library.fragment.BaseFm
import com.elsaren.estate.R
import com.elsaren.estate.adapter.EstateMyAuctionAdapter
import kotlinx.android.synthetic.main.layout_estate_pullview.*

class EstateMyAuctionFm : BaseFm() {
    private var type = 0

    // Returns this so the call can be chained right after construction.
    fun setType(type: Int): EstateMyAuctionFm {
        this.type = type
        return this
    }

    private lateinit var adapter: EstateMyAuctionAdapter

    override fun getLayout() = R.layout.layout_estate_pullview

    private val mContext
        get() = context

    override fun initViews() {
        pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(mContext)
        pullView.swipeRecyclerView.addItemDecoration(DefaultItemDecoration(mContext))
        adapter = EstateMyAuctionAdapter(mContext, type)
        pullView.swipeRecyclerView.adapter = adapter
    }
}
