/*
 * Builds the travel home tab: a pull-to-refresh list of theme activities, with a header holding
 * the banner and two horizontal lists of towns and group tours. Each refresh starts two
 * independent requests. loadBanner only ever updates the banner. loadIndex alone ends the refresh,
 * records success and reports errors. Banner turning follows onStart and onStop, and reselecting
 * the tab refreshes only until a home load has succeeded.
 */
package com.elsaren.travel.fragment

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import com.base.library.config.divider.LinearDecoration
import com.base.library.showError
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.base.library.view.HomeTabButton
import com.bigkoo.convenientbanner.ConvenientBanner
import com.google.gson.JsonObject
import com.fensator.app.config.defaultInit
import com.fensator.app.config.resetNotify
import com.elsaren.mall.bean.BannerBean
import com.elsaren.travel.R
import com.elsaren.travel.adapter.HomeActivityAdapter
import com.elsaren.travel.adapter.HomeArticleAdapter
import com.elsaren.travel.adapter.HomeTownAdapter
import com.elsaren.travel.adapter.TravelBannerAdapter
import com.elsaren.travel.bean.TravelIndexBean
import com.elsaren.travel.config.TravelConfig
import com.elsaren.travel.ui.TraveActivityUI
import com.elsaren.travel.ui.TravelHomeUI
import kotlinx.android.synthetic.main.layout_travel_pullview.*

/**
 * 旅游首页: banner, then the towns, the group tours and the theme activities of the home data.
 * The list itself holds the activities; the banner, towns and tours sit in its header.
 */
class TravelHomeFm : TravelFullTitleFm() {

    private lateinit var headerView: View
    private lateinit var banner: ConvenientBanner<BannerBean.Banner>
    private lateinit var townAdapter: HomeTownAdapter
    private lateinit var productAdapter: HomeArticleAdapter
    private lateinit var activityAdapter: HomeActivityAdapter
    // Set by the first successful home load; selecting the tab again then keeps the page as it is.
    private var isSuccess = false

    override fun getLayout(): Int = R.layout.layout_travel_pullview

    // Runs on every selection of this tab: it restyles the status bar first, then starts a refresh
    // only when none is running and no load has succeeded yet.
    override fun onSelect(index: Int, button: HomeTabButton?) {
        setNightStatus()
        if (pullView.isRefreshing || isSuccess) return
        pullView.pullRefreshing(true)
    }

    override fun initViews() {
        super.initViews()
        titleHelper.showBack(true)
        titleHelper.showTitle(true, "旅游")
        // An 11dp spacing, in pixels, used for the edges and dividers of all three lists.
        val border = DisplayUtil.dp2px(11f)
        pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(context)
        pullView.swipeRecyclerView.addItemDecoration(
            LinearDecoration(context).setBorder(border, 0, border, border).setDivider(border)
        )
        // Inflated against the list but not attached, so it gets the list's layout params;
        // addHeaderView then inserts it above the activities.
        headerView = LayoutInflater.from(context)
            .inflate(R.layout.header_travel_home, pullView.swipeRecyclerView, false)
        pullView.swipeRecyclerView.addHeaderView(headerView)

        banner = headerView.findViewById(R.id.banner)
        banner.defaultInit()

        townAdapter = HomeTownAdapter(context)
        headerView.findViewById<RecyclerView>(R.id.rvTown).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            addItemDecoration(LinearDecoration(context).setBorder(border, 0, border, 0).setDivider(border))
            // Keeps this horizontal list inside the header out of the outer list's nested
            // scrolling.
            isNestedScrollingEnabled = false
            adapter = townAdapter
        }
        productAdapter = HomeArticleAdapter(context)
        headerView.findViewById<RecyclerView>(R.id.rvProduct).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            addItemDecoration(LinearDecoration(context).setBorder(border, 0, border, 0).setDivider(border))
            isNestedScrollingEnabled = false
            adapter = productAdapter
        }
        // "更多": the towns and the group tours have their own tabs, the activities their own screen.
        headerView.findViewById<View>(R.id.tvTownMore).setOnClickListener {
            (context as? TravelHomeUI)?.tabSelect(1)
        }
        // Tab index 2 holds the group tours, just as index 1 holds the towns.
        headerView.findViewById<View>(R.id.tvProductMore).setOnClickListener {
            (context as? TravelHomeUI)?.tabSelect(2)
        }
        // Unlike the other two, the activities open a separate screen rather than a tab.
        headerView.findViewById<View>(R.id.tvActivityMore).setOnClickListener {
            TraveActivityUI.start(context)
        }

        activityAdapter = HomeActivityAdapter(context)
        pullView.setAdapter(activityAdapter)
        // One page: the home data is not paged.
        pullView.setPullEnable(true, false)
        // Both listener arguments are ignored; every pull reloads the banner and the whole home
        // data.
        pullView.setPullListener { _, _ ->
            loadBanner()
            loadIndex()
        }
        // Starts the first load as soon as the views exist, without waiting for tab selection.
        pullView.pullRefreshing(true)
    }

    override fun onStart() {
        super.onStart()
        // The isInitialized checks keep onStart and onStop from touching banner before initViews
        // has assigned it.
        if (::banner.isInitialized) banner.startTurning()
    }

    override fun onStop() {
        if (::banner.isInitialized) banner.stopTurning()
        super.onStop()
    }

    /**
     * A failed banner load keeps the banners already shown.
     */
    private fun loadBanner() {
        context.jsonHttp(TravelConfig.homeBanner, JsonObject(), { isSuc, json ->
            val bean = JsonUtil.getBean(json, BannerBean::class.java)
            if (isSuc && bean != null && bean.httpCheck()) {
                // Each success gives the banner a fresh TravelBannerAdapter with the new list, and
                // turning restarts after the reset.
                banner.resetNotify(TravelBannerAdapter(context), bean.data)
                banner.startTurning()
            }
        }, tag = this)
    }

    private fun loadIndex() {
        context.jsonHttp(TravelConfig.homeData, JsonObject(), { isSuc, json ->
            val bean = JsonUtil.getBean(json, TravelIndexBean::class.java)
            // Success needs the call, the parse, httpCheck and non-null data. Then all three lists
            // are replaced and the refresh ends. Any other case shows the error and marks the
            // refresh failed, leaving isSuccess unchanged, so the next tab selection retries.
            if (isSuc && bean != null && bean.httpCheck() && bean.data != null) {
                isSuccess = true
                townAdapter.resetNotify(bean.data.townList)
                productAdapter.resetNotify(bean.data.productList)
                activityAdapter.resetNotify(bean.data.activityList)
                pullView.loadFinish(true, false)
            } else {
                context.showError(json, bean)
                pullView.loadError(true)
            }
        }, tag = this)
    }
}
