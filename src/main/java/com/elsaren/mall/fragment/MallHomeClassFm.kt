/*
 * Builds one category's mall home page: a header with a banner, a paged category grid, a brand
 * grid, a ranking row and a tab strip, sitting above a two-column paged goods list. Loading runs
 * as a chain: loadData calls loadIndex, then loadCategory, then loadBrand, then loadGoodsList, and
 * each step starts the next only when it succeeds. The isPull flag decides how a failure is shown.
 * A pull failure goes to pullView.loadError, and any other failure shows the
 * blockLoading/blockError overlay. EventBus is registered at the end of initViews and unregistered
 * in onDestroy, and city or login events restart the chain.
 */
package com.elsaren.mall.fragment

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PagerSnapHelper
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.GridDecoration
import com.base.library.config.glide.GlideApp
import com.base.library.expansion.setBold
import com.base.library.http.HttpManager
import com.base.library.ui.WebUI
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.base.library.view.HomeTabButton
import com.base.library.getError
import com.base.library.setMultipleClick
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.bigkoo.convenientbanner.holder.Holder
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.bean.City
import com.fensator.app.config.glide.BaseGlideApp
import com.fensator.app.event.LoginEvent
import com.fensator.app.fm.JiaJiaLeFm
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.mall.R
import com.elsaren.mall.adapter.HomeCommodityAdapter
import com.elsaren.mall.bean.CommodityBean
import com.elsaren.mall.bean.MallBrandBean
import com.elsaren.mall.bean.MallCategoryBean
import com.elsaren.mall.bean.MallHomeClassBean
import com.elsaren.mall.http.HttpConfig
import com.elsaren.mall.ui.CommodityDetailsUI
import com.elsaren.mall.ui.SearchResultUI
import com.elsaren.mall.ui.StoreDetailsUILIn

