/*
 * Builds an online mall recommendation tab: a pull-to-refresh goods grid with two columns, under a
 * header that holds a banner carousel, a paged category grid, a horizontal hot-goods strip and a
 * list of museum city groups. initViews wires the adapters and listeners, then starts loadData. A
 * refresh first fetches the index payload and fills every header adapter, and only then chains to
 * getRecommendPageList for the goods page. Load-more skips the index call. Every request is tagged
 * with the fragment and is preceded by HttpManager.cancelHttpWithTag(this). A loading and error
 * overlay (blockLoading, ivLoading, blockError) shows progress and failures, and onSelect reads it
 * to decide whether to retry.
 */
package com.elsaren.mall.fragment

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PagerSnapHelper
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.base.library.setMultipleClick
import com.base.library.getError
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.GridDecoration
import com.base.library.config.divider.LinearDecoration
import com.base.library.config.glide.GlideApp
import com.base.library.expansion.setMoneyStr
import com.base.library.fragment.BaseFm
import com.base.library.http.HttpManager
import com.base.library.ui.BaseUI
import com.base.library.ui.WebUI
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.base.library.view.HomeTabButton
import com.base.library.view.PageIndicator
import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.bigkoo.convenientbanner.holder.Holder
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.config.defaultInit
import com.fensator.app.config.glide.BaseGlideApp
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.mall.R
import com.elsaren.mall.bean.Commodity
import com.elsaren.mall.bean.CommodityBean
import com.elsaren.mall.bean.MallExpoBanner
import com.elsaren.mall.bean.MallOnLineRecommendBean
import com.elsaren.mall.http.HttpConfig
import com.elsaren.mall.ui.CommodityDetailsUI
import com.elsaren.mall.ui.ProjectsArticleListUi
import com.elsaren.mall.ui.ProjectsListUi
import com.elsaren.mall.ui.ProjectsSettlementUi
import com.elsaren.mall.ui.SearchResultUI
import com.elsaren.mall.ui.StoreDetailsUILIn
import kotlinx.android.synthetic.main.item_mall_linecenter_home.view.*
import kotlinx.android.synthetic.main.mall_fm_app_online_default.*
import kotlinx.android.synthetic.main.mall_header_app_online_recommend.view.*
import kotlinx.android.synthetic.main.mall_item_category.view.*
import kotlinx.android.synthetic.main.mall_item_category_recycler.view.*
import kotlin.math.max
import kotlin.math.min

class MallLineCenterRecommendFm : BaseFm() {

    private val layoutRes = R.layout.mall_fm_app_online_default

    override fun getLayout(): Int {
        return layoutRes
    }

    /**
     * Runs only after initViews has set isInit. If the overlay is hidden, data is showing and
     * nothing happens. If the overlay and its spinner are both visible, a load is already running
     * and the method returns. Only the error state (overlay visible, spinner hidden, as showError
     * leaves it) triggers a full reload.
     */
    override fun onSelect(index: Int, button: HomeTabButton?) {
        //切换回来以后的 刷新数据
        if (!isInit) return
        val findViewById = requireView().findViewById<ConstraintLayout>(R.id.blockLoading)
        if(findViewById.visibility == View.VISIBLE){
            val findViewById2 = requireView().findViewById<ImageView>(R.id.ivLoading)
            if (findViewById2.visibility == View.VISIBLE)
                return
            showLoading()
            loadData(true, 1, true)
        }
    }

