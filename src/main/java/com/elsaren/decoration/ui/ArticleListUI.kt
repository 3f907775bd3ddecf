/*
 * Shows guide articles in category tabs. On create it sets up a horizontal tab list and a
 * pull-to-refresh article list, then requests the categories. The content stays hidden until a
 * non-empty category list arrives. Picking a tab cancels requests tagged with this screen, clears
 * the rows and reloads page 1 for that tab; pulls fetch more pages through the same loader.
 * Tapping an article opens its link in a web screen.
 */
package com.elsaren.decoration.ui

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.base.library.showError
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.LinearDecoration
import com.base.library.http.HttpManager
import com.base.library.ui.WebUI
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.google.gson.JsonObject
import com.fensator.app.config.glide.BaseGlideApp
import com.elsaren.decoration.R
import com.elsaren.decoration.adapter.TabAdapter
import com.elsaren.decoration.bean.ArticleCategoryBean
import com.elsaren.decoration.bean.ArticleListBean
import com.elsaren.decoration.config.HttpConfig
import kotlinx.android.synthetic.main.ui_decoration_article_list.*

class ArticleListUI : DecorationFullActionbarUI() {

    private lateinit var tabAdapter: TabAdapter<ArticleCategoryBean.ArticleCategory>
    private lateinit var adapter: ArticleAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_decoration_article_list)

        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "攻略文章")

        // Kept hidden until loadTabs gets at least one category, so a failed or empty category
        // response leaves only the title bar.
        contentView.visibility = View.GONE
        tabRecycler.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        var space = DisplayUtil.dp2px(12F)
        tabRecycler.addItemDecoration(LinearDecoration(this)
            .setBorder(space, 0, space, 0)
            .setDivider(DisplayUtil.dp2px(10F)))

        // Tab click callback: it stops any pull-refresh indicator, then reloads from scratch for
        // the newly selected tab.
        tabAdapter = TabAdapter(this) {
            pullView.pullRefreshing(false)
            loadArticleList(true, true)
        }
        tabRecycler.adapter = tabAdapter

        // 控件之间间距
        space = DisplayUtil.dp2px(10F)
        pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(this)
        pullView.swipeRecyclerView.addItemDecoration(LinearDecoration(this).setBorder(space).setDivider(space))
        val emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty, pullView, false)
        (emptyView.findViewById<TextView>(R.id.tvMessage)).text = "暂无攻略"

        adapter = ArticleAdapter(this)
        pullView.setAdapter(adapter, emptyView)
        // 初始化下拉控件
        pullView.setPullEnable(true, true)
        // Pull refresh and load-more both come here without a reset; index is the page number sent
        // to the server.
        pullView.setPullListener{isRefresh: Boolean, index: Int ->
            loadArticleList(false, isRefresh, index)
        }

        loadTabs()
    }

    private fun loadTabs() {
        val jsonObject = JsonObject()
        dialogJsonHttp(true, HttpConfig.articleCategory(jsonObject), jsonObject, {isSuccess: Boolean, result: String ->
            val tabBean = JsonUtil.getBean(result, ArticleCategoryBean::class.java)
            if (isSuccess && tabBean != null && tabBean.httpCheck()) {
                if (tabBean.data?.isNotEmpty() == true) {
                    contentView.visibility = View.VISIBLE
                    tabAdapter.resetNotify(tabBean.data)
                }
            } else {
                showError(result, tabBean)
            }
        })
    }

    // isReset cancels pending requests and clears the rows before fetching. isRefresh decides
    // whether the results replace the rows or are appended to them. The page defaults to 1 and the
    // page size is fixed at 10.
    private fun loadArticleList(isReset: Boolean, isRefresh: Boolean, page: Int = 1) {
        if (isReset) {
            // Cancelling by this tag keeps a late response for the previous tab from landing in
            // the new tab's list.
            HttpManager.cancelHttpWithTag(this)
            adapter.resetNotify(null)
        }

        val jsonObject = HttpConfig.createJsonParams()
        // With no tab selected, selectTab is null and cateId is sent as a JSON null.
        jsonObject.addProperty("cateId", tabAdapter.selectTab?.id)
        jsonObject.addProperty("page", page)
        jsonObject.addProperty("pageSize", 10)
        jsonHttp(HttpConfig.articleList(jsonObject), jsonObject, {isSuccess: Boolean, result: String ->
            val bean = JsonUtil.getBean(result, ArticleListBean::class.java)
            if (isSuccess && bean != null && bean.httpCheck() && bean.data != null) {
                // hasNext(page) tells the pull view whether another page exists, so load-more can
                // be turned off on the last page.
                pullView.loadFinish(isRefresh, bean.data!!.hasNext(page))
                if (isRefresh) {
                    adapter.resetNotify(bean.data?.items)
                } else {
                    adapter.addNotify(bean.data?.items)
                }
            } else {
                showError(result, bean)
                // The pull view is told which kind of load failed, so it can end that indicator.
                pullView.loadError(isRefresh)
            }
        })
    }

    inner class ArticleAdapter(mContext: Context) : BaseRecyclerAdapter<ArticleListBean.Article>(mContext) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_decoration_article, parent, false))
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: ArticleListBean.Article) {
            BaseGlideApp.load(mContext, bean.logo, holder.itemView.findViewById<ImageView>(R.id.ivIcon))
            (holder.itemView.findViewById<TextView>(R.id.tvTitle)).text = bean.title
            (holder.itemView.findViewById<TextView>(R.id.tvContent)).text = bean.summary ?: "--"
            // The listener is set again on each bind, so a recycled row opens the link of the bean
            // it now shows.
            holder.itemView.setOnClickListener {
                WebUI.start(mContext, "详情", bean.link)
            }
        }
    }
}
