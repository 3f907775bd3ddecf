/*
 * Shows group-buy commodities (the Spell sales model) in a two-column pull-to-refresh grid, ten
 * per page from the commodity search request. onCreate sets up the grid, its spacing, the empty
 * view and the pull listener, then starts a refresh. Each load request from pullView goes to
 * loadSpellCommodity, which replaces or appends the adapter's rows and tells pullView whether
 * another page exists. The inner adapter binds each Commodity to a card that opens its detail
 * screen when tapped.
 */
package com.elsaren.mall.ui

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import com.base.library.showError
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.OnMultiClickListener
import com.base.library.config.divider.GridDecoration
import com.base.library.expansion.setMoneyStr
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.fensator.app.config.glide.BaseGlideApp
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.mall.R
import com.elsaren.mall.bean.Commodity
import com.elsaren.mall.bean.CommodityBean
import com.elsaren.mall.enum_.CommodityType
import com.elsaren.mall.http.HttpConfig
import kotlinx.android.synthetic.main.mall_item_spell_commodity_list.view.*
import kotlinx.android.synthetic.main.mall_ui_pullview.*

class SpellCommodityListUI : MallWhiteActionBarUI() {

    // Assigned in onCreate before the first refresh starts, since the load callback writes to it.
    private lateinit var adapter: SpellCommodityAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mall_ui_pullview)
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "拼团活动")
        val padding = DisplayUtil.dp2px(10f)
        // padding_10 is 15dp, not 10dp; it is passed as the first and third border arguments,
        // while the 10dp value fills the other two and both divider arguments.
        val padding_10 = DisplayUtil.dp2px(15f)
        pullView.swipeRecyclerView.layoutManager=GridLayoutManager(this,2)
        pullView.swipeRecyclerView.addItemDecoration(GridDecoration(this).setBorder(padding_10,padding,padding_10,padding).setDivider(padding,padding))
        val emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty, pullView, false)
        val tvMessage = emptyView.findViewById<TextView>(R.id.tvMessage)
        tvMessage.text = "暂无拼团商品"
        adapter=SpellCommodityAdapter()
        pullView.setAdapter(adapter, emptyView)
        pullView.setPullEnable(true,true)
        pullView.setPullListener(object : PullRecyclerView.PullListener {
            override fun onLoadData(isRefresh: Boolean, page: Int) {
                loadSpellCommodity(isRefresh, page)
            }
        })
        // Called last so the adapter and listener are set before the first load starts.
        pullView.pullRefreshing(true)
    }


    // The listener always passes a page, so the default of 1 is used only by direct calls without
    // one.
    private fun loadSpellCommodity(isRefresh: Boolean, page: Int = 1) {
        val json = HttpConfig.createJsonParams()
        json.addProperty("page", page)
        json.addProperty("pageSize", 10)
        json.addProperty("salesModel",  CommodityType.Spell.type)
        // The keyword is empty, so the salesModel value alone selects the items.
        json.addProperty("keyword",  "")
        jsonHttp(HttpConfig.searchCommodity(json), json, { isSuccess, result ->
            val bean = JsonUtil.getBean(result, CommodityBean::class.java)
            // All four checks must pass; a failed request, an unparsed body, a failed httpCheck or
            // null data all go to loadError.
            if (isSuccess && bean != null && bean.httpCheck() && bean.data != null) {
                val data = bean.data!!
                if (isRefresh) {
                    adapter.resetNotify(data.items)
                } else {
                    adapter.addNotify(data.items)
                }
                // hasNext gets the page just loaded, so it can judge whether a further page
                // exists.
                pullView.loadFinish(isRefresh, data.hasNext(page))
            } else {
                pullView.loadError(isRefresh)
                // Error messages appear only for a refresh; a failed load-more is reported only
                // through loadError(false).
                if (isRefresh)
                    showError(result, bean)
            }
        })
    }

    private inner class SpellCommodityAdapter : BaseRecyclerAdapter<Commodity>(this@SpellCommodityListUI) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val itemView = LayoutInflater.from(mContext).inflate(R.layout.mall_item_spell_commodity_list,parent,false)
            return RecyclerHolder(itemView)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: Commodity) {
            holder.itemView.tvTitle.text=bean.name
            // The currency string is joined in front of the raw price value, and the sale price is
            // set at a larger text size than the original price.
            holder.itemView.tvOriginalPrice.setMoneyStr(mContext.getString(R.string.dollar)+bean.originalPrice, R.dimen.sp15)
            holder.itemView.tvSalePrice.setMoneyStr(mContext.getString(R.string.dollar)+bean.salesPrice,R.dimen.sp18)
            BaseGlideApp.load(mContext,bean.picture,holder.itemView.ivIcon)
            // The listener is set on every bind and captures that row's bean, so a recycled view
            // opens the commodity it currently shows.
            holder.itemView.setOnClickListener(OnMultiClickListener {
                CommodityDetailsUI.start(mContext,bean.goodsId)
            })
        }

    }
}
