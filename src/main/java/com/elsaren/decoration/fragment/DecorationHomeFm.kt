/*
 * Builds the decoration home tab: a pull-to-refresh list of cases under a header that holds a
 * banner, a fixed menu grid, a service strip, and horizontal company and designer lists. Loading
 * is a two-step chain: loadBanner fetches banners and, only on success, calls loadHomeData, which
 * fills the company, designer and case adapters. Either failure goes to showError. The isLoading
 * and isSuccess flags on LoadingHelper decide whether selecting the tab starts a load. A City
 * event cancels this fragment's tagged requests, clears those flags and reloads through onSelect.
 */
package com.elsaren.decoration.fragment

import android.content.Context
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.bean.BaseBean
import com.base.library.bean.MenuBean
import com.base.library.config.divider.LinearDecoration
import com.base.library.controller.LoadingHelper
import com.base.library.getError
import com.base.library.http.HttpManager
import com.base.library.showToast
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.base.library.view.HomeTabButton
import com.bigkoo.convenientbanner.ConvenientBanner
import com.google.gson.JsonObject
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.bean.City
import com.fensator.app.config.defaultInit
import com.fensator.app.config.glide.BaseGlideApp
import com.shihang.pulltorefresh.PullRecyclerView
import com.umeng.analytics.MobclickAgent
import com.elsaren.decoration.R
import com.elsaren.decoration.adapter.DecorationBannerAdapter
import com.elsaren.decoration.adapter.HomeCompanyAdapter
import com.elsaren.decoration.adapter.HomeDesignerAdapter
import com.elsaren.decoration.bean.BannerBean
import com.elsaren.decoration.bean.Case
import com.elsaren.decoration.bean.HomeDataBean
import com.elsaren.decoration.bean.HomeMenuBean
import com.elsaren.decoration.ui.ArticleListUI
import com.elsaren.decoration.ui.CaseDetailsUI
import com.elsaren.decoration.ui.CaseListUI
import com.elsaren.decoration.ui.DecorationHomeUI
import com.elsaren.decoration.ui.FindArtisanUI
import com.elsaren.decoration.ui.FreeDesignUI
import com.elsaren.decoration.ui.FreeQuoteUI
import com.elsaren.decoration.ui.MeasureApplyUI
import com.elsaren.decoration.ui.QuanWuUI

