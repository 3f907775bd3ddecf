/*
 * Builds a real-estate home screen: a pull-to-refresh list whose header holds an image banner, a
 * paged menu and a horizontal promotion strip, above house lists filled by an adapter. Loading is
 * one chain of requests run in a fixed order: banners, then modules, then promotions, then New,
 * Second and Rental houses, each started only from the previous one's success callback. Any failed
 * step calls showError and ends the chain. A LoadingHelper's isLoading and isSuccess flags, shared
 * by onSelect and the chain, decide whether showing the tab starts a new first load. A scroll
 * listener fades the title bar in and the back-button circle out as the list moves.
 */
package com.elsaren.estate.fragment

import android.content.Context
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

import com.base.library.getError
import com.base.library.showToast
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.bean.BaseBean
import com.base.library.config.divider.ExpandableDecoration
import com.base.library.config.divider.LinearDecoration
import com.base.library.controller.LoadingHelper
import com.base.library.fragment.BaseFm
import com.base.library.ui.BaseUI
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.base.library.view.HomeTabButton
import com.base.library.view.PageIndicator
import com.bigkoo.convenientbanner.ConvenientBanner
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.bean.City
import com.fensator.app.config.defaultInit
import com.fensator.app.config.glide.BaseGlideApp
import com.fensator.app.ui.CityChooseUI
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.estate.R
import com.elsaren.estate.adapter.EstateBannerAdapter
import com.elsaren.estate.adapter.EstateHomeAdapter
import com.elsaren.estate.adapter.HomeMenuPageAdapter
import com.elsaren.estate.bean.BannerBean
import com.elsaren.estate.bean.EstateHomeModule
import com.elsaren.estate.bean.HouseBean
import com.elsaren.estate.bean.HouseListBean
import com.elsaren.estate.bean.HouseResidentNew
import com.elsaren.estate.bean.HouseResidentRental
import com.elsaren.estate.bean.HouseResidentSecond
import com.elsaren.estate.config.HttpConfig
import com.elsaren.estate.enum_.HouseType
import com.elsaren.estate.ui.CommercialHomeUI
import com.elsaren.estate.ui.CyclopediaUI
import com.elsaren.estate.ui.EstateCalculatorUI
import com.elsaren.estate.ui.EstateHomeUI
import com.elsaren.estate.ui.EstateIssueHomeUI
import com.elsaren.estate.ui.EstateMapHouseUI
import com.elsaren.estate.ui.EstateWebUI
import com.elsaren.estate.ui.HouseFindUI
import com.elsaren.estate.ui.HouseListIndustrialUI
import com.elsaren.estate.ui.HouseListUI
import com.elsaren.estate.ui.HouseSellUI
import com.elsaren.estate.ui.RentalEditUI
import com.elsaren.estate.ui.SearchHouseUI

