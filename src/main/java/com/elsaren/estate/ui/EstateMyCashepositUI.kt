/*
 * Shows a deposit list built from EstateMyDepositAdapter inside pullView, using a vertical layout
 * and default dividers. It matches EstateMyDepositUI except for the layout file and a literal
 * title string in place of a string resource.
 */
package com.elsaren.estate.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import com.base.library.config.divider.DefaultItemDecoration
import com.elsaren.estate.R
import com.elsaren.estate.adapter.EstateMyDepositAdapter
import kotlinx.android.synthetic.main.ui_estate_my_casheposit.*

class EstateMyCashepositUI: EstateFullActionBarOrangeUI() {

    private lateinit var adapter: EstateMyDepositAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_estate_my_casheposit)
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "我的保证金")

        // The layout manager and decoration are set on the inner RecyclerView, but the adapter
        // goes through pullView itself.
        pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(this)
        pullView.swipeRecyclerView.addItemDecoration(DefaultItemDecoration(this))

        adapter = EstateMyDepositAdapter(this)
        pullView.setAdapter(adapter)
    }
}