    override fun initViews() {
        val dp1 = DisplayUtil.dp2px(1f)
        val recyclerView = pullView.swipeRecyclerView
        // Two columns for the goods list; the header added below is placed above this grid.
        recyclerView.layoutManager = GridLayoutManager(context, 2)
        // 1dp borders on left, top and right with no bottom border, plus 1px-sized dividers in the
        // same colour, which draw the grid lines between goods cells.
        pullView.swipeRecyclerView.addItemDecoration(GridDecoration(context).setBorder(dp1, dp1, dp1, 0).setSize(1f, 1f).setColor(R.color.c_eeeeee))

        headerView =
            LayoutInflater.from(context).inflate(R.layout.mall_header_app_online_recommend, pullView.swipeRecyclerView, false)
        //分类(推荐)
        headerView.viewPager.layoutManager = LinearLayoutManager(headerView.context, LinearLayoutManager.HORIZONTAL, false)
        categoryPageAdapter =
            CategoryPageAdapter(headerView.context)
        //分页效果
        CategorySnapHelper(headerView).attachToRecyclerView(headerView.viewPager)
        headerView.viewPager.adapter = categoryPageAdapter

        //热门推荐
        val dp11 = DisplayUtil.dp2px(11f)
        headerView.rvRecomment.layoutManager = LinearLayoutManager(headerView.context, RecyclerView.HORIZONTAL, false)
        headerView.rvRecomment.addItemDecoration(
            LinearDecoration(headerView.context).setDivider(0).setBorder(dp11, 0, dp11, 0)
        )
        // Keeps the horizontal strip out of nested scrolling, so vertical drags pass to the outer
        // pull list.
        headerView.rvRecomment.isNestedScrollingEnabled = false
        recommentAdapter = RecommentAdapter()
        headerView.rvRecomment.adapter = recommentAdapter
        //热门推荐商品
        GlideApp.with(this)
            .load(R.mipmap.ic_loading)
            .into(headerView.findViewById<View>(R.id.ivLoading) as ImageView)

        //博物馆onLine
        headerView.rvMuseum.layoutManager = LinearLayoutManager(headerView.context, RecyclerView.VERTICAL, false)
        headerView.rvMuseum.isNestedScrollingEnabled = false
        museumAdapter = MuseumAdapter()
        headerView.rvMuseum.adapter = museumAdapter
        // Adding the inflated header to the outer list makes all header sections scroll together
        // with the goods grid.
        pullView.swipeRecyclerView.addHeaderView(headerView)
        //商品列表
        adapter = GoodsAdapter()
        pullView.adapter = adapter

        //广告——————————————————————————>
        banner = headerView.findViewById(R.id.banner)
        //默认的banner
        banner.defaultInit()
        // Only a holder creator; the banner gets its pages and this creator together in loadData
        // via setPages.
        bannerAdapter = BannerAdapter(context)
        //广告——————————————————————————>

        pullView.setPullEnable(true, true)
        pullView.setPullListener(
            object : PullRecyclerView.PullListener {

                // isRefresh comes from the pull view. Pull-down reloads the index and then the
                // goods; pull-up asks loadData only for the next goods page. inOneLoad is false
                // here, so the list stays visible while loading.
                override fun onLoadData(isRefresh: Boolean, page: Int) {
                    loadData(isRefresh, page, false)
                }
            }
        )

        GlideApp.with(this)
            .load(R.mipmap.ic_loading)
            .into(requireView().findViewById<ImageView>(R.id.ivLoading))
        // Set before the first load so that onSelect can retry if this initial load fails.
        isInit = true

        // Both spinners stay visible until the index request succeeds and loadData hides them.
        headerView.ivLoading.visibility = View.VISIBLE
        ivLoading.visibility = View.VISIBLE
        headerView.btn1.setMultipleClick {
            ProjectsSettlementUi.start(context)
        }
        headerView.btn2.setMultipleClick {
            ProjectsListUi.start(context)
        }
        headerView.btn3.setMultipleClick {
            ProjectsArticleListUi.start(context)
        }
        // The first load passes inOneLoad = true, which hides the list until the goods page
        // arrives.
        loadData(true, 1, true)
    }



    //banner Click----------------------------------------->
    fun bannerClick(banner: MallExpoBanner) {
        // Chooses the destination by banner.target; any target not listed does nothing. cateId,
        // url and name are passed as they are, except in "expocate", where a null cateId or name
        // becomes "".
        when (banner.target) {
            /**
             * open  打开商品详情页面，cateId为目标页面的id
             * link  跳转网页，url为目标地址
             * goodscate 跳转到商品搜索结果，按name搜索
             * verlink      判断用户是否登录，未登录跳转到登录页面，已登录跳转到url页面
             * store 博物馆详情页面
             * expocate 博物馆分类详情页面
             */
            "open" -> {
                CommodityDetailsUI.start(context, banner.cateId)
            }
            "link" -> {
                WebUI.start(context, "详情", banner.url)
            }
            "goodscate" -> {
                SearchResultUI.startUI(context, banner.name)
            }
            "verlink" -> {
                // Logged-in users get the same web page as "link"; other users go to the login
                // flow and the url is not opened.
                if (JiaJiaLeApplication.isLogin()) {
                    WebUI.start(context, "详情", banner.url)
                } else {
                    (context.applicationContext as JiaJiaLeApplication).toLogin(null)
                }
            }
            "store" -> {
                StoreDetailsUILIn.start(context, banner.cateId)
            }
            "expocate" -> {
                (context.applicationContext as JiaJiaLeApplication).openOnlineMuseumrUi(context, banner.cateId
                    ?: "", banner.name ?: "")
            }


        }
    }
    //banner Click----------------------------------------->

