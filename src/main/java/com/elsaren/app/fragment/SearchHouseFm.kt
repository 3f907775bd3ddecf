/*
 * Shows search results as a two-column staggered grid of houses, using an EstateHolder style
 * picked from whichever house field each item carries. initPullView must run before loadSuccess,
 * because it creates the lateinit adapter that loadSuccess then fills. A refresh replaces the
 * list, and any later page is appended to it.
 */
package com.elsaren.app.fragment

import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View
import android.view.ViewGroup

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.StaggeredGridDecoration
import com.base.library.utils.DisplayUtil
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.app.adapter.holders.EstateHolder
import com.elsaren.app.bean.HomePageBeanV2
import com.elsaren.estate.enum_.HouseType

class SearchHouseFm : SearchBaseFm() {
    override fun initPullView(pullView: PullRecyclerView, emptyView: View) {
        val p = DisplayUtil.dp2px(10f)
        pullView.setPadding(p, 0, p, 0)
        pullView.swipeRecyclerView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        pullView.swipeRecyclerView.addItemDecoration(StaggeredGridDecoration().setSizeDp(2f, 17f))
        adapter = EstateAdapter()
        pullView.setAdapter(adapter, emptyView)
    }

    override fun loadSuccess(isRefresh: Boolean, items: MutableList<HomePageBeanV2.HomeData>?) {
        if (isRefresh) {
            adapter.resetNotify(items)
        } else {
            adapter.addNotify(items)
        }
    }

    /**
     * Set only in initPullView; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var adapter: EstateAdapter
    private inner class EstateAdapter : BaseRecyclerAdapter<HomePageBeanV2.HomeData>(context)
    {
        /**
         * The first non-null field wins, in the order newHouse, saleHouse, rentHouse, giving 1, 2
         * or 3; a null item or one with none of them gets 0. An item with both saleHouse and
         * rentHouse set is type 2.
         */
        override fun getItemViewType(position: Int): Int {
            val item = getItem(position)
            return if (item?.newHouse != null) {
                1
            } else if (item?.saleHouse != null) {
                2
            } else if (item?.rentHouse != null) {
                3
            } else 0
        }



        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return when (viewType) {
                1 -> EstateHolder.getInstance(parent, HouseType.New)
                2 -> EstateHolder.getInstance(parent, HouseType.Second)
                3 -> EstateHolder.getInstance(parent, HouseType.Rental)
                else -> EstateHolder.getInstance(parent, HouseType.ShopSell)
            }
        }

        override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
            val item = getItem(position)
            // Type 0 matches no branch, so such rows are created but get no bind call here.
            when (getItemViewType(position)) {
                1 -> (holder as EstateHolder).bindNewHouse(item?.newHouse)
                2 -> (holder as EstateHolder).bindSaleHouse(item?.saleHouse)
                3 -> (holder as EstateHolder).bindRentalHouse(item?.rentHouse)
            }
        }
    }
}