import kotlinx.android.synthetic.main.fm_estate_home.*
import kotlinx.android.synthetic.main.item_estate_promotion.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class EstateHomeFm : BaseFm() {
    override val layout: Int
        get() = R.layout.fm_estate_home
    /**
     * Created in initViews; onSelect reads its flags, so initViews must run before any onSelect
     * call.
     */
    private lateinit var loadingHelper: LoadingHelper
    private lateinit var headerView: View
    private lateinit var adapter: EstateHomeAdapter
    private lateinit var banner: ConvenientBanner<BannerBean.Banner>
    private lateinit var bannerAdapter: EstateBannerAdapter
    private lateinit var pageIndicator: PageIndicator
    private lateinit var homeMenuAdapter: HomeMenuPageAdapter
    private lateinit var promotionAdapter: PromotionAdapter

    /**
     * Starts a full load only when no load is running and none has finished, so a tab chosen after
     * a failed load retries and one chosen after success does not reload.
     */
    override fun onSelect(index: Int, button: HomeTabButton?) {
        setNightStatus()

        if (!loadingHelper.isLoading && !loadingHelper.isSuccess) {
            loadingHelper.showLoadingView()
            loadBanner(false)
        }
    }

    override fun initViews() {
        initStatusBarHeight(titleLayout)
        // Runs once after the first layout, when measured sizes exist, then removes itself. The
        // fake scroll sets moveY to height - 1; for a 200 px title that gives titleAlpha
        // (199/200*255).toInt() = 253 and alpha 1.
        titleLayout.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                ivBackBg.layoutParams.width = ivBackBg.maxWidth
                ivBackBg.layoutParams.height = ivBackBg.maxWidth
                ivBackBg.layoutParams = ivBackBg.layoutParams

                titleLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)

                scrollListener.onScrolled(pullView.swipeRecyclerView, 0, titleLayout.measuredHeight - 1)
            }
        })

        loadingHelper = LoadingHelper(context, getView(R.id.loadingLayout), pullView)
        pullView.refreshLayout.setProgressViewEndTarget(false, DisplayUtil.dp2px(140f))
        pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(context)
        pullView.swipeRecyclerView.addItemDecoration(
                ExpandableDecoration(context)
                        .setDivider(DisplayUtil.dp2px(0.5f))
                        .setColor(R.color.divider)
                        .footerLine(false)
        )
        pullView.swipeRecyclerView.addOnScrollListener(scrollListener)

        headerView = LayoutInflater.from(context).inflate(R.layout.header_estate_home, pullView.swipeRecyclerView, false)
        initHeader()
        pullView.swipeRecyclerView.addHeaderView(headerView)

        adapter = EstateHomeAdapter(context, headerView.findViewById(R.id.tvMessage))
        pullView.setAdapter(adapter)

        // The PullListener handles every pull with loadBanner(true), which reruns the whole
        // request chain in pull mode.
        pullView.setPullEnable(true, false)
        pullView.setPullListener(object : PullRecyclerView.PullListener {
            override fun onLoadData(isFirst: Boolean, page: Int) {
                loadBanner(true)
            }

        })
        tvCity.text = JiaJiaLeApplication.getCity()?.areaName ?: "城市"
        btnBack.setOnClickListener {
            context.finish()
        }
        btnCity.setOnClickListener {
            context.openUI(CityChooseUI::class.java)
        }
        //搜索框
        etSearch.setOnClickListener {
            SearchHouseUI.start(context)
        }
        // Registers for City events before the first load. onDestroy unregisters it.
        EventBus.getDefault().register(this)
        // Triggers the first load with the full-screen loading view, since both helper flags are
        // still false.
        onSelect(0, null)
    }

    /**
     * Receives a chosen City over EventBus, updates the label and reloads in pull mode. loadHouse
     * reads the city name from JiaJiaLeApplication, not from this event.
     */
    @Subscribe
    fun cityEvent(city: City) {
        tvCity.text = city.areaName
        loadBanner(true)
    }

    /**
     * Keeps a running total of vertical scroll in moveY, because RecyclerView only reports deltas.
     * loadHouse resets moveY to 0 after a non-pull load.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        var moveY = 0.0

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val alphaHeight = titleLayout.measuredHeight
            // Skips all work until titleLayout has been measured, which also prevents division by
            // zero.
            if (alphaHeight > 0) {
                val alpha: Int
                var titleAlpha = 255
                moveY += dy
                // Inside the fade zone, alpha falls and titleAlpha rises linearly with moveY. For
                // a height of 200 and moveY 50: alpha = (150/200*255).toInt() = 191 and titleAlpha
                // = 63.
                if (moveY < alphaHeight) {
                    val moveAlpha = alphaHeight - moveY
                    alpha = (moveAlpha / alphaHeight * 255).toInt()
                    titleAlpha = (moveY / alphaHeight * 255).toInt()
                    // Shrinks the back-button circle from maxWidth toward the size of ivBackWhite
                    // as alpha falls. For maxWidth 120, an icon of 60 and alpha 191: 120 - 60*(1 -
                    // 0.749) ≈ 104.9, which becomes 104 px. If the icon is not laid out yet, it
                    // falls back to maxWidth.
                    val defaultWidth = (ivBackWhite.width.coerceAtLeast(ivBackWhite.height)).let {
                        if (it > 0) {
                            ivBackBg.maxWidth - (ivBackBg.maxWidth - it) * (1 - alpha / 255f)
                        } else ivBackBg.maxWidth.toFloat()
                    }
                    ivBackBg.layoutParams.width = defaultWidth.toInt()
                    ivBackBg.layoutParams.height = defaultWidth.toInt()
                    // Reassigning layoutParams makes the view apply the new size; changing only
                    // the fields does not.
                    ivBackBg.layoutParams = ivBackBg.layoutParams
                } else {
                    alpha = 0
                }
                ivBackBg.imageAlpha = alpha
                ivBackBlack.imageAlpha = titleAlpha
                ivBackWhite.imageAlpha = alpha
                titleLayout.background?.alpha = titleAlpha
                searchBg.background.alpha = alpha
                actionBarLine.alpha = titleAlpha / 255f
            }
        }
    }


    /**
     * Shows promotion images. Tapping one opens its link in EstateWebUI; with no link, the title
     * is mapped to a screen.
     */
    private inner class PromotionAdapter(mContext: Context) : BaseRecyclerAdapter<BannerBean.Banner>(mContext) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_estate_promotion, parent, false))
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: BannerBean.Banner) {
            BaseGlideApp.load(mContext, bean.picture, holder.itemView.ivIcon)
            holder.itemView.setOnClickListener {
                if (bean.link.isNullOrEmpty()) {
                    if (!bean.title.isNullOrEmpty()) {
                        // Titles not listed here do nothing. Most branches cast mContext to
                        // BaseUI. "Agent" needs it to be an EstateHomeUI and switches that
                        // activity to tab index 1.
                        when (bean.title) {
                            "FindHouse" -> (mContext as BaseUI).openUI(HouseFindUI::class.java)
                            "Business" -> (mContext as BaseUI).openUI(CommercialHomeUI::class.java)
                            "SellHouseReg" -> (mContext as BaseUI).openUI(HouseSellUI::class.java)
                            "HouseCalculation" -> (mContext as BaseUI).openUI(EstateCalculatorUI::class.java)
                            "RentHouse" -> HouseListUI.start(mContext, HouseType.Rental)
                            "Map" -> EstateMapHouseUI.start(mContext as BaseUI, HouseType.New)
                            "RentalReg" -> (mContext as BaseUI).openUI(RentalEditUI::class.java)
                            "Agent" -> (mContext as EstateHomeUI).tabSelect(1)
                            "Baike" -> (mContext as BaseUI).openUI(CyclopediaUI::class.java)
                            "Industry" -> HouseListIndustrialUI.start(mContext, HouseType.IndustrialSell)
                            "Questions" -> (mContext as BaseUI).openUI(EstateIssueHomeUI::class.java)
                            "NewHouse" -> HouseListUI.start(mContext, HouseType.New)
                            "SaleHouse" -> HouseListUI.start(mContext, HouseType.Second)
                        }
                    }
                } else {
                    EstateWebUI.start(mContext, bean.link)
                }
            }
        }

    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // The banner auto-turns only while the fragment is started. onStop pauses it again.
        banner.startTurning()
    }

    override fun onStop() {
        super.onStop()
        banner.stopTurning()
    }


    /**
     * Inflated views are found on headerView, because the header belongs to the RecyclerView and
     * not to the fragment layout.
     */
    private fun initHeader() {
        banner = headerView.findViewById(R.id.banner)
        banner.defaultInit()
        bannerAdapter = EstateBannerAdapter(context)

        pageIndicator = headerView.findViewById(R.id.pageIndicator)
        homeMenuAdapter = HomeMenuPageAdapter(context)
        headerView.findViewById<ViewPager>(R.id.classifyPage).adapter = homeMenuAdapter
        // Drives the page indicator from swipes on the menu ViewPager. loadModule sets the
        // indicator count once data arrives.
        headerView.findViewById<ViewPager>(R.id.classifyPage).addOnPageChangeListener(pageIndicator.pageListener)

        headerView.findViewById<RecyclerView>(R.id.promotionRecycler).apply {
            layoutManager = LinearLayoutManager(this@EstateHomeFm.context, RecyclerView.HORIZONTAL, false)
            // Turns off nested scrolling so this horizontal strip does not interfere with the
            // vertical pull list that contains it.
            isNestedScrollingEnabled = false
            addItemDecoration(LinearDecoration(this@EstateHomeFm.context).setBorder(DisplayUtil.dp2px(11f)).setDivider(DisplayUtil.dp2px(9f)))
            promotionAdapter = PromotionAdapter(this@EstateHomeFm.context)
            adapter = promotionAdapter
        }
    }

    /**
     * Used by every step of the chain. A full-screen error view appears only for non-pull loads,
     * while a pull shows only a toast. Clearing isLoading lets the next onSelect retry.
     */
    private fun showError(isPull: Boolean, result: String, bean: BaseBean?) {
        pullView.loadError(true)
        val error = getError(context, result, bean)
        showToast(context, error)
        if (!isPull) {
            loadingHelper.showErrorView(error)
        }
        loadingHelper.isLoading = false
    }

    /**
     * First step of the chain. Sets isLoading, which stays true until showError runs. A success
     * carries isPull on to loadModule.
     */
    private fun loadBanner(isPull: Boolean) {
        loadingHelper.isLoading = true

        context.jsonHttp("https://api.house.example/api/Other/GetBanners", JsonObject(), { success, result ->
            val bean = JsonUtil.getBean(result, BannerBean::class.java)
            if (success && bean != null && bean.httpCheck()) {
                // A null data list gives the banner an empty list.
                banner.setPages(bannerAdapter, bean.data ?: arrayListOf())
                loadModule(isPull)
            } else {
                showError(isPull, result, bean)
            }
        })
    }

    /**
     * Third step. It runs after modules and fills the promotion strip before the house requests
     * start.
     */
    private fun loadPromotion(isPull: Boolean) {
        context.jsonHttp("https://api.house.example/api/Other/GetActives", JsonObject(), { success, result ->
            val bean = JsonUtil.getBean(result, BannerBean::class.java)
            if (success && bean != null && bean.httpCheck()) {
                promotionAdapter.resetNotify(bean.data)
                loadHouse(HouseType.New, isPull)
            } else {
                showError(isPull, result, bean)
            }
        })
    }

    /**
     * Second step. The response must also carry data, otherwise it counts as an error.
     */
    private fun loadModule(isPull: Boolean) {
        context.jsonHttp("https://api.house.example/api/Other/GetModule", JsonObject(), { success, result ->
            val bean = JsonUtil.getBean(result, EstateHomeModule::class.java)
            if (success && bean != null && bean.httpCheck() && bean.data != null) {
                // data is checked above, so the assertion holds.
                homeMenuAdapter.setData(bean.data!!)
                // Indicator dots are sized by the adapter's count, so this must follow setData.
                pageIndicator.setIndicatorIcon(R.drawable.estate_classify_check, DisplayUtil.dp2px(6f), homeMenuAdapter.count)
                loadPromotion(isPull)
            } else {
                showError(isPull, result, bean)
            }
        })
    }

    /**
     * Requests three recommended houses (page 1, pageSize 3) of one type for the current city. It
     * then calls itself for the next type: New, then Second, then Rental.
     */
    private fun loadHouse(houseType: HouseType, isPull: Boolean) {
        val params = HttpConfig.createJsonParams()
        params.addProperty("cityName", JiaJiaLeApplication.getCity()?.areaName)
        params.addProperty("isCommend", 1)
        params.addProperty("page", 1)
        params.addProperty("pageSize", 3)

        // The TypeToken picks the item class for the JSON, because the list type changes with
        // houseType. Any type other than Second or Rental is parsed as HouseResidentNew.
        context.jsonHttp(HttpConfig.getHouseList(houseType, params), params, { success, result ->
            val bean: HouseListBean<out HouseBean>?
            when (houseType) {
                HouseType.Second -> bean = JsonUtil.getTypeBean<HouseListBean<HouseResidentSecond>>(result, object : TypeToken<HouseListBean<HouseResidentSecond>>() {})
                HouseType.Rental -> bean = JsonUtil.getTypeBean<HouseListBean<HouseResidentRental>>(result, object : TypeToken<HouseListBean<HouseResidentRental>>() {})
                else -> bean = JsonUtil.getTypeBean<HouseListBean<HouseResidentNew>>(result, object : TypeToken<HouseListBean<HouseResidentNew>>() {})
            }

            if (success && bean != null && bean.httpCheck() && bean.data != null) {
                adapter.setHouseBean(houseType, bean.data!!.items)

                when (houseType) {
                    HouseType.New -> {
                        loadHouse(HouseType.Second, isPull)
                    }
                    HouseType.Second -> {
                        loadHouse(HouseType.Rental, isPull)
                    }
                    else -> {
                        loadingHelper.isSuccess = true
                        if (isPull) {
                            pullView.loadFinish(true, false)
                        } else {
                            loadingHelper.showContentView()
                            scrollListener.moveY = 0.0
                        }
                    }
                }
            } else {
                showError(isPull, result, bean)
            }
        })
    }

}