    //--------------------------初始化--------------------------------
    private lateinit var adapter: GoodsAdapter
    /**
     * Set once in initViews; the adapters, the network callbacks and CategorySnapHelper all read
     * it, so using it earlier throws UninitializedPropertyAccessException.
     */
    internal lateinit var headerView: View

    //分类————————————————
    internal lateinit var categoryPageAdapter: CategoryPageAdapter
    //热门推荐------------------->
    internal lateinit var recommentAdapter: RecommentAdapter
    //热门推荐------------------->

    //博物馆推荐--------------------------->
    internal lateinit var museumAdapter: MuseumAdapter
    //博物馆推荐--------------------------->

    //banner图------------------------------------->
    internal lateinit var banner: ConvenientBanner<MallExpoBanner>
    /**
     * Passed to banner.setPages on every successful index refresh.
     */
    internal lateinit var bannerAdapter: BannerAdapter
    /**
     * Only initViews sets this flag; onSelect uses it so it never touches views before they are
     * wired.
     */
    private var isInit: Boolean = false

    //banner图------------------------------------->
    //--------------------------初始化--------------------------------

    //Banner Image---------------------------------------->
    inner class BannerAdapter(//创建上下文
        val mContext: Context
    ) :
        CBViewHolderCreator {

        //条目的布局ID
        override fun getLayoutId(): Int {
            return R.layout.item_banner_image
        }

        inner class BannerHolder(view: View) : Holder<MallExpoBanner>(view) {
            private var holder: RecyclerHolder = RecyclerHolder(view)

            //页面赋值方法
            override fun updateUI(bean: MallExpoBanner) {
                // RecyclerHolder is used here only as a view lookup helper around the page view.
                val ivBanner = holder.getView(R.id.ivBanner) as ImageView
                BaseGlideApp.load(mContext, bean.picture, ivBanner)
                // The listener is set again on every updateUI, so a reused page always opens the
                // banner it currently shows.
                ivBanner.setOnClickListener { bannerClick(bean) }
            }

            //初始化Views
            override fun initView(itemView: View) {

            }
        }

        //创建Holder
        override fun createHolder(itemView: View): Holder<MallExpoBanner> {
            return BannerHolder(itemView)
        }
    }

