/*
 * Shows an order-tracking screen. onCreate reads an order id from the launching intent, sets up
 * the back button, title and bar line, and fills a vertical list from LogisticsAdapter. The
 * adapter always reports eight rows. Besides the base-class binding, it only toggles each row's
 * upper and lower connector lines so the timeline stops at the first and last rows. Callers open
 * the screen through the companion start method, which passes the id under the same "ID" extra
 * that onCreate reads.
 */
package com.elsaren.mall.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.elsaren.mall.R
import kotlinx.android.synthetic.main.item_mall_logistics.view.*
import kotlinx.android.synthetic.main.ui_mall_logistics.*

/**
 * @description 描述:物流信息
 */

class LogisticsUi : MallFullActionbarUI() {
    // Order id taken from the "ID" extra, or an empty string when the extra is absent.
    private var orderId: String = ""
    private lateinit var logisticsAdapter: LogisticsAdapter


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_mall_logistics)
        setNightStatus()

        // The elvis fallback keeps orderId non-null when start was called with no id.
        orderId = intent.getStringExtra("ID") ?: ""

        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "订单跟踪")
        titleHelper.setActionBarLine(true)


        mall_logistics_rv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        logisticsAdapter = LogisticsAdapter(this)
        mall_logistics_rv.adapter = logisticsAdapter


    }


    inner class LogisticsAdapter(mContext: Context) : BaseRecyclerAdapter<String>(mContext) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_mall_logistics, parent, false))
        }

        override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
            super.onBindViewHolder(holder, position)

            // Both branches set visibility explicitly because a recycled holder keeps whatever
            // state it had at its previous position. Row 0 has no row above it, so its upper line
            // is hidden.
            if (position == 0) {
                holder.itemView.iv_line_1.visibility = View.GONE
            } else {
                holder.itemView.iv_line_1.visibility = View.VISIBLE
            }

            // Position 7 is the last of the eight rows from getItemCount, so the two numbers must
            // stay in step.
            if (position == 7) {
                holder.itemView.iv_line_2.visibility = View.GONE
            } else {
                holder.itemView.iv_line_2.visibility = View.VISIBLE
            }

        }


        override fun getItemCount(): Int {
            return 8
        }
    }

    companion object {
        /**
         * A null orderId is stored as an absent value, which onCreate turns into "".
         */
        fun start(context: Context, orderId: String? = null) {
            val intent = Intent(context, LogisticsUi::class.java)
            intent.putExtra("ID", orderId)
            context.startActivity(intent)
        }
    }
}