import kotlinx.android.synthetic.main.fm_decoration_home.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class DecorationHomeFm : DecorationFullTitleFm() {
    override val layout = R.layout.fm_decoration_home
    /**
     * Switches between the loading layout and pullView. Its isLoading and isSuccess flags are the
     * only guard against starting a second request chain.
     */
    private lateinit var loadingHelper: LoadingHelper
    private lateinit var bannerAdapter: DecorationBannerAdapter
    private lateinit var banner: ConvenientBanner<BannerBean.Banner>
    private lateinit var headerView: View
    private lateinit var companyAdapter: HomeCompanyAdapter
    /**
     * Holds the Case rows shown below the header; loadHomeData replaces its contents.
     */
    private lateinit var adapter: HomeAdapter
    private lateinit var designerAdapter: HomeDesignerAdapter

    /**
     * Starts a full load only when no request is in flight and isSuccess is false. It passes
     * isPull = false, so a successful result calls showContentView instead of finishing a pull. If
     * isSuccess is already true, reselecting the tab does nothing.
     */
    override fun onSelect(index: Int, button: HomeTabButton?) {
        // Sends an analytics event with a fixed event id each time the tab is selected, even when
        // no load follows.
        MobclickAgent.onEvent(JiaJiaLeApplication.instance, "013")
        if (!loadingHelper.isLoading) {
            if (!loadingHelper.isSuccess) {
                loadingHelper.showLoadingView()
                loadBanner(false)
            }
        }
    }

    override fun initViews() {
        super.initViews()
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "装修首页")
        titleHelper.showRightImage(false, 0)
        // Must be assigned before onSelect reads it at the end of this method. Reading this
        // lateinit field earlier would throw.
        loadingHelper = LoadingHelper(context!!, getView(R.id.loadingLayout), pullView)
        pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(context!!)
        val margin = DisplayUtil.dp2px(10f)
        pullView.swipeRecyclerView.addItemDecoration(
            LinearDecoration(context!!).setBorder(margin).setDivider(margin)
        )
        // Inflated with the RecyclerView as parent but not attached, so addHeaderView below can
        // own it.
        headerView = LayoutInflater.from(context!!).inflate(
            R.layout.header_decoration_home, pullView.swipeRecyclerView, false
        )
        pullView.swipeRecyclerView.addHeaderView(headerView)
        adapter = HomeAdapter(context!!)
        pullView.adapter = adapter
        // Must run after headerView is inflated because it finds every header child there. It also
        // assigns banner, which onStart and loadBanner use.
        bindHeaderView()
        pullView.setPullEnable(true, false)
        // The page number is ignored, so every pull reloads the whole chain, starting from the
        // banners.
        pullView.setPullListener(object : PullRecyclerView.PullListener {
            override fun onLoadData(isPull: Boolean, currentPage: Int) {
                loadBanner(isPull)
            }
        })
        // If this refresh has already reached loadBanner, isLoading is true and the onSelect call
        // below does nothing, so two chains do not start.
        pullView.pullRefreshing(true)
        onSelect(0)
        // Registered last and unregistered in onDestroy. cityEvent cannot arrive before the fields
        // it uses are set.
        EventBus.getDefault().register(this)
    }

    private fun bindHeaderView() {
        //banner
        banner = headerView.findViewById(R.id.banner)
        bannerAdapter = DecorationBannerAdapter(context!!)
        // Only configures the banner here. Its pages are supplied later by loadBanner.
        banner.defaultInit()
        //菜单列表
        headerView.findViewById<RecyclerView>(R.id.menuRecycler).run {
            // Four columns match the four fixed menu entries, so they fill a single row.
            layoutManager = GridLayoutManager(this@DecorationHomeFm.context!!, 4)
            adapter = HomeMenuAdapter(
                this@DecorationHomeFm.context!!, mutableListOf(
                    HomeMenuBean(R.mipmap.decoration_home_menu1, "免费报价", FreeQuoteUI::class.java),
                    HomeMenuBean(R.mipmap.decoration_home_menu2, "免费设计", FreeDesignUI::class.java),
                    HomeMenuBean(R.mipmap.decoration_home_menu3, "找人", FindArtisanUI::class.java),
                    HomeMenuBean(R.mipmap.decoration_home_menu4, "全屋定制", QuanWuUI::class.java)
                )
            )
        }
        //服务
        val lrMargin = DisplayUtil.dp2px(10f)
        headerView.findViewById<RecyclerView>(R.id.serviceRecycler).run {
            layoutManager = LinearLayoutManager(this@DecorationHomeFm.context!!, RecyclerView.HORIZONTAL, false)
            addItemDecoration(
                LinearDecoration(this@DecorationHomeFm.context!!)
                    .setBorder(lrMargin, 0, lrMargin, 0).setDivider(lrMargin)
            )
            // Each entry's name and its extension are passed to MeasureApplyUI when the item is
            // tapped.
            adapter = HomeServiceAdapter(
                this@DecorationHomeFm.context!!, mutableListOf(
                    MenuBean("在线预约", R.mipmap.decoration_home_service1, "1"),
                    MenuBean("上门量房", R.mipmap.decoration_home_service2, "2"),
                    MenuBean("对比方案", R.mipmap.decoration_home_service3, "3"),
                    MenuBean("三方签约", R.mipmap.decoration_home_service4, "4"),
                    MenuBean("享受服务", R.mipmap.decoration_home_service5, "5")
                )
            )
        }
        //入驻公司
        headerView.findViewById<RecyclerView>(R.id.companyRecycler).run {
            layoutManager = LinearLayoutManager(this@DecorationHomeFm.context!!, RecyclerView.HORIZONTAL, false)
            addItemDecoration(
                LinearDecoration(this@DecorationHomeFm.context!!)
                    .setBorder(lrMargin, 0, lrMargin, 0).setDivider(lrMargin)
            )
            // Kept as a field so loadHomeData can refill it. The designer adapter below is kept
            // for the same reason.
            companyAdapter = HomeCompanyAdapter(
                this@DecorationHomeFm.context!!
            )
            adapter = companyAdapter
        }
        //设计师
        headerView.findViewById<RecyclerView>(R.id.designerRecycler).run {
            layoutManager = LinearLayoutManager(this@DecorationHomeFm.context!!, RecyclerView.HORIZONTAL, false)
            addItemDecoration(
                LinearDecoration(this@DecorationHomeFm.context!!)
                    .setBorder(lrMargin, 0, lrMargin, 0).setDivider(lrMargin)
            )
            designerAdapter = HomeDesignerAdapter(this@DecorationHomeFm.context!!)
            adapter = designerAdapter
        }
        headerView.findViewById<ImageView>(R.id.btnQuanWu).setOnClickListener {
            context!!.openUI(QuanWuUI::class.java)
        }
        headerView.findViewById<ImageView>(R.id.btnStrategy).setOnClickListener {
            context!!.openUI(ArticleListUI::class.java)
        }
        headerView.findViewById<ImageView>(R.id.btnCase).setOnClickListener {
            CaseListUI.start(context!!, null)
        }
        // Assumes the host activity is a DecorationHomeUI and switches it to tab index 2.
        headerView.findViewById<TextView>(R.id.btnCompanyMore).setOnClickListener {
            (context as DecorationHomeUI).tabSelect(2)
        }
        headerView.findViewById<TextView>(R.id.btnArtisanMore).setOnClickListener {
            context!!.openUI(FindArtisanUI::class.java)
        }
    }

    override fun onStart() {
        // Auto-scrolling runs only while the fragment is started. It relies on bindHeaderView
        // having set banner.
        banner.startTurning()
        super.onStart()
    }

    override fun onStop() {
        banner.stopTurning()
        super.onStop()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe
    fun cityEvent(city: City) {
        // Both requests are tagged with this fragment, so a pending banner or home-data call is
        // dropped before reloading for the new city.
        HttpManager.cancelHttpWithTag(this)
        // Clearing both flags lets the onSelect guard pass, so a full load with the loading view
        // always follows.
        loadingHelper.isLoading = false
        loadingHelper.isSuccess = false
        onSelect(0)
    }

    /**
     * Called when either step fails. bean may be null when parsing failed, so the message comes
     * from the raw result and bean.
     */
    private fun showError(isPull: Boolean, result: String, bean: BaseBean?) {
        pullView.loadError(true)
        context!!.showToast(context!!.getError(result, bean))
        // A pull failure leaves the pull view's error state alone. A first-load failure leaves the
        // loading view.
        if (!isPull) {
            loadingHelper.showContentView()
        }
        // Clearing isLoading lets the next tab selection retry. isSuccess is not touched here.
        loadingHelper.isLoading = false
    }

    private fun loadBanner(isPull: Boolean) {
        // Set before the request. In the code shown it is cleared only by showError or by
        // cityEvent.
        loadingHelper.isLoading = true
        context!!.jsonHttp("http://api.homeservice.example/api/Index/GetBanners"
            , JsonObject(), { isSuccess: Boolean, result: String ->
                val bean = JsonUtil.getBean(result, BannerBean::class.java)
                if (isSuccess && bean != null && bean.httpCheck()) {
                    // Null data yields an empty page list instead of failing.
                    banner.setPages(bannerAdapter, bean.data ?: arrayListOf())
                    // Home data is requested only after the banners succeed, so a banner failure
                    // skips this step entirely.
                    loadHomeData(isPull)
                } else {
                    showError(isPull, result, bean)
                }
            }, tag = this)
    }

    private fun loadHomeData(isPull: Boolean) {
        context!!.jsonHttp("http://api.homeservice.example/api/Index/GetIndexMainData"
            , JsonObject(), { isSuccess: Boolean, result: String ->
                val bean = JsonUtil.getBean(result, HomeDataBean::class.java)
                // Unlike the banner step, null data counts as a failure here, because the three
                // lists below are read from it.
                if (isSuccess && bean != null && bean.httpCheck() && bean.data != null) {
                    // Matches how the load began: a pull finishes the refresh, and a tab load
                    // swaps the loading view for content.
                    if (isPull) {
                        pullView.loadFinish(true, false)
                    } else {
                        loadingHelper.showContentView()
                    }
                    // Each resetNotify replaces that adapter's whole list with the server's list.
                    companyAdapter.resetNotify(bean.data!!.companyList)
                    designerAdapter.resetNotify(bean.data!!.designerList)
                    adapter.resetNotify(bean.data!!.caseList)
                } else {
                    showError(isPull, result, bean)
                }
            }, tag = this)
    }

    /**
     * An inner class, so it shares the fragment's scope. Its items are the fixed menu list from
     * bindHeaderView.
     */
    private inner class HomeMenuAdapter(mContext: Context, menus: List<HomeMenuBean>) :
        BaseRecyclerAdapter<HomeMenuBean>(mContext, menus) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(
                LayoutInflater.from(mContext)
                    .inflate(R.layout.item_decoration_home_menu, parent, false)
            )
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: HomeMenuBean) {
            holder.setImageRes(R.id.ivIcon, bean.icon)
            holder.itemView.findViewById<TextView>(R.id.tvMenu).text = bean.menu
            holder.itemView.setOnClickListener {
                // Opens whatever activity class the menu bean carries.
                mContext.startActivity(Intent(mContext, bean.intentClass))
            }
        }
    }

    private inner class HomeServiceAdapter(mContext: Context, menus: List<MenuBean>) :
        BaseRecyclerAdapter<MenuBean>(mContext, menus) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(
                LayoutInflater.from(mContext)
                    .inflate(R.layout.item_decoration_home_service, parent, false)
            )
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: MenuBean) {
            holder.setImageRes(R.id.ivIcon, bean.icon)
            holder.itemView.findViewById<TextView>(R.id.tvMenu).text = bean.name
            holder.itemView.setOnClickListener {
                // Uses the fragment's context, not the adapter's mContext. The extension is turned
                // into a string only when it is not null.
                MeasureApplyUI.start(this@DecorationHomeFm.context!!, bean.name, bean.extension?.toString())
            }
        }
    }

    private inner class HomeAdapter(mContext: Context) :
        BaseRecyclerAdapter<Case>(mContext) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(
                LayoutInflater.from(mContext)
                    .inflate(R.layout.item_decoration_home, parent, false)
            )
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: Case) {
            // Loads the case logo into the row icon through the app's Glide wrapper.
            BaseGlideApp.load(mContext, bean.logo, holder.getView<ImageView>(R.id.ivIcon))
            holder.itemView.findViewById<TextView>(R.id.tvTitle).text = bean.title
            holder.itemView.setOnClickListener {
                // Only the case id is handed to the details screen.
                CaseDetailsUI.start(mContext, bean.id)
            }
        }
    }

}
