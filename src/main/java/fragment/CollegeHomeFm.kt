/*
 * Drives a college home screen that switches between two lists: a home feed (pullView) whose
 * header holds a banner and a fixed four-entry menu grid, followed by category sections, and a
 * paged course list (pullView2) filtered by a top tab and a second-level tab. The first load is a
 * chain in which loadBanner, loadTab and loadIndex each start only after the previous request
 * succeeds, and any failure ends in showError. Picking a non-zero top tab shows the course list.
 * The first such pick fetches the category tree through loadCateTree and caches it; later picks
 * reuse the cache. pullLoader builds the page query from the isCate flag that the tab handlers
 * set.
 */
package fragment

import android.content.Context
import android.support.design.card.MaterialCardView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.LinearSmoothScroller
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.bean.BaseBean
import com.base.library.config.divider.LinearDecoration
import com.base.library.controller.LoadingHelper
import com.base.library.fragment.BaseFm
import com.base.library.getError
import com.base.library.showError
import com.base.library.showToast
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.base.library.view.HomeTabButton
import com.bigkoo.convenientbanner.ConvenientBanner
import com.google.gson.JsonObject
import com.fensator.app.config.glide.BaseGlideApp
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.college.R
import com.elsaren.college.adapter.CollegeBannerAdapter
import com.elsaren.college.adapter.CollegetopAdapter
import com.elsaren.college.adapter.TabAdapter
import com.elsaren.college.adapter.TabStageAdapter
import com.elsaren.college.bean.BannerBean
import com.elsaren.college.bean.CollegeGrid
import com.elsaren.college.bean.CollegeIndexBean
import com.elsaren.college.bean.Course
import com.elsaren.college.bean.CourseCateBean
import com.elsaren.college.bean.CoursePageListBean
import com.elsaren.college.bean.Index
import com.elsaren.college.bean.TabBean
import com.elsaren.college.config.HttpConfig
import com.elsaren.college.ui.ChargeCourseInfoUi
import com.elsaren.college.ui.CollegeSearchUi
import com.elsaren.college.ui.FreeZoneUi
import com.elsaren.college.ui.SeriesChargeCourseInfoUi
import com.base.library.expansion.strikeLine

/**
 * The lateinit views and adapters are assigned in initViews and onBindHeader; onStart and onStop
 * touch banner, so they rely on initViews having run first.
 */
class CollegeHomeFm : BaseFm() {

    override fun getLayout(): Int = R.layout.fm_college_home

    private lateinit var loadingHelper: LoadingHelper

    private lateinit var banner: ConvenientBanner<BannerBean.Banner>
    private lateinit var headerView: View
    private lateinit var bannerAdapter: CollegeBannerAdapter

    private lateinit var tabAdapter: TabAdapter

    private lateinit var tabStageAdapter: TabStageAdapter

    private lateinit var adapter: HomeAdapter

    private lateinit var stageAdapter: StageAdapter

    private lateinit var menuAdapter: CollegetopAdapter

    /**
     * Becomes true after the first successful loadCateTree. From then on the "全部" entries are not
     * inserted again, and top-tab picks use courseCateBean instead of refetching.
     */
    private var isAll = false

    /**
     * Cached category tree from GetCateTree, already holding the inserted "全部" children; read by
     * the top-tab handler and by loadCateTree.
     */
    private var courseCateBean: CourseCateBean? = null
    private var homeItemAdapter: HomeItemAdapter? = null


    /**
     * Restarts the load chain only when loadingHelper is neither loading nor successful, for
     * example after an earlier error; a request already in flight or content already shown is left
     * alone.
     */
    override fun onSelect(index: Int, button: HomeTabButton?) {
        setNightStatus()
        // The empty branch means nothing happens while a load runs or after it has succeeded.
        if (loadingHelper.isLoading || loadingHelper.isSuccess) {
        } else {
            loadingHelper.showLoadingView()
            loadBanner(false)
        }
    }


