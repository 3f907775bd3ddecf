/*
 * Lists decoration-case search results vertically, reusing the base search flow and supplying only
 * the spacing, the adapter and the tap handling.
 */
package com.elsaren.app.fragment

import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.LinearDecoration
import com.base.library.utils.DisplayUtil
import com.fensator.app.config.glide.BaseGlideApp
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.app.R
import com.elsaren.app.bean.HomePageBeanV2
import com.elsaren.decoration.bean.Case
import com.elsaren.decoration.ui.CaseDetailsUI

class SearchDecorateFm : SearchBaseFm() {
    private lateinit var adapter: DecorateAdapter
    override fun initPullView(pullView: PullRecyclerView, emptyView: View) {
        // Adds 10dp of side padding to the pull view and a 5f divider between rows.
        val padding: Int = DisplayUtil.dp2px(10f)
        pullView.setPadding(padding, 0, padding, 0)
        pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(context)
        pullView.swipeRecyclerView.addItemDecoration(LinearDecoration(context).setSize(5f))
        adapter = DecorateAdapter()
        pullView.setAdapter(adapter, emptyView)
    }

    override fun loadSuccess(isRefresh: Boolean, items: MutableList<HomePageBeanV2.HomeData>?) {
        // A refresh replaces the rows; a later page is appended after them.
        if (isRefresh) adapter.resetNotify(items) else adapter.addNotify(items)
    }

    inner class DecorateAdapter : BaseRecyclerAdapter<HomePageBeanV2.HomeData>(context) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder =
                RecyclerHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_app_home_decorate, parent, false))

        override fun onBindViewHolder(holder: RecyclerHolder, bean: HomePageBeanV2.HomeData) {
            val decorationCase: Case? = bean.decorationCase
            // decorationCase may be null; its logo, title and id are then passed on as null, and a
            // tap still calls CaseDetailsUI.start.
            BaseGlideApp.load(holder.itemView.context, decorationCase?.logo, holder.itemView.findViewById(R.id.ivImage))
            holder.itemView.findViewById<TextView>(R.id.tvName).text = decorationCase?.title
            holder.itemView.setOnClickListener { CaseDetailsUI.start(holder.itemView.context, decorationCase?.id) }
        }
    }
}
