/*
 * Builds an estate home screen with a collapsing app bar, a banner, a paged menu grid, a
 * horizontal promotion strip, a rotating notice switcher and a ViewPager of recommendation pages
 * driven by four tabs. onSelect starts the first load through loadBanner, whose result goes to
 * LoadBannerCallback; loadModule fills the menu pages and finishes the refresh state.
 * Pull-to-refresh and City events from EventBus rerun loadBanner with isPull true, so content
 * already on screen is not replaced by the full-screen loading or error view. loadingHelper is
 * shared state: isLoading and isSuccess decide whether onSelect starts a new load, and showError
 * clears isLoading. initViews must run before onSelect, onStart or onStop, because loadingHelper
 * and banner are lateinit and are only assigned there.
 */
package com.elsaren.estate.fragment

import android.content.Context
import android.support.design.widget.AppBarLayout
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.base.library.getError
import com.base.library.setMultipleClick
import com.base.library.showToast
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.bean.BaseBean
import com.base.library.config.divider.LinearDecoration
import com.base.library.controller.LoadingHelper
import com.base.library.fragment.BaseFm
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.base.library.view.HomeTabButton
import com.base.library.view.PageIndicator
import com.bigkoo.convenientbanner.ConvenientBanner
import com.google.gson.JsonObject
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.bean.City
import com.fensator.app.config.defaultInit
import com.fensator.app.config.glide.BaseGlideApp
import com.fensator.app.ui.CityChooseUI
import com.umeng.analytics.MobclickAgent
import com.elsaren.estate.R
import com.elsaren.estate.adapter.EstateBannerAdapter
import com.elsaren.estate.adapter.EstateHomeXiuAdapter
import com.elsaren.estate.adapter.HomeMenuPageAdapter
import com.elsaren.estate.bean.BannerBean
import com.elsaren.estate.bean.EstateHomeModule
import com.elsaren.estate.bean.HouseIndexBean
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
import com.elsaren.estate.view.JiaJIaLeViewSwitch
import com.elsaren.estate.view.ViewPageSwipeRefreshLayout

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import kotlin.math.abs

class EstateHomeFmXiuXiu : BaseFm() {

    override val layout = R.layout.fm_estate_home_xiu

    /**
     * Generic wrapper over getView, so the view type is inferred from the declared variable type
     * at each call site.
     */
    private fun <T : View> findViewById(id: Int): T = getView(id)

    override fun onSelect(index: Int, button: HomeTabButton?) {
        MobclickAgent.onEvent(JiaJiaLeApplication.instance, "046")
        setNightStatus()
        // Skips the load while one is in flight or after one has succeeded, so reselecting this
        // tab only reloads after a failure or on first show.
        if (loadingHelper.isLoading) return
        if (loadingHelper.isSuccess) return
        loadingHelper.showLoadingView()
        loadBanner(false, true, 1)
    }