    /**
     * Wires both lists, the two tab rows and the header, then starts the first non-pull load so
     * that errors show the full error view.
     */
    override fun initViews() {
        setNightStatus()
        view!!.findViewById<View>(R.id.searchBg).setOnClickListener {
            context.openUI(CollegeSearchUi::class.java)
        }

        initStatusBarHeight(view!!.findViewById<LinearLayout>(R.id.titleLayout))
        loadingHelper = LoadingHelper(context, view!!.findViewById(R.id.loadingLayout), view!!.findViewById(R.id.pullView))
        view!!.findViewById<PullRecyclerView>(R.id.pullView).setPullEnable(true, false)
        // A pull on the home feed ignores isRefresh and page and reruns the whole banner, tab and
        // index chain with isPull true, so a failure keeps the current content and only flags the
        // pull as failed.
        view!!.findViewById<PullRecyclerView>(R.id.pullView).setPullListener { isRefresh, page ->
            loadBanner(true)
        }

        val titleLayout: View = view!!.findViewById<View>(R.id.titleSearch)
        // Clicking the ivQrCode view closes the hosting screen through context.finish().
        titleLayout.findViewById<ImageView>(R.id.ivQrCode).setOnClickListener {
            context.finish()
        }
        val recyclerView = view!!.findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView
        recyclerView.layoutManager = LinearLayoutManager(context)
        view!!.findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView.addItemDecoration(LinearDecoration(context).footerLine(true))
        // The header is inflated without attaching to the parent and is added as a list header, so
        // the banner and menu scroll together with the category sections.
        headerView = LayoutInflater.from(context).inflate(R.layout.header_college_fm_home, view!!.findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView, false)
        view!!.findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView.addHeaderView(headerView)
        adapter = HomeAdapter()
        view!!.findViewById<PullRecyclerView>(R.id.pullView).setAdapter(adapter)

        // The course list gets an empty-state layout and forwards both pull gestures to pullLoader
        // with isReset false, so paging uses the request variant without a dialog.
        view!!.findViewById<PullRecyclerView>(R.id.pullView2).swipeRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayout.VERTICAL, false)
        val empty = LayoutInflater.from(context).inflate(R.layout.layout_empty, view!!.findViewById<PullRecyclerView>(R.id.pullView2), false)
        stageAdapter = StageAdapter()
        view!!.findViewById<PullRecyclerView>(R.id.pullView2).setAdapter(stageAdapter, empty)
        view!!.findViewById<PullRecyclerView>(R.id.pullView2).setPullEnable(true, true)
        view!!.findViewById<PullRecyclerView>(R.id.pullView2).setPullListener { isRefresh, page -> pullLoader(isRefresh, page, false) }

        view!!.findViewById<RecyclerView>(R.id.tabRecycler).layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        view!!.findViewById<RecyclerView>(R.id.tabRecycler2).layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // Puts 12, 0, 12 and 5 dp borders around the top tab row and 10 dp dividers between tabs.
        view!!.findViewById<RecyclerView>(R.id.tabRecycler).addItemDecoration(
            LinearDecoration(context).setBorder(
                DisplayUtil.dp2px(12f),
                0,
                DisplayUtil.dp2px(12f),
                DisplayUtil.dp2px(5f)
            ).setDivider(
                DisplayUtil.dp2px(10f)
            )
        )

