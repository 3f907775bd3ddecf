/*
 * Shows a paged, pull-to-refresh list of articles for one category, opened through start with the
 * category id and title as intent extras. The pull view controls loading: each refresh or
 * load-more calls loadArticle with a page number, which requests ten articles for the stored
 * category. On success a refresh replaces the list and a load-more appends to it, and the pull
 * view learns whether a further page exists. On failure the pull view is told the load failed and
 * the error is shown. onCreate triggers the first refresh itself.
 */
package com.elsaren.estate.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.widget.TextView

import com.base.library.config.divider.LinearDecoration
import com.base.library.showError
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.estate.R
import com.elsaren.estate.adapter.CyclopediaArticleAdapter
import com.elsaren.estate.bean.ArticleBean
import com.elsaren.estate.config.HttpConfig
import kotlinx.android.synthetic.main.layout_estate_pullview.*

/**
 * CyclopediaArticleListUI 描述：百科文章列表
 */
class CyclopediaArticleListUI : EstateFullActionBarOrangeUI() {
    private lateinit var adapter: CyclopediaArticleAdapter
    // Read from the "ID" extra; stays null if the caller passed none, and is then sent as a null
    // cateId.
    private var cateId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_estate_pullview)
        titleHelper.showBack(true, 0)
        // A missing "Title" extra shows an empty title.
        titleHelper.showTitle(true, intent.getStringExtra("Title") ?: "")
        cateId = intent.getStringExtra("ID")
        pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(this)
        pullView.swipeRecyclerView.addItemDecoration(LinearDecoration(this)
            .setDivider(DisplayUtil.dp2px(0.5f))
            .setColor(R.color.divider))
        adapter = CyclopediaArticleAdapter(this)
        val empty = LayoutInflater.from(this)
            .inflate(R.layout.layout_empty, pullView, false)
        empty.findViewById<TextView>(R.id.tvMessage).text = "暂无相关文章"
        pullView.setAdapter(adapter, empty)
        // Turns on both pull-down refresh and load-more, and both lead to onLoadData.
        pullView.setPullEnable(true, true)
        pullView.setPullListener(object : PullRecyclerView.PullListener {
            override fun onLoadData(isRefresh: Boolean, page: Int) {
                loadArticle(isRefresh, page)
            }
        })
        // Starts the first load as a refresh, so loadArticle runs with isRefresh true.
        pullView.pullRefreshing(true)
    }

    private fun loadArticle(isRefresh: Boolean, page: Int) {
        val params = HttpConfig.createJsonParams()
        params.addProperty("cateId", cateId)
        params.addProperty("page", page)
        params.addProperty("pageSize", 10)
        jsonHttp(HttpConfig.cyclopediaArticle(params), params, { success, result ->
            val bean = JsonUtil.getBean(result, ArticleBean::class.java)
            if (success && bean != null && bean.httpCheck() && bean.data != null) {
                // Reports completion before the adapter changes; hasNext(page) decides whether
                // load-more may request page + 1.
                pullView.loadFinish(isRefresh, bean.data.hasNext(page))
                // Refresh pages replace the rows and load-more pages append, so rows from earlier
                // pages stay.
                if (isRefresh) {
                    adapter.resetNotify(bean.data.items)
                } else {
                    adapter.addNotify(bean.data.items)
                }
            } else {
                // Reports the failure for this kind of load to the pull view, then shows the
                // error.
                pullView.loadError(isRefresh)
                showError(result, bean)
            }
        })
    }

    companion object {
        /**
         * Either argument may be null; onCreate falls back to an empty title, and the id stays
         * null.
         */
        fun start(context: Context, id: String?, title: String?) {
            val intent = Intent(context, CyclopediaArticleListUI::class.java)
            intent.putExtra("ID", id)
            intent.putExtra("Title", title)
            context.startActivity(intent)
        }
    }
}
