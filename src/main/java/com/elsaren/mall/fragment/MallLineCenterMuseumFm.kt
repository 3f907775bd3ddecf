/*
 * Shows a pull-to-refresh list of recommended cities, each with up to three goods, under a header
 * that holds a banner carousel and a paged grid of city entries. All of it is filled from one HTTP
 * request keyed by the category id. initViews builds the header, adapters and pull listener, then
 * starts the first load. loadData pushes a successful response into the banner, the city list
 * adapter and the menu pager adapter, and sizes the pager by entry count. blockLoading covers the
 * screen until the first success, and while it is shown onSelect acts as a retry after an error.
 */
package com.elsaren.mall.fragment

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.base.library.getError
import com.base.library.setMultipleClick
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.GridDecoration
import com.base.library.config.glide.GlideApp
import com.base.library.expansion.setMoneyStr
import com.base.library.fragment.BaseFm
import com.base.library.http.HttpManager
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
import com.fensator.app.config.resetNotify
import com.fensator.app.config.glide.BaseGlideApp
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.mall.R
import com.elsaren.mall.bean.Commodity
import com.elsaren.mall.bean.MallExpoBanner
import com.elsaren.mall.bean.MallLineHomeCityBean
import com.elsaren.mall.http.HttpConfig
import com.elsaren.mall.ui.CommodityDetailsUI
import com.elsaren.mall.ui.SearchResultUI
import com.elsaren.mall.ui.StoreDetailsUILIn
import kotlinx.android.synthetic.main.item_mall_onlinecenter_home_museum.view.*
import kotlinx.android.synthetic.main.mall_fm_app_online_default.*

class MallLineCenterMuseumFm : BaseFm() {
    override val layout: Int = R.layout.mall_fm_app_online_default

    // Set at the end of initViews; onSelect returns early before that, because loadData touches
    // views and lateinit adapters created there.
    private var isInit = false
    private lateinit var museumAdapter: MuseumAdapter
    private lateinit var bannerAdapter: BannerAdapter
    private lateinit var banner: ConvenientBanner<MallExpoBanner>

    private lateinit var headerView: View
    // Sent as "cateId" on every load and may be null; it must be set through setCategoryId before
    // the first load to take effect.
    private var categoryId: String? = null

    // Reloads only while the first load has not yet succeeded (blockLoading still shown) and no
    // spinner is running, so reselecting the tab after an error retries, and otherwise does
    // nothing.
    override fun onSelect(index: Int, button: HomeTabButton?) {
        if (!isInit) return
        if (blockLoading.visibility != View.VISIBLE) return
        if (ivLoading.visibility == View.VISIBLE) return
        showLoading()
        loadData(true, true)
    }

    override fun initViews() {
        val vpPadding = DisplayUtil.dp2px(10f)
        pullView.setPadding(0, 0, 0, vpPadding)

        pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // Inflated against the recycler without attaching, so it gets list layout params, and is
        // attached later through addHeaderView.
        headerView = LayoutInflater.from(context).inflate(R.layout.mall_header_app_online_home_museum, pullView.swipeRecyclerView, false)
        pageIndicator = headerView.findViewById(R.id.pageIndicator)
        homeMenuAdapter = HomeMenuPageAdapter(context!!)
        headerView.findViewById<ViewPager>(R.id.classifyPage).apply {
            adapter = homeMenuAdapter
            // Keeps the indicator dots in step with the menu pages as the user swipes.
            addOnPageChangeListener(pageIndicator.pageListener)
        }


        GlideApp.with(this).load(R.mipmap.ic_loading).into(ivLoading)
        pullView.swipeRecyclerView.addHeaderView(headerView)

        museumAdapter = MuseumAdapter()
        pullView.adapter = museumAdapter
        banner = headerView.findViewById(R.id.banner)
        headerView.findViewById<ConvenientBanner<MallExpoBanner>>(R.id.banner).defaultInit()
        bannerAdapter = BannerAdapter(context!!)
        // The pullView flags and PullListener belong to a pull-to-refresh library; pageIndex is
        // ignored below, so every pull repeats the same request.
        pullView.setPullEnable(true, false)
        pullView.setPullListener(object : PullRecyclerView.PullListener {
            override fun onLoadData(isRefresh: Boolean, pageIndex: Int) {
                // inOneLoad is false here, so the list stays visible while a pull is in progress.
                loadData(isRefresh, false)
            }
        })

        // Flag is raised before the first load so that a tab selection during that load can pass
        // the isInit check.
        isInit = true
        loadData(true, true)
    }