    //Banner Image---------------------------------------->
    inner class CategoryPageAdapter(context: Context) :
        BaseRecyclerAdapter<List<MallExpoBanner>>(context) {
        /**
         * Splits the flat list into pages of at most 10. For example, 23 categories start a new
         * page at i = 0, 10 and 20, giving pages of 10, 10 and 3. A null or empty list gives no
         * pages, so resetNotify clears the pager.
         */
        fun setData(categories: List<MallExpoBanner>?) {
            val list = ArrayList<List<MallExpoBanner>>()
            var childList = ArrayList<MallExpoBanner>()
            if (categories != null) {
                // 每10个分类为一页
                for ((i, category) in categories.withIndex()) {
                    if (i % 10 == 0) {
                        childList = ArrayList()
                        list.add(childList)
                    }
                    childList.add(category)
                }
            }
            resetNotify(list)
        }

        /**
         * - 创建条目布局的方法
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val parent = LayoutInflater.from(mContext!!).inflate(R.layout.mall_item_category_recycler, parent, false)
            // Five columns, so a full page of 10 shows as two rows of five.
            parent.categoryRecycler.layoutManager = GridLayoutManager(parent.context, 5)
            parent.categoryRecycler.addItemDecoration(GridDecoration(parent.context).setSize(0f, 13f))
            parent.categoryRecycler.isNestedScrollingEnabled = false
            // Each page view gets its own inner adapter once, when it is created. onBindViewHolder
            // only refills that adapter with the bound page's categories.
            parent.categoryRecycler.adapter = CategoryGridAdapter(parent.context)
            return RecyclerHolder(parent)
        }


        /**
         * - 条目的数据绑定
         */
        override fun onBindViewHolder(holder: RecyclerHolder, bean: List<MallExpoBanner>) {
            //把本页的分类数据交给内层网格
            val recyclerView = holder.itemView.findViewById<View>(R.id.categoryRecycler) as RecyclerView
            (recyclerView.adapter as? CategoryGridAdapter)?.resetNotify(bean)
        }

        inner class CategoryGridAdapter(context: Context) :
            BaseRecyclerAdapter<MallExpoBanner>(context) {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
                return RecyclerHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.mall_item_category, parent, false)
                )
            }

            override fun onBindViewHolder(holder: RecyclerHolder, bean: MallExpoBanner) {
                // Category icons are loaded as circles; tapping a cell opens bean.url in the web
                // page.
                BaseGlideApp.loadCircle(mContext, bean.picture, holder.itemView.ivCategory)
                holder.itemView.tvCategory.text = bean.name

                holder.itemView.setOnClickListener {
                    WebUI.start(context, "商品详情", bean.url)
                }
            }
        }
    }

    // Built with context, so this and the other adapters may only be created while the
    // fragment is attached, as in initViews.
    inner class RecommentAdapter : BaseRecyclerAdapter<Commodity>(context) {

        /**
         * 创建条目布局的方法
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val holder = RecyclerHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_mall_museum_recommend_goods, parent, false)
            )
            // Sizes each card so three fill the window width less 18dp. At density 3 on a 1080px
            // window, dp2px(18f) is 54, so each card is (1080 - 54) / 3 = 342px. The width must be
            // set here because it depends on the window, and mContext must be a BaseUI for this
            // cast.
            holder.itemView.layoutParams.width = (DisplayUtil.getWindowWidth(mContext as BaseUI) - DisplayUtil.dp2px(18f)) / 3
            return holder
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: Commodity) {
            // Unlike GoodsAdapter, this calls the base bind first, then fills the card.
            super.onBindViewHolder(holder, bean)

            BaseGlideApp.load(context, bean.picture, holder.itemView.findViewById<ImageView>(R.id.ivImage))
            holder.itemView.findViewById<TextView>(R.id.tvName).text = bean.name
            // A null salesPrice shows just "¥"; setMoneyStr formats the text using the sp14
            // dimension.
            holder.itemView.findViewById<TextView>(R.id.tvPrice).setMoneyStr("¥" + (bean.salesPrice ?: ""), R.dimen.sp14)

            holder.itemView.setOnClickListener { CommodityDetailsUI.start(it.context, bean.id) }
        }
    }

    /**
     * Goods grid for the outer pull list. Refresh pages replace its rows and load-more pages
     * append to them, through getRecommendPageList.
     */
    inner class GoodsAdapter : BaseRecyclerAdapter<Commodity>(context) {

        /**
         * 创建条目布局的方法
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_mall_online_home_goods, parent, false))
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: Commodity) {
            BaseGlideApp.load(context, bean.picture, holder.itemView.findViewById<ImageView>(R.id.ivImage))
            holder.itemView.findViewById<TextView>(R.id.tvName).text = bean.name
            holder.itemView.findViewById<TextView>(R.id.tvPrice).setMoneyStr("¥" + (bean.salesPrice ?: ""), R.dimen.sp14)

            holder.itemView.setOnClickListener { CommodityDetailsUI.start(it.context, bean.id) }
        }
    }
    inner class MuseumAdapter :
        BaseRecyclerAdapter<MallOnLineRecommendBean.ExpoCityGroupOutput>(context) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_mall_linecenter_home, parent, false)
            )
        }

        /**
         * Binds by position rather than by bean, because the museum click handler reads the item
         * again through getItem(position).
         */
        override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
            val bean = getItem(position)!!

            BaseGlideApp.load(mContext, bean.picture, holder.itemView.ivOnline1)
            holder.itemView.tv1.text = bean.name
            /**
             * 按城市数量（最多三个）加载图标、名称和点击事件
             */
            listOf(holder.itemView.ivOnline2, holder.itemView.ivOnline3, holder.itemView.ivOnline4).forEach {
                // Holders are reused, so the three city slots are cleared first. Without this, a
                // group with fewer cities would still show the icons, names and clicks of the row
                // bound before it.
                GlideApp.with(it).clear(it)
                it.setImageDrawable(null)
                it.setOnClickListener(null)
            }
            holder.itemView.tv2.text = ""
            holder.itemView.tv3.text = ""
            holder.itemView.tv4.text = ""
            // Null cityList counts as 0 and leaves all three slots blank. Lists of 3 or more show
            // only the first three cities. Lists of 2 or 1 fill slots from the left.
            when (bean.cityList?.size ?: 0) {
                in 3..Int.MAX_VALUE -> {
                    BaseGlideApp.loadRound(mContext, bean.cityList!![0].icon, holder.itemView.ivOnline2)
                    BaseGlideApp.loadRound(mContext, bean.cityList!![1].icon, holder.itemView.ivOnline3)
                    BaseGlideApp.loadRound(mContext, bean.cityList!![2].icon, holder.itemView.ivOnline4)
                    holder.itemView.ivOnline2.setOnClickListener { openCity(bean, 0) }
                    holder.itemView.ivOnline3.setOnClickListener { openCity(bean, 1) }
                    holder.itemView.ivOnline4.setOnClickListener { openCity(bean, 2) }
                    holder.itemView.tv2.text = bean.cityList!![0].name.toString()
                    holder.itemView.tv3.text = bean.cityList!![1].name.toString()
                    holder.itemView.tv4.text = bean.cityList!![2].name.toString()
                }
                2 -> {
                    BaseGlideApp.loadRound(mContext, bean.cityList!![0].icon, holder.itemView.ivOnline2)
                    BaseGlideApp.loadRound(mContext, bean.cityList!![1].icon, holder.itemView.ivOnline3)
                    holder.itemView.ivOnline2.setOnClickListener { openCity(bean, 0) }
                    holder.itemView.ivOnline3.setOnClickListener { openCity(bean, 1) }
                    holder.itemView.tv2.text = bean.cityList!![0].name.toString()
                    holder.itemView.tv3.text = bean.cityList!![1].name.toString()
                }
                1 -> {
                    BaseGlideApp.loadRound(mContext, bean.cityList!![0].icon, holder.itemView.ivOnline2)
                    holder.itemView.ivOnline2.setOnClickListener { openCity(bean, 0) }
                    holder.itemView.tv2.text = bean.cityList!![0].name.toString()
                }
            }
            BaseGlideApp.load(mContext, bean.picture, holder.itemView.ivOnline1)
            BaseGlideApp.load(mContext, bean.picture2, holder.itemView.ivTitle)
            // Tapping the main image opens the museum page for this group's cateId and name, with
            // null replaced by "". setMultipleClick wraps the plain click listener.
            holder.itemView.ivOnline1.setMultipleClick {
                (context.applicationContext as JiaJiaLeApplication).openOnlineMuseumrUi(
                    context,
                    getItem(position)!!.cateId ?: "",
                    getItem(position)!!.name ?: ""
                )
            }
        }

        // 打开分组中第 index 个城市的博物馆页面
        private fun openCity(bean: MallOnLineRecommendBean.ExpoCityGroupOutput, index: Int) {
            (context.applicationContext as JiaJiaLeApplication).openOnlineMuseumrUi(
                context,
                bean.cityList!![index].cateId ?: "",
                bean.cityList!![index].name ?: ""
            )
        }
    }

    //--------------------------------------------->
    private fun showLoading() {
        requireView().findViewById<ConstraintLayout>(R.id.blockLoading).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.ivLoading).visibility =
            View.VISIBLE
        requireView().findViewById<ConstraintLayout>(R.id.blockError).visibility = View.GONE
    }

    /**
     * Error state: the overlay stays but the spinner is hidden. onSelect treats exactly this state
     * as "retry needed".
     */
    internal fun showError(error: String) {
        requireView().findViewById<ConstraintLayout>(R.id.blockLoading).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.ivLoading).visibility =
            View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.blockError).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvError).text = error
    }

    /**
     * isRefresh picks the index and goods chain or the goods-only path; page is passed to the
     * goods request; inOneLoad hides the list during the first load.
     */
    private fun loadData(
        isRefresh: Boolean,
        page: Int,
        inOneLoad: Boolean
    ) {
        // Drops any request still tagged with this fragment, so an older index or goods request
        // cannot answer into views a newer load now owns.
        HttpManager.cancelHttpWithTag(this)
        if (inOneLoad)
            // Hidden list plus the visible overlay leaves only the spinner on screen;
            // getRecommendPageList shows the list again on success.
            requireView().findViewById<PullRecyclerView>(R.id.pullView).visibility = View.GONE
        if (isRefresh) {
            //多个接口是  刷新用
            val params = HttpConfig.createJsonParams()
            context.jsonHttp(HttpConfig.getIndex(params), params, { isSuccess, json ->
                val bean = JsonUtil.getBean(json, MallOnLineRecommendBean::class.java)
                // Success needs transport success, a parsed bean, a passing httpCheck and non-null
                // data; anything else goes to the error branch.
                if (isSuccess && bean != null && bean.httpCheck() && bean.data != null) {
                    val data = bean.data!!
                    // A null banner list becomes an empty one, so the carousel is reset rather
                    // than skipped.
                    banner.setPages(bannerAdapter, data.banner ?: ArrayList())
                    categoryPageAdapter.setData(data.buttonList)
                    recommentAdapter.resetNotify(data.chosenGoodsList)
                    museumAdapter.resetNotify(data.expoCityGroupList)
                    headerView.ivLoading.visibility = View.GONE
                    // The overlay is hidden before the goods request starts. If that request
                    // fails, showError brings the overlay back.
                    requireView().findViewById<ConstraintLayout>(R.id.blockLoading).visibility = View.GONE
                    // 首页数据加载完后再加载商品列表
                    getRecommendPageList(isRefresh, page)
                } else {
                    showError(context.getError(json, bean))
                    // Ends the pull view's refresh or load-more state as failed.
                    requireView().findViewById<PullRecyclerView>(R.id.pullView).loadError(isRefresh)
                }
            }, tag = this)
        } else {
            // 商品列表 专用刷新
            getRecommendPageList(isRefresh, page)
        }
    }

    /**
     * Requests one page of 10 goods. page defaults to 1, so callers without a page get the first
     * page.
     */
    fun getRecommendPageList(isRefresh: Boolean, page: Int = 1) {
        // Inside the refresh chain, the index request has already returned by this point, so this
        // only clears other requests with the same tag.
        HttpManager.cancelHttpWithTag(this)
        val params = HttpConfig.createJsonParams()
        params.addProperty("page", page)
        params.addProperty("pageSize", 10)
        context.let { context ->
            context.jsonHttp(HttpConfig.getRecommendPageList(params), params, { isSuccess, json ->
                val bean = JsonUtil.getBean(json, CommodityBean::class.java)
                if (isSuccess && bean != null && bean.httpCheck() && bean.data != null) {
                    requireView().findViewById<PullRecyclerView>(R.id.pullView).visibility = View.VISIBLE
                    // A refresh replaces the whole list; a later page is appended to what is
                    // already shown.
                    if (isRefresh)
                        adapter.resetNotify(bean.data!!.items)
                    else
                        adapter.addNotify(bean.data!!.items)
                    // hasNext(page) tells the pull view whether another page exists after this
                    // one, which decides if pull-up keeps loading.
                    requireView().findViewById<PullRecyclerView>(R.id.pullView).loadFinish(isRefresh, bean.data!!.hasNext(page))
                } else {
                    // The message comes from getError, using the raw json and the parsed bean,
                    // which may be null.
                    val error = context.getError(json, bean)
                    showError(error)
                    requireView().findViewById<PullRecyclerView>(R.id.pullView).loadError(isRefresh)
                }
            }, tag = this)
        }
    }

