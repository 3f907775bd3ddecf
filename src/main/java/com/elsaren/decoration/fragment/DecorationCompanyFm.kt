/*
 * Lists decoration companies filtered by a search keyword, a sort tab and the device location, in
 * a pull-to-refresh list requested ten at a time. Three actions restart the list: the search IME
 * action, a tab click and a City event posted on EventBus. Each calls loadCompany with isReset
 * true, which first cancels requests tagged with this fragment and clears the adapter. Pull
 * gestures call loadCompany without a reset and pass the page to load. The EventBus registration
 * made at the end of initViews is undone in onDestroy.
 */
package com.elsaren.decoration.fragment

import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.inputmethod.EditorInfo
import com.base.library.bean.KeyValue
import com.base.library.config.divider.LinearDecoration
import com.base.library.expansion.hideSoftInputFromWindow
import com.base.library.http.HttpManager
import com.base.library.showError
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.base.library.view.HomeTabButton
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.bean.City
import com.fensator.app.fm.JiaJiaLeFm
import com.fensator.app.ui.CityChooseUI
import com.umeng.analytics.MobclickAgent
import com.elsaren.decoration.R
import com.elsaren.decoration.adapter.CompanyAdapter
import com.elsaren.decoration.adapter.TabAdapter
import com.elsaren.decoration.bean.CompanyListBean
import com.elsaren.decoration.config.HttpConfig
import kotlinx.android.synthetic.main.fm_decoration_company.*
import kotlinx.android.synthetic.main.layout_empty.view.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 装修公司列表
 * **/
class DecorationCompanyFm : JiaJiaLeFm() {

    override val layout = R.layout.fm_decoration_company
    override fun getLayout(): Int = layout

    /**
     * Becomes true after the first successful load; onSelect only forces a refresh while it is
     * still false.
     */
    private var isSuccess = false
    override fun onSelect(index: Int, button: HomeTabButton?) {
        //友盟
        MobclickAgent.onEvent(JiaJiaLeApplication.getInstance(), "015")

        //如果正在刷新就不处理
        if (pullView.isRefreshing) return

        //如果没有获取数据则主动触发刷新
        if (!isSuccess) {
            pullView.pullRefreshing(true)
        }
    }

    override fun initViews() {
        //状态栏高度
        initStatusBarHeight(titleLayout)

        //更多
        initMoreClick(rightImage)

        //搜索
        etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                etSearch.hideSoftInputFromWindow()
                keyword = etSearch.text.toString()
                // The keyword is captured at search time; loadCompany is then called with reset
                // and refresh both true, so page takes its default of 1.
                pullView.pullRefreshing(false)
                loadCompany(true, true)
            }
            // Returning true consumes every editor action, not only the search action.
            true
        }

        //定位
        tvCity.setOnClickListener {
            context.openUI(CityChooseUI::class.java)
        }

        //默认展示定位
        tvCity.text = JiaJiaLeApplication.getCity()?.areaName ?: "正在定位"

        //标签
        tabRecycler.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        // Each tab's value ("0", "1", "2") is sent as sortBy; when no tab is selected, loadCompany
        // also sends "0".
        val dataList = mutableListOf(KeyValue("综合", "0"),
                KeyValue("案例最多", "1"),
                KeyValue("距离最近", "2"))
        val margin = DisplayUtil.dp2px(18f)
        tabRecycler.addItemDecoration(LinearDecoration(context)
                .setBorder(margin, 0, margin, 0).setDivider(DisplayUtil.dp2px(16f)))
        // Runs on tab click and reloads from page 1 with the list cleared.
        tabAdapter = TabAdapter(context, dataList) {
            pullView.pullRefreshing(false)
            loadCompany(true, true)
        }
        tabRecycler.adapter = tabAdapter

        //适配器
        val space = DisplayUtil.dp2px(10f)
        pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(context)
        pullView.swipeRecyclerView.addItemDecoration(LinearDecoration(context).setBorder(space).setDivider(space))

        //空布局
        val emptyView = LayoutInflater.from(context).inflate(R.layout.layout_empty, pullView, false)
        emptyView.tvMessage.text = "暂无公司"

        adapter = CompanyAdapter(context)
        pullView.setAdapter(adapter, emptyView)
        pullView.setPullEnable(true, true)
        // Pull gestures never reset, so a load-more keeps the current items and any pending
        // requests.
        pullView.setPullListener { isRefresh, page -> loadCompany(false, isRefresh, page) }

        //开始加载数据
        pullView.pullRefreshing(true)
        // Must stay paired with the unregister in onDestroy; otherwise EventBus keeps a reference
        // to this fragment after it is destroyed.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * 城市切换后
     * **/
    @Subscribe
    fun cityEvent(city: City) {
        //装载新城市
        tvCity.text = city.areaName

        //刷新列表
        pullView.pullRefreshing(false)
        loadCompany(true, true)
    }

    /**
     * 标签
     * **/
    private lateinit var tabAdapter: TabAdapter<KeyValue>

    /**
     * 搜索关键字
     * **/
    private var keyword = ""

    /**
     * 适配器
     * **/
    private lateinit var adapter: CompanyAdapter
    /**
     * isReset cancels pending requests tagged with this fragment and empties the adapter before
     * the new request. isRefresh decides whether the response replaces the items or is appended to
     * them.
     */
    private fun loadCompany(isReset: Boolean, isRefresh: Boolean, page: Int = 1) {
        //重置
        if (isReset) {
            HttpManager.cancelHttpWithTag(this)
            adapter.resetNotify(null)
        }

        val params = HttpConfig.createJsonParams().apply {
            addProperty("keyword", keyword)
            addProperty("sortBy", tabAdapter.selectTab?.value ?: "0")
            addProperty("page", page)
            addProperty("pageSize", 10)
            // When the application has no location, both lat and lng are added as JSON null.
            addProperty("lat", JiaJiaLeApplication.getLatLng()?.latitude)
            addProperty("lng", JiaJiaLeApplication.getLatLng()?.longitude)
        }

        // The lambda parameter isSuccess shadows the field, which is why the field is written as
        // this.isSuccess.
        context.jsonHttp(HttpConfig.companyList(params), params, callBack@{ isSuccess, json ->
            val bean = JsonUtil.getBean(json, CompanyListBean::class.java)
            if (isSuccess && bean?.httpCheck() == true && bean.data != null) {
                this.isSuccess = true
                if (isRefresh) {
                    adapter.resetNotify(bean.data!!.items)
                } else {
                    adapter.addNotify(bean.data!!.items)
                }
                pullView.loadFinish(isRefresh, bean.data!!.hasNext(page))
            } else {
                context.showError(json, bean)
                pullView.loadError(isRefresh)
            }
        }, filterTag = this)
    }
}
