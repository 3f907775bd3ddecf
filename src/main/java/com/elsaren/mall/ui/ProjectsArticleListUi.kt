/*
 * Shows a paged list of articles in a pull-to-refresh recycler with a loading and error overlay.
 * onCreate builds the views and adapter, then starts the first load. loadArticles handles every
 * load: the first page, pull refresh, load-more and retry. Each response becomes a
 * MallArticleHomeListBean, whose items either replace or extend the inner adapter's list. The
 * adapter then picks one of five holder layouts per article.
 */
package com.elsaren.mall.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.LinearDecoration
import com.base.library.controller.LoadingHelper
import com.base.library.getError
import com.base.library.http.HttpManager
import com.base.library.showError
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.google.gson.JsonObject
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.app.adapter.holders.MallArticlesHolder
import com.elsaren.mall.R
import com.elsaren.mall.bean.ArticlesBean
import com.elsaren.mall.bean.MallArticleHomeListBean
import com.elsaren.mall.http.HttpConfig

/**
 * 帮扶事迹列表
 */
class ProjectsArticleListUi : MallFullActionbarUI() {

	/**
	 * Assigned inside onCreate's pull-view setup, before the first loadArticles call or any retry
	 * can read it.
	 */
	private lateinit var adapter: ArticlesAdapter
	private lateinit var loadingHelper: LoadingHelper

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setDefaultFullBarBg(R.color.c_e50101, R.layout.ui_project_article_list)
		titleHelper.setLightMode(true)
		setDayStatus()
		titleHelper!!.showBack(true, 0)
		titleHelper!!.showTitle(true, "帮扶事迹")
		titleHelper!!.setActionBarLine(true)

		// The retry callback clears the list and reloads page 1 as an initial load, not a
		// refresh.
		loadingHelper = LoadingHelper(this, findViewById(R.id.loadingLayout), findViewById(R.id.pullView)) {
			loadArticles(true)
		}
		findViewById<PullRecyclerView>(R.id.pullView).run {
			swipeRecyclerView.layoutManager = LinearLayoutManager(this@ProjectsArticleListUi, RecyclerView.VERTICAL, false)
			swipeRecyclerView.addItemDecoration(LinearDecoration(this@ProjectsArticleListUi).setBorder(0, 0, 0, DisplayUtil.dp2px(58f)))
			this@ProjectsArticleListUi.adapter = ArticlesAdapter()
			setAdapter(this@ProjectsArticleListUi.adapter)
			setPullEnable(true, true)
			setPullListener(object : PullRecyclerView.PullListener {
				override fun onLoadData(isRefresh: Boolean, page: Int) {
					// Pull gestures never reset the list; the pull view supplies the page number
					// and whether this is a refresh.
					loadArticles(false, isRefresh, page)
				}
			})
		}

		loadArticles()
	}

	/**
	 * Three call patterns exist: defaults for the first page, isReset for retry, and
	 * isRefresh/page from the pull view. A first load or retry appends page 1 and swaps the
	 * loading view for content. A refresh replaces the list.
	 */
	private fun loadArticles(isReset: Boolean = false, isRefresh: Boolean = false, page: Int = 1, keywords: String? = null) {
		if (isReset) {
			// Empties the list and drops in-flight requests tagged with this activity, so a stale
			// reply cannot append to the reloaded list.
			adapter.resetNotify(null)
			HttpManager.cancelHttpWithTag(this@ProjectsArticleListUi)
		}
		val json = JsonObject().apply {
			addProperty("page", page)
			// Page size is fixed at 10 for every request.
			addProperty("pageSize", 10)
		}
		jsonHttp(HttpConfig.GetDeedsPageList(json), json, { success, result ->
			val bean = JsonUtil.getBean(result, MallArticleHomeListBean::class.java)
			// On a refresh or load-more, failure is reported on the pull view. A failed initial
			// load goes to loadingHelper's error view.
			if (!success || bean?.httpCheck() != true || bean.data == null) {
				val error = getError(result, bean)
				if (isRefresh || page > 1) {
					findViewById<PullRecyclerView>(R.id.pullView).loadError(isRefresh)
					showError(result, bean)
				} else {
					loadingHelper.showErrorView(error)
				}
				return@jsonHttp
			}

			if (isRefresh) {
				findViewById<PullRecyclerView>(R.id.pullView).loadFinish(true, false)
			} else {
				loadingHelper.showContentView()
			}

			if (isRefresh) {
				adapter.resetNotify(bean.data?.items)
			} else {
				// Initial loads and load-more both append; on an initial load or retry the list is
				// already empty.
				adapter.addNotify(bean.data?.items)
			}
			// Closes the pull view's loading state and tells it whether a page after this one
			// exists.
			findViewById<PullRecyclerView>(R.id.pullView).loadFinish(isRefresh, bean.data?.hasNext(page)!!)
		})
	}

	companion object {

		/**
		 * @param orderId:订单ID
		 */
		fun start(context: Context, orderId: String? = null) {
			val intent = Intent(context, ProjectsArticleListUi::class.java)
			intent.putExtra("ID", orderId)
			context.startActivity(intent)
		}
	}

	/**
	 * Maps each article to one of five view types, each bound by its matching MallArticlesHolder
	 * method.
	 */
	private inner class ArticlesAdapter : BaseRecyclerAdapter<ArticlesBean.Article>(this@ProjectsArticleListUi) {
		override fun getItemViewType(position: Int): Int {
			val item = getItem(position)
			return when {
				// articleType "2" wins over templateType. For example, articleType "2" with
				// templateType "1" gives type 4, and a null item falls to 5.
				item?.articleType == "2" -> 4
				item?.templateType == "1" -> 1
				item?.templateType == "2" -> 2
				item?.templateType == "3" -> 3
				else -> 5
			}
		}

		override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder = MallArticlesHolder.getInstance(parent, viewType)

		override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
			val item = getItem(position)
			when (getItemViewType(position)) {
				// The view type is recomputed from the item, so it matches the one the holder was
				// created with.
				1 -> (holder as MallArticlesHolder).bindArticles1(item, application)
				2 -> (holder as MallArticlesHolder).bindArticles2(item, application)
				3 -> (holder as MallArticlesHolder).bindArticles3(item, application)
				4 -> (holder as MallArticlesHolder).bindArticles4(item, application)
				5 -> (holder as MallArticlesHolder).bindArticles5(item, application)
			}
		}

	}
}
