/*
 * Builds the commercial shops and offices home screen: a list whose header holds an auto-turning
 * banner and a three-column menu grid. onCreate sets up the views and starts a chain of requests
 * in a fixed order: banners first, then recommended new shops, then recommended new offices. Each
 * request starts only after the one before it succeeds, so a failure ends the chain, shows the
 * error and leaves later data unloaded. The list stays hidden until the last step succeeds. The
 * banner turns only between onStart and onStop.
 */
package com.elsaren.estate.ui

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View

import com.base.library.config.divider.GridDecoration
import com.base.library.config.divider.LinearDecoration
import com.base.library.showError
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.bigkoo.convenientbanner.ConvenientBanner
import com.google.gson.JsonObject
import com.fensator.app.config.defaultInit
import com.fensator.app.ui.JiaJiaLeShadeActionBarUI
import com.elsaren.estate.R
import com.elsaren.estate.adapter.CommercialMenusAdapter
import com.elsaren.estate.adapter.EstateBannerAdapter
import com.elsaren.estate.adapter.HouseListAdapter
import com.elsaren.estate.bean.BannerBean
import com.elsaren.estate.bean.EstateMenu
import com.elsaren.estate.bean.HouseShopBean
import com.elsaren.estate.config.HttpConfig
import com.elsaren.estate.enum_.HouseType
import kotlinx.android.synthetic.main.ui_estate_commercial_home.*

/**
 * CommercialHomeUI 描述：商铺办公
 */
class CommercialHomeUI : JiaJiaLeShadeActionBarUI() {
    // Holds the house rows below the header: loadNewShop replaces its contents, then loadNewOffice
    // appends to them.
    private lateinit var adapter: HouseListAdapter
    private lateinit var bannerAdapter: EstateBannerAdapter
    // Set from the header in onCreate, which runs before onStart and onStop use it for turning.
    private lateinit var banner: ConvenientBanner<BannerBean.Banner>
    // Six fixed entries, so the three-column grid in the header shows them as two full rows.
    private val menus = mutableListOf(
        EstateMenu(R.mipmap.estate_store_home1, R.string.estate_store_home1),
        EstateMenu(R.mipmap.estate_store_home2, R.string.estate_store_home2),
        EstateMenu(R.mipmap.estate_store_home3, R.string.estate_store_home3),
        EstateMenu(R.mipmap.estate_store_home4, R.string.estate_store_home4),
        EstateMenu(R.mipmap.estate_store_home5, R.string.estate_store_home5),
        EstateMenu(R.mipmap.estate_store_home6, R.string.estate_store_home6)
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_estate_commercial_home)
        setTitle(getString(R.string.estate_home_classify4))
        // Kept hidden until loadNewOffice succeeds, so a partly loaded page is never shown.
        pullView.visibility = View.GONE
        pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(this)
        pullView.swipeRecyclerView.addItemDecoration(LinearDecoration(this)
            .setDivider(DisplayUtil.dp2px(0.5f))
            .setColor(R.color.divider))
        // Inflated with the RecyclerView as parent only for layout params, then attached through
        // addHeaderView.
        val header = LayoutInflater.from(this)
            .inflate(R.layout.header_estate_commercial_home, pullView.swipeRecyclerView, false)
        banner = header.findViewById(R.id.banner)
        banner.defaultInit()
        banner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)
        bannerAdapter = EstateBannerAdapter(this)
        header.findViewById<RecyclerView>(R.id.menusRecycler).run {
            layoutManager = GridLayoutManager(this@CommercialHomeUI, 3)
            // The grid sits inside the scrolling list's header, so its own nested scrolling is
            // turned off.
            isNestedScrollingEnabled = false
            addItemDecoration(GridDecoration(this@CommercialHomeUI))
            adapter = CommercialMenusAdapter(this@CommercialHomeUI, menus)
        }
        pullView.swipeRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Passes each vertical scroll delta of the main list to the inherited scroll
                // method.
                scroll(dy)
            }
        })
        pullView.swipeRecyclerView.addHeaderView(header)
        adapter = HouseListAdapter(this)
        pullView.swipeRecyclerView.adapter = adapter
        // Starts the request chain; the house lists load only after the banner step succeeds.
        loadBanner()
    }

    override fun onStart() {
        super.onStart()
        banner.startTurning()
    }

    override fun onStop() {
        super.onStop()
        banner.stopTurning()
    }

    private fun loadBanner() {
        dialogJsonHttp(true, "http://api.example/api/ShopHouse/GetBanners", JsonObject(), { success, result ->
            val bean = JsonUtil.getBean(result, BannerBean::class.java)
            // Proceeds only when the transport succeeded, the JSON parsed and the response passes
            // httpCheck.
            if (success && bean != null && bean.httpCheck()) {
                // A null data field becomes an empty list, so setPages always gets a list.
                banner.setPages(bannerAdapter, bean.data ?: arrayListOf())
                loadNewShop()
            } else {
                closeLoadingDialog()
                showError(result, bean)
            }
        }, false)
    }

    private fun loadNewShop() {
        val params = HttpConfig.createJsonParams()
        // Asks for recommended new shops, page 1 with size 3, so at most three shop rows are
        // shown.
        params.addProperty("type", HouseType.ShopNew.status)
        params.addProperty("isCommend", "1")
        params.addProperty("page", 1)
        params.addProperty("pageSize", 3)
        dialogJsonHttp(true, HttpConfig.getHouseList(HouseType.ShopNew, params), params,
            { success, result ->
                val bean = JsonUtil.getBean(result, HouseShopBean::class.java)
                if (success && bean != null && bean.httpCheck() && bean.data != null) {
                    // Shops come first: resetNotify replaces any previous rows before offices are
                    // appended.
                    adapter.resetNotify(bean.data.items)
                    loadNewOffice()
                } else {
                    closeLoadingDialog()
                    showError(result, bean)
                }
            }, false)
    }

    private fun loadNewOffice() {
        val params = HttpConfig.createJsonParams()
        params.addProperty("type", HouseType.OfficeNew.status)
        params.addProperty("isCommend", "1")
        params.addProperty("page", 1)
        params.addProperty("pageSize", 3)
        dialogJsonHttp(true, HttpConfig.getHouseList(HouseType.OfficeNew, params), params,
            { success, result ->
                val bean = JsonUtil.getBean(result, HouseShopBean::class.java)
                if (success && bean != null && bean.httpCheck() && bean.data != null) {
                    // Appends up to three offices after the shops, giving at most six rows, for
                    // example 3 shops then 3 offices.
                    adapter.addNotify(bean.data.items)
                    pullView.visibility = View.VISIBLE
                } else {
                    // Unlike the earlier steps, this branch does not call closeLoadingDialog, and
                    // this request omits the final false argument.
                    showError(result, bean)
                }
            })
    }
}
