package com.elsaren.app.fragment

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.design.card.MaterialCardView
import android.support.design.widget.AppBarLayout
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.adapter.SupportFragmentAdapter
import com.base.library.config.divider.LinearDecoration
import com.base.library.controller.LoadingHelper
import com.base.library.fragment.BaseFm
import com.base.library.getError
import com.base.library.http.HttpManager
import com.base.library.setMultipleClick
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.base.library.view.HomeTabButton
import com.bigkoo.convenientbanner.ConvenientBanner
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.bean.AppBanner
import com.fensator.app.bean.City
import com.fensator.app.bean.NoticeTotalBean
import com.fensator.app.config.defaultInit
import com.fensator.app.config.glide.BaseGlideApp
import com.fensator.app.config.resetNotify
import com.fensator.app.emun.ModuleType
import com.fensator.app.event.LoginEvent
import com.fensator.app.fm.JiaJiaLeFm
import com.fensator.app.ui.CityChooseUI
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.MsgServiceObserve
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.elsaren.app.R
import com.elsaren.app.adapter.AppBannerAdapter
import com.elsaren.app.bean.AppModule
import com.elsaren.app.bean.HomeBeanV2
import com.elsaren.app.config.HttpConfig
import com.elsaren.app.config.openChildModule
import com.elsaren.app.event.NoticeEvent
import com.elsaren.app.ui.AppSearchUI
import com.elsaren.estate.view.ViewPageSwipeRefreshLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import q.rorbin.badgeview.QBadgeView
import kotlin.math.max
import kotlin.math.min

class AppHomeFm : JiaJiaLeFm() {

    override fun getLayout(): Int {
        return R.layout.fm_app_home
    }

    private lateinit var loadingHelper: LoadingHelper
    private lateinit var topicAdapter: RecommendTopicAdapter
    private lateinit var bannerAdapter: AppBannerAdapter
    private lateinit var badge: QBadgeView
    private var unReadNotice = 0

    /**
     * The home index is requested only when no request is running and none has succeeded yet. A
     * failed load is retried through the LoadingHelper callback, which calls onSelect(0).
     */
    override fun onSelect(index: Int, button: HomeTabButton?) {
        if (loadingHelper.isLoading())
            return
        if (loadingHelper.isSuccess()) {
            return
        }
        loadingHelper.showLoadingView()
        loadHomeIndex()
    }

    private lateinit var banner: ConvenientBanner<AppBanner>

    override fun onStart() {
        super.onStart()
        banner.startTurning()
    }

    override fun onResume() {
        super.onResume()
        // The notice count is refreshed every time the screen resumes.
        loadNotice()
    }

    override fun onDestroy() {
        // This removes the observer registered in initViews. The same instance must be passed,
        // with false.
        NIMClient.getService(MsgServiceObserve::class.java).observeRecentContact(messageObserver, false)
        EventBus.getDefault().unregister(this)
        // The banner starts turning in onStart and stops only here.
        banner.stopTurning()
        super.onDestroy()
    }

