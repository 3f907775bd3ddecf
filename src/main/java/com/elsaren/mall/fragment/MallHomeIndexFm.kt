/*
 * Shows a mall home page: a pull-to-refresh two-column goods grid under a header that holds a
 * banner carousel, a paged category grid, an advert list, a group-buy block and a tab strip. A
 * full load runs as a chain of HTTP callbacks: loadIndex fills the banner and adverts, then
 * loadCategory, then loadSpellGoods, then loadGoodsList, and a failure at any step stops the
 * chain. The isPull flag separates pull-to-refresh, which reports errors through the pull view and
 * keeps the list visible, from a full reload, which clears and hides the list and uses the
 * full-screen error block. City and login events arrive through EventBus, which is registered at
 * the end of initViews and unregistered in onDestroy.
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
import android.widget.TextView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.GridDecoration
import com.base.library.config.glide.GlideApp
import com.base.library.expansion.setBold
import com.base.library.expansion.strikeLine
import com.base.library.getError
import com.base.library.http.HttpManager
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.base.library.view.HomeTabButton
import com.base.library.view.PageIndicator
import com.bigkoo.convenientbanner.ConvenientBanner
import com.fensator.app.adapter.JiaJiaLeAdvertAdapter
import com.fensator.app.bean.AdvertGroupBean
import com.fensator.app.bean.City
import com.fensator.app.config.defaultInit
import com.fensator.app.config.glide.BaseGlideApp
import com.fensator.app.emun.ModuleType
import com.fensator.app.event.LoginEvent
import com.fensator.app.fm.JiaJiaLeFm
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.mall.R
import com.elsaren.mall.adapter.HomeCommodityAdapter
import com.elsaren.mall.adapter.MallBannerAdapter
import com.elsaren.mall.bean.BannerBean
import com.elsaren.mall.bean.Commodity
import com.elsaren.mall.bean.CommodityBean
import com.elsaren.mall.bean.MallCategoryBean
import com.elsaren.mall.bean.MallHomeBean
import com.elsaren.mall.bean.SpellGoodsBean
import com.elsaren.mall.http.HttpConfig
import com.elsaren.mall.ui.CommodityDetailsUI
import com.elsaren.mall.ui.SearchResultUI
import com.elsaren.mall.ui.SpellCommodityListUI
import kotlinx.android.synthetic.main.mall_fm_home_index.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MallHomeIndexFm : JiaJiaLeFm() {

    override val layout: Int = R.layout.mall_fm_home_index
    private var categoryId: String? = null
    private lateinit var headerView: View
    private lateinit var banner: ConvenientBanner<BannerBean.Banner>
    private lateinit var bannerAdapter: MallBannerAdapter
    private lateinit var categoryPageAdapter: CategoryPageAdapter
    private lateinit var advertAdapter: JiaJiaLeAdvertAdapter
    private lateinit var spellAdapter: SpellAdapter
    private lateinit var adapter: HomeCommodityAdapter
    private lateinit var tabAdapter: TabAdapter

    /**
     * Set to true near the end of initViews; until then onSelect returns early, because the
     * lateinit adapters and header views it relies on are not yet assigned.
     */
    private var isInit = false
    /**
     * The last index response that passed every check, returned by getIndexShare; it stays null
     * until the first successful load.
     */
    private var mallHomeBean: MallHomeBean? = null

    /**
     * Reloads only from the error state that showError leaves. For example, after data has loaded,
     * blockLoading is GONE and the method returns; while a request is running, ivLoading is
     * VISIBLE and it also returns; after a failed full load, the block is visible, the spinner is
     * hidden, and the reload starts.
     */
    override fun onSelect(index: Int, button: HomeTabButton?) {
        if (!isInit) {
            return
        }
        if (blockLoading.visibility != View.VISIBLE) {
            return
        }
        if (ivLoading.visibility == View.VISIBLE) {
            return
        }
        showLoading()
        loadData(false, true)
    }

    /**
     * Returns the fragment itself so the call can be chained when the fragment is created.
     */
    fun setCategoryId(categoryId: String?): MallHomeIndexFm {
        this.categoryId = categoryId
        return this
    }

    /**
     * Unlike onSelect, this starts a full reload whatever state the page is in.
     */
    fun refresh() {
        showLoading()
        loadData(false, true)
    }

    fun  getIndexShare(): MallHomeBean? {
        return mallHomeBean
    }

    /**
     * showLoading and showError share blockLoading as an overlay and differ only in whether the
     * spinner or the error block shows; only the goods-list response in loadGoodsList hides the
     * overlay again.
     */
    private fun showLoading() {
        blockLoading.visibility = View.VISIBLE
        ivLoading.visibility = View.VISIBLE
        blockError.visibility = View.GONE
    }

    private fun showError(error: String) {
        blockLoading.visibility = View.VISIBLE
        ivLoading.visibility = View.GONE
        blockError.visibility = View.VISIBLE
        tvError.text = error
    }

    /**
     * Builds the header and every adapter before the first request, because the load chain writes
     * into them; isInit and EventBus registration come last.
     */
    override fun initViews() {
        setDayStatus()

        val swipeRecyclerView = pullView.swipeRecyclerView
        swipeRecyclerView.layoutManager = GridLayoutManager(context!!, 2)
        val padding = DisplayUtil.dp2px(13f)
        // Leaves 13dp at the left, right and bottom with no top border, and 10-unit gaps between
        // cells of the two-column goods grid.
        val itemDecoration = GridDecoration(context!!).setBorder(padding, 0, padding, padding).setSize(10f, 10f)
        swipeRecyclerView.addItemDecoration(itemDecoration)

        // Inflated with the recycler as parent but not attached, so it gets the right layout
        // params and is added later through addHeaderView.
        headerView = LayoutInflater.from(context!!).inflate(R.layout.mall_header_home, pullView.swipeRecyclerView, false)

        //轮播图
        banner = headerView.findViewById(R.id.banner)
        banner.defaultInit(intArrayOf(R.drawable.mall_banner_indicator_normal, R.drawable.mall_banner_indicator_selected))
        bannerAdapter = MallBannerAdapter(headerView.context)

        //分类索引
        val viewPager = headerView.findViewById<RecyclerView>(R.id.viewPager)
        viewPager.layoutManager = LinearLayoutManager(headerView.context, LinearLayoutManager.HORIZONTAL, false)
        categoryPageAdapter = CategoryPageAdapter(headerView.context)
        // Clamps the snap target to a valid page and moves the page indicator to match. With 3
        // pages, a fling target of 5 becomes 2 and a target of -1 becomes 0; with no pages, min
        // gives -1, which max turns into 0.
        val pageSnapHelper = object : PagerSnapHelper() {
            override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager?, velocityX: Int, velocityY: Int): Int {
                val targetPos = super.findTargetSnapPosition(layoutManager, velocityX, velocityY)
                val index = Math.max(0, Math.min(categoryPageAdapter.itemCount - 1, targetPos))
                headerView.findViewById<PageIndicator>(R.id.pageIndicator).setCheck(index)
                return index
            }
        }
        pageSnapHelper.attachToRecyclerView(headerView.findViewById(R.id.viewPager))
        viewPager.adapter = categoryPageAdapter

        //广告位
        val rvAdvert = headerView.findViewById<RecyclerView>(R.id.rvAdvert)
        rvAdvert.layoutManager = LinearLayoutManager(headerView.context)
        // Nested scrolling is turned off so this inner list does not take scroll gestures from the
        // outer goods list; the group-buy grid below does the same.
        rvAdvert.isNestedScrollingEnabled = false
        advertAdapter = JiaJiaLeAdvertAdapter(headerView.context)
        rvAdvert.adapter = advertAdapter

        headerView.findViewById<TextView>(R.id.btnSpellMore).setOnClickListener {
            context.openUI(SpellCommodityListUI::class.java)
        }
        val spellRecycler = headerView.findViewById<RecyclerView>(R.id.spellRecycler)
        spellRecycler.layoutManager = GridLayoutManager(headerView.context, 3)
        spellRecycler.isNestedScrollingEnabled = false
        spellRecycler.addItemDecoration(GridDecoration(headerView.context).setSize(4f, 0f))
        spellAdapter = SpellAdapter()
        spellRecycler.adapter = spellAdapter
        //菜单索引
        val tabRecycler = headerView.findViewById<RecyclerView>(R.id.tabRecycler)
        tabRecycler.layoutManager = LinearLayoutManager(headerView.context, RecyclerView.HORIZONTAL, false)
        // A tab change calls pullRefreshing(false), then reloads only page 1 of the goods list
        // with isReset set, which cancels requests tagged with this fragment and empties the list
        // if the new request fails.
        tabAdapter = TabAdapter {
            pullView.pullRefreshing(false)
            loadGoodsList(true,  true, true)
        }
        tabRecycler.adapter = tabAdapter

        pullView.swipeRecyclerView.addHeaderView(headerView)

        // The adapter receives the header's tvEmpty view together with its items.
        adapter = HomeCommodityAdapter(context!!, headerView.findViewById(R.id.tvEmpty))
        pullView.adapter = adapter

        pullView.setPullEnable(true, true)
        // A pull-down refresh reruns the whole header chain in pull mode, while loading more
        // fetches only the next goods page and appends it.
        pullView.setPullListener(object : PullRecyclerView.PullListener {
            override fun onLoadData(isRefresh: Boolean, page: Int) {
                if (isRefresh) {
                    loadData(true, isRefresh)
                } else {
                    loadGoodsList(false, true, isRefresh, page)
                }
            }
        })

        isInit = true

        // Sets the spinner image and shows it before the first load, so a tap through onSelect
        // cannot start a second load while this one runs.
        GlideApp.with(this).load(R.mipmap.ic_loading).into(ivLoading)
        ivLoading.visibility = View.VISIBLE
        loadData(false, true)
        EventBus.getDefault().register(this)
    }

    /**
     * Banner auto-scroll runs only between onResume and onStop.
     */
    override fun onResume() {
        banner.startTurning()
        super.onResume()
    }

    override fun onStop() {
        banner.stopTurning()
        super.onStop()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Any City event triggers a full reload; the city value itself is not read here.
     */
    @Subscribe
    fun cityEvent(city: City) {
        refresh()
    }

    @Subscribe
    fun loginEvent(event: LoginEvent) {
        // Only a login that carries loginData reloads, and in pull mode, so the current list stays
        // on screen while new data loads.
        if (event.loginData != null) {
            loadData(true, true)
        }
    }

    /**
     * A full reload empties the goods adapter and hides the list so stale items are not shown;
     * loadGoodsList makes the list visible again.
     */
    private fun loadData(isPull: Boolean, isRefresh: Boolean) {
        if (!isPull) {
            adapter.resetNotify(null)
        }
        if (!isPull) {
            pullView.visibility = View.GONE
        }
        loadIndex(isPull, isRefresh)
    }

    /**
     * First link of the load chain.
     */
    private fun loadIndex(isPull: Boolean, isRefresh: Boolean) {
        val params = HttpConfig.createJsonParams()
        context!!.jsonHttp("http://shop-api.example/api/Common/GetIndex", params, { isOk, result ->
            val indexBean = JsonUtil.getBean(result, MallHomeBean::class.java)
            // Success needs three checks: the transport succeeded, httpCheck passed, and data is
            // not null. Only then are banners set, with an empty list when bannerList is null, and
            // every ad in every picture group stamped with the Mall module's applicationId.
            if (isOk && indexBean?.httpCheck() == true && indexBean.data != null) {
                mallHomeBean = indexBean
                //banner
                banner.setPages(bannerAdapter, indexBean.data!!.bannerList ?: emptyList())
                //Ad
                (indexBean.data?.pictureList)?.let { advertBeans ->
                    advertBeans.forEach { bean ->
                        bean.ad?.forEach { ad ->
                            ad.applicationId = ModuleType.Mall.applicationId
                        }
                    }
                }

                // The advert list is hidden when pictureList is null or empty, so the header does
                // not show an empty block.
                if (indexBean.data?.pictureList == null || indexBean.data?.pictureList!!.isEmpty()) {
                    headerView.findViewById<RecyclerView>(R.id.rvAdvert).visibility = View.GONE
                } else {
                    headerView.findViewById<RecyclerView>(R.id.rvAdvert).visibility = View.VISIBLE
                    advertAdapter.resetNotify(indexBean.data?.pictureList)
                }

                loadCategory(isPull, isRefresh)
            } else {
                // The same error routing is used at every step: pull loads report through the pull
                // view with isRefresh, and full loads show the message that getError builds from
                // the raw result and the parsed bean.
                if (isPull) {
                    pullView.loadError(isRefresh)
                } else {
                    showError(context!!.getError(result, indexBean))
                }
            }
        }, tag = this)
    }

    /**
     * Requests banner category 1, replaces the banner pages, and continues with loadCategory.
     */
    private fun loadBanner(isPull: Boolean, isRefresh: Boolean) {
        val params = HttpConfig.createJsonParams()
        params.addProperty("bannerCate", 1)
        context!!.jsonHttp("http://shop-api.example/api/Common/GetBannerList", params, { isOk, result ->
            val bannerBean = JsonUtil.getBean(result, BannerBean::class.java)
            if (isOk && bannerBean?.httpCheck() == true) {
                banner.setPages(bannerAdapter, bannerBean.data!!)
                loadCategory(isPull, isRefresh)
            } else {
                if (isPull) {
                    pullView.loadError(isRefresh)
                } else {
                    showError(context!!.getError(result, bannerBean))
                }
            }
        }, tag = this)
    }

    /**
     * Requests category level 2, which fills the paged category grid, then resets the tab strip
     * and continues with loadSpellGoods.
     */
    private fun loadCategory(isPull: Boolean, isRefresh: Boolean) {
        val params = HttpConfig.createJsonParams()
        params.addProperty("cate", 2)
        context!!.jsonHttp("http://shop-api.example/api/Goods/GetGoodsCateList", params, { isOk, result ->
            val cateBean = JsonUtil.getBean(result, MallCategoryBean::class.java)
            if (isOk && cateBean?.httpCheck() == true) {
                categoryPageAdapter.setData(cateBean.data)
                // Each new category set starts again at the first page, and the indicator is
                // rebuilt with one dot per page.
                headerView.findViewById<RecyclerView>(R.id.viewPager).scrollToPosition(0)
                headerView.findViewById<PageIndicator>(R.id.pageIndicator).apply {
                    setIndicatorIcon(R.drawable.mall_page_indicator, 0, categoryPageAdapter.itemCount)
                }

                // the goods list only offers the fixed "精选" tab
                val category = MallCategoryBean.Category()
                // The "jx" id is sent as cateId by loadGoodsList. Because TabAdapter keeps its
                // first selection, later reloads leave that selection object in place.
                category.name = "精选"
                category.goodsCateId = "jx"
                category.parentId = "jx"
                val tabs = arrayListOf<MallCategoryBean.Category>()
                tabs.add(category)
                tabAdapter.resetNotify(tabs)

                loadSpellGoods(isPull, isRefresh)
            } else {
                if (isPull) {
                    pullView.loadError(isRefresh)
                } else {
                    showError(context!!.getError(result, cateBean))
                }
            }
        })
    }

    /**
     * Gets its URL from HttpConfig.loadHomeAdvert, stamps each ad with the Mall applicationId,
     * shows or hides rvAdvert just as loadIndex does, and continues with loadSpellGoods.
     */
    private fun loadAdvert(isPull: Boolean, isRefresh: Boolean) {
        val params = HttpConfig.createJsonParams()
        context!!.jsonHttp(HttpConfig.loadHomeAdvert(params), params, { isOk, result ->
            val advertGroupBean = JsonUtil.getBean(result, AdvertGroupBean::class.java)
            if (isOk && advertGroupBean?.httpCheck() == true) {
                advertGroupBean.data?.forEach { bean ->
                    bean.ad?.forEach { ad ->
                        ad.applicationId = ModuleType.Mall.applicationId
                    }
                }
                if (advertGroupBean.data == null || advertGroupBean.data!!.isEmpty()) {
                    headerView.findViewById<RecyclerView>(R.id.rvAdvert).visibility = View.GONE
                } else {
                    headerView.findViewById<RecyclerView>(R.id.rvAdvert).visibility = View.VISIBLE
                    advertAdapter.resetNotify(advertGroupBean.data)
                }
                loadSpellGoods(isPull, isRefresh)
            } else {
                if (isPull) {
                    pullView.loadError(isRefresh)
                } else {
                    showError(context!!.getError(result, advertGroupBean))
                }
            }
        })
    }

    /**
     * The whole group-buy block is hidden when groupList is null or empty. Otherwise the groups
     * fill the three-column grid, and the chain ends with page 1 of the goods list.
     */
    private fun loadSpellGoods(isPull: Boolean, isRefresh: Boolean) {
        val params = HttpConfig.createJsonParams()
        context!!.jsonHttp(HttpConfig.homeSpellList(params), params, { isOk, result ->
            val httpData = JsonUtil.getBean(result, SpellGoodsBean::class.java)
            if (isOk && httpData?.httpCheck() == true) {
                if (httpData.data?.groupList == null || httpData.data?.groupList!!.isEmpty()) {
                    headerView.findViewById<ConstraintLayout>(R.id.blockSpell).visibility = View.GONE
                } else {
                    headerView.findViewById<ConstraintLayout>(R.id.blockSpell).visibility = View.VISIBLE
                    spellAdapter.resetNotify(httpData.data?.groupList)
                }
                loadGoodsList(false, isPull, isRefresh, 1)
            } else {
                if (isPull) {
                    pullView.loadError(isRefresh)
                } else {
                    showError(context!!.getError(result, httpData))
                }
            }
        }, tag = this)
    }

    /**
     * Last link of the chain, and also the only step run for load-more and tab changes. The page
     * defaults to 1 and ten items are requested per page.
     */
    private fun loadGoodsList(isReset: Boolean, isPull: Boolean, isRefresh: Boolean, page: Int = 1) {
        pullView.visibility = View.VISIBLE
        if (isReset) {
            // Cancels requests tagged with this fragment, so a response for the previously
            // selected tab cannot arrive after the new tab's request.
            HttpManager.cancelHttpWithTag(this)
        }
        val params = HttpConfig.createJsonParams()
        params.addProperty("salesModel", "0")
        params.addProperty("cateId", tabAdapter.selectTabs?.goodsCateId)
        params.addProperty("page", page)
        params.addProperty("pageSize", 10)
        context!!.jsonHttp("http://shop-api.example/api/Goods/GetGoodsPageList", params, { isOk, result ->
            blockLoading.visibility = View.GONE
            val commodityBean = JsonUtil.getBean(result, CommodityBean::class.java)
            if (isOk && commodityBean?.httpCheck() == true && commodityBean.data != null) {
                // A refresh replaces the list and a load-more appends to it. hasNext(page) then
                // tells the pull view whether another page can be loaded.
                if (isRefresh) {
                    adapter.resetNotify(commodityBean.data!!.items)
                } else {
                    adapter.addNotify(commodityBean.data!!.items)
                }
                pullView.loadFinish(isRefresh, commodityBean.data!!.hasNext(page))
            } else {
                // After a failed tab switch the list is emptied, so the previous tab's items are
                // not left on screen under the new tab.
                if (isReset) {
                    adapter.resetNotify(null)
                }
                pullView.loadError(isRefresh)
            }
        }, tag = this)
    }

    /**
     * Each item is one page of up to ten categories, shown by an inner five-column grid, which
     * gives two rows per page.
     */
    inner class CategoryPageAdapter(context: Context) : BaseRecyclerAdapter<List<MallCategoryBean.Category>>(context) {

        /**
         * Splits the list into pages of ten. For example, 23 categories start new pages at indices
         * 0, 10 and 20, which gives pages of 10, 10 and 3. A null or empty list gives no pages,
         * and the first pageData is replaced at index 0, so it is never added.
         */
        fun setData(data: List<MallCategoryBean.Category>?) {
            //计算页面数
            val pages = ArrayList<List<MallCategoryBean.Category>>()
            var pageData = ArrayList<MallCategoryBean.Category>()
            data?.forEachIndexed { index, category ->
                if (index % 10 == 0) {
                    pageData = ArrayList()
                    pages.add(pageData)
                }
                pageData.add(category)
            }
            super.resetNotify(pages)
        }

        /**
         * Each holder creates its own grid adapter once; when a recycled holder is bound, the page
         * data is swapped in onBindViewHolder.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val itemView = LayoutInflater.from(mContext).inflate(R.layout.mall_item_category_recycler, parent, false)
            itemView.findViewById<RecyclerView>(R.id.categoryRecycler).apply {
                layoutManager = GridLayoutManager(itemView.context, 5)
                addItemDecoration(GridDecoration(itemView.context).setSize(0f, 13f))
                isNestedScrollingEnabled = false
                setAdapter(CategoryGridAdapter(itemView.context))
            }
            return RecyclerHolder(itemView)
        }

        /**
         * The as? cast yields null for any other adapter type, and then no binding happens.
         */
        override fun onBindViewHolder(holder: RecyclerHolder, bean: List<MallCategoryBean.Category>) {
            (holder.itemView.findViewById<RecyclerView>(R.id.categoryRecycler).adapter as? CategoryGridAdapter)?.apply {
                resetNotify(bean)
            }
        }

        inner class CategoryGridAdapter(mContext: Context) : BaseRecyclerAdapter<MallCategoryBean.Category>(mContext) {

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.mall_item_category, parent, false)
                return RecyclerHolder(itemView)
            }

            /**
             * The icon loads as a circle, and a tap searches by the category name, not by its id.
             */
            override fun onBindViewHolder(holder: RecyclerHolder, bean: MallCategoryBean.Category) {
                bean.let { category ->
                    BaseGlideApp.loadCircle(mContext, category.icon, holder.itemView.findViewById(R.id.ivCategory))
                    holder.itemView.findViewById<TextView>(R.id.tvCategory).text = category.name

                    holder.itemView.setOnClickListener {
                        SearchResultUI.startUI(mContext, category.name)
                    }
                }
            }
        }
    }

    /**
     * Reads context!! when constructed, so it must be created while the fragment is attached, as
     * it is in initViews.
     */
    inner class SpellAdapter : BaseRecyclerAdapter<Commodity>(context!!) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val itemView = LayoutInflater.from(mContext).inflate(R.layout.mall_item_home_spell, parent, false)
            return RecyclerHolder(itemView)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: Commodity) {
            bean.let { goods ->
                BaseGlideApp.load(mContext, goods.picture, holder.itemView.findViewById(R.id.ivSpellGood))
                holder.itemView.findViewById<TextView>(R.id.tvSpellName).text = goods.name
                // Both prices are prefixed with the R.string.dollar text, and the original price
                // is struck through.
                holder.itemView.findViewById<TextView>(R.id.tvSpellPrice).text = mContext.getString(R.string.dollar) + goods.salesPrice
                holder.itemView.findViewById<TextView>(R.id.tvOriginalPrice).apply {
                    text = mContext.getString(R.string.dollar) + goods.originalPrice
                    strikeLine(this)
                }

                holder.itemView.setOnClickListener {
                    CommodityDetailsUI.start(mContext, goods.goodsId)
                }
            }
        }
    }

    /**
     * Keeps the selected tab, and tabClick runs only when a different tab is chosen.
     */
    inner class TabAdapter(val tabClick: () -> Unit) : BaseRecyclerAdapter<MallCategoryBean.Category>(context!!) {

        var selectTabs: MallCategoryBean.Category? = null
            private set

        /**
         * While nothing is selected, the list must be non-null and non-empty, because element 0
         * becomes the selection. After that, resets keep the earlier selection even if the list
         * changes.
         */
        override fun resetNotify(resetBeans: List<MallCategoryBean.Category>?) {
            if (selectTabs == null) {
                selectTabs = resetBeans!![0]
            }
            super.resetNotify(resetBeans)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val itemView = LayoutInflater.from(mContext).inflate(R.layout.mall_item_home_tab, parent, false)
            return RecyclerHolder(itemView)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: MallCategoryBean.Category) {
            bean.let { tab ->
                holder.itemView.isSelected = selectTabs?.goodsCateId == tab.goodsCateId
                holder.itemView.findViewById<TextView>(R.id.tvTab).apply {
                    text = tab.name
                    setBold(this, holder.itemView.isSelected)
                }
                holder.itemView.setOnClickListener {
                    // A tap on the tab that is already selected does nothing. Otherwise the
                    // selection is stored, every row is redrawn to move the highlight and bold
                    // text, and the callback reloads the goods.
                    if (holder.itemView.isSelected) {
                        return@setOnClickListener
                    }
                    selectTabs = tab
                    notifyDataSetChanged()
                    tabClick.invoke()
                }
            }
        }
    }
}
