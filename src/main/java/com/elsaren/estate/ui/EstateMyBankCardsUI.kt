/*
 * Lists bank cards in a vertical RecyclerView inside pullView, with default dividers and a footer
 * holding an add-card button. The rows are supplied by EstateMyBankCardsAdapter, which is handed
 * to pullView rather than set on the RecyclerView directly.
 */
package com.elsaren.estate.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View

import com.base.library.config.divider.DefaultItemDecoration
import com.elsaren.estate.R
import com.elsaren.estate.adapter.EstateMyBankCardsAdapter
import kotlinx.android.synthetic.main.ui_estate_my_bankcards.*

class EstateMyBankCardsUI: EstateFullActionBarOrangeUI() {

    private lateinit var adapter: EstateMyBankCardsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_estate_my_bankcards)
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, R.string.estate_mine_item7)

        // The layout manager and divider are configured before the adapter is set at the end of
        // onCreate.
        pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(this)
        pullView.swipeRecyclerView.addItemDecoration(DefaultItemDecoration(this))

        // The footer is inflated against the list as parent but with attachToRoot false. This
        // gives it layout params suited to the list, while addFooterView does the actual
        // attaching.
        var footer = LayoutInflater.from(this).inflate(R.layout.footer_estate_my_bankcards, pullView.swipeRecyclerView, false)
        footer.findViewById<View>(R.id.btnAddCard).setOnClickListener {  }
        pullView.swipeRecyclerView.addFooterView(footer)

        adapter = EstateMyBankCardsAdapter(this)
        pullView.setAdapter(adapter)
    }
}