    override fun initViews() {
        initStatusBarHeight(requireView().findViewById(R.id.titleLayout))
        initStatusBarHeight(requireView().findViewById(R.id.toolbar))
        val btnMore = requireView().findViewById<ImageView>(R.id.btnMore)
        initMoreClick(btnMore, false)
        requireView().findViewById<ViewPageSwipeRefreshLayout>(R.id.pullRefreshView).setOnRefreshListener {
            loadHomeIndex()
        }
        requireView().findViewById<ViewPageSwipeRefreshLayout>(R.id.pullRefreshView).setColorSchemeResources(R.color.loadingColor)
        // The refresh indicator comes to rest 150dp below the top.
        requireView().findViewById<ViewPageSwipeRefreshLayout>(R.id.pullRefreshView).setProgressViewEndTarget(false, DisplayUtil.dp2px(150f))
        loadingHelper = LoadingHelper(baseUI, requireView().findViewById(R.id.loadingGroup), null) {
            onSelect(0)
        }
        badge = QBadgeView((baseUI as Context))
        badge.bindTarget(requireView().findViewById(R.id.btnMessage))
        badge.setBadgeTextSize(10f, true)
        badge.setGravityOffset(0f, 0f, true)
        badge.setBadgeNumber(0)

        // Consumes clicks on the title background so they don't reach the views below it
        requireView().findViewById<ImageView>(R.id.ivTitleBg).setOnClickListener {

        }

        requireView().findViewById<ImageView>(R.id.ivTitleBg).alpha = 1f
        var maxSearchWidth = 0
        val view = requireView().findViewById<LinearLayout>(R.id.btnSearch)
        // This runs once, after the first layout. It caps the search bar at the title width minus
        // its margins, and pushes the loading view below the title block. maxSearchWidth stays 0
        // until this runs.
        view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val ll = requireView().findViewById<LinearLayout>(R.id.btnSearch)
                val margins = ll.layoutParams as ViewGroup.MarginLayoutParams
                maxSearchWidth = requireView().findViewById<FrameLayout>(R.id.titleLayout).width - margins.leftMargin - margins.rightMargin
                margins.width = maxSearchWidth
                val loadingGroup = requireView().findViewById<View>(R.id.loadingGroup)
                val groupCard = loadingGroup.layoutParams as ViewGroup.MarginLayoutParams
                groupCard.topMargin = requireView().findViewById<ConstraintLayout>(R.id.blockTitle).height
                view.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })

        val card = requireView().findViewById<MaterialCardView>(R.id.bannerLayout)
        card.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val bannerCard = requireView().findViewById<MaterialCardView>(R.id.bannerLayout)
                val groupCard = bannerCard.layoutParams as ViewGroup.MarginLayoutParams
                // The banner card sits 7dp below the title block.
                groupCard.topMargin = requireView().findViewById<ConstraintLayout>(R.id.blockTitle).height + DisplayUtil.dp2px(7f)
                card.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })

        val barLayout = requireView().findViewById<AppBarLayout>(R.id.appBar)
        barLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, i ->
            val refreshView = requireView().findViewById<ViewPageSwipeRefreshLayout>(R.id.pullRefreshView)
            // Only toggle pull-to-refresh when no refresh is running. It is enabled only while the
            // bar is fully expanded, at offset 0.
            if (!refreshView.isRefreshing) {
                requireView().findViewById<ViewPageSwipeRefreshLayout>(R.id.pullRefreshView).isEnabled = i == 0
            }
            // Until the content has loaded, the title keeps the alpha set in initViews and
            // loadHomeIndex.
            if (!loadingHelper.isSuccess())
                return@OnOffsetChangedListener
            var collapseAlpha = 0f
            if (Math.abs(i) < requireView().findViewById<FrameLayout>(R.id.titleLayout).height) {
                collapseAlpha = (Math.abs(i) - requireView().findViewById<FrameLayout>(R.id.titleLayout).height - requireView().findViewById<FrameLayout>(R.id.titleLayout).height / 3).toFloat()
            }
            // The scroll effects move at a third of the scroll speed, and integer division runs
            // before abs. For example, an offset of -91 gives 30.
            val abs = Math.abs(i / 3)
            // This is the distance over which the title fades in: the search bar height plus half
            // the gap between it and the action bar. For example, a 32px search bar in a 48px bar
            // gives 32 + 8 = 40, so an offset of -90 gives alpha 30/40 = 0.75, and any offset past
            // -120 gives 1.
            val alphaTravelDistance =
                    requireView().findViewById<LinearLayout>(R.id.btnSearch).height + (
                            requireView().findViewById<LinearLayout>(R.id.actionBarLayout).height - requireView().findViewById<LinearLayout>(R.id.btnSearch).height) / 2
            collapseAlpha = Math.min(abs, alphaTravelDistance) * 1f / alphaTravelDistance
            requireView().findViewById<ImageView>(R.id.ivTitleBg).alpha = collapseAlpha
            requireView().findViewById<ImageView>(R.id.ivTitleIcon).alpha = 1 - collapseAlpha
            requireView().findViewById<LinearLayout>(R.id.btnSearch).translationY = -min(abs, alphaTravelDistance).toFloat()
            // The background follows the search bar upward but never rises more than its own
            // height minus the toolbar height, so the toolbar area stays covered.
            requireView().findViewById<ImageView>(R.id.ivTitleBg).translationY = max(requireView().findViewById<LinearLayout>(R.id.btnSearch).translationY, -(requireView().findViewById<ImageView>(R.id.ivTitleBg).height - requireView().findViewById<Toolbar>(R.id.toolbar).height).toFloat())
            // The search bar shrinks from maxSearchWidth to the title icon width plus the title
            // space width, and reaches that width at half alpha. For example, with a max of 300,
            // icon plus space of 100 and alpha 0.25, the width is 300 - 200 * 0.5 = 200.
            val targetWidth = maxSearchWidth - (maxSearchWidth - (requireView().findViewById<ImageView>(R.id.ivTitleIcon).width + requireView().findViewById<View>(R.id.titleSpace).width)) * min(collapseAlpha * 2, 1f)
            val viewGroup = requireView().findViewById<LinearLayout>(R.id.btnSearch)
            val layoutParams = viewGroup.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.width = targetWidth.toInt()
            // Assigning the params back is what makes the new width take effect in layout.
            requireView().findViewById<LinearLayout>(R.id.btnSearch).layoutParams = layoutParams
        })

        banner = getView(R.id.banner)
        banner.defaultInit()
        bannerAdapter = AppBannerAdapter(baseUI as Context)

        requireView().findViewById<RecyclerView>(R.id.tvTopic).layoutManager = LinearLayoutManager(baseUI as Context, LinearLayoutManager.HORIZONTAL, false)
        val hDp = DisplayUtil.dp2px(6f)
        requireView().findViewById<RecyclerView>(R.id.tvTopic).addItemDecoration(LinearDecoration(baseUI as Context).setBorder(hDp, 0, hDp, 0))
        topicAdapter = RecommendTopicAdapter()
        requireView().findViewById<RecyclerView>(R.id.tvTopic).adapter = topicAdapter

        requireView().findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                tab.customView?.apply {
                    findViewById<TextView>(R.id.tvModuleName).paint.isFakeBoldText = false
                    findViewById<ImageView>(R.id.ivModuleIcon).visibility = View.GONE
                }
                // The first addTab in addFragment selects that tab before any fragment exists, so
                // fms can be empty here.
                if (fms.isEmpty())
                    return
                fms[tab.position].onUnSelect(tab.position, null)
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                tab.customView?.apply {
                    findViewById<TextView>(R.id.tvModuleName).paint.isFakeBoldText = true
                    findViewById<ImageView>(R.id.ivModuleIcon).visibility = View.VISIBLE
                }
                if (fms.isEmpty())
                    return
                fms[tab.position].onSelect(tab.position, null)
                requireView().findViewById<ViewPager>(R.id.vpModule).setCurrentItem(tab.position, false)
            }
        })

        requireView().findViewById<ViewPager>(R.id.vpModule).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Tab selection calls setCurrentItem and page selection calls select(). Re-selecting
            // the same tab or item fires only onTabReselected, which is empty, so the two
            // listeners don't loop.
            override fun onPageSelected(position: Int) {
                if (fms.isEmpty())
                    return
                requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(position)?.select()
            }

        })

        NIMClient.getService(MsgServiceObserve::class.java).observeRecentContact(messageObserver, true)

        // The address falls back to a fixed label when no city has been chosen.
        requireView().findViewById<TextView>(R.id.tvAddress).text = JiaJiaLeApplication.city?.areaName
                ?: "城市"
        requireView().findViewById<TextView>(R.id.tvAddress).setOnClickListener {
            baseUI.openUI(CityChooseUI::class.java)
        }
        requireView().findViewById<ImageView>(R.id.btnMessage).setMultipleClick {
            JiaJiaLeApplication.instance.openMessageUI(baseUI as Context)
        }
        requireView().findViewById<LinearLayout>(R.id.btnSearch).setMultipleClick {
            AppSearchUI.startUI(baseUI as Context)
        }
        EventBus.getDefault().register(this)
        onSelect(0)
    }

    /**
     * The total is recomputed from the stored notice count on every recent-contact change.
     */
    private val messageObserver: Observer<List<RecentContact>> = Observer {
        badge.setBadgeNumber(unReadNotice + NIMClient.getService(MsgService::class.java).totalUnreadCount)
    }

    @Subscribe
    fun loginEvent(event: LoginEvent) {
        if (event.loginData != null) {
            loadNotice()
            requireView().findViewById<ViewPageSwipeRefreshLayout>(R.id.pullRefreshView).setRefreshResult(true)
        } else {
            // On logout the notice count and badge go back to 0.
            unReadNotice = 0
            badge.setBadgeNumber(0)
        }
    }

    @Subscribe
    fun cityEvent(city: City) {
        requireView().findViewById<TextView>(R.id.tvAddress).text = city.areaName
    }

    @Subscribe
    fun noticeEvent(notice: NoticeEvent) {
        loadNotice()
    }

    private fun loadHomeIndex() {
        val baseParam = HttpConfig.createJsonParams()
        baseUI.jsonHttp(HttpConfig.v2HomeIndex(baseParam), baseParam, { success, response ->
            val result = JsonUtil.getBean(response, HomeBeanV2::class.java)
            if (!success || result == null || !result.httpCheck()) {
                val errorString = baseUI.getError(response, result)
                requireView().findViewById<ViewPageSwipeRefreshLayout>(R.id.pullRefreshView).setRefreshResult(false)
                loadingHelper.showErrorView(errorString)
                return@jsonHttp
            }
            // The loading view still shows only on the first load. At that point the bar is
            // expanded, so the title background starts hidden.
            if (requireView().findViewById<View>(R.id.loadingGroup).visibility == View.VISIBLE) {
                requireView().findViewById<ImageView>(R.id.ivTitleBg).alpha = 0f
            }

            loadingHelper.showContentView()
            requireView().findViewById<ViewPageSwipeRefreshLayout>(R.id.pullRefreshView).setRefreshResult(true)

            banner.resetNotify(bannerAdapter, result.data?.banner)
            topicAdapter.resetNotify(result.data?.recommend)

            result.data?.application?.run {
                // The loop walks backward so removals don't shift the indices still to visit. Only
                // id "0" and the five module types survive. This keeps fms aligned one-to-one with
                // tab positions, because addFragment adds a tab and a fragment per module in the
                // same order.
                for (index in size - 1 downTo 0) {
                    if ((this[index].applicationId == "0") || (this[index].applicationId == ModuleType.Estate.applicationId)
                            || (this[index].applicationId == ModuleType.Articles.applicationId)
                            || (this[index].applicationId == ModuleType.Mall.applicationId)
                            || (this[index].applicationId == ModuleType.SchoolOfBusiness.applicationId)
                            || (this[index].applicationId == ModuleType.Decoration.applicationId)) {

                    } else {
                        remove(this[index])
                    }
                }
            }
            checkFragmentChange(result.data?.application)
            addFragment(result.data?.application)
        })
    }

    private fun loadNotice() {
        // Pending notice requests are dropped first, even when logged out, so an earlier response
        // can't overwrite the badge. loadHomeIndex is untagged and is not affected.
        HttpManager.cancelHttpWithTag(this)
        if (!JiaJiaLeApplication.isLogin()) {
            return
        }
        val baseParam = HttpConfig.createJsonParams()
        baseUI.jsonHttp(HttpConfig.getNotice(baseParam), baseParam, { success, response ->
            if (!success) {
                return@jsonHttp
            }
            val bean = JsonUtil.getBean(response, NoticeTotalBean::class.java)
            if (bean == null || !bean.httpCheck() || bean.data == null) {
                return@jsonHttp
            }
            unReadNotice = bean.data!!.unReadNum
            // The badge shows server notices plus the unread count from the NIM message service.
            badge.setBadgeNumber(unReadNotice + NIMClient.getService(MsgService::class.java).totalUnreadCount)
        }, tag = this)
    }

    private var fms: MutableList<BaseFm> = ArrayList()

    /**
     * This returns the first fragment whose type matches the id, or null when the id is not one of
     * the six known ones.
     */
    private fun getModuleFm(applicationId: String): BaseFm? {
        fms.forEach {
            if (applicationId == "0") {
                if (it is HomeRecommendFm)
                    return it
            }
            if (applicationId == ModuleType.Estate.applicationId) {
                if (it is HomeEstateFm)
                    return it
            }
            if (applicationId == ModuleType.Articles.applicationId) {
                if (it is HomeArticlesFm)
                    return it
            }
            if (applicationId == ModuleType.Mall.applicationId) {
                if (it is HomeGoodFm)
                    return it
            }
            if (applicationId == ModuleType.Decoration.applicationId) {
                if (it is HomeDecorateFm)
                    return it
            }
            if (applicationId == ModuleType.SchoolOfBusiness.applicationId) {
                if (it is HomeSchoolFm)
                    return it
            }
        }
        return null
    }

    /**
     * Existing fragments are reused only if there are as many as the new modules and every module
     * id maps to one of them. Otherwise fms is cleared so addFragment rebuilds it. An empty fms
     * has nothing to compare against.
     */
    private fun checkFragmentChange(application: MutableList<AppModule>?) {
        if (fms.isEmpty())
            return
        if (application.isNullOrEmpty()) {
            fms.clear()
            return
        }
        if (fms.size != application.size) {
            fms.clear()
            return
        }
        application?.forEach {
            val bf = getModuleFm(it.applicationId)
            if (bf == null) {
                fms.clear()
                return
            }
        }
    }

    private fun addFragment(application: MutableList<AppModule>?) {
        if (fms.isEmpty()) {
            application?.forEach {
                requireView().findViewById<TabLayout>(R.id.tabLayout).addTab(
                        requireView().findViewById<TabLayout>(R.id.tabLayout).newTab().setCustomView(R.layout.item_app_home_module)
                                .apply {
                                    customView!!.apply {
                                        findViewById<TextView>(R.id.tvModuleName).text = it.name
                                        findViewById<TextView>(R.id.tvModuleHint).text = it.tag
                                        findViewById<ImageView>(R.id.ivModuleIcon).visibility = View.GONE
                                    }
                                })
                when {
                    it.applicationId == "0" -> {
                        fms.add(HomeRecommendFm().setHomeModuleData(it))
                    }
                    it.applicationId == ModuleType.Articles.applicationId -> {
                        fms.add(HomeArticlesFm().setHomeModuleData(it))
                    }
                    it.applicationId == ModuleType.Mall.applicationId -> {
                        fms.add(HomeGoodFm().setHomeModuleData(it))
                    }
                    it.applicationId == ModuleType.Estate.applicationId -> {
                        fms.add(HomeEstateFm().setHomeModuleData(it))
                    }
                    it.applicationId == ModuleType.Decoration.applicationId -> {
                        fms.add(HomeDecorateFm().setHomeModuleData(it))
                    }
                    it.applicationId == ModuleType.SchoolOfBusiness.applicationId -> {
                        fms.add(HomeSchoolFm().setHomeModuleData(it))
                    }
                }
            }
            // The adapter is created once, after every fragment has been added.
            val adapter = SupportFragmentAdapter(childFragmentManager, fms)
            requireView().findViewById<ViewPager>(R.id.vpModule).adapter = adapter
        } else {
            // Existing fragments get the new data in place. Only the page currently shown receives
            // true as the second argument.
            application?.forEachIndexed { index, appModule ->
                (getModuleFm(appModule.applicationId) as HomeModuleFmInter).setHomeModuleData(appModule, requireView().findViewById<ViewPager>(R.id.vpModule).currentItem == index)
            }
        }
    }

    /**
     * This is the horizontal list of recommended topics. Tapping one opens its child module.
     */
    inner class RecommendTopicAdapter : BaseRecyclerAdapter<AppBanner>(baseUI as Context) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_app_home_topic, parent, false))
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: AppBanner) {
            BaseGlideApp.load(mContext, bean.icon, holder.itemView.findViewById<ImageView>(R.id.ivTopic))
            holder.itemView.findViewById<TextView>(R.id.tvTopic).text = bean.name
            holder.itemView.setOnClickListener {
                holder.itemView.context.apply { openChildModule(bean) }
            }
        }
    }
}
