/*
 * Loads a nearby-stores screen through a chain of requests: banner, then category permissions,
 * then the open-module tabs, and finally the store list for the selected tab. Each request starts
 * only after the previous one succeeds, and a failure at any header step ends in showError. A tab
 * becoming selected in NearbyTabAdapter triggers loadStore, which fetches stores ten per page,
 * while load-more requests later pages without cancelling earlier calls. A City event from
 * EventBus cancels every request tagged with this fragment and restarts the chain. Every request
 * uses the fragment as its tag, so cancelHttpWithTag drops them all together.
 */
package com.elsaren.app.fragment

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.util.TypedValue
import android.view.LayoutInflater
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
import com.base.library.view.HomeTabButton
import com.bigkoo.convenientbanner.ConvenientBanner
import com.google.gson.JsonObject
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.bean.AppBanner
import com.fensator.app.bean.City
import com.fensator.app.config.defaultInit
import com.fensator.app.fm.JiaJiaLeFm
import com.fensator.app.ui.CityChooseUI
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.app.R
import com.elsaren.app.adapter.AppBannerAdapter
import com.elsaren.app.adapter.NearbyStoreAdapter
import com.elsaren.app.bean.BannerBean
import com.elsaren.app.bean.CategoryPermissionBean
import com.elsaren.app.bean.OpenModuleBean
import com.elsaren.app.bean.StoreListBean
import com.elsaren.app.config.HttpConfig
import kotlinx.android.synthetic.main.fm_app_nearby.*
import kotlinx.android.synthetic.main.item_app_nearby_tab.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class AppNearbyFm : JiaJiaLeFm() {

    override fun getLayout() = R.layout.fm_app_nearby

    private lateinit var tabAdapter: NearbyTabAdapter
    private lateinit var bannerAdapter: AppBannerAdapter
    private lateinit var adapter: NearbyStoreAdapter
    private lateinit var loadingHelper: LoadingHelper
    private lateinit var banner: ConvenientBanner<AppBanner>
    /**
     * Filled by loadMenus and read by loadTab to filter the visible tabs; it is replaced on each
     * successful menu load.
     */
    private var permissionData: CategoryPermissionBean.PermissionData? = null

    override fun onSelect(index: Int, button: HomeTabButton?) {
        // The chain restarts only when loadingHelper reports neither a load in progress nor a
        // success, so reselecting this page after a good load does not refetch.
        if (!loadingHelper.isLoading && !loadingHelper.isSuccess) {
            loadingHelper.showLoadingView()
            loadBanner(false)
        }
    }

    override fun initViews() {
        initStatusBarHeight(titleLayout)

        initMoreClick(rightImage, false)

        // Shows a placeholder label until the application has a city.
        tvAddress.text = JiaJiaLeApplication.city?.areaName
                ?: "定位中"
        tvAddress.setOnClickListener {
            context.openUI(CityChooseUI::class.java)
        }

        loadingHelper = LoadingHelper(context, getView(R.id.loadingLayout), contentView)

        banner = getView(R.id.banner)

        banner.defaultInit()

        bannerAdapter = AppBannerAdapter(context)

        // 3dp converted to pixels, used as the left and right border of each tab item.
        val space = DisplayUtil.dp2px(3f)

        tabRecycler.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        tabRecycler.addItemDecoration(LinearDecoration(context).setBorder(space, 0, space, 0))
        tabRecycler.isNestedScrollingEnabled = false

        // Runs whenever a tab becomes selected, from a fresh tab list or a click; it resets the
        // pull state and loads page 1 after cancelling older requests.
        tabAdapter = NearbyTabAdapter(context) {
            //刷新列表
            pullView.pullRefreshing(false)
            loadStore(true, true)
        }

        tabRecycler.adapter = tabAdapter

        pullView.apply {
            swipeRecyclerView.layoutManager = LinearLayoutManager(this@AppNearbyFm.context)
            this@AppNearbyFm.adapter = NearbyStoreAdapter(this@AppNearbyFm.context)
            setAdapter(this@AppNearbyFm.adapter)
            setPullEnable(false, true)
            // Load-more calls arrive with isReset false, so in-flight requests are kept, and the
            // page number comes from the pull view.
            setPullListener(object : PullRecyclerView.PullListener {
                override fun onLoadData(isRefresh: Boolean, page: Int) {
                    loadStore(false, isRefresh, page)
                }

            })
        }

        // Paired with the unregister in onDestroy; cityEvent receives events only in between.
        EventBus.getDefault().register(this)

        onSelect(1)
    }

    @Subscribe
    fun cityEvent(city: City) {
        tvAddress.text = city.areaName
        // Any half-finished chain or store request is dropped, and clearing isSuccess lets the
        // loading view and the chain run again for the new city.
        HttpManager.cancelHttpWithTag(this)
        loadingHelper.isSuccess = false
        loadingHelper.showLoadingView()
        loadBanner(false)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onStart() {
        // The banner auto-turns only between onStart and onStop.
        banner.startTurning()
        super.onStart()
    }

    override fun onStop() {
        banner.stopTurning()
        super.onStop()
    }

    /**
     * 显示错误信息
     */
    private fun showError(isPull: Boolean, isRefresh: Boolean, msg: String) {
        // Clearing isLoading lets onSelect start the chain again after an error.
        loadingHelper.isLoading = false
        if (isPull) {
            pullView.loadError(isRefresh)
        } else {
            loadingHelper.showErrorView(msg)
        }
    }

    /**
     * First step of the chain; on success it fills the banner and passes isPull on to loadMenus.
     */
    private fun loadBanner(isPull: Boolean) {
        context.jsonHttp(HttpConfig.nearbyBanner, JsonObject(), { isSuccess, result ->
            //解析数据
            val bean = JsonUtil.getBean(result, BannerBean::class.java)
            if (isSuccess && bean != null && bean.httpCheck() && bean.data != null) {
                banner.setPages(bannerAdapter, bean.data)
                loadMenus(isPull)
            } else {
                //展示轮播错误信息
                showError(isPull, true, context.getError(result, bean))
            }
        }, tag = this)
    }

    /**
     * A failed permission request stops the chain, so the tab list is not requested.
     */
    private fun loadMenus(isPull: Boolean) {
        context.jsonHttp(HttpConfig.categoryIndex, JsonObject(), { isSuccess, result ->
            //解析数据（子菜单以判断权限为主）
            val permissionBean = JsonUtil.getBean(result, CategoryPermissionBean::class.java)
            if (isSuccess && permissionBean != null && permissionBean.httpCheck()) {
                permissionData = permissionBean.data
                loadTab(isPull)
            } else {
                //展示错误信息
                pullView.loadError(true)
                showError(isPull, true, context.getError(result, permissionBean))
            }
        }, tag = this)
    }

    private fun loadTab(isPull: Boolean) {
        context.jsonHttp(HttpConfig.getOpenModule, JsonObject(), { isSuccess, result ->
            val bean = JsonUtil.getBean(result, OpenModuleBean::class.java)
            if (isSuccess && bean != null && bean.httpCheck() && bean.data != null) {
                // The content view appears only at this last header step, so the screen stays in
                // its loading state through all three requests.
                loadingHelper.showContentView()
                tabAdapter.resetNotify(bean.getVisibleModelNotMemberShop(permissionData))
            } else {
                //展示错误信息
                showError(isPull, true, context.getError(result, bean))
            }
        }, tag = this)
    }

    inner class NearbyTabAdapter(context: Context, val tabChange: () -> Unit) : BaseRecyclerAdapter<OpenModuleBean.OpenModule>(context) {

        /**
         * Matched with == against each bound item, so which tab is highlighted depends on how
         * OpenModule defines equality.
         */
        var selectTab: OpenModuleBean.OpenModule? = null

        /**
         * With a non-empty list the first item becomes selected; with a null or empty list the
         * previous selection stays and, if one exists, tabChange still fires and reloads the store
         * list.
         */
        override fun resetNotify(resetBeans: List<OpenModuleBean.OpenModule>?) {
            if (resetBeans != null && resetBeans.isNotEmpty()) {
                selectTab = resetBeans[0]
            }
            super.resetNotify(resetBeans)
            if (selectTab != null) {
                tabChange()
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_app_nearby_tab, parent, false))

        override fun onBindViewHolder(holder: RecyclerHolder, bean: OpenModuleBean.OpenModule) {

            holder.itemView.tvTab.text = bean.name

            // The selected tab is drawn at the sp17 dimension, all others at sp14.
            holder.itemView.isSelected = (selectTab == bean)
            if (holder.itemView.isSelected) {
                holder.itemView.tvTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.sp17).toFloat())
            } else {
                holder.itemView.tvTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.sp14).toFloat())
            }

            holder.itemView.setOnClickListener {
                // Clicking the tab that is already selected does nothing, so no store reload is
                // triggered.
                if (holder.itemView.isSelected) {
                    return@setOnClickListener
                }
                selectTab = bean
                tabChange()
                // Rebinds every item so the previous tab loses its highlight and larger text.
                notifyDataSetChanged()
            }
        }

    }

    /**
     * isReset is true for tab changes and cancels all requests tagged with this fragment first;
     * pull loads pass false. page defaults to 1.
     */
    private fun loadStore(isReset: Boolean, isRefresh: Boolean, page: Int = 1) {

        if (isReset) {
            //取消之前的网络请求
            HttpManager.cancelHttpWithTag(this)
        }

        val obj = HttpConfig.createJsonParams()
        // With no selected tab an empty applicationId is sent.
        obj.addProperty("applicationId", tabAdapter.selectTab?.value.orEmpty())
        // When location or city is unknown, Gson stores the null longitude, latitude or city id as
        // JSON null.
        obj.addProperty("lng", JiaJiaLeApplication.latLng?.longitude)
        obj.addProperty("lat", JiaJiaLeApplication.latLng?.latitude)
        obj.addProperty("cityId", JiaJiaLeApplication.city?.areaId)
        obj.addProperty("page", page)
        obj.addProperty("pageSize", 10)

        context.jsonHttp(HttpConfig.nearbyStore, obj, { isSuccess, result ->
            val bean = JsonUtil.getBean(result, StoreListBean::class.java)
            // On failure, a tab change (isReset) empties the list so stores of the old tab are not
            // shown under the new one, while a failed pull keeps what is loaded; both cases report
            // the error and tell the pull view which kind of load failed.
            if (isSuccess && bean != null && bean.httpCheck() && bean.data != null) {
                // hasNext decides from the current page whether the pull view offers another page;
                // a refresh replaces the list, a later page is appended.
                pullView.loadFinish(isRefresh, bean.data.hasNext(page))
                if (isRefresh) {
                    //重置
                    adapter.resetNotify(bean.data.items)
                } else {
                    //追加
                    adapter.addNotify(bean.data.items)
                }
            } else {
                //展示请求错误信息
                if (isReset) {
                    //展示错误信息,清空当前所有数据
                    adapter.resetNotify(null)
                }
                context.showError(result, bean)
                pullView.loadError(isRefresh)
            }
        }, tag = this)
    }

}
