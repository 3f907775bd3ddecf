/*
 * Shows the details of one building, identified by an ID passed in the starting intent. onCreate
 * hides the scroll view, sets up the list and then calls loadInfo, which requests the building
 * info. On success it sizes and loads the header image, fills the list with the returned rows and
 * reveals the content. Each row shows a two-column grid of five label/value pairs, and tapping its
 * sale count opens the model list for that row.
 */
package com.elsaren.estate.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.base.library.showError
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.bean.KeyValue
import com.base.library.config.divider.GridDecoration
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.fensator.app.config.glide.BaseGlideApp
import com.fensator.app.ui.JiaJiaLeShadeActionBarUI
import com.elsaren.estate.R
import com.elsaren.estate.adapter.HouseInfoAdapter
import com.elsaren.estate.bean.LouDongInfoBean
import com.elsaren.estate.config.HttpConfig
import kotlinx.android.synthetic.main.ui_estate_loudong_details.*

/**
 * 楼栋详情
 */
class LouDongDetailsUI : JiaJiaLeShadeActionBarUI() {

    companion object {
        /**
         * 跳转到楼栋详情
         */
        fun start(context: Context, id: String?) {
            val intent = Intent(context, LouDongDetailsUI::class.java)
            // The "ID" key must match the one read back in onCreate.
            intent.putExtra("ID", id)
            context.startActivity(intent)
        }
    }

    var houseId: String? = null

    private lateinit var adapter: LouDongAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        houseId = intent.getStringExtra("ID")
        setContentView(R.layout.ui_estate_loudong_details)
        // The content stays hidden until a load succeeds, so after a failed request only the error
        // is shown.
        scrollView.visibility = View.GONE
        // The change in vertical position is passed on, e.g. moving from 100 to 130 passes 30, and
        // scrolling up gives a negative value.
        scrollView.setOnScrollChangeListener { _, _, scrollY, _, oldScrollY -> scroll(scrollY - oldScrollY) }

        louDongRecycler.layoutManager = LinearLayoutManager(this)
        // The outer scroll view does the scrolling, so the list lays out at full height inside it.
        louDongRecycler.isNestedScrollingEnabled = false
        adapter = LouDongAdapter()
        louDongRecycler.adapter = adapter

        // This runs after the adapter is assigned because the response callback uses the lateinit
        // adapter.
        loadInfo()
    }

    private fun loadInfo() {
        val params = HttpConfig.createJsonParams()
        params.addProperty("id", houseId)
        dialogJsonHttp(true, HttpConfig.newHouseLouDongInfo(params), params) { check, result ->
            val bean = JsonUtil.getBean(result, LouDongInfoBean::class.java)
            // A request failure, an unparsable body, a failed httpCheck or missing data all end
            // here, leaving the content hidden.
            if (!(check && bean != null && bean.httpCheck() && bean.data != null)) {
                showError(result, bean)
                return@dialogJsonHttp
            }
            bean.data?.run {
                // The ratio is applied only when both sides are positive, e.g. 750 and 400 give
                // "750:400"; otherwise the layout's own sizing stays.
                if (width > 0 && height > 0) {
                    (ivIcon.layoutParams as ConstraintLayout.LayoutParams).dimensionRatio = "$width:$height"
                }
                BaseGlideApp.load(this@LouDongDetailsUI, picture, ivIcon)
                adapter.resetNotify(bean.data?.rows)
            }
            scrollView.visibility = View.VISIBLE
        }
    }

    inner class LouDongAdapter : BaseRecyclerAdapter<LouDongInfoBean.LouDong>(this@LouDongDetailsUI) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_estate_loudong_info, parent, false))
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: LouDongInfoBean.LouDong) {
            holder.itemView.findViewById<TextView>(R.id.tvSaleNum).setOnClickListener { HouseModelListUI.start(mContext, houseId, bean.id) }
            // A recycled holder keeps its grid adapter, so the layout manager and decoration are
            // set up only once per holder, and spacing is not stacked on every bind.
            val adapter = (holder.itemView.findViewById<RecyclerView>(R.id.infoGridRecycler).adapter) as HouseInfoAdapter?
                    ?: run {
                        val dp13 = DisplayUtil.dp2px(13f)
                        holder.itemView.findViewById<RecyclerView>(R.id.infoGridRecycler).layoutManager = GridLayoutManager(mContext, 2)
                        holder.itemView.findViewById<RecyclerView>(R.id.infoGridRecycler).isNestedScrollingEnabled = false
                        holder.itemView.findViewById<RecyclerView>(R.id.infoGridRecycler).addItemDecoration(GridDecoration(mContext).setDivider(dp13, dp13))
                        HouseInfoAdapter(mContext).apply {
                            holder.itemView.findViewById<RecyclerView>(R.id.infoGridRecycler).adapter = this
                        }
                    }
            // The same five labelled rows replace the grid's previous contents on each bind.
            adapter.resetNotify(mutableListOf(KeyValue("开盘时间：", bean.newOpenInfo),
                    KeyValue("交房时间：", bean.returnHouseTime),
                    KeyValue("单元：", bean.unitCount),
                    KeyValue("户数：", bean.houseCount),
                    KeyValue("层数：", bean.floorCount)))
        }

    }

}
