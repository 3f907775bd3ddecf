/*
 * Shows a paged list of recommended listings for one module and fetches its first page only when
 * its tab is selected. setType stores the module id. initViews builds the pull list and routes
 * each of its page requests into loadHouse. loadHouse posts city, module, page and a page size of
 * 10. It then replaces or appends adapter items and reports the outcome to both loadingHelper and
 * the pull view. onSelect and toTop both start loads, but toTop does nothing until initViews has
 * run.
 */
package com.elsaren.estate.fragment

import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.widget.TextView
import com.base.library.showError
import com.base.library.getError
import com.base.library.config.divider.LinearDecoration
import com.base.library.controller.LoadingHelper
import com.base.library.fragment.BaseFm
import com.base.library.http.HttpManager
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.base.library.view.HomeTabButton
import com.fensator.app.JiaJiaLeApplication
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.estate.R
import com.elsaren.estate.adapter.EstateHomeXiuAdapter
import com.elsaren.estate.bean.EstateHomeRecommended
import com.elsaren.estate.config.HttpConfig
import kotlinx.android.synthetic.main.fm_pager_pull.*

class HouseRecomFm : BaseFm() {
    override val layout: Int = R.layout.fm_pager_pull
    private var moduleId: String? = null // 模块id
    private var isInit: Boolean = false // 控件是否已经初始化
    private lateinit var loadingHelper: LoadingHelper
    private lateinit var adapter: EstateHomeXiuAdapter

    // Returns the fragment itself so the module id can be set in the same expression that creates
    // it.
    fun setType(moduleId: String) : HouseRecomFm {
        this.moduleId = moduleId
        return this
    }

    override fun onSelect(index: Int, button: HomeTabButton?) {
        // Loads only when no request is running and no load has yet succeeded, so reselecting the
        // tab after a success does nothing.
        if (!loadingHelper.isLoading && !loadingHelper.isSuccess) {
            loadingHelper.showLoadingView()
            loadHouse(true, 1)
        }
    }

    override fun initViews() {
        loadingHelper = LoadingHelper(context, getView(R.id.loadingLayout), myPullView)
        myPullView.swipeRecyclerView.layoutManager = LinearLayoutManager(context)
        // 有关UI相关部分，由外界封装的recycleView添加线
        myPullView.swipeRecyclerView.addItemDecoration(LinearDecoration(context).setDivider(DisplayUtil.dp2px(0.5f)).setColor(R.color.divider).footerLine(false))
        adapter = EstateHomeXiuAdapter(context)
        val emptyView = LayoutInflater.from(context).inflate(R.layout.layout_empty, myPullView, false)
        val tvMsg = emptyView.findViewById<TextView>(R.id.tvMessage)
        tvMsg.text = "暂无房源"
        myPullView.setAdapter(adapter, emptyView)
        myPullView.setPullEnable(false, true)
        // Every page request from the pull view, including load-more, ends up in loadHouse with
        // the page number it supplies.
        myPullView.setPullListener(object : PullRecyclerView.PullListener {
            override fun onLoadData(isRefresh: Boolean, page: Int) {
                loadHouse(isRefresh, page)
            }

        })
        // Set last, after every view field is assigned, so toTop never touches myPullView or the
        // adapter before they exist.
        isInit = true
    }

    // 返回到顶部并刷新
    fun toTop() {
        if (!isInit) {
            return
        }
        myPullView.swipeRecyclerView.scrollToPosition(0)
        loadHouse(true, 1)
    }

    // 加载推荐房源
    private fun loadHouse(isRefresh: Boolean, page: Int) {
        // Marks the helper busy so onSelect will not start a second load while this one runs; the
        // failure branch clears it again.
        loadingHelper.setLoading(true)
        // Drops any request still pending under this fragment's tag before sending the new one.
        HttpManager.cancelHttpWithTag(this)
        val params = HttpConfig.createJsonParams()
        params.addProperty("cityName", JiaJiaLeApplication.city?.areaName)
        params.addProperty("moduleId", moduleId)
        params.addProperty("page", page)
        params.addProperty("pageSize", 10)
        context.jsonHttp(HttpConfig.getIndexPageList(params), params, { isSuccess, jsonStr ->
            val bean: EstateHomeRecommended? = JsonUtil.getBean(jsonStr, EstateHomeRecommended::class.java)
            if (isSuccess && bean != null && bean.httpCheck() && bean.data != null) {
                // A refresh (page 1) replaces the list; a later page such as 3 appends its items
                // to what is shown.
                if(isRefresh) adapter.resetNotify(bean.data!!.items)
                else adapter.addNotify(bean.data!!.items)
                loadingHelper.isSuccess = true
                loadingHelper.showContentView()
                myPullView.loadFinish(isRefresh, bean.data!!.hasNext(page))
            } else {
                showError(context, jsonStr, bean)
                val message = getError(context, jsonStr, bean)
                // The full error view appears only for a refresh; a failed load-more keeps the
                // current items and only the pull view is told.
                if (isRefresh) loadingHelper.showErrorView(message)
                myPullView.loadError(isRefresh)
                loadingHelper.setLoading(false)
            }
        })
    }
}
