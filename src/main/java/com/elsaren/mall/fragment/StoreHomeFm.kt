/*
 * Shows one store's home page as a two-column pull-to-refresh grid, with a banner header and a
 * coupon header above the goods list. setData must supply the store before initViews runs, because
 * initViews calls onSelect(0) right away and loadData reads store.storeId. onSelect starts
 * loadData, and the request's callback fills the banner, the coupons and the goods. The isLoading
 * and isSuccess flags gate every later onSelect and retry. Tapping a coupon sends a separate claim
 * request.
 */
package com.elsaren.mall.fragment

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import com.base.library.bean.BaseBean
import com.base.library.config.divider.GridDecoration
import com.base.library.controller.LoadingHelper
import com.base.library.fragment.BaseFm
import com.base.library.getError
import com.base.library.showError
import com.base.library.showToast
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.base.library.view.HomeTabButton
import com.bigkoo.convenientbanner.ConvenientBanner
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.mall.R
import com.elsaren.mall.adapter.MallBannerAdapter
import com.elsaren.mall.adapter.StoreHomeAdapter
import com.elsaren.mall.adapter.StoreHomeCouponAdapter
import com.elsaren.mall.bean.BannerBean
import com.elsaren.mall.bean.DiscountCoupon
import com.elsaren.mall.bean.StoreDetailsBean
import com.elsaren.mall.bean.StoreHomeBean
import com.elsaren.mall.http.HttpConfig

class StoreHomeFm : BaseFm() {

    /**
     * Built with a retry callback that calls onSelect(0), so a retry obeys the same guard as a tab
     * selection.
     */
    private lateinit var loadingHelper: LoadingHelper
    private lateinit var adapter: StoreHomeAdapter
    private lateinit var couponAdapter: StoreHomeCouponAdapter
    private lateinit var bannerAdapter: MallBannerAdapter

    private lateinit var banner: ConvenientBanner<BannerBean.Banner>
    private lateinit var bannerView: View
    private lateinit var couponView: View

    /**
     * isLoading is true from the start of loadData until its callback runs. isSuccess is set once
     * and never cleared, so after one good load onSelect never reloads.
     */
    private var isLoading: Boolean = false
    private var isSuccess: Boolean = false

    /**
     * Must be set through setData before loadData runs, or reading this lateinit property throws.
     */
    private lateinit var store: StoreDetailsBean.StoreDetails


    override val layout = R.layout.fm_mall_store_home

    /**
     * Returns this so the call can be chained when the fragment is created.
     */
    fun setData(store: StoreDetailsBean.StoreDetails): StoreHomeFm {
        this.store = store;
        return this
    }

