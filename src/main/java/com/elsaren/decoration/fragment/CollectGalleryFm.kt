/*
 * Shows the user's collected pictures in a two-column pull-to-refresh grid. initViews sets up the
 * grid, the empty view and the adapter, then starts a refresh. The pull view's listener calls
 * pullLoader with the page it wants. pullLoader replaces or appends the adapter items and reports
 * to the pull view whether another page exists. isSuccess records whether any load has succeeded,
 * so onSelect only re-triggers a refresh while nothing has loaded.
 */
package com.elsaren.decoration.fragment

import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import com.base.library.config.divider.GridDecoration
import com.base.library.fragment.BaseFm
import com.base.library.showError
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.base.library.view.HomeTabButton
import com.google.gson.JsonObject
import com.elsaren.decoration.R
import com.elsaren.decoration.adapter.DecorationGalleryAdapter
import com.elsaren.decoration.bean.GalleryPictureBean
import com.elsaren.decoration.config.HttpConfig
import kotlinx.android.synthetic.main.layout_decoration_pullview.*
import kotlinx.android.synthetic.main.layout_empty.view.*

/**
 * 我的收藏列表
 * **/
class CollectGalleryFm : BaseFm() {

    override val layout = R.layout.layout_decoration_pullview
    override fun getLayout(): Int = layout

    // Set to true on the first successful response and never reset here, so reselecting the tab
    // after a success leaves the list untouched.
    private var isSuccess = false

    override fun onSelect(index: Int, button: HomeTabButton?) {
        //如果正在刷新就不处理
        if (pullView.isRefreshing) return

        //如果没有获取数据则主动触发刷新
        if (!isSuccess){
            pullView.pullRefreshing(true)
        }
    }

    override fun initViews() {
        val margin = DisplayUtil.dp2px(10f)
        pullView.swipeRecyclerView.layoutManager = GridLayoutManager(context, 2)
        pullView.swipeRecyclerView.addItemDecoration(GridDecoration(context).setBorder(margin).setDivider(margin, margin))

        //空布局
        val emptyView = LayoutInflater.from(context).inflate(R.layout.layout_empty, pullView, false)
        emptyView.tvMessage.text = "暂无收藏"

        adapter = DecorationGalleryAdapter(context)
        pullView.setAdapter(adapter, emptyView)
        pullView.setPullEnable(true, true)
        pullView.setPullListener { isRefresh, page -> pullLoader(isRefresh, page) }

        //开始加载数据
        pullView.pullRefreshing(true)

    }

    private lateinit var adapter: DecorationGalleryAdapter

    // page defaults to 1 when no page is passed; pageSize is fixed at 10 for every request.
    private fun pullLoader(isRefresh: Boolean, page: Int = 1) {
        val params = JsonObject().apply {
            addProperty("pageNo", page)
            addProperty("pageSize", 10)
        }

        context.jsonHttp(HttpConfig.myCollectPicture(params), params, { ok, json ->
            val bean = JsonUtil.getBean(json, GalleryPictureBean::class.java)
            // Success needs all three: the transport ok flag, httpCheck() returning true and
            // non-null data. Anything else shows the error and calls loadError with the same
            // isRefresh flag.
            if (ok && bean?.httpCheck() == true && bean.data != null) {
                isSuccess = true
                // A refresh replaces the adapter contents, while a load-more appends the new items
                // after the existing ones.
                if (isRefresh) {
                    adapter.resetNotify(bean.data!!.items)
                } else {
                    adapter.addNotify(bean.data!!.items)
                }

                // hasNext is evaluated against the page just requested and passed to loadFinish
                // with isRefresh.
                pullView.loadFinish(isRefresh, bean.data!!.hasNext(page))
            } else {
                context.showError(json, bean)
                pullView.loadError(isRefresh)
            }
        })
    }
}
