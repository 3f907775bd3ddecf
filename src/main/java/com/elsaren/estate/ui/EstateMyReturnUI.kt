/*
 * Lists return records from EstateMyReturnAdapter inside pullView, using a vertical
 * LinearLayoutManager and default dividers. The title comes from the estate_mine_item5 string
 * resource and shows next to a back button.
 */
package com.elsaren.estate.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import com.base.library.config.divider.DefaultItemDecoration
import com.elsaren.estate.R
import com.elsaren.estate.adapter.EstateMyReturnAdapter
import kotlinx.android.synthetic.main.ui_estate_my_return.*

class EstateMyReturnUI: EstateFullActionBarOrangeUI() {

    private lateinit var adapter: EstateMyReturnAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_estate_my_return)
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, R.string.estate_mine_item5)

        // The same setup as the deposit screens: the layout manager and divider are applied to the
        // inner RecyclerView, and the adapter is given to pullView.
        pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(this)
        pullView.swipeRecyclerView.addItemDecoration(DefaultItemDecoration(this))

        adapter = EstateMyReturnAdapter(this)
        pullView.setAdapter(adapter)
    }
}
