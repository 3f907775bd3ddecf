/*
 * Shows today's sale goods under a banner header and a two-level category picker. Loading runs as
 * a chain: loadBanner fills the banner and then calls loadCategory, which reveals and fills the
 * first-level category row. Choosing a first-level item passes its children to the second-level
 * grid. Choosing a second-level item cancels requests tagged with this screen, clears the goods
 * list and reloads from page 1 through loadCommodity. Later pages come from the pull view's
 * listener, and the banner's auto-turning runs between onResume and onStop.
 */
package com.elsaren.mall.ui

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import com.base.library.showError
import com.base.library.config.divider.GridDecoration
import com.base.library.http.HttpManager
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.bigkoo.convenientbanner.ConvenientBanner
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.mall.R
import com.elsaren.mall.adapter.CommodityCategory1Adapter
import com.elsaren.mall.adapter.CommodityCategory2Adapter
import com.elsaren.mall.adapter.MallBannerAdapter
import com.elsaren.mall.adapter.TodaySaleAdapter
import com.elsaren.mall.bean.BannerBean
import com.elsaren.mall.bean.CommodityBean
import com.elsaren.mall.bean.MallCategoryBean
import com.elsaren.mall.http.HttpConfig

class TodaySaleUI : MallFullActionbarUI() {