    override fun initViews() {
        loadingHelper = LoadingHelper(context, getView(R.id.loadingLayout), getView(R.id.pullView)) { onSelect(0) }

        val homeLayoutManager = GridLayoutManager(context, 2)
        // adapter is assigned further down in this method, which works because span sizes are
        // asked for only when the grid lays out.
        homeLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // A position the adapter marks with isOneSpan fills both columns (spanCount 2).
                // Any other position takes one column, so those items sit two per row.
                return if (adapter.isOneSpan(position)) homeLayoutManager.spanCount else 1
            }
        }
        getView<PullRecyclerView>(R.id.pullView).swipeRecyclerView.layoutManager = homeLayoutManager

        // Inflated against the list without attaching it, so it can be added through
        // addHeaderView.
        bannerView = LayoutInflater.from(context).inflate(R.layout.header_mall_banner, getView<PullRecyclerView>(R.id.pullView).swipeRecyclerView, false)
        banner = bannerView.findViewById<ConvenientBanner<BannerBean.Banner>>(R.id.banner)
        // Turns off nested scrolling for the banner's inner pager list.
        banner.findViewById<RecyclerView>(R.id.cbLoopViewPager).isNestedScrollingEnabled = false
        banner.setPageIndicator(intArrayOf(R.mipmap.icon_banner_check, R.mipmap.icon_banner_checked))
        bannerAdapter = MallBannerAdapter(context)
        getView<PullRecyclerView>(R.id.pullView).swipeRecyclerView.addHeaderView(bannerView)

        couponView = LayoutInflater.from(context).inflate(R.layout.item_mall_store_home_coupon, getView<PullRecyclerView>(R.id.pullView).swipeRecyclerView, false)
        // Each coupon tap hands the tapped DiscountCoupon to makeDiscountCoupon.
        couponAdapter = StoreHomeCouponAdapter(context) { makeDiscountCoupon(it) }
        couponView.findViewById<RecyclerView>(R.id.recyclerView).let {
            // Coupons are laid out three per row, with 5dp gaps between them.
            it.layoutManager = GridLayoutManager(context, 3)
            it.isNestedScrollingEnabled = false
            val p5 = DisplayUtil.dp2px(5f)
            it.addItemDecoration(GridDecoration(context).setDivider(p5, p5))
            it.adapter = couponAdapter
        }
        // Headers appear in the order they are added, so the banner sits above the coupons.
        getView<PullRecyclerView>(R.id.pullView).swipeRecyclerView.addHeaderView(couponView)
        val p5 = DisplayUtil.dp2px(5f)
        getView<PullRecyclerView>(R.id.pullView).swipeRecyclerView.addItemDecoration(GridDecoration(context).setDivider(p5, p5))
        adapter = StoreHomeAdapter(context)
        getView<PullRecyclerView>(R.id.pullView).setAdapter(adapter)

        onSelect(0)

    }

    override fun onSelect(index: Int, button: HomeTabButton?) {
        // Skips the request while another is running or after one has succeeded.
        if (!isLoading && !isSuccess) {
            loadingHelper.showLoadingView()
            loadData()
        }
    }

    fun loadData() {
        isLoading = true
        val params = HttpConfig.createJsonParams()
        params.addProperty("id", store.storeId)
        context.jsonHttp("http://api.example/api/StoreGoods/GetStoreIndex", params) { isSuc, result ->
            isLoading = false
            val bean = JsonUtil.getBean(result, StoreHomeBean::class.java)
            // The page counts as loaded only if all four checks pass. Otherwise the error view is
            // shown.
            if (isSuc && bean != null && bean.httpCheck() && bean.data != null) {
                isSuccess = true
                loadingHelper.showContentView()

                // A null or empty list hides the header. It stays hidden because no second load
                // follows a success.
                if (bean.data.indexBanner == null || bean.data.indexBanner.isEmpty()) {
                    bannerView.visibility = View.GONE
                } else {
                    banner.setPages(bannerAdapter, bean.data.indexBanner)
                }
                if (bean.data.indexCoupon == null || bean.data.indexCoupon.isEmpty()) {
                    couponView.visibility = View.GONE
                } else {
                    couponAdapter.resetNotify(bean.data.indexCoupon)
                }

                adapter.setData(bean.data.indexGoodsList)
            } else {
                loadingHelper.showErrorView(getError(context, result, bean))
            }
        }
    }

    /**
     * Posts the coupon id to the endpoint built by HttpConfig.makeDiscountCoupon. On success the
     * server's message is shown as a toast, and the coupon list itself is left as it was.
     */
    private fun makeDiscountCoupon(coupon: DiscountCoupon) {
        val params = HttpConfig.createJsonParams()
        params.addProperty("id", coupon.couponId)
        context.dialogJsonHttp(true, HttpConfig.makeDiscountCoupon(params), params) { isSuc, result ->
            val baseBean = JsonUtil.getBean(result, BaseBean::class.java)
            if (isSuc && baseBean != null && baseBean.httpCheck()) {
                showToast(context, baseBean.getMessage())
            } else {
                showError(context, result, baseBean)
            }

        }
    }

}