import kotlinx.android.synthetic.main.item_mall_home_class_brand.view.ivBrand
import kotlinx.android.synthetic.main.item_mall_rank.view.*
import kotlinx.android.synthetic.main.mall_fm_home_class.*
import kotlinx.android.synthetic.main.mall_header_home_class.view.*
import kotlinx.android.synthetic.main.mall_item_category.view.*
import kotlinx.android.synthetic.main.mall_item_category_recycler.view.*
import kotlinx.android.synthetic.main.mall_item_home_tab.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MallHomeClassFm : JiaJiaLeFm() {
    override val layout: Int get() = R.layout.mall_fm_home_class

    /**
     * Reloads only after initViews has run and the overlay is visible without its spinner, which
     * is exactly the state showError leaves behind. So selecting this tab retries a failed load
     * and does nothing while a load is running or after one has succeeded.
     */
    override fun onSelect(check: Int, view: HomeTabButton?) {
        if (!isInit) return
        if (blockLoading.visibility != View.VISIBLE) return
        if (ivLoading.visibility == View.VISIBLE) return
        showLoading()
        loadData(false, true)
    }

    /**
     * Sent as cateId on every request. loadIndex replaces null with an empty string, while the
     * other three requests pass it as it stands.
     */
    private var categoryId: String? = null
    /**
     * Returns this so it can be chained onto construction. It must be called before initViews,
     * because the first load starts there.
     */
    fun setCategoryId(categoryId: String?): MallHomeClassFm {
        this.categoryId = categoryId
        return this
    }

    /**
     * Set in initViews so that onSelect cannot touch the views or adapters before they exist.
     */
    private var isInit = false

    private fun showLoading() {
        blockLoading.visibility = View.VISIBLE
        ivLoading.visibility = View.VISIBLE
        blockError.visibility = View.GONE
    }

    /**
     * Keeps the overlay visible but hides the spinner and shows the message. onSelect recognises
     * this combination as the error state.
     */
    private fun showError(error: String) {
        blockLoading.visibility = View.VISIBLE
        ivLoading.visibility = View.GONE
        blockError.visibility = View.VISIBLE
        tvError.text = error
    }

    /**
     * All of these are assigned in initViews, and every loader uses them, so no load may start
     * before initViews.
     */
    lateinit var adapter: HomeCommodityAdapter
    lateinit var headerView: View
    internal lateinit var rankAdapter: RankAdapter
    internal lateinit var categoryPageAdapter: CategoryPageAdapter
    internal lateinit var tabAdapter: TabAdapter
    lateinit var brandAdapter: BrandAdapter
    override fun initViews() {
        setDayStatus()

        pullView.swipeRecyclerView.let {
            // Two columns, with a 13dp border on the left, right and bottom, and none on top.
            it.layoutManager = GridLayoutManager(context, 2)
            val horizontal = DisplayUtil.dp2px(13f)
            it.addItemDecoration(GridDecoration(context).setBorder(horizontal, 0, horizontal, horizontal).setSize(10f, 10f))
        }

        // Inflated against the list for layout params but not attached. It is added as the list
        // header further down, and the goods adapter receives its tvEmpty view.
        headerView = LayoutInflater.from(context).inflate(R.layout.mall_header_home_class, pullView.swipeRecyclerView, false).also { header ->
            header.viewPager.layoutManager = LinearLayoutManager(header.context, LinearLayoutManager.HORIZONTAL, false)
            categoryPageAdapter = CategoryPageAdapter(header.context)
            // snaps the category pager page by page and keeps the page indicator in sync
            object :PagerSnapHelper(){
                override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager?, velocityX: Int, velocityY: Int): Int {
                    val target = super.findTargetSnapPosition(layoutManager, velocityX, velocityY)
                    // Clamps the snap target into the valid page range. For example, with 3 pages
                    // a raw target of 5 becomes 2, and -1 becomes 0. With no pages the result is
                    // also 0, because max(0, -1) is 0. The indicator is updated here, before the
                    // snap scroll finishes.
                    val findIndex = Math.max(0, Math.min(categoryPageAdapter.itemCount - 1, target))
                    header.pageIndicator.setCheck(findIndex)
                    return findIndex
                }
            }.attachToRecyclerView(header.viewPager)
            header.viewPager.adapter = categoryPageAdapter

            header.rvAdvert.let {
                it.layoutManager = GridLayoutManager(header.context, 4)
                // Nested scrolling is turned off on the header grids so the outer goods list does
                // all the scrolling.
                it.isNestedScrollingEnabled = false
                it.addItemDecoration(GridDecoration(header.context).setDivider(0, DisplayUtil.dp2px(18f)))
                brandAdapter = BrandAdapter(header.context)
                it.adapter = brandAdapter
            }

            header.spellRecycler.let {
                it.layoutManager = GridLayoutManager(it.context, 3)
                it.isNestedScrollingEnabled = false
                it.addItemDecoration(GridDecoration(it.context).setSize(4f, 0f))
                rankAdapter = RankAdapter()
                it.adapter = rankAdapter
            }

            header.tabRecycler.let {
                it.layoutManager = LinearLayoutManager(it.context, LinearLayoutManager.HORIZONTAL, false)
                // A tab click ends any pull-refresh state and reloads page 1 of the goods as a
                // reset. A reset first cancels the requests tagged with this fragment.
                val callback: () -> Unit = {
                    pullView.pullRefreshing(false)
                    loadGoodsList(true, true, true)
                }
                tabAdapter = callback.let { TabAdapter(it) }
                it.adapter = tabAdapter
            }
        }

        pullView.swipeRecyclerView.addHeaderView(headerView)
        adapter = HomeCommodityAdapter(context, headerView.tvEmpty)
        pullView.adapter = adapter

        pullView.setPullEnable(true, true)
        // A pull-to-refresh reruns the whole chain from loadIndex, keeping the content visible. A
        // load-more pull fetches only the requested goods page.
        pullView.setPullListener(object : PullRecyclerView.PullListener {
            override fun onLoadData(isRefresh: Boolean, page: Int) {
                if (isRefresh) {
                    loadData(true, isRefresh)
                } else {
                    loadGoodsList(false, true, isRefresh = isRefresh, page = page)
                }
            }
        })

        // Set before the first load so that onSelect and the loaders see an initialised fragment.
        isInit = true
        GlideApp.with(this).load(R.mipmap.ic_loading).into(ivLoading)
        ivLoading.visibility = View.VISIBLE
        // The first load is not a pull. It clears the goods and hides the list, so the loading
        // overlay is what the user sees.
        loadData(false, true)
        EventBus.getDefault().register(this)
    }

    fun refresh() {
        showLoading()
        loadData(false, true)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * A non-pull load empties the goods adapter and hides the list. A pull load keeps the current
     * content on screen until new data arrives.
     */
    private fun loadData(isPull: Boolean, isRefresh: Boolean) {
        if (!isPull) adapter.resetNotify(null)
        if (!isPull) pullView.visibility = View.GONE
        loadIndex(isPull, isRefresh)
    }

    var mallHomeClassBean: MallHomeClassBean? = null
    /**
     * Success requires the transport flag, bean.httpCheck() and a non-null data block. Anything
     * else counts as an error.
     */
    private fun loadIndex(isPull: Boolean, isRefresh: Boolean) {
        val params = HttpConfig.createJsonParams()
        params.addProperty("cateId", categoryId ?: "")
        context.jsonHttp(url = "https://shop-api.example/api/Goods/GetRecommendIndex", params = params, runnable = { success, result ->
            val bean = JsonUtil.getBean(result, MallHomeClassBean::class.java)
            if (success && bean?.httpCheck() == true && bean.data != null) {
                mallHomeClassBean = bean

                // The banner section is hidden when the response carries no ad. In that case the
                // previous banner image and click handler remain on the hidden view.
                headerView.layoutBanner.visibility = if (bean.data?.ad == null) View.GONE else View.VISIBLE
                // Holds at most one picture, and the click handler reads element 0 of it.
                val advert = ArrayList<MallHomeClassBean.Picture>()
                if (bean.data?.ad != null) {
                    advert.add(bean.data?.ad!!)
                    BaseGlideApp.loadRound(context, advert[0].icon, headerView.ivBanner,10f)
                    headerView.ivBanner.setMultipleClick {
                        bannerClick(advert[0])
                    }
                }

                // the "featured" tab is always the first and only tab
                val list = ArrayList<MallCategoryBean.Category>()
                val category = MallCategoryBean.Category()
                category.name = "精选"

                // TabAdapter keeps its first selection across resets and compares by goodsCateId.
                // This rebuilt tab, with the fixed id "jx", therefore stays selected on every
                // reload.
                category.goodsCateId = "jx"
                category.parentId = "jx"
                list.add(category)
                tabAdapter.resetNotify(resetBeans = list)

                // The ranking section below is filled right after this request is started, without
                // waiting for the category answer.
                loadCategory(isPull, isRefresh)
                // Visibility depends on the full ranking list, while the adapter receives
                // getRanking(3).
                headerView.blockSpell.visibility = if (bean.data?.getRanking().isNullOrEmpty()) View.GONE else View.VISIBLE
                rankAdapter.resetNotify(bean.data?.getRanking(3))
            } else {
                // On any failure the chain stops here, so no category, brand or goods request is
                // made.
                if (isPull) pullView.loadError(isRefresh)
                else showError(context.getError(result, bean))
            }
        }, tag = this)
    }

    internal fun loadCategory(isPull: Boolean, isRefresh: Boolean){
        val params = HttpConfig.createJsonParams()
        // This step's request is sent without the fragment tag that the other three requests pass.
        params.addProperty("cateId", categoryId)

        context.jsonHttp(url = "https://shop-api.example/api/Goods/GetCateList", params = params, runnable = { success, result ->
            val bean = JsonUtil.getBean(result, MallCategoryBean::class.java)
            if (success && bean?.httpCheck() == true) {
                categoryPageAdapter.setData(bean.data)
                headerView.viewPager.scrollToPosition(0)
                // The indicator gets one icon per page. For example, 23 categories make 3 pages
                // and 3 indicator icons. The pager is scrolled back to page 0 so it matches the
                // indicator's start.
                headerView.pageIndicator.setIndicatorIcon(R.drawable.mall_page_indicator, 0, categoryPageAdapter.itemCount)
                loadBrand(isPull,isRefresh)
            } else {
                if (isPull) pullView.loadError(isRefresh)
                else showError(context.getError(result, bean))
            }
        })
    }

    private fun loadBrand(isPull: Boolean,isRefresh: Boolean) {
        val params = HttpConfig.createJsonParams()
        params.addProperty("cateId", categoryId)
        context.jsonHttp(url = "https://shop-api.example/api/Goods/GetGoodsBrandList", params = params, runnable = { success, result ->
            val brandBean = JsonUtil.getBean(result, MallBrandBean::class.java)
            if (success && brandBean?.httpCheck() == true) {
                // The grid gets getBrand(8), but the section's visibility is decided by the whole
                // getBrand() list.
                brandAdapter.resetNotify(resetBeans = brandBean.getBrand(8))
                headerView.layoutBrand.visibility = if (brandBean.getBrand().isNullOrEmpty()) View.GONE else View.VISIBLE
                // Passes isPull and isRefresh through and always asks for page 1. isReset is
                // false, so the earlier requests in the chain are not cancelled.
                loadGoodsList(false,isPull, isRefresh, 1)
            } else {
                if (isPull) pullView.loadError(isRefresh)
                else showError(context.getError(result, brandBean))
            }
        }, tag = this)
    }

    private fun loadGoodsList(isReset: Boolean, isPull: Boolean, isRefresh: Boolean, page: Int = 1) {
        // Used by tab switches, so a stale goods answer tagged with this fragment cannot land
        // after the new selection.
        if (isReset) HttpManager.cancelHttpWithTag(this)
        val params = HttpConfig.createJsonParams()
        params.addProperty("cateId", categoryId)
        params.addProperty("page", page)
        params.addProperty("pageSize", 10)

        context.jsonHttp(url = "https://shop-api.example/api/Goods/GetRecommendGoodsPageList", params = params, runnable = { success, result ->
            blockLoading.visibility = View.GONE
            val bean = JsonUtil.getBean(result, CommodityBean::class.java)
            if (success && bean?.httpCheck() == true && bean.data != null) {
                pullView.visibility = View.VISIBLE
                // A refresh replaces the list, and a load-more appends the page to it.
                if (isRefresh) adapter.resetNotify(bean.data?.items)
                else adapter.addNotify(bean.data?.items)
                // Tells the pull view whether another page exists for this page number. A missing
                // data block counts as no more pages.
                pullView.loadFinish(isRefresh, bean.data?.hasNext(page) ?: false)
            } else {
                // After a reset failure the list is emptied, so goods from the previously selected
                // tab are not left on screen.
                if (isReset) adapter.resetNotify(null)
                if (isPull) pullView.loadError(isRefresh)
                else showError(context.getError(result, bean))
            }
        }, tag = this)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * A city change does a full reload behind the loading overlay.
     */
    @Subscribe
    fun cityEvent(city: City) {
        refresh()
    }

    @Subscribe
    fun loginEvent(event: LoginEvent) {
        // Only a login event that carries login data reloads, and it does so as a pull. The
        // current page stays visible, and errors go to the pull view.
        if (event.loginData != null) {
            loadData(true, true)
        }
    }

    /**
     * Supplies holders of the banner library's item_banner_image layout. Each page loads its
     * picture and routes taps through bannerClick.
     */
    inner class HomeMallClassBannerAdapter(val mContext: Context) : CBViewHolderCreator {
        override fun createHolder(itemView: View): Holder<MallHomeClassBean.Picture> = BannerHolder(itemView)

        override fun getLayoutId(): Int = R.layout.item_banner_image

        inner class BannerHolder(itemView: View) : Holder<MallHomeClassBean.Picture>(itemView) {
            private val holder = RecyclerHolder(itemView)

            override fun initView(itemView: View) {
            }

            override fun updateUI(bean: MallHomeClassBean.Picture) {
                val ivBanner = holder.getView(R.id.ivBanner) as ImageView
                BaseGlideApp.load(mContext, bean.icon, ivBanner)
                ivBanner.setOnClickListener {
                    bannerClick(bean)
                }
            }
        }

    }

    /**
     * Each item is a whole page, meaning a list of up to 10 categories shown in its own grid.
     */
    internal inner class CategoryPageAdapter(context: Context) : BaseRecyclerAdapter<List<MallCategoryBean.Category>>(context) {
        // splits the categories into pages of 10 items each
        internal fun setData(categories: List<MallCategoryBean.Category>?) {
            val group = ArrayList<MutableList<MallCategoryBean.Category>>()
            var currGroup: MutableList<MallCategoryBean.Category>? = null
            // For example, 23 categories give pages of 10, 10 and 3. A null or empty list gives no
            // pages at all.
            categories?.forEachIndexed { index, category ->
                if (index % 10 == 0) {
                    currGroup = ArrayList()
                    group.add(currGroup!!)
                }
                currGroup?.add(category)
            }
            super.resetNotify(resetBeans = group)
        }

        /**
         * Each page holder builds its 5-column grid and inner adapter once. Binding only swaps the
         * inner data, so a recycled page reuses its grid.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val view = LayoutInflater.from(mContext).inflate(R.layout.mall_item_category_recycler, parent, false)
            view.categoryRecycler.let {
                it.layoutManager = GridLayoutManager(view.context, 5)
                it.addItemDecoration(GridDecoration(view.context).setSize(0f, 13f))
                it.isNestedScrollingEnabled = false
                it.adapter = CategoryGridAdapter(view.context)
            }
            return RecyclerHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: List<MallCategoryBean.Category>) {
            val categoryRecycler = holder.itemView.findViewById<RecyclerView>(R.id.categoryRecycler)
            (categoryRecycler.adapter as? CategoryGridAdapter)?.resetNotify(bean)
        }

        inner class CategoryGridAdapter(mContext: Context) : BaseRecyclerAdapter<MallCategoryBean.Category>(mContext) {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.mall_item_category, parent, false)
                return RecyclerHolder(view)
            }

            /**
             * Tapping a category opens the search results for the category's name.
             */
            override fun onBindViewHolder(holder: RecyclerHolder, bean: MallCategoryBean.Category) {
                BaseGlideApp.loadCircle(mContext, bean.icon, holder.itemView.ivCategory)
                holder.itemView.tvCategory.text = bean.name
                holder.itemView.setOnClickListener {
                    SearchResultUI.startUI(mContext, bean.name)
                }
            }
        }
    }

    /**
     * Binds by position rather than by bean so the first three places can be styled differently.
     */
    internal inner class RankAdapter : BaseRecyclerAdapter<MallHomeClassBean.GoodsCateRanking>(context) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_mall_rank, parent, false)
            return RecyclerHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
            // Assumes every position holds a non-null item.
            val bean = getItem(position)!!

            holder.itemView.tvName.text = bean.name
            holder.itemView.tvNum.text = "${bean.quantity}人买过"
            BaseGlideApp.load(mContext, bean.icon, holder.itemView.ivImage)
            holder.itemView.setMultipleClick {
                // A ranking item without a url ignores the tap.
                if (bean.url.isNullOrEmpty()) return@setMultipleClick
                WebUI.start(mContext, bean.name, bean.url)
            }

            // Only positions 0, 1 and 2 get rank images. Position 0 uses ic_rank2 and position 1
            // uses ic_rank1, while the backgrounds follow position order. Any later position keeps
            // the images its recycled view already had.
            when (position) {
                0 -> {
                    holder.itemView.ivRank.setImageResource(R.mipmap.ic_rank2)
                    holder.itemView.ivBg.setImageResource(R.mipmap.ic_rank_bg1)
                }
                1 -> {
                    holder.itemView.ivRank.setImageResource(R.mipmap.ic_rank1)
                    holder.itemView.ivBg.setImageResource(R.mipmap.ic_rank_bg2)
                }
                2 -> {
                    holder.itemView.ivRank.setImageResource(R.mipmap.ic_rank3)
                    holder.itemView.ivBg.setImageResource(R.mipmap.ic_rank_bg3)
                }
            }
        }
    }

    /**
     * A single-selection tab strip. tabClick runs only when the selection actually changes.
     */
    internal inner class TabAdapter(val tabClick: () -> Unit) : BaseRecyclerAdapter<MallCategoryBean.Category>(context) {
        var selectTabs: MallCategoryBean.Category? = null
            private set
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val view = LayoutInflater.from(mContext).inflate(R.layout.mall_item_home_tab, parent, false)
            return RecyclerHolder(view)
        }

        /**
         * The selection is taken from the first list ever passed in and kept on later resets. That
         * first list must therefore be non-null and non-empty, since element 0 is read with !!.
         */
        override fun resetNotify(resetBeans: List<MallCategoryBean.Category>?) {
            if (selectTabs == null) {
                selectTabs = resetBeans!![0]
            }
            super.resetNotify(resetBeans)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: MallCategoryBean.Category) {
            // Selection is matched by goodsCateId rather than by object, so a tab rebuilt with the
            // same id stays selected.
            holder.itemView.isSelected = selectTabs?.goodsCateId == bean.goodsCateId
            holder.itemView.tvTab.text = bean.name
            holder.itemView.tvTab.setBold(holder.itemView.isSelected)

            holder.itemView.setOnClickListener {
                // Tapping the selected tab does nothing. Otherwise the selection moves, every tab
                // rebinds to update its bold state, and then the goods reload.
                if (holder.itemView.isSelected) return@setOnClickListener
                selectTabs = bean
                notifyDataSetChanged()
                tabClick()
            }
        }
    }

    /**
     * A nested, not inner, class, so it uses only the context passed in. Tapping a brand searches
     * by the brand's name.
     */
    class BrandAdapter(context: Context) : BaseRecyclerAdapter<MallBrandBean.MallBrand>(context) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_mall_home_class_brand, parent, false)
            return RecyclerHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: MallBrandBean.MallBrand) {
            super.onBindViewHolder(holder, bean)

            BaseGlideApp.load(mContext, bean.icon, holder.itemView.ivBrand)
            holder.itemView.tvName.text = bean.name
            holder.itemView.setMultipleClick {
                SearchResultUI.startUI(mContext, bean.name)
            }
        }
    }

    /**
     * Dispatches on banner.target. "open" and "store" use banner.code, "link" and "verlink" use
     * banner.url, and "goodscate" uses banner.name. "verlink" opens only for a logged-in user and
     * otherwise starts login. Any other target does nothing.
     */
    internal fun bannerClick(banner: MallHomeClassBean.Picture) {
        when (banner.target) {
            "open" -> CommodityDetailsUI.start(context, banner.code)
            "link" -> WebUI.start(context, "详情", banner.url)
            "store" -> StoreDetailsUILIn.start(context, banner.code)
            "verlink" -> if (JiaJiaLeApplication.isLogin())
                WebUI.start(context, "详情", banner.url)
            else JiaJiaLeApplication.getInstance().toLogin(null)
            "goodscate" -> SearchResultUI.startUI(context, banner.name)
        }
    }
}
