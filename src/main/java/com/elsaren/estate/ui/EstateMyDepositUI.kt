/*
 * Shows the deposit list from EstateMyDepositAdapter inside pullView, with a vertical
 * LinearLayoutManager and default dividers, under a titled orange action bar. The adapter is
 * created once per onCreate and kept in a lateinit field.
 */
package com.elsaren.estate.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import com.base.library.config.divider.DefaultItemDecoration
import com.elsaren.estate.R
import com.elsaren.estate.adapter.EstateMyDepositAdapter
import kotlinx.android.synthetic.main.ui_estate_my_deposit.*

class EstateMyDepositUI: EstateFullActionBarOrangeUI() {

    private lateinit var adapter: EstateMyDepositAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_estate_my_deposit)
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, R.string.estate_mine_item6)

        // The list's layout is set on the inner swipeRecyclerView, while the adapter goes through
        // pullView.
        pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(this)
        pullView.swipeRecyclerView.addItemDecoration(DefaultItemDecoration(this))

        adapter = EstateMyDepositAdapter(this)
        pullView.setAdapter(adapter)
    }
}