//-------生命周期控制广告图滚动------>
    override fun onStart() {
        // Auto-scroll runs only while the fragment is started. This relies on initViews having set
        // banner before onStart.
        banner.startTurning()
        super.onStart()
    }

    override fun onStop() {
        banner.stopTurning()
        super.onStop()
    }
//-------生命周期控制广告图滚动------>

    private inner class CategorySnapHelper(private val thisApply: View) : PagerSnapHelper() {
        // Keeps the snapped page inside the adapter range and syncs the page indicator
        override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager, velocityX: Int, velocityY: Int): Int {
            // The result is clamped to 0 through itemCount - 1, and the indicator follows the same
            // index. With 3 pages, a raw result of 3 becomes 2 and a raw -1 (NO_POSITION) becomes
            // 0. With no pages, min gives -1 and max lifts it to 0.
            val findTargetSnapPosition = super.findTargetSnapPosition(layoutManager, velocityX, velocityY)
            val index = max(0, min(categoryPageAdapter.itemCount - 1, findTargetSnapPosition))
            thisApply.findViewById<PageIndicator>(R.id.pageIndicator).setCheck(index)
            return index
        }
    }

    /**
     * Sends any click to bannerClick with the first adList entry; data.adList must be non-null and
     * non-empty when clicked.
     */
    inner class LoadDataClickListener(private val bean: MallOnLineRecommendBean) : View.OnClickListener {
        override fun onClick(v: View) {
            bannerClick(bean.data?.adList!![0])
        }
    }
}