    //菜单
    private lateinit var homeMenuAdapter: HomeMenuPageAdapter
    private lateinit var pageIndicator: PageIndicator

    // No-op once blockLoading is gone, so the full-screen spinner never returns after the first
    // successful load.
    private fun showLoading() {
        if (blockLoading.visibility != View.VISIBLE) return
        ivLoading.visibility = View.VISIBLE
        blockError.visibility = View.GONE
    }

    // Like showLoading, this only acts while blockLoading is shown; later errors are reported only
    // through pullView.loadError.
    private fun showError(error: String) {
        if (blockLoading.visibility != View.VISIBLE) return
        ivLoading.visibility = View.GONE
        blockError.visibility = View.VISIBLE
        tvError.text = error
    }

    // Returns the fragment so the id can be chained onto construction.
    fun setCategoryId(categoryId: String?): MallLineCenterMuseumFm {
        this.categoryId = categoryId
        return this
    }

    // inOneLoad hides the list until a response succeeds; isRefresh is only passed through to
    // pullView.loadFinish or loadError.
    private fun loadData(isRefresh: Boolean, inOneLoad: Boolean) {
        if (inOneLoad) {
            pullView.visibility = View.GONE
        }
        // Cancels any request still tagged with this fragment, so a slower earlier response cannot
        // overwrite a newer one.
        HttpManager.cancelHttpWithTag(this)
        val jsonParams = HttpConfig.createJsonParams()
        jsonParams.addProperty("cateId", categoryId)
        context!!.jsonHttp(HttpConfig.getAreaIndex(jsonParams), jsonParams, { b: Boolean, s: String ->
            val bean = JsonUtil.getBean(s, MallLineHomeCityBean::class.java)
            // Success needs the transport flag, a parsed bean and a passing httpCheck; any other
            // case goes to the error branch.
            if (b && bean != null && bean.httpCheck()) {
                pullView.visibility = View.VISIBLE
                pullView.loadFinish(isRefresh, false)
                // The last argument is true only with two or more banners; for example, one banner
                // gives false and none gives 0 > 1, also false.
                banner.resetNotify(bannerAdapter, bean.data?.banner, (bean.data?.banner?.size ?: 0) > 1)
                museumAdapter.resetNotify(bean.data?.recommendCity)
                homeMenuAdapter.setData(bean.data?.cityList)

                // The menu grid has four columns, so more than four entries need a second row: 6
                // entries give 189dp, twice the 94.5dp used for 1 to 4 entries.
                val count = bean.data?.cityList?.size ?: 0
                if (count > 4) {
                    headerView.findViewById<ViewPager>(R.id.classifyPage).run {
                        val lp = layoutParams
                        lp.height = DisplayUtil.dp2px(189f)
                        layoutParams = lp
                    }
                } else {
                    headerView.findViewById<ViewPager>(R.id.classifyPage).run {
                        val lp = layoutParams
                        lp.height = DisplayUtil.dp2px(94.5f)
                        layoutParams = lp
                    }
                }

                // One indicator dot per menu page, so 0, 1 or 2 dots depending on how setData
                // split the list.
                pageIndicator.setIndicatorIcon(R.drawable.mall_classify_check, DisplayUtil.dp2px(6f), homeMenuAdapter.count)
                pageIndicator.visibility = if (homeMenuAdapter.count == 1) View.GONE else View.VISIBLE
                // Hiding this makes onSelect, showLoading and showError stop acting for the rest
                // of the fragment's life.
                blockLoading.visibility = View.GONE
            } else {
                // The message is built from the raw body and the parsed bean, which may be null
                // here.
                val error = context!!.getError(s, bean)
                showError(error)
                pullView.loadError(isRefresh)
            }
        }, tag = this)
    }

