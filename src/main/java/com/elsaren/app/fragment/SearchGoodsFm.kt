/*
 * Shows goods search results in a two-column staggered grid on top of the base search flow, and
 * each cell is bound by GoodsHolder from the item's goods field.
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
import com.elsaren.app.adapter.holders.GoodsHolder
import com.elsaren.app.bean.HomePageBeanV2

class SearchGoodsFm : SearchBaseFm() {
    private lateinit var adapter: GoodsAdapter
    override fun initPullView(pullView: PullRecyclerView, emptyView: View) {
        val padding: Int = DisplayUtil.dp2px(10f)
        pullView.setPadding(padding, 0, padding, 0)
        // Replaces the linear layout manager that the base class set before calling initPullView.
        pullView.swipeRecyclerView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        pullView.swipeRecyclerView.addItemDecoration(StaggeredGridDecoration().setSizeDp(2f, 17f))
        adapter = GoodsAdapter()
        pullView.setAdapter(adapter, emptyView)
    }

    override fun loadSuccess(isRefresh: Boolean, items: MutableList<HomePageBeanV2.HomeData>?) {
        // A refresh replaces the grid contents; a later page is appended.
        if (isRefresh) adapter.resetNotify(items) else adapter.addNotify(items)
    }

    private inner class GoodsAdapter : BaseRecyclerAdapter<HomePageBeanV2.HomeData>(context) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder = GoodsHolder(parent)
        /**
         * The cast holds because onCreateViewHolder returns a GoodsHolder for every view type.
         */
        override fun onBindViewHolder(holder: RecyclerHolder, bean: HomePageBeanV2.HomeData) {
            (holder as GoodsHolder).bindGoodsInfo(bean.goods)
        }
    }
}