    /**
     * First-level categories in a horizontal row; its click callback only refills the second-level
     * adapter with the chosen item's children and starts no request itself.
     */
    private lateinit var commodityCategory1Adapter: CommodityCategory1Adapter
    /**
     * Second-level categories; its selectBean supplies the cateId that loadCommodity sends, and a
     * missing or empty id stops loading.
     */
    private lateinit var commodityCategory2Adapter: CommodityCategory2Adapter
    private lateinit var adapter: TodaySaleAdapter
    private lateinit var bannerAdapter: MallBannerAdapter
    /**
     * Taken from the header view inflated in onCreate, which must run before onResume and onStop
     * use it.
     */
    private lateinit var banner: ConvenientBanner<BannerBean.Banner>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_mall_group_sale)
        setNightStatus()
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, R.string.fm_home_today_sale)
        // Both category rows stay hidden until loadCategory receives a non-empty category list.
        findViewById<RecyclerView>(R.id.category1Recycler).visibility = View.GONE
        findViewById<RecyclerView>(R.id.category2Recycler).visibility = View.GONE
        commodityCategory2Adapter = CommodityCategory2Adapter(this) {
            // Pending requests tagged with this screen are cancelled before the list is cleared,
            // so a response still on its way for the old category does not add items after the
            // reset.
            HttpManager.cancelHttpWithTag(this)
            adapter.resetNotify(null)
            loadCommodity()
        }
        val divider = DisplayUtil.dp2px(10f)
        // Five columns; divider is 10dp converted to pixels and passed as two of the four border
        // values.
        findViewById<RecyclerView>(R.id.category2Recycler).layoutManager = GridLayoutManager(this, 5)
        findViewById<RecyclerView>(R.id.category2Recycler).addItemDecoration(GridDecoration(this).setBorder(0, divider, 0, divider))
        findViewById<RecyclerView>(R.id.category2Recycler).adapter = commodityCategory2Adapter

        commodityCategory1Adapter = CommodityCategory1Adapter(this) {
            commodityCategory2Adapter.resetNotify(it.children)
        }
        findViewById<RecyclerView>(R.id.category1Recycler).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.category1Recycler).adapter = commodityCategory1Adapter
        // Goods show in two columns with a 5dp divider.
        findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView.layoutManager = GridLayoutManager(this, 2)
        val dp = DisplayUtil.dp2px(5f)
        findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView.addItemDecoration(GridDecoration(this).setDivider(dp, dp))
        // The banner layout is inflated against the inner recycler without attaching it, then
        // added as a header so it scrolls with the goods.
        val headerView = LayoutInflater.from(this).inflate(R.layout.header_mall_banner, findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView, false)
        banner = headerView.findViewById(R.id.banner)
        banner.setPageIndicator(intArrayOf(R.mipmap.icon_banner_check, R.mipmap.icon_banner_checked))
        bannerAdapter = MallBannerAdapter(this)
        findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView.addHeaderView(headerView)
        adapter = TodaySaleAdapter(this)
        findViewById<PullRecyclerView>(R.id.pullView).adapter = adapter

        // The listener ignores the refresh flag and forwards only the page number to
        // loadCommodity.
        findViewById<PullRecyclerView>(R.id.pullView).setPullEnable(false, true)
        findViewById<PullRecyclerView>(R.id.pullView).setPullListener(object : PullRecyclerView.PullListener {
            override fun onLoadData(refresh: Boolean, page: Int) {
                loadCommodity(page)
            }
        })
        // Starts the load chain; categories are requested only after the banner request succeeds.
        loadBanner()
    }

    override fun onResume() {
        // Paired with stopTurning in onStop so the banner does not keep paging while the screen is
        // not visible.
        banner.startTurning()
        super.onResume()
    }

    override fun onStop() {
        banner.stopTurning()
        super.onStop()
    }

    private fun loadBanner() {
        val params = HttpConfig.createJsonParams()
        params.addProperty("bannerCate", 2)
        // The data list must be non-null before it is handed to the banner; on failure the dialog
        // is closed and the error shown, and the category request never starts.
        dialogJsonHttp(true, "https://api.shop.example/api/Common/GetBannerList", params, { success, result ->
            val bean = JsonUtil.getBean(result, BannerBean::class.java)
            if (success && bean?.httpCheck() == true && null != bean.data) {
                banner.setPages(bannerAdapter, bean.data!!)
                loadCategory()
            } else {
                closeLoadingDialog()
                showError(result, bean)
            }
        }, false)
    }

    private fun loadCategory() {
        val params = HttpConfig.createJsonParams()
        // An empty category list counts as failure, so the rows stay hidden and an error is shown.
        // On success neither this callback nor loadBanner closes the dialog; closeLoadingDialog is
        // called in the failure branches and in loadCommodity when page 1 has no category id.
        params.addProperty("cate", 3)
        dialogJsonHttp(true, "https://api.shop.example/api/Goods/GetGoodsCateTreeList", params, { success, result ->
            val bean = JsonUtil.getBean(result, MallCategoryBean::class.java)
            if (success && bean?.httpCheck() == true && null != bean.data && bean.data?.isNotEmpty() == true) {
                findViewById<RecyclerView>(R.id.category1Recycler).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.category2Recycler).visibility = View.VISIBLE
                commodityCategory1Adapter.resetNotify(bean.data)
            } else {
                closeLoadingDialog()
                showError(result, bean)
            }
        }, false)
    }

    private fun loadCommodity(page: Int = 1) {
        val categoryId = commodityCategory2Adapter.selectBean?.goodsCateId
        // With no selected second-level category nothing is requested; on page 1 the dialog left
        // open by the load chain is closed.
        if (categoryId.isNullOrEmpty()) {
            if (page == 1) {
                closeLoadingDialog()
            }
            return
        }
        // Page 1 hides the list until its response arrives and is sent through dialogJsonHttp with
        // a dialog; later pages use jsonHttp without one.
        if (page == 1) {
            findViewById<PullRecyclerView>(R.id.pullView).visibility = View.GONE
        }
        val params = HttpConfig.createJsonParams()
        // Each request asks for up to 10 items of the selected category at the given page.
        params.addProperty("salesModel", 3)
        params.addProperty("page", page)
        params.addProperty("pageSize", 10)
        params.addProperty("cateId", categoryId)
        // Shared by both request paths. On success, loadFinish gets whether this is the first page
        // and hasNext(page), and the items are appended. A failed first page shows the list again
        // with an error, while a failed later page only reports loadError(false) to the pull view.
        fun function(success: Boolean, result: String) {
            val bean = JsonUtil.getBean(result, CommodityBean::class.java)
            if (success && bean?.httpCheck() == true && null != bean.data) {
                if (page == 1) {
                    // The list hidden while the first page loads is shown again.
                    findViewById<PullRecyclerView>(R.id.pullView).visibility = View.VISIBLE
                }
                findViewById<PullRecyclerView>(R.id.pullView).loadFinish(page == 1, bean.data!!.hasNext(page))
                adapter.addNotify(bean.data!!.items)
            } else {
                if (page == 1) {
                    findViewById<PullRecyclerView>(R.id.pullView).visibility = View.VISIBLE
                    showError(result, bean)
                } else {
                    findViewById<PullRecyclerView>(R.id.pullView).loadError(false)
                }
            }
        }
        if (page == 1) {
            dialogJsonHttp(true, "https://api.shop.example/api/Goods/GetGoodsPageList", params, ::function)
        } else {
            jsonHttp("https://api.shop.example/api/Goods/GetGoodsPageList", params, ::function)
        }
    }
}
