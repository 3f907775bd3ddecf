/*
 * Shows search results as one list holding either commodities or stores, and picks the row layout
 * from each item's runtime class. A caller fills it through resetCommodityNotify or
 * resetStoreNotify, which record the kind in currentAdapterType and replace the items. A layout
 * manager can use getSpanSize so that store rows fill a whole grid row while commodity cards take
 * one column. Each store row holds a nested three-column grid driven by the inner
 * ShopCommodityAdapter. That grid is built once per view holder and refilled with the store's
 * goods on every bind.
 */
package com.elsaren.mall.adapter

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.OnMultiClickListener
import com.base.library.config.divider.GridDecoration
import com.base.library.expansion.setMoneyStr
import com.fensator.app.config.glide.BaseGlideApp
import com.elsaren.mall.R
import com.elsaren.mall.bean.Commodity
import com.elsaren.mall.bean.StoreListBean
import com.elsaren.mall.ui.CommodityDetailsUI
import com.elsaren.mall.ui.StoreDetailsUILIn
import com.base.library.expansion.strikeLine

/**
 * emptyView is handed to the base adapter together with a null second argument.
 */
class SearchResultAdapter(val context: Context,
                          emptyView: View) : BaseRecyclerAdapter<Any>(context, null, emptyView) {

    /**
     * These values serve both as RecyclerView view types and as values of currentAdapterType.
     */
    companion object {
        const val itemType = 0
        const val storeType = 1
    }

    /**
     * spanSize is the caller's full span count. With a count of 2, a store row returns 2 and fills
     * the row, while a commodity returns 1 and takes half of it.
     */
    fun getSpanSize(position: Int, spanSize: Int): Int = when (getItemViewType(position)) {
        storeType -> spanSize
        else -> 1
    }

    /**
     * The type comes from the item's class, not from currentAdapterType. Anything that is not a
     * SearchStore counts as a commodity and is later cast to Commodity.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        if (item is StoreListBean.SearchStore) {
            return storeType
        }
        return itemType
    }

    /**
     * Records which reset method last filled the list; only the reset methods write it.
     */
    var currentAdapterType: Int = itemType
        private set

    fun resetCommodityNotify(resetBeans: List<Commodity>?) {
        currentAdapterType = itemType
        this.resetNotify(resetBeans)
        // Forces a full rebind after the item list is replaced.
        notifyDataSetChanged()
    }

    fun resetStoreNotify(resetBeans: List<StoreListBean.SearchStore>?) {
        currentAdapterType = storeType
        resetNotify(resetBeans)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        return when (viewType) {
            storeType -> {
                val view = LayoutInflater.from(mContext).inflate(R.layout.item_mall_search_store, parent, false)
                // The nested grid is configured only when a holder is created, with 3 columns and
                // 4f spacing. Nested scrolling is off so the outer list handles scrolling, and
                // binding only swaps the items of the adapter set here.
                view.findViewById<RecyclerView>(R.id.shopCommodityRecycler).layoutManager = GridLayoutManager(mContext, 3)
                view.findViewById<RecyclerView>(R.id.shopCommodityRecycler).addItemDecoration(GridDecoration(mContext).setSize(4f, 4f))
                view.findViewById<RecyclerView>(R.id.shopCommodityRecycler).isNestedScrollingEnabled = false
                view.findViewById<RecyclerView>(R.id.shopCommodityRecycler).adapter = ShopCommodityAdapter(mContext)
                RecyclerHolder(view)
            }
            else -> RecyclerHolder(
                    LayoutInflater.from(mContext).inflate(R.layout.mall_item_commodity_grid, parent, false))
        }
    }

    /**
     * Overrides the position-based bind so each row is sent to its own binder. The casts hold
     * because they use the same type test as getItemViewType.
     */
    override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
        when (getItemViewType(position)) {
            storeType -> onBindStore(holder, getItem(position) as StoreListBean.SearchStore)
            else -> onBindCommodity(holder, getItem(position) as Commodity)
        }
    }

    private fun onBindStore(holder: RecyclerHolder, store: StoreListBean.SearchStore) {
        // Every store field is read through a null-safe call because storeList may be null.
        BaseGlideApp.load(mContext, store.storeList?.logo, (holder.getView(R.id.ivLogo) as ImageView))
        holder.setText(R.id.tvName, store.storeList?.storeName)
        // The fan count is joined directly with the localized fans suffix, with no separator.
        holder.setText(R.id.tvFans, "${store.storeList?.collectionNum}${mContext.getString(R.string.mall_fans)}")
        holder.itemView.findViewById<RecyclerView>(R.id.shopCommodityRecycler)
            .adapter.let { if (it is ShopCommodityAdapter) it else null }?.let { it.resetNotify(store.goodsList)}
        // Opens the store details for storeId, which is passed on even when it is null.
        holder.itemView.setOnClickListener(OnMultiClickListener { StoreDetailsUILIn.start(mContext, store.storeList?.storeId) })
    }

    private fun onBindCommodity(holder: RecyclerHolder, bean: Commodity) {
        holder.setText(R.id.tvTitle, bean.name)
        holder.itemView.findViewById<TextView>(R.id.tvSalePrice).setMoneyStr(
            "${mContext.getString(R.string.dollar)}${bean.salesPrice}", R.dimen.sp14)
        holder.itemView.findViewById<TextView>(R.id.tvPrice).text = ("${mContext.getString(R.string.dollar)}${bean.originalPrice}")
        holder.itemView.findViewById<TextView>(R.id.tvPrice).strikeLine()
        BaseGlideApp.loadRound(mContext, bean.picture, (holder.getView(R.id.ivIcon) as ImageView))
        holder.itemView.setOnClickListener(OnMultiClickListener { CommodityDetailsUI.start(mContext, bean.goodsId) })
    }


    /**
     * Declared inner so its click handler can use the outer adapter's context; inflation and image
     * loading use its own mContext.
     */
    inner class ShopCommodityAdapter(context: Context) : BaseRecyclerAdapter<Commodity>(context) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater
                    .from(mContext).inflate(R.layout.mall_item_search_shop_commodity, parent, false))
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: Commodity) {
            BaseGlideApp.loadRound(mContext, bean.picture, (holder.getView(R.id.ivIcon) as ImageView), 10f)
            holder.setText(R.id.tvPrice, mContext.getString(R.string.dollar) + bean.salesPrice)
            holder.itemView.setOnClickListener { CommodityDetailsUI.start(this@SearchResultAdapter.context, bean.goodsId) }
        }
    }
}
