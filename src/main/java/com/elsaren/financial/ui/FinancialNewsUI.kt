/*
 * Shows a paged news list with pull-to-refresh and load-more. onCreate sets up the list, an
 * empty-state view and a pull listener, then asks the pull view to refresh. loadNews requests
 * pages of 10, and on success it replaces the items for a refresh or appends them for a load-more.
 * No filter or other state is kept between loads.
 */
package com.elsaren.financial.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.widget.TextView
import com.base.library.config.divider.LinearDecoration
import com.base.library.getError
import com.base.library.showToast
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.financial.R
import com.elsaren.financial.adapter.NewsAdapter
import com.elsaren.financial.bean.NewsArticleBean
import com.elsaren.financial.config.HttpConfig
import kotlinx.android.synthetic.main.ui_financial_layout_pull.*

class FinancialNewsUI : FinancialFullActionBarUI() {

    private lateinit var adapter: NewsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.ui_financial_layout_pull)
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "资讯")

        pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(this)
        pullView.swipeRecyclerView.addItemDecoration(
            LinearDecoration(this)
                .setDivider(DisplayUtil.dp2px(0.5f))
                .setColor(R.color.divider)
        )

        //空数据页面
        val emptyView = LayoutInflater.from(this)
            .inflate(R.layout.layout_empty, pullView, false)
        // This text shows in place of the list when no articles come back.
        emptyView.findViewById<TextView>(R.id.tvMessage).text = "暂无资讯"

        adapter = NewsAdapter(this)
        pullView.setAdapter(adapter, emptyView)

        pullView.setPullEnable(true, true)
        pullView.setPullListener(object : PullRecyclerView.PullListener {
            override fun onLoadData(isRefresh: Boolean, page: Int) {
                // loadNews is reached only through this listener, so the page number always comes
                // from the pull view.
                loadNews(isRefresh, page)
            }
        })
        // onCreate never calls loadNews directly, so the first page depends on this refresh
        // request.
        pullView.pullRefreshing(true)
    }

    private fun loadNews(isRefresh: Boolean, page: Int = 1) {
        val params = HttpConfig.createJsonParams()
        params.addProperty("page", page)
        params.addProperty("pageSize", 10)

        jsonHttp(HttpConfig.newsArticleList(params), params,
            { isSuccess, content ->
                val bean = JsonUtil.getBean(content, NewsArticleBean::class.java)
                // The error message is built on every failure but shown only for a refresh. A
                // failed load-more only marks the pull view as errored.
                if (!isSuccess || null == bean || !bean.httpCheck() || null == bean.data) {
                    val msg = getError(content, bean)
                    pullView.loadError(isRefresh)
                    if (isRefresh) showToast(msg)
                    return@jsonHttp
                }


                // hasNext(page) decides whether load-more stays available. For example, a refresh
                // on page 1 resets the list, and a later page is added to it.
                pullView.loadFinish(isRefresh, bean.data.hasNext(page))

                if (isRefresh) adapter.resetNotify(bean.data.items)
                else adapter.addNotify(bean.data.items)
            })
    }


}