        //topbar
        tabAdapter = TabAdapter(context) {
            // Index 0 is the home tab: it shows the feed and hides the second tab row and the
            // course list. Any other index does the reverse.
            if (it == 0) {
                //首页
                view!!.findViewById<RecyclerView>(R.id.tabRecycler2).visibility = View.GONE
                view!!.findViewById<PullRecyclerView>(R.id.pullView2).visibility = View.GONE
                view!!.findViewById<PullRecyclerView>(R.id.pullView).visibility = View.VISIBLE
            } else {
                // A fresh top-tab pick filters by the whole category until a second-level tab
                // narrows it.
                isCate = true
                view!!.findViewById<RecyclerView>(R.id.tabRecycler2).visibility = View.VISIBLE
                view!!.findViewById<PullRecyclerView>(R.id.pullView2).visibility = View.VISIBLE
                view!!.findViewById<PullRecyclerView>(R.id.pullView).visibility = View.GONE
                // Before the tree is cached it is fetched. Afterwards the cached entry whose
                // cateId matches the selected top tab supplies the second-level tabs, and page 1
                // is reloaded with a dialog.
                if (!isAll) {
                    loadCateTree(false)
                } else {
                    courseCateBean?.data?.forEach {
                        if (it.cateId == tabAdapter.selectTab?.cateId) {
                            tabStageAdapter.resetNotify(it.children)
                        }
                    }
                    pullLoader(true, 1, true)
                }
            }
        }
        //二级
        tabStageAdapter = TabStageAdapter(context) {
            // "全部" is the entry loadCateTree prepends. Choosing it sends the top tab's cateId; any
            // other child sends its own cateId as subCateId.
            if (it.nickName == "全部") {
                isCate = true
                pullLoader(true, 1, true)
            } else {
                isCate = false
                pullLoader(true, 1, true)
            }
        }
        view!!.findViewById<RecyclerView>(R.id.tabRecycler).adapter = tabAdapter
        view!!.findViewById<RecyclerView>(R.id.tabRecycler2).adapter = tabStageAdapter
        onBindHeader()
        // The menu grid shows four fixed entries with local images in four columns. Nested
        // scrolling is turned off so the grid does not scroll on its own inside the feed.
        val list = mutableListOf<CollegeGrid>()
        list.add(CollegeGrid(R.mipmap.college_1, "精选课"))
        list.add(CollegeGrid(R.mipmap.college_2, "大师课"))
        list.add(CollegeGrid(R.mipmap.college_3, "免费专区"))
        list.add(CollegeGrid(R.mipmap.college_4, "排行榜"))
        menuAdapter = CollegetopAdapter(context)
        headerView.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(context, 4)
        headerView.findViewById<RecyclerView>(R.id.recyclerView).adapter = menuAdapter
        headerView.findViewById<RecyclerView>(R.id.recyclerView).isNestedScrollingEnabled = false
        menuAdapter.resetNotify(list)
        // First load: the loading view shows until loadIndex succeeds or showError replaces it
        // with the error view.
        loadingHelper.showLoadingView()
        loadBanner(false)

    }


    /**
     * Binds the banner from the header with a two-image page indicator. A single
     * CollegeBannerAdapter is created here and reused by every setPages call.
     */
    private fun onBindHeader() {
        banner = headerView.findViewById(R.id.banner)
        banner.setPageIndicator(intArrayOf(R.mipmap.icon_banner_check, R.mipmap.icon_banner_checked))
        bannerAdapter = CollegeBannerAdapter(context)
    }

    /**
     * The banner auto-turns only between onStart and onStop.
     */
    override fun onStart() {
        banner.startTurning()
        super.onStart()
    }

    override fun onStop() {
        banner.stopTurning()
        super.onStop()
    }

    /**
     * Sets isLoading before the request so that onSelect will not start a second chain. On success
     * the banner gets the returned pages, or an empty list when data is null, and the chain moves
     * on to loadTab with the same isPull.
     */
    private fun loadBanner(isPull: Boolean) {
        loadingHelper.isLoading = true
        context.jsonHttp("http://college-api.example/api/College/GetBannerList", JsonObject(), { isRequest, result ->
            val b = JsonUtil.getBean(result, BannerBean::class.java)
            if (isRequest && b != null && b.httpCheck()) {
                banner.setPages(bannerAdapter, b.data ?: ArrayList())
                loadTab(isPull)
            } else {
                showError(isPull, result, b)
            }
        })
    }

    /**
     * Marks the feed's load as failed and toasts the message. The full error view replaces the
     * content only for a non-pull load, so a failed pull keeps what is on screen. Clearing
     * isLoading lets onSelect retry.
     */
    private fun showError(isPull: Boolean, result: String, b: BaseBean?) {
        view!!.findViewById<PullRecyclerView>(R.id.pullView).loadError(true)
        val error = getError(context, result, b)
        context.showToast(error)
        if (!isPull) loadingHelper.showErrorView(error)
        loadingHelper.isLoading = false
    }

    /**
     * Needs data to be non-null. It fills the top tab row from cateList before loadIndex runs, and
     * that order leaves the tabs in place once the feed appears.
     */
    private fun loadTab(isPull: Boolean) {
        context.jsonHttp("http://college-api.example/api/College/GetIndexCate", JsonObject(), { isRequest, result ->
            val b = JsonUtil.getBean(result, TabBean::class.java)
            if (isRequest && b != null && b.httpCheck() && b.data != null) {
                tabAdapter.resetNotify(b.data!!.cateList)
                loadIndex(isPull)
            } else {
                showError(isPull, result, b)
            }
        })
    }

    /**
     * True sends the selected top tab's cateId to pullLoader; false sends the selected
     * second-level tab's cateId as subCateId.
     */
    private var isCate = true
    /**
     * Last step of the chain. On success it fills the feed with the category sections, then either
     * ends the pull or switches the loading view to content.
     */
    private fun loadIndex(isPull: Boolean) {
        context.jsonHttp("http://college-api.example/api/College/GetIndex", JsonObject(), { isRequest, result ->
            val b = JsonUtil.getBean(result, CollegeIndexBean::class.java)
            if (isRequest && b != null && b.httpCheck()) {
                adapter.resetNotify(b.data)
                if (isPull) {
                    view!!.findViewById<PullRecyclerView>(R.id.pullView).loadFinish(true, false)
                } else {
                    loadingHelper.showContentView()
                }
            } else {
                showError(isPull, result, b)
            }
        })
    }


    /**
     * Fetches the category tree with a dialog request, caches it, shows the second-level tabs of
     * the selected top tab and loads page 1. On failure it goes through showError like the home
     * chain.
     */
    private fun loadCateTree(isPull: Boolean) {
        loadingHelper.isLoading = true
        context.dialogJsonHttp(false, "http://college-api.example/api/College/GetCateTree", JsonObject(), { isRequest, result ->
            val b = JsonUtil.getBean(result, CourseCateBean::class.java)
            if (isRequest && b != null && b.httpCheck()) {
                courseCateBean = b
                // Each category gets a leading "all" entry, only on the first load
                courseCateBean?.data?.forEach {
                    // isAll is tested for each item but set only after the loop, so on the first
                    // load every category with a non-null children list gets the entry, and later
                    // loads leave the lists unchanged.
                    if (!isAll) {
                        it.children?.add(0, CourseCateBean.Children("全部"))
                    }
                }
                isAll = true
                // Only the entry whose cateId matches the selected top tab feeds the second-level
                // row; when none matches, the row keeps its previous items.
                courseCateBean?.data?.forEach {
                    if (it.cateId == tabAdapter.selectTab?.cateId) {
                        tabStageAdapter.resetNotify(it.children)
                    }
                }
                pullLoader(true, 1, true)
                if (isPull) {
                    view!!.findViewById<PullRecyclerView>(R.id.pullView).loadFinish(true, false)
                } else {
                    loadingHelper.showContentView()
                }
            } else {
                showError(isPull, result, b)
            }
        })
    }

    /**
     * Requests one page of 10 courses. For example, page 2 under a top tab sends cateId, page 2
     * and pageSize 10. isRefresh replaces the list; otherwise the page is appended. loadFinish
     * gets hasNext(page) so the list knows whether more pages exist. isReset only chooses the
     * dialog request (used by tab picks) over the plain one (used by pulls); the two branches are
     * otherwise the same. Errors use the library's showError(context, …) and leave loadingHelper
     * untouched.
     */
    private fun pullLoader(isRefresh: Boolean, page: Int = 1, isReset: Boolean) {
        val json = JsonObject()
        if (isCate) {
            json.addProperty("cateId", tabAdapter.selectTab?.cateId)
        } else {
            json.addProperty("subCateId", tabStageAdapter.selectTab?.cateId)
        }
        json.addProperty("page", page)
        json.addProperty("pageSize", 10)

        if (isReset) {
            context.dialogJsonHttp(false, HttpConfig.myCoursePageList(json), json, { isRequest, result ->
                val b = JsonUtil.getBean(result, CoursePageListBean::class.java)
                if (isRequest && b != null && b.httpCheck() && b.data != null) {
                    if (isRefresh) {
                        stageAdapter.resetNotify(b.data!!.items)
                    } else {
                        stageAdapter.addNotify(b.data!!.items)
                    }
                    view!!.findViewById<PullRecyclerView>(R.id.pullView2).loadFinish(isRefresh, b.data!!.hasNext(page))
                } else {
                    showError(context, result, b)
                    view!!.findViewById<PullRecyclerView>(R.id.pullView2).loadError(isRefresh)
                }
            })
        } else {
            context.jsonHttp(HttpConfig.myCoursePageList(json), json, { isRequest, result ->
                val b = JsonUtil.getBean(result, CoursePageListBean::class.java)
                if (isRequest && b != null && b.httpCheck() && b.data != null) {
                    if (isRefresh) {
                        stageAdapter.resetNotify(b.data!!.items)
                    } else {
                        stageAdapter.addNotify(b.data!!.items)
                    }
                    view!!.findViewById<PullRecyclerView>(R.id.pullView2).loadFinish(isRefresh, b.data!!.hasNext(page))
                } else {
                    showError(context, result, b)
                    view!!.findViewById<PullRecyclerView>(R.id.pullView2).loadError(isRefresh)
                }
            })
        }
    }


    /**
     * Binds one category section per Index: its title, two cards for its first two courses, and a
     * nested list for the other courses. The first section is laid out differently.
     */
    inner class HomeAdapter() : BaseRecyclerAdapter<Index>(context) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_college_tj, parent, false)
            return RecyclerHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
            val bean = getItem(position)!!
            holder.itemView.findViewById<TextView>(R.id.tv_title).text = bean.cateName
            var courseList_1: Course? = null
            var courseList_2: Course? = null

            if (!bean.courseList.isNullOrEmpty()) {
                courseList_1 = bean.courseList!![0]
            }
            // With one course, card 1 shows it and card 2 is INVISIBLE, so it keeps its space;
            // with none, both cards are invisible.
            if ((bean.courseList?.size ?: 0) >= 2) {
                courseList_2 = bean.courseList?.get(1)
            }
            BaseGlideApp.load(context, courseList_1?.picture, holder.itemView.findViewById<ImageView>(R.id.iv_1))
            BaseGlideApp.load(context, courseList_2?.picture, holder.itemView.findViewById<ImageView>(R.id.iv_2))

            holder.itemView.findViewById<MaterialCardView>(R.id.crad_1).visibility = if (courseList_1 == null) View.INVISIBLE else View.VISIBLE
            holder.itemView.findViewById<MaterialCardView>(R.id.crad_2).visibility = if (courseList_2 == null) View.INVISIBLE else View.VISIBLE

            // The nested adapter is created only once per item view and then reused when the
            // recycled holder is bound again; only its data is replaced.
            var recyclerView = holder.itemView.findViewById<RecyclerView>(R.id.item_recyclerview).adapter as HomeItemAdapter?
            if (recyclerView == null) {
                holder.itemView.findViewById<RecyclerView>(R.id.item_recyclerview).layoutManager = LinearLayoutManager(context, LinearLayout.VERTICAL, false)
                holder.itemView.findViewById<RecyclerView>(R.id.item_recyclerview).isNestedScrollingEnabled = false
                recyclerView = HomeItemAdapter()
                holder.itemView.findViewById<RecyclerView>(R.id.item_recyclerview).adapter = recyclerView
            }
            // The first section hides the card row and lists every course. Other sections hide the
            // row only when they have no course and list from index 2 on; for example, with 5
            // courses the cards show 0 and 1 and the list shows 2 to 4.
            if (position == 0) {
                holder.itemView.findViewById<LinearLayout>(R.id.ll_top).visibility = View.GONE
                recyclerView.resetNotify(bean.courseList)

            } else {
                holder.itemView.findViewById<LinearLayout>(R.id.ll_top).visibility = if (courseList_1 == null) View.GONE else View.VISIBLE
                // The first two courses are shown in the cards above the list
                val listTmp = mutableListOf<Course>()
                bean.courseList?.forEachIndexed { index, course -> if (index > 1) listTmp.add(course) }
                recyclerView.resetNotify(listTmp)
            }

            // The "more" link opens FreeZoneUi with this section's cateId and cateName.
            holder.itemView.findViewById<TextView>(R.id.tv_more_one).setOnClickListener {
                FreeZoneUi.start(mContext, bean.cateId, bean.cateName)
            }

            // A course of type "1" opens ChargeCourseInfoUi and one of type "2" opens
            // SeriesChargeCourseInfoUi; any other type does nothing.
            holder.itemView.findViewById<MaterialCardView>(R.id.crad_1).setOnClickListener {
                if (courseList_1!!.type.equals("1")) {
                    ChargeCourseInfoUi.start(mContext, courseList_1?.courseId)
                }
                if (courseList_1?.type.equals("2")) {
                    SeriesChargeCourseInfoUi.start(mContext, courseList_1?.courseId)
                }
            }

            holder.itemView.findViewById<MaterialCardView>(R.id.crad_2).setOnClickListener {
                if (courseList_2!!.type.equals("1")) {
                    ChargeCourseInfoUi.start(mContext, courseList_2?.courseId)
                }
                if (courseList_2?.type.equals("2")) {
                    SeriesChargeCourseInfoUi.start(mContext, courseList_2?.courseId)
                }
            }
        }
    }

    /**
     * Binds one course row inside a home section. It takes the bound Course directly rather than a
     * position, and its fee and click rules are the same as in StageAdapter.
     */
    inner class HomeItemAdapter() : BaseRecyclerAdapter<Course>(context) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_college_tj_it, parent, false)
            return RecyclerHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: Course) {
            holder.itemView.findViewById<TextView>(R.id.tv_Title).text = bean.courseName
            holder.itemView.findViewById<TextView>(R.id.tv_quantity).text = bean.typeName
            // A feeType of "2" hides the original price and shows "免费". Otherwise both prices get
            // a "￥" prefix and the original price is struck through; for example, 99 and 49 show a
            // struck "￥99" next to "￥49".
            if (bean.feeType.equals("2")) {
                holder.itemView.findViewById<TextView>(R.id.tv_originalPrice).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.tv_salesPrice).text = "免费"
            } else {
                bean.originalPrice
                holder.itemView.findViewById<TextView>(R.id.tv_originalPrice).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_originalPrice).strikeLine()
                holder.itemView.findViewById<TextView>(R.id.tv_originalPrice).text = "￥" + bean.originalPrice
                holder.itemView.findViewById<TextView>(R.id.tv_salesPrice).text = "￥" + bean.salesPrice
            }
            BaseGlideApp.load(context, bean.picture, holder.itemView.findViewById<ImageView>(R.id.college_iv_course))
            // The click target follows the course type, with "1" opening the single-course screen
            // and "2" the series screen.
            holder.itemView.setOnClickListener {
                if (bean.type.equals("1")) {
                    ChargeCourseInfoUi.start(mContext, bean.courseId)
                }
                if (bean.type.equals("2")) {
                    SeriesChargeCourseInfoUi.start(mContext, bean.courseId)
                }
            }
        }
    }


    /**
     * Binds the paged course list with the same row layout, fee display and type-based navigation
     * as HomeItemAdapter, but for CoursePageListBean.CourseList items.
     */
    inner class StageAdapter : BaseRecyclerAdapter<CoursePageListBean.CourseList>(context) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_college_tj_it, parent, false)
            return RecyclerHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: CoursePageListBean.CourseList) {
            holder.itemView.findViewById<TextView>(R.id.tv_Title).text = bean.courseName
            holder.itemView.findViewById<TextView>(R.id.tv_quantity).text = bean.typeName
            // The fee rule matches the home rows: feeType "2" means free and hides the original
            // price.
            if (bean.feeType.equals("2")) {
                holder.itemView.findViewById<TextView>(R.id.tv_originalPrice).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.tv_salesPrice).text = "免费"
            } else {
                bean.originalPrice
                holder.itemView.findViewById<TextView>(R.id.tv_originalPrice).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_originalPrice).strikeLine()
                holder.itemView.findViewById<TextView>(R.id.tv_originalPrice).text = "￥" + bean.originalPrice
                holder.itemView.findViewById<TextView>(R.id.tv_salesPrice).text = "￥" + bean.salesPrice
            }
            BaseGlideApp.load(mContext, bean.picture, holder.itemView.findViewById<ImageView>(R.id.college_iv_course))
            holder.itemView.setOnClickListener {
                if (bean.type.equals("1")) {
                    ChargeCourseInfoUi.start(mContext, bean.courseId)
                }
                if (bean.type.equals("2")) {
                    SeriesChargeCourseInfoUi.start(mContext, bean.courseId)
                }
            }
        }
    }


    /**
     * A smooth scroller that brings the target view to the start edge, left or top, on both axes
     * rather than scrolling only until it is visible.
     */
    class TopSmoothScroller(context: Context) : LinearSmoothScroller(context) {
        override fun getHorizontalSnapPreference(): Int {
            return SNAP_TO_START
        }

        override fun getVerticalSnapPreference(): Int {
            return SNAP_TO_START
        }
    }





}