    override fun initViews() {
        val titleLayout: FrameLayout = findViewById(R.id.titleLayout)
        initStatusBarHeight(titleLayout)

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        initStatusBarHeight(toolbar)

        val appbarLayout: AppBarLayout = findViewById(R.id.appbarLayout)
        // Fades the title bar between its expanded and collapsed looks as the app bar scrolls.
        // Example: measured title height 100 px plus 90 px for 30dp gives titleHeight 190; at
        // offset 0 bgAlpha is 255 and blackAlpha 0, at offset 95 both are 127, and at 190 or more
        // bgAlpha stays 0 and blackAlpha is 255.
        appbarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            val refreshLayout: ViewPageSwipeRefreshLayout = findViewById(R.id.refreshLayout)
            // Pull-to-refresh is enabled only when the app bar is fully expanded (offset 0), so a
            // downward swipe collapses and expands the bar instead of starting a refresh; this is
            // skipped while refreshing so a running spinner is not disabled.
            if (!refreshLayout.isRefreshing) {
                val refreshLayout: ViewPageSwipeRefreshLayout = findViewById(R.id.refreshLayout)
                refreshLayout.isEnabled = verticalOffset == 0
            }
            val absOffset = abs(verticalOffset)
            var bgAlpha = 0
            var blackAlpha: Int
            val titleLayout: FrameLayout = findViewById(R.id.titleLayout)
            val titleHeight = titleLayout.measuredHeight + DisplayUtil.dp2px(30f)
            // Guards the divisions below against a zero height.
            if (titleHeight > 0) {
                if (absOffset < titleHeight) {
                    // Float division, so the ratios fall between 0 and 1 before scaling to 0..255.
                    bgAlpha = ((titleHeight - absOffset) / titleHeight.toFloat() * 255).toInt()
                    blackAlpha = ((absOffset / titleHeight.toFloat()) * 255).toInt()
                    // 设置大小
                    val ivBackWhite: ImageView = findViewById(R.id.ivBackWhite)
                    val ivBackBg: ImageView = findViewById(R.id.ivBackBg)
                    val iconSize = ivBackWhite.width.coerceAtLeast(ivBackWhite.height)
                    // Shrinks the round back background from its maxWidth down to the icon size as
                    // bgAlpha falls. Example: maxWidth 120, icon 60, bgAlpha 127 gives 120 - 60 *
                    // 0.502 = 89 px; with the icon not yet measured it stays at maxWidth.
                    val bgSize = if (iconSize > 0) {
                        (ivBackBg.maxWidth - (ivBackBg.maxWidth - iconSize) * (1 - (bgAlpha / 255f))).toInt()
                    } else {
                        ivBackBg.maxWidth
                    }
                    ivBackBg.layoutParams.width = bgSize
                    ivBackBg.layoutParams.height = bgSize
                    // Reassigning layoutParams makes the view request a new layout, so the changed
                    // width and height take effect.
                    ivBackBg.layoutParams = ivBackBg.layoutParams
                } else blackAlpha = 255
                val ivBackBg: ImageView = findViewById(R.id.ivBackBg)
                ivBackBg.imageAlpha = bgAlpha
                val ivBackBlack: ImageView = findViewById(R.id.ivBackBlack)
                ivBackBlack.imageAlpha = blackAlpha
                val ivBackWhite: ImageView = findViewById(R.id.ivBackWhite)
                ivBackWhite.imageAlpha = bgAlpha
                titleLayout.background?.alpha = blackAlpha
                val searchBgTop: LinearLayout = findViewById(R.id.searchBgTop)
                searchBgTop.background.alpha = bgAlpha
                val actionBarLine = findViewById<View>(R.id.actionBarLine)
                actionBarLine.alpha = blackAlpha / 255f
                // The top search bar is shown only when the bar is fully collapsed; at any smaller
                // offset it is fully transparent.
                searchBgTop.alpha = if (blackAlpha == 255) 1f else 0f
            }
        })

        initView()


        val refreshLayout: ViewPageSwipeRefreshLayout = findViewById(R.id.refreshLayout)
        refreshLayout.setOnRefreshListener {
            // A pull reloads from the start with isPull true, so a failure only toasts and does
            // not swap the screen for the error view.
            loadBanner(true, true, 1)
        }
        refreshLayout.setColorSchemeResources(R.color.loadingColor)
        refreshLayout.setProgressViewEndTarget(false, DisplayUtil.dp2px(100f))

        // Must be created before onSelect at the end of this method, which reads loadingHelper.
        loadingHelper = LoadingHelper(context, getView(R.id.loadingLayout), refreshLayout)

        val tvCityTop: TextView = findViewById(R.id.tvCityTop)
        // Falls back to a fixed label when no city has been chosen yet.
        tvCityTop.text = JiaJiaLeApplication.city?.areaName ?: "城市"

        val tvCity: TextView = findViewById(R.id.tvCity)
        tvCity.text = JiaJiaLeApplication.city?.areaName ?: "城市"


        val btnBack: FrameLayout = findViewById(R.id.btnBack)
        btnBack.setOnClickListener {
            context.finish()
        }
        val btnCityTop: RelativeLayout = findViewById(R.id.btnCityTop)
        btnCityTop.setOnClickListener {
            context.openUI(CityChooseUI::class.java)
        }
        val btnCity: RelativeLayout = findViewById(R.id.btnCity)
        btnCity.setOnClickListener {
            context.openUI(CityChooseUI::class.java)
        }
        val etSearchTop: TextView = findViewById(R.id.etSearchTop)
        etSearchTop.setOnClickListener {
            SearchHouseUI.start(context)
        }
        val etSearch: TextView = findViewById(R.id.etSearch)
        etSearch.setOnClickListener {
            SearchHouseUI.start(context)
        }

        // Keeps the tab row in step with swiping: pages 0 to 3 go through tabClick, which sets the
        // pager to the index it already shows and notifies the matching page.
        val viewPager: ViewPager = findViewById(R.id.viewPager)
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                when(position){
                    0 -> {
                        tabClick(findViewById(R.id.tab1))
                    }
                    1 -> {
                        tabClick(findViewById(R.id.tab2))
                    }
                    2 -> {
                        tabClick(findViewById(R.id.tab3))
                    }
                    3 -> {
                        tabClick(findViewById(R.id.tab4))
                    }
                    // Page 4 has no tab in the row, so only its fragment is notified and the tab
                    // highlight is left as it was.
                    4 -> {
                            fms?.get(4)?.onSelect(4,null)
                    }
                }
            }
        })
        // Paired with the unregister in onDestroy; cityEvent receives City posts while registered.
        EventBus.getDefault().register(this)
        onSelect(0)
    }

    /**
     * Recommendation pages indexed by pager position; every read in this class goes through ?. or
     * a null-or-empty check, so while it is null tab switches only move the pager.
     */
    var fms : MutableList<HouseRecomFm>? =null

    var isOneLoad = true
    private fun initView() {

        val tvFind:TextView=findViewById(R.id.tvFind)
        tvFind.isSelected=true
        val tab1:TextView=findViewById(R.id.tab1)
        tab1.setMultipleClick{
            tabClick(it)
        }
        val tab2:TextView=findViewById(R.id.tab2)
        tab2.setMultipleClick{
            tabClick(it)
        }
        val tab3:TextView=findViewById(R.id.tab3)
        tab3.setMultipleClick{
            tabClick(it)
        }
        val tab4:TextView=findViewById(R.id.tab4)
        tab4.setMultipleClick{
            tabClick(it)
        }

        banner = findViewById(R.id.mbanner)
        // Creates the banner and its adapter here; onStart and onStop rely on banner being set.
        banner.defaultInit()
        bannerAdapter = EstateBannerAdapter(context)

        pageIndicator = findViewById(R.id.mpageIndicator)
        homeMenuAdapter = HomeMenuPageAdapter(context)
        val classifyPage: ViewPager = findViewById(R.id.classifyPage)
        classifyPage.adapter = homeMenuAdapter
        // The page indicator follows the menu pager's page changes.
        classifyPage.addOnPageChangeListener(pageIndicator.pageListener)
        val promotionRecycler: RecyclerView = findViewById(R.id.promotionRecycler)
        promotionRecycler.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // Turns off nested scrolling so horizontal drags in this list are not passed up to the
        // collapsing app bar.
        promotionRecycler.isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.promotionRecycler).addItemDecoration(LinearDecoration(context).setBorder(DisplayUtil.dp2px(11f)).setDivider(DisplayUtil.dp2px(9f)))

        promotionAdapter = PromotionAdapter(context)
        promotionRecycler.adapter = promotionAdapter
        noticeAdapter = NoticeAdapter(context)
        val jjilvs: JiaJIaLeViewSwitch = findViewById(R.id.viewSwitch)
        jjilvs.setAdapter(noticeAdapter)
        val jjilvsClick: JiaJIaLeViewSwitch = findViewById(R.id.viewSwitch)
        // Tapping anywhere on the notice switcher opens the app's article list instead of a single
        // notice.
        jjilvsClick.setMultipleClick {
            (context.application as JiaJiaLeApplication).openAppArticles(context)
        }
    }

    /**
     * Shows the error as a toast every time; the full error view only replaces the screen on a
     * non-pull load, since after a pull the old content is still valid. Clearing isLoading lets
     * the next onSelect retry.
     */
    fun showError(isPull: Boolean, result: String?, bean: BaseBean?) {
        val msg = context.getError(result, bean)
        context.showToast(msg)
        if (!isPull) loadingHelper.showErrorView(msg)
        loadingHelper.isLoading = false
    }

    private lateinit var loadingHelper: LoadingHelper
    lateinit var banner: ConvenientBanner<BannerBean.Banner>
    lateinit var bannerAdapter: EstateBannerAdapter
    private lateinit var pageIndicator: PageIndicator
    private lateinit var homeMenuAdapter: HomeMenuPageAdapter
    lateinit var promotionAdapter: PromotionAdapter
    lateinit var noticeAdapter: NoticeAdapter

    private var headerView: View? = null
    private var adapter: EstateHomeXiuAdapter? = null
    private var startX = 0f
    private var startY = 0f


    private fun loadBanner(isPull: Boolean, isRefresh: Boolean, page: Int) {
        // Set before the request so onSelect ignores repeat calls until showError or the callback
        // ends this load.
        loadingHelper.isLoading = true
        val params = JsonObject()
        context.jsonHttp("http://clienthouseapi.estate.example/api/Other/GetIndex", params, LoadBannerCallback(this, isPull, isRefresh, page))
    }

    /**
     * Second stage of a load: on failure it reports the error and ends the refresh as failed; on
     * success it ends the refresh, re-enables pulling, fills the menu pages and sizes the
     * indicator to the new page count.
     */
    fun loadModule(isPull: Boolean, isRefresh: Boolean, page: Int) {
        val params = JsonObject()
        context.jsonHttp("http://clienthouseapi.estate.example/api/Other/GetModule", params, { isSuccess, result ->
            val bean = JsonUtil.getBean(result, EstateHomeModule::class.java)
            if (!isSuccess || bean == null || !bean.httpCheck() || bean.data == null) {
                showError(isPull, result, bean)
                findViewById<ViewPageSwipeRefreshLayout>(R.id.refreshLayout).setRefreshResult(false)
                return@jsonHttp
            }
            findViewById<ViewPageSwipeRefreshLayout>(R.id.refreshLayout).setRefreshResult(true)
            // Re-enabled here because the offset listener may have turned refreshing off while the
            // bar was collapsed.
            findViewById<ViewPageSwipeRefreshLayout>(R.id.refreshLayout).isEnabled = true
            // Only a first or retried load replaces the loading view; a pull keeps the content
            // already shown.
            if (!isPull) {
                loadingHelper.showContentView()
            }
            // The non-null assertion holds because the check above returned when data was null.
            homeMenuAdapter.setData(bean.data!!)
            pageIndicator.setIndicatorIcon(R.drawable.estate_classify_check, DisplayUtil.dp2px(6f), homeMenuAdapter.count)
            if (!fms.isNullOrEmpty()) {
                // After new data arrives, scrolls the visible recommendation page back to its top.
                fms!![findViewById<ViewPager>(R.id.viewPager).currentItem].toTop()
            }
        })
    }

    /**
     * A banner with a link opens that link in the web screen; without one, its title is used as a
     * key to a native screen. Titles not listed here do nothing.
     */
    fun toBannerClick(bean: BannerBean.Banner) {
        if (bean.link.isNullOrEmpty()) {
            when (bean.title) {
                // 跳转区域
                "SaleHouse" -> HouseListUI.start(context, HouseType.Second)
                "RentHouse" -> HouseListUI.start(context, HouseType.Rental)
                "NewHouse" -> HouseListUI.start(context, HouseType.New)
                "Map" -> EstateMapHouseUI.start(context, HouseType.New)
                "Business" -> context.openUI(CommercialHomeUI::class.java)
                "Industry" -> HouseListIndustrialUI.start(context, HouseType.IndustrialSell)
                // 跳转发布
                "FindHouse" -> context.openUI(HouseFindUI::class.java)
                "SellHouseReg" -> context.openUI(HouseSellUI::class.java)
                "RentalReg" -> context.openUI(RentalEditUI::class.java)
                // 跳转页面
                "HouseCalculation" -> {
                    // Native target screens that need no extra arguments.
                    context.openUI(EstateCalculatorUI::class.java)
                }
                "Agent" -> {
                    (context as EstateHomeUI).tabSelect(1)
                }
                "Baike" -> {
                    // Opens the encyclopedia screen.
                    context.openUI(CyclopediaUI::class.java)
                }
                "Questions" -> {
                    // Opens the question screen.
                    context.openUI(EstateIssueHomeUI::class.java)
                }
            }
        } else {
            // Any non-empty link wins over the title key.
            EstateWebUI.start(context, bean.link)
        }
    }


    /**
     * Promotion items share the banner bean and the same click routing as the banner through
     * toBannerClick.
     */
    inner class PromotionAdapter(mContext: Context) : BaseRecyclerAdapter<BannerBean.Banner>(mContext) {
        /**
         * Exposes the outer fragment to code holding only the adapter.
         */
        val fragment: EstateHomeFmXiuXiu
            get() = this@EstateHomeFmXiuXiu

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_estate_promotion, parent, false)
            return RecyclerHolder(view)
        }

        /**
         * Loads each picture with Glide into the item icon and routes taps like a banner click.
         */
        override fun onBindViewHolder(holder: RecyclerHolder, bean: BannerBean.Banner) {
            BaseGlideApp.load(mContext, bean.picture, holder.itemView.findViewById<ImageView>(R.id.ivIcon))
            holder.itemView.setOnClickListener {
                toBannerClick(bean)
            }
        }
    }

    /**
     * Each notice item is a list of articles shown as one or two lines of text in the switcher.
     */
    inner class NoticeAdapter(mContext: Context) : BaseRecyclerAdapter<List<HouseIndexBean.ArticleListOutput>>(mContext) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_estate_swittch, parent, false)
            return RecyclerHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: List<HouseIndexBean.ArticleListOutput>) {
            // One article hides the second line and its marker; two show both; any other size
            // leaves the holder's views as they are.
            when (bean.size) {
                1 -> {
                    holder.itemView.findViewById<TextView>(R.id.tvMsg).text = bean[0].title
                    holder.itemView.findViewById<View>(R.id.switchView1).visibility = android.view.View.INVISIBLE
                    holder.itemView.findViewById<TextView>(R.id.tvMsg1).visibility = android.view.View.INVISIBLE
                }
                2 -> {
                    holder.itemView.findViewById<View>(R.id.switchView1).visibility = android.view.View.VISIBLE
                    holder.itemView.findViewById<TextView>(R.id.tvMsg1).visibility = android.view.View.VISIBLE
                    holder.itemView.findViewById<TextView>(R.id.tvMsg).text = bean[0].title
                    holder.itemView.findViewById<TextView>(R.id.tvMsg1).text = bean[1].title
                }
                else -> {
                }
            }
        }

    }

    /**
     * Clears all four tabs to the sp17 size, then selects the given tab at sp18 and shows only its
     * underline. The given view must be a TextView because of the cast below, and it should be one
     * of tab1 to tab4 for a page to be chosen.
     */
    fun tabClick(it: View) {
        val tab1: TextView = findViewById(R.id.tab1)
        tab1.isSelected = false
        val tab2: TextView = findViewById(R.id.tab2)
        tab2.isSelected = false
        val tab3: TextView = findViewById(R.id.tab3)
        tab3.isSelected = false
        val tab4: TextView = findViewById(R.id.tab4)
        tab4.isSelected = false

        tab1.setTextSize(TypedValue.COMPLEX_UNIT_PX,resources.getDimensionPixelSize(R.dimen.sp17).toFloat())
        tab2.setTextSize(TypedValue.COMPLEX_UNIT_PX,resources.getDimensionPixelSize(R.dimen.sp17).toFloat())
        tab3.setTextSize(TypedValue.COMPLEX_UNIT_PX,resources.getDimensionPixelSize(R.dimen.sp17).toFloat())
        tab4.setTextSize(TypedValue.COMPLEX_UNIT_PX,resources.getDimensionPixelSize(R.dimen.sp17).toFloat())
        it.isSelected = true
        (it as TextView).setTextSize(TypedValue.COMPLEX_UNIT_PX,resources.getDimensionPixelSize(R.dimen.sp18).toFloat())
        val view1: ImageView = findViewById(R.id.view1)
        view1.visibility=if(tab1.isSelected){
            android.view.View.VISIBLE
        }else{
            android.view.View.GONE
        }
        val view2: ImageView = findViewById(R.id.view2)
        view2.visibility=if(tab2.isSelected){
            android.view.View.VISIBLE
        }else{
            android.view.View.GONE
        }
        val view3: ImageView = findViewById(R.id.view3)
        view3.visibility=if(tab3.isSelected){
            android.view.View.VISIBLE
        }else{
            android.view.View.GONE
        }

        val view4: ImageView = findViewById(R.id.view4)
        view4.visibility=if(tab4.isSelected){
            android.view.View.VISIBLE
        }else{
            android.view.View.GONE
        }
        // The pager moves without animation, then the matching page is told it was selected; when
        // fms is null only the pager moves.
        if (tab1.isSelected)  {
            val viewPager: ViewPager = findViewById(R.id.viewPager)
            viewPager.setCurrentItem(0,false)
            fms?.get(0)?.onSelect(0,null)
        }
        if (tab2.isSelected) {
            val viewPager: ViewPager = findViewById(R.id.viewPager)
            viewPager.setCurrentItem(1,false)
            fms?.get(1)?.onSelect(1,null)
        }
        if (tab3.isSelected) {
            val viewPager: ViewPager = findViewById(R.id.viewPager)
            viewPager.setCurrentItem(2,false)
            fms?.get(2)?.onSelect(2,null)
        }
        if (tab4.isSelected) {
            val viewPager: ViewPager = findViewById(R.id.viewPager)
            viewPager.setCurrentItem(3,false)
            fms?.get(3)?.onSelect(3,null)
        }


    }

    /**
     * Called through EventBus when a City is posted: both city labels change and the home data
     * reloads as a pull, so no full-screen loading view appears.
     */
    @Subscribe
    fun cityEvent(city: City) {
        val tvCityTop: TextView = findViewById(R.id.tvCityTop)
        tvCityTop.text = city.areaName
        val tvCity: TextView = findViewById(R.id.tvCity)
        tvCity.text = city.areaName
        loadBanner(true, true, 1)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // The banner auto-scrolls only while the fragment is started, and is stopped in onStop.
        banner.startTurning()
    }

    override fun onStop() {
        super.onStop()
        banner.stopTurning()
    }
}
