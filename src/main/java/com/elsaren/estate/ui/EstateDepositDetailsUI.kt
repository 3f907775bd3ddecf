/*
 * Shows the deposit details page. It builds a list with a header view and a footer view, then
 * wires the refund button to refundClick. The header and footer are inflated against the inner
 * list, attached after the adapter is set, and kept in fields.
 */
package com.elsaren.estate.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.base.library.adapter.RecyclerHolder
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.estate.R
import com.elsaren.estate.adapter.EstateDepositDetailsAdapter

/**
 * 诚意金详情
 */
class EstateDepositDetailsUI : EstateFullActionBarOrangeUI() {

    private lateinit var adapter: EstateDepositDetailsAdapter

    /**
     * Nullable but assigned in onCreate before its itemView is read with !!.
     */
    private var headerHolder: RecyclerHolder? = null

    private lateinit var tvMessage: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_estate_deposit_details)

        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "诚意金详情")

        val recyclerView = findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView
        recyclerView.layoutManager = LinearLayoutManager(this)

        // Inflating with the list as parent but attachToRoot false gives the view the list's
        // layout params without adding it. addHeaderView adds it later.
        headerHolder = RecyclerHolder(LayoutInflater.from(this).inflate(R.layout.item_estate_house_list, findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView, false))
        val footerView = LayoutInflater.from(this).inflate(R.layout.footer_estate_deposit_details, findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView, false)
        // Kept as a field so the footer's message text can be changed after onCreate.
        tvMessage = footerView.findViewById(R.id.tvMessage)

        adapter = EstateDepositDetailsAdapter(this)

        // Unlike the other list pages, the adapter is set directly on the inner swipeRecyclerView.
        findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView.adapter = adapter
        findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView.addHeaderView(headerHolder!!.itemView)
        findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView.addFooterView(footerView)

        // The refund button only forwards to refundClick.
        findViewById<TextView>(R.id.btnRefund).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                refundClick()
            }

        })
    }

    fun refundClick(){}

}