    // One row per recommended city; each row nests its own three-column grid of goods.
    inner class MuseumAdapter : BaseRecyclerAdapter<MallLineHomeCityBean.ExpoRecommendCityOutput>(context!!) {
        val dp10 = DisplayUtil.dp2px(10f)
        val dp3 = DisplayUtil.dp2px(3f)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_mall_onlinecenter_home_museum, parent, false)
            val holder = RecyclerHolder(view)
            // The inner grid and its RecommentAdapter are created once per view holder; binding
            // reuses them through resetNotify.
            holder.itemView.rvRecomment.run {
                layoutManager = GridLayoutManager(this@MallLineCenterMuseumFm.context!!, 3)
                addItemDecoration(GridDecoration(this@MallLineCenterMuseumFm.context!!).setDivider(dp3, dp10))
                // Stops the inner grid from taking scroll gestures from the outer list.
                isNestedScrollingEnabled = false
                adapter = RecommentAdapter()
            }
            return holder
        }

        override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
            val bean = getItem(position)!!
            BaseGlideApp.loadRound(mContext, bean.picture, holder.itemView.ivOnline1)
            BaseGlideApp.load(mContext, bean.picture2, holder.itemView.ivTitle, R.drawable.default_image_transparent)
            // Null cateId or name is passed on as an empty string.
            holder.itemView.ivOnline1.setOnClickListener {
                (context!!.applicationContext as JiaJiaLeApplication).openOnlineMuseumrUi(context!!, bean.cateId
                        ?: "", bean.name ?: "")
            }
            holder.itemView.rvRecomment.run {
                (adapter as RecommentAdapter).resetNotify(bean.goodsList)
            }
        }
    }

    // Supplies the item layout and holders that ConvenientBanner uses for each page.
    inner class BannerAdapter(val mContext: Context) : CBViewHolderCreator {
        override fun createHolder(itemView: View): Holder<MallExpoBanner> {
            return BannerHolder(itemView)
        }

        override fun getLayoutId(): Int {
            return R.layout.item_banner_image
        }

        private inner class BannerHolder constructor(itemView: View) : Holder<MallExpoBanner>(itemView) {
            private val holder: RecyclerHolder

            /**
             * Wraps the page view in a RecyclerHolder only to use its getView lookup.
             */
            init {
                holder = RecyclerHolder(itemView)
            }

            override fun initView(itemView: View) {}

            /**
             * Called on each bind, so the image and click target follow whichever banner is shown
             * on that page.
             */
            override fun updateUI(bean: MallExpoBanner) {
                val view = holder.getView<ImageView>(R.id.ivBanner)
                BaseGlideApp.load(mContext, bean.picture, view)
                view.setOnClickListener { bannerClick(bean) }
            }
        }
    }

    // Routes by banner.target; an unknown or null target does nothing. cateId is passed as the
    // item id for both commodity and store targets, "verlink" opens the URL only when logged in
    // and otherwise asks for login, and "goodscate" searches by banner name.
    fun bannerClick(banner: MallExpoBanner) {
        when (banner.target) {
            "open" -> CommodityDetailsUI.start(context!!, banner.cateId)
            "store" -> StoreDetailsUILIn.start(context!!, banner.cateId)
            "link" -> WebUI.start(context!!, "详情", banner.url)
            "expocate" -> {
                (context!!.applicationContext as JiaJiaLeApplication).openOnlineMuseumrUi(context!!, banner.cateId
                        ?: "", banner.name ?: "")
            }
            "verlink" -> if (JiaJiaLeApplication.isLogin()) {
                WebUI.start(context!!, "详情", banner.url)
            } else {
                (context!!.applicationContext as JiaJiaLeApplication).toLogin(null)
            }
            "goodscate" -> SearchResultUI.startUI(context!!, banner.name)
        }
    }

    // Goods grid of one city row, limited to three items to fill one line of the three-column
    // grid.
    inner class RecommentAdapter : BaseRecyclerAdapter<Commodity>(context!!) {
        override fun getItemCount(): Int {
            // At most three items: 5 goods show 3, 2 goods show 2, and an empty list shows none.
            return Math.min(3, super.getItemCount())
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_mall_home_lincenter_recommend_goods, parent, false)
            return RecyclerHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: Commodity) {
            super.onBindViewHolder(holder, bean)
            BaseGlideApp.load(context!!, bean.picture, holder.itemView.findViewById<ImageView>(R.id.ivImage))
            holder.itemView.findViewById<TextView>(R.id.tvName).text = bean.name
            // A null price still shows the "¥" prefix with nothing after it.
            holder.itemView.findViewById<TextView>(R.id.tvPrice).setMoneyStr("¥" + (bean.salesPrice ?: ""), R.dimen.sp14)
            holder.itemView.setOnClickListener {
                // Uses the clicked view's context, not the fragment's, to open the detail screen.
                CommodityDetailsUI.start(it.context, bean.goodsId)
            }
        }
    }

    // Banner auto-turning is started and stopped with the fragment's visibility, which needs
    // banner to be assigned by initViews before onStart runs.
    override fun onStart() {
        banner.startTurning()
        super.onStart()
    }

    override fun onStop() {
        banner.stopTurning()
        super.onStop()
    }

    /**
     * 菜单分页适配器
     */
    class HomeMenuPageAdapter(private val context: Context) : PagerAdapter() {
        /**
         * Page views cached by position, so a page removed by destroyItem is reused instead of
         * rebuilt.
         */
        private val views = SparseArray<RecyclerView>()
        /**
         * Each entry is the list of city entries for one pager page.
         */
        private val pageCatalogues = ArrayList<List<MallLineHomeCityBean.ExpoCityOutput>>()//分页数据

        /**
         * Splits entries into pages: 1 to 8 entries give one page, 9 or more give the first 8 on
         * page one and all the rest on page two, so 13 give 8 and 5, and 20 give 8 and 12.
         */
        fun setData(bean: List<MallLineHomeCityBean.ExpoCityOutput>?) {
            // Cleared before the null check, so a null list leaves zero pages.
            if (pageCatalogues.size > 0) {
                pageCatalogues.clear()
            }
            if (bean == null) return
            if (bean.isNotEmpty()) {
                if (bean.size == 1) {
                    this.pageCatalogues.add(bean)
                } else if (bean.size < 9) {
                    this.pageCatalogues.add(bean.subList(0, bean.size))
                } else {
                    this.pageCatalogues.add(bean.subList(0, 8))
                    this.pageCatalogues.add(bean.subList(8, bean.size))
                }
            }
            notifyDataSetChanged()
        }

        override fun getCount(): Int {
            return pageCatalogues.size
        }

        override fun getItemPosition(obj: Any): Int {
            // POSITION_NONE makes the pager drop and re-instantiate every page on
            // notifyDataSetChanged, so instantiateItem rebinds the new page data.
            return PagerAdapter.POSITION_NONE
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view === obj
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            // Removes the view from the pager but keeps it in the cache for the next
            // instantiateItem.
            container.removeView(views.get(position))
        }

        /**
         * The first call for a position builds a four-column grid; later calls rebind the cached
         * grid with that page's current data.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view: RecyclerView
            val v = views.get(position)
            if (v == null) {
                view = RecyclerView(context)
                // Height wraps its content, but the visible height is set by the pager height
                // chosen in loadData.
                view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                view.layoutManager = GridLayoutManager(context, 4)
                view.isNestedScrollingEnabled = false
                view.adapter = HomeMenuAdapter(context, pageCatalogues[position])
                views.put(position, view)
            } else {
                view = v
                (view.adapter as HomeMenuAdapter).resetNotify(pageCatalogues[position])
            }
            container.addView(view)
            return view
        }

        /**
         * Declared inner so the click handler can use the pager adapter's context to reach the
         * application.
         */
        private inner class HomeMenuAdapter constructor(mContext: Context, beans: List<MallLineHomeCityBean.ExpoCityOutput>) : BaseRecyclerAdapter<MallLineHomeCityBean.ExpoCityOutput>(mContext, beans) {

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
                return RecyclerHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_mall_catalogues, parent, false))
            }

            override fun onBindViewHolder(holder: RecyclerHolder, bean: MallLineHomeCityBean.ExpoCityOutput) {
                BaseGlideApp.loadCircle(mContext, bean.icon, holder.itemView.findViewById<ImageView>(R.id.ivIcon))
                holder.setText(R.id.tvName, bean.name)
                // Opens the city's page, with empty strings for a null cateId or name.
                holder.itemView.setMultipleClick {
                    (context.applicationContext as JiaJiaLeApplication).openOnlineMuseumrUi(mContext, bean.cateId
                            ?: "", bean.name ?: "")
                }
            }
        }
    }
}
