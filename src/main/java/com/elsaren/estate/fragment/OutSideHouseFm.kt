/*
 * Shows a paged, pull-to-load list of houses fetched over HTTP for the category set through
 * setType, which is sent as the cate parameter. initViews builds the LoadingHelper, the list and
 * the adapter, so it must run before onSelect, refresh or loadHouse use them. Every load goes
 * through loadHouse, which requests one page of ten and then replaces or appends the adapter
 * items. The LoadingHelper flags isLoading and isSuccess decide whether selecting the tab starts a
 * fetch.
 */
package com.elsaren.estate.fragment

import android.support.v7.widget.LinearLayoutManager
import com.base.library.config.divider.LinearDecoration
import com.base.library.controller.LoadingHelper
import com.base.library.fragment.BaseFm
import com.base.library.getError
import com.base.library.http.HttpManager
import com.base.library.showError
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.base.library.view.HomeTabButton
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.estate.R
import com.elsaren.estate.adapter.OutSideEstateHomeAdapter
import com.elsaren.estate.bean.OutSideEstateHome
import com.elsaren.estate.config.HttpConfig
import kotlinx.android.synthetic.main.fm_pager_pull.*

class OutSideHouseFm : BaseFm() {

    override val layout = R.layout.fm_pager_pull
    private lateinit var adapter: OutSideEstateHomeAdapter
    private var isInit = false
    private lateinit var loadingHelper: LoadingHelper
    // Stays null unless setType is called before a load, and is sent unchanged as cate.
    private var moduleId:String?=null

    fun setType(moduleId: String): OutSideHouseFm {
        this.moduleId=moduleId
        return this
    }

    override fun onSelect(index: Int, button: HomeTabButton?) {
        // Fetches only when no request is marked in progress and no load has succeeded, so
        // reselecting the tab after a success keeps the shown list.
        if (!loadingHelper.isLoading) {
            if (!loadingHelper.isSuccess) {
                loadingHelper.showLoadingView()
                loadHouse(true, 1)
            }
        }
    }


    fun refresh() {
        loadingHelper.showContentView()
        // Clearing both flags resets the state that onSelect checks before this page-1 reload
        // runs.
        loadingHelper.isSuccess = false
        loadingHelper.isLoading = false
        loadHouse(true, 1)
    }

    override fun initViews() {
        loadingHelper = LoadingHelper(context, getView(R.id.loadingLayout), myPullView)
        myPullView.swipeRecyclerView.run {
            //初始化布局管理器
            layoutManager = LinearLayoutManager(this@OutSideHouseFm.context)
            addItemDecoration(LinearDecoration(this@OutSideHouseFm.context).setDivider(DisplayUtil.dp2px(0.5f)).setColor(R.color.divider).footerLine(false))
        }
        adapter = OutSideEstateHomeAdapter(context)
        myPullView.run {
            setAdapter(this@OutSideHouseFm.adapter)
            setPullEnable(false, true)
            pullListener = object : PullRecyclerView.PullListener {
                override fun onLoadData(refresh: Boolean, page: Int) {
                    loadHouse(refresh, page)
                }
            }
        }
        isInit = true
    }

    fun toTop() {
        // Returns early before initViews has run, because the list and loadingHelper are not yet
        // initialized.
        if (!isInit) {
            return
        }
        myPullView.swipeRecyclerView.scrollToPosition(0)
        loadHouse(true, 1)
    }

    private fun loadHouse(refresh: Boolean, page: Int) {
        loadingHelper.isLoading = true
        HttpManager.cancelHttpWithTag(this)
        val params = HttpConfig.createJsonParams()
        params.add("cityName",null)//城市名
        params.addProperty("cate",moduleId)
        params.addProperty("page", page)
        params.addProperty("pageSize",10)
        context.jsonHttp(HttpConfig.getHouseList(params), params, { success: Boolean, result: String ->
            val bean = JsonUtil.getBean(result, OutSideEstateHome::class.java)
            if (success && bean != null && bean.httpCheck() && bean.data != null) {
                // A refresh replaces the items with page 1, and a later page is appended.
                if (refresh) {
                    adapter.resetNotify(bean.data.items)
                } else {
                    adapter.addNotify(bean.data.items)
                }
                loadingHelper.isSuccess = true
                loadingHelper.showContentView()
                // hasNext(page) tells the pull view whether more can load, so after page 1 it
                // decides whether page 2 is requested.
                myPullView.loadFinish(refresh, bean.data!!.hasNext(page))
            } else {
                context.showError(result, bean)
                // A failed first page shows the error view; a failed later page only notifies the
                // pull view and keeps the shown items.
                if (refresh) {
                    loadingHelper.showErrorView(context.getError(result, bean))
                }
                myPullView.loadError(refresh)
                loadingHelper.isLoading = false
            }
        })
    }
}
