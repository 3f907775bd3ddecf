/*
 * Shows the user's collected artisans as a paged list with both pull-to-refresh and load-more
 * enabled. initViews sets up spacing, an empty-state message and the adapter on pullView, then
 * starts a first refresh. Every load goes through pullLoader. Its callback either reports the
 * error to pullView or resets or appends the adapter's items. The isSuccess field is shared
 * between that callback and onSelect, so selecting the tab reloads only while no request has
 * succeeded yet.
 */
package com.elsaren.decoration.fragment

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.LinearDecoration
import com.base.library.fragment.BaseFm
import com.base.library.showError
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.base.library.view.HomeTabButton
import com.google.gson.JsonObject
import com.fensator.app.config.glide.BaseGlideApp
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.decoration.R
import com.elsaren.decoration.bean.Artisan
import com.elsaren.decoration.bean.ArtisanListBean
import com.elsaren.decoration.config.HttpConfig
import com.elsaren.decoration.ui.ArtisanDetailsUI
import kotlinx.android.synthetic.main.item_decoration_collect_artisan.view.*
import kotlinx.android.synthetic.main.layout_decoration_pullview.*

/**
 * @description：收藏的工匠
 */
class CollectArtisanFm : BaseFm() {

    override fun getLayout() = R.layout.layout_decoration_pullview

    // Set to true only in the success branch of pullLoader and never reset, so after one good load
    // onSelect stops forcing refreshes.
    private var isSuccess = false

    // Runs when this tab is selected. It skips the refresh if one is already running, so repeated
    // selection does not stack requests. It retries only while every earlier load has failed.
    override fun onSelect(index: Int, button: HomeTabButton?) {
        if (!pullView.isRefreshing && !isSuccess) {
            pullView.pullRefreshing(true)
        }
    }

    override fun initViews() {
        val space = DisplayUtil.dp2px(10f)
        pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(context)
        pullView.swipeRecyclerView.addItemDecoration(LinearDecoration(context).setBorder(space).setDivider(space))
        val emptyView = LayoutInflater.from(context).inflate(R.layout.layout_empty, pullView, false)
        emptyView.findViewById<TextView>(R.id.tvMessage).text = "暂无收藏"
        adapter = ArtisanAdapter(context)
        pullView.setAdapter(adapter, emptyView)
        pullView.setPullEnable(true, true)
        pullView.setPullListener(object : PullRecyclerView.PullListener {
            override fun onLoadData(isRefresh: Boolean, page: Int) {
                pullLoader(isRefresh, page)
            }

        })
        pullView.pullRefreshing(true)
    }

    // lateinit and assigned in initViews, so pullLoader must not run before initViews.
    private lateinit var adapter: ArtisanAdapter
    // The page number normally comes from the pull view's listener; the default of 1 applies only
    // to calls that pass no page.
    private fun pullLoader(isRefresh: Boolean, page: Int = 1) {
        val requestBean = JsonObject()
        requestBean.addProperty("pageNo", page)
        requestBean.addProperty("pageSize", 10)
        // The callback parameter isSuccess shadows the field. Inside this anonymous function, bare
        // isSuccess is the network result and this.isSuccess is the fragment's flag.
        context.jsonHttp(HttpConfig.myCollectArtisan(requestBean), requestBean, fun(isSuccess, responseJson) {
            val responseBean = JsonUtil.getBean(responseJson, ArtisanListBean::class.java)
            // If any of the four checks fails, the user is shown an error. isRefresh is also
            // passed to loadError so the pull view knows whether the refresh or the load-more
            // failed.
            if (!isSuccess || responseBean == null || !responseBean.httpCheck() || responseBean.data == null) {//请求失败
                showError(context, responseJson, responseBean)
                pullView.loadError(isRefresh)
            } else {//请求成功
                this.isSuccess = true
                // A refresh replaces all rows, so a reloaded page 1 never duplicates old ones,
                // while later pages are appended. A failed request leaves the current rows
                // untouched.
                if (isRefresh) {
                    adapter.resetNotify(responseBean.data.items)
                } else {
                    adapter.addNotify(responseBean.data.items)
                }
                // hasNext(page) is worked out from the response data and the requested page, then
                // passed with isRefresh to loadFinish.
                pullView.loadFinish(isRefresh, responseBean.data.hasNext(page))
            }
        })
    }

    // An inner class, so its code can reach the fragment; each row binds one collected artisan
    // from the item layout.
    inner class ArtisanAdapter(context: Context) : BaseRecyclerAdapter<Artisan>(context) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_decoration_collect_artisan, parent, false))
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: Artisan) {
            BaseGlideApp.loadCircleAvatar(mContext, bean.avatar, holder.itemView.ivAvatar)
            holder.itemView.tvName.text = bean.name
            // Province and city are joined by one space, so "A" and "B" give "A B"; a null part
            // prints as the text null.
            holder.itemView.tvAddress.text = "${bean.provinceName} ${bean.cityName}"
            // A new listener is set on every bind, so a recycled row opens the details of the
            // artisan it currently shows.
            holder.itemView.setOnClickListener {
                ArtisanDetailsUI.start(mContext, bean.id)
            }
        }
    }
}
