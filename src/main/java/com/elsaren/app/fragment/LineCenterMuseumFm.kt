/*
 * Loads one category's online museum home page from the server and shows it as a header plus a
 * vertical list. The header holds a banner carousel and a paged grid of cities with a page
 * indicator; each list row is a recommended city with a small goods grid. initViews builds the
 * header and adapters, sets isInit, then calls loadData. Each successful reply is split across the
 * banner, museumAdapter and homeMenuAdapter, and hides the full-screen loading block; a failure
 * writes error text into that block instead. The carousel turns only between onStart and onStop.
 */
package com.elsaren.app.fragment

import android.content.Context
import android.support.constraint.ConstraintLayout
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

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.GridDecoration
import com.base.library.config.glide.GlideApp
import com.base.library.expansion.setMoneyStr
import com.base.library.fragment.BaseFm
import com.base.library.getError
import com.base.library.http.HttpManager
import com.base.library.setMultipleClick
import com.base.library.ui.WebUI
import com.base.library.utils.DisplayUtil.dp2px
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
import com.elsaren.app.R
import com.elsaren.app.bean.ExpoBanner
import com.elsaren.app.bean.OnLineHomeCityBean
import com.elsaren.app.config.resetNotify
import com.elsaren.app.ui.LoginUI
import com.elsaren.app.ui.OnlineMuseumrUi
import com.elsaren.mall.bean.Commodity
import com.elsaren.mall.http.HttpConfig
import com.elsaren.mall.ui.CommodityDetailsUI
import com.elsaren.mall.ui.SearchResultUI
import com.elsaren.mall.ui.StoreDetailsUILIn

class LineCenterMuseumFm: BaseFm(){

    private lateinit var pageIndicator: PageIndicator
    private lateinit var museumAdapter: MuseumAdapter
    private lateinit var headerView: View
    /**
     * Sent as "cateId" in every request; it stays null unless setCategoryId is called before the
     * first load.
     */
    private var categoryId: String? = null
    private lateinit var banner: ConvenientBanner<ExpoBanner>
    /**
     * Guards onSelect, which can arrive before initViews has created the views and adapters that
     * loadData uses.
     */
    private var isInit = false
    private lateinit var bannerAdapter: BannerAdapter
    override val layout: Int
        get() = R.layout.fm_app_online_default

    private lateinit var homeMenuAdapter: HomeMenuPageAdapter

    /**
     * Acts as a retry. It returns early before init, once any load has succeeded (blockLoading is
     * then gone), and while the spinner is showing; so it reloads only when the error panel is up.
     */
    override fun onSelect(index: Int, button: HomeTabButton?) {
        if (!isInit) {
            return
        }
        if (requireView().findViewById<ConstraintLayout>(R.id.blockLoading).visibility != View.VISIBLE) {
            return
        }
        if (requireView().findViewById<ImageView>(R.id.ivLoading).visibility == View.VISIBLE) {
            return
        }
        showLoading()
        loadData(true, true)
    }

    override fun initViews() {

        // Bottom padding of 10dp under the pull list.
        val dp10 = dp2px(10f)
        requireView().findViewById<PullRecyclerView>(R.id.pullView).setPadding(0, 0, 0, dp10)

        requireView().findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        // The list is passed as parent only to resolve layout params; attachToRoot is false
        // because addHeaderView attaches the header itself.
        headerView = LayoutInflater.from(context).inflate(R.layout.header_app_online_home_museum, requireView().findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView, false)
        pageIndicator = headerView.findViewById(R.id.pageIndicator)
        homeMenuAdapter = HomeMenuPageAdapter(context!!)
        headerView.findViewById<ViewPager>(R.id.classifyPage).adapter = homeMenuAdapter
        // Page swipes on the city pager drive the indicator dots.
        headerView.findViewById<ViewPager>(R.id.classifyPage).addOnPageChangeListener(pageIndicator.pageListener)
        // Puts the loading animation into the spinner shown by showLoading.
        GlideApp.with(context!!).load(R.mipmap.ic_loading).into(requireView().findViewById<ImageView>(R.id.ivLoading))

        requireView().findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView.addHeaderView(headerView)
        museumAdapter = MuseumAdapter()
        requireView().findViewById<PullRecyclerView>(R.id.pullView).adapter = museumAdapter

        banner = headerView.findViewById(R.id.banner)
        // Only the carousel's defaults are set here; pages arrive later through resetNotify in
        // loadData together with bannerAdapter.
        headerView.findViewById<ConvenientBanner<ExpoBanner>>(R.id.banner).defaultInit()
        bannerAdapter = BannerAdapter(context!!)

        requireView().findViewById<PullRecyclerView>(R.id.pullView).setPullEnable(true, false)
        requireView().findViewById<PullRecyclerView>(R.id.pullView).setPullListener(object : PullRecyclerView.PullListener {
            // Pull loads pass inOneLoad false, so the list stays visible while it refreshes.
            override fun onLoadData(refresh: Boolean, page: Int) {
                loadData(refresh, false)
            }
        })
        // Set before the first load so that onSelect retries are accepted from now on.
        isInit = true
        loadData(true, true)
    }

    /**
     * Does nothing once the loading block has been hidden by a successful load; otherwise shows
     * the spinner and hides the error panel.
     */
    private fun showLoading() {
        if (requireView().findViewById<ConstraintLayout>(R.id.blockLoading).visibility != View.VISIBLE) {
            return
        }
        requireView().findViewById<ImageView>(R.id.ivLoading).visibility = View.VISIBLE
        requireView().findViewById<ConstraintLayout>(R.id.blockError).visibility = View.GONE
    }

    /**
     * Same guard as showLoading, so errors after the first success are reported only through the
     * pull list's loadError.
     */
    private fun showError(error: String) {
        if (requireView().findViewById<ConstraintLayout>(R.id.blockLoading).visibility != View.VISIBLE) {
            return
        }
        requireView().findViewById<ImageView>(R.id.ivLoading).visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.blockError).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvError).text = error
    }


    /**
     * Returns this so it can be chained right after construction, for example
     * LineCenterMuseumFm().setCategoryId(id).
     */
    fun setCategoryId(categoryId: String?) : LineCenterMuseumFm {
        this.categoryId = categoryId
        return this
    }

    /**
     * isRefresh is passed on to the pull list's loadFinish or loadError; inOneLoad hides the whole
     * list so only the loading block shows during the load.
     */
    private fun loadData(isRefresh: Boolean, inOneLoad: Boolean) {
        if (inOneLoad) {
            requireView().findViewById<PullRecyclerView>(R.id.pullView).visibility = View.GONE
        }
        // Cancels any request still tagged with this fragment, so an older reply cannot overwrite
        // a newer one.
        HttpManager.cancelHttpWithTag(this)
        val jsonObject = HttpConfig.createJsonParams()
        jsonObject.addProperty("cateId", categoryId)
        context!!.jsonHttp(HttpConfig.getAreaIndex(jsonObject), jsonObject, { health, content ->
            val data = JsonUtil.getBean(content, OnLineHomeCityBean::class.java)
            // Success needs a healthy transport, a parsed bean and a passing httpCheck; anything
            // else goes to the error branch.
            if (health && data != null && data.httpCheck()) {
                requireView().findViewById<PullRecyclerView>(R.id.pullView).visibility = View.VISIBLE
                requireView().findViewById<PullRecyclerView>(R.id.pullView).loadFinish(isRefresh, false)
                // The flag is (size ?: 0) > 1. For example, one banner or none gives false, and
                // two banners give true.
                banner.resetNotify(bannerAdapter, data.data?.banner, data.data?.banner?.size ?: 0 > 1)
                museumAdapter.resetNotify(data.data?.recommendCity)
                homeMenuAdapter.setData(data.data?.cityList)
                // The city grid has 4 columns, so more than 4 cities needs two rows. For example,
                // 6 cities make the pager 189dp tall, while 3 cities make it 94.5dp.
                if (data.data?.cityList?.size ?: 0 > 4) {
                    val lp = headerView.findViewById<ViewPager>(R.id.classifyPage).layoutParams
                    lp.height = dp2px(94.5f * 2f)
                    headerView.findViewById<ViewPager>(R.id.classifyPage).layoutParams = lp
                } else {
                    val lp = headerView.findViewById<ViewPager>(R.id.classifyPage).layoutParams
                    lp.height = dp2px(94.5f)
                    headerView.findViewById<ViewPager>(R.id.classifyPage).layoutParams = lp
                }
                // One indicator dot for each pager page, 6dp in size.
                pageIndicator.setIndicatorIcon(R.drawable.estate_classify_check, dp2px(6f), homeMenuAdapter.count)
                pageIndicator.visibility = if (homeMenuAdapter.count == 1) View.GONE else View.VISIBLE
                // Hiding the block for good makes showLoading, showError and onSelect inert from
                // here on.
                requireView().findViewById<ConstraintLayout>(R.id.blockLoading).visibility = View.GONE
            } else {
                showError(context!!.getError(content, data))
                requireView().findViewById<PullRecyclerView>(R.id.pullView).loadError(isRefresh)
            }
        }, tag = this)
    }

    /**
     * Each row shows one recommended city. The nested goods adapter is created once for each
     * holder and is only refilled on bind, so recycled rows keep their grid setup.
     */
    inner class MuseumAdapter : BaseRecyclerAdapter<OnLineHomeCityBean.ExpoRecommendCityOutput>(context!!) {

        /**
         * Divider sizes are computed once per adapter rather than once per row.
         */
        val dp10 = dp2px(10f)
        val dp3 = dp2px(3f)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val holder = RecyclerHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_onlinecenter_home_museum, parent, false))
            holder.itemView.findViewById<RecyclerView>(R.id.rvRecomment).layoutManager = GridLayoutManager(context, 3)
            holder.itemView.findViewById<RecyclerView>(R.id.rvRecomment).addItemDecoration(GridDecoration(context!!).setDivider(dp3, dp10))
            // Lets the outer list do all the scrolling instead of the nested grid.
            holder.itemView.findViewById<RecyclerView>(R.id.rvRecomment).isNestedScrollingEnabled = false
            holder.itemView.findViewById<RecyclerView>(R.id.rvRecomment).adapter = RecommentAdapter()
            return holder
        }

        override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
            // Assumes every bound position maps to a city item.
            val bean = getItem(position)!!
            BaseGlideApp.loadRound(mContext, bean.picture, holder.itemView.findViewById(R.id.ivOnline1))
            BaseGlideApp.load(mContext, bean.picture2, holder.itemView.findViewById(R.id.ivTitle), R.drawable.default_image_transparent)
            // Tapping the city image opens that city's museum page by its cateId and name.
            holder.itemView.findViewById<ImageView>(R.id.ivOnline1).setOnClickListener {
                OnlineMuseumrUi.start(context!!, bean.cateId, bean.name)
            }
            (holder.itemView.findViewById<RecyclerView>(R.id.rvRecomment).adapter as RecommentAdapter).resetNotify(bean.goodsList)
        }

    }

    /**
     * Goods inside one city row; each cell opens the commodity details screen.
     */
    inner class RecommentAdapter : BaseRecyclerAdapter<Commodity>(context!!) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_home_lincenter_recommend_goods, parent, false))
        }

        override fun getItemCount(): Int {
            // Caps the grid at one row of the 3-column layout. For example, 5 goods show 3, and 2
            // goods show 2.
            return minOf(3, super.getItemCount())
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: Commodity) {
            super.onBindViewHolder(holder, bean)
            val imgUrl = bean.picture
            BaseGlideApp.load(context!!, imgUrl, holder.itemView.findViewById(R.id.ivImage))
            holder.itemView.findViewById<TextView>(R.id.tvName).text = bean.name
            // A null price leaves only the ¥ sign.
            holder.itemView.findViewById<TextView>(R.id.tvPrice).setMoneyStr("¥${bean.salesPrice ?: ""}", R.dimen.sp14)
            holder.itemView.setOnClickListener {
                CommodityDetailsUI.start(it.context, bean.goodsId)
            }
        }
    }

    /**
     * Splits the city list into one or two pages of the 4-column menu and caches one RecyclerView
     * per page position.
     */
    class HomeMenuPageAdapter(private val context: Context) : PagerAdapter() {

        private val views = SparseArray<RecyclerView>()
        private val pageCatalogues = ArrayList<List<OnLineHomeCityBean.ExpoCityOutput>>()

        /**
         * One to eight cities make a single page. Nine or more make a first page of 8 and put the
         * rest on a second page; for example, 20 cities become pages of 8 and 12. Pages are
         * subList views of the given list, not copies.
         */
        fun setData(bean: List<OnLineHomeCityBean.ExpoCityOutput>?) {
            if (pageCatalogues.size > 0) {
                pageCatalogues.clear()
            }
            if (bean == null) {
                return
            }
            if (bean.size != 0) {
                if (bean.size == 1) {
                    pageCatalogues.add(bean)
                } else if (bean.size < 9) {
                    pageCatalogues.add(bean.subList(0, bean.size))
                } else {
                    pageCatalogues.add(bean.subList(0, 8))
                    pageCatalogues.add(bean.subList(8, bean.size))
                }
            }
            notifyDataSetChanged()
        }

        override fun getCount(): Int {
            return pageCatalogues.size
        }

        /**
         * Returning POSITION_NONE makes the pager rebuild every page after notifyDataSetChanged,
         * so new data reaches the cached views.
         */
        override fun getItemPosition(obj: Any): Int = PagerAdapter.POSITION_NONE

        /**
         * The view is only detached; it stays in views and is reused by instantiateItem.
         */
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(views[position])
        }

        /**
         * The first visit to a position builds a 4-column grid; later visits refill the cached
         * grid with that page's cities.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view: RecyclerView
            if (views[position] == null) {
                view = RecyclerView(context)
                view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                view.layoutManager = GridLayoutManager(context, 4)
                view.isNestedScrollingEnabled = false
                view.adapter = HomeMenuAdapter(context, pageCatalogues[position])
                views.put(position, view)
            } else {
                view = views[position]
                val adapter = view.adapter as HomeMenuAdapter
                adapter.resetNotify(pageCatalogues[position])
            }
            container.addView(view)
            return view
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj

        /**
         * Each cell shows a circular icon and the city name, and opens that city's museum page.
         */
        private class HomeMenuAdapter(mContext: Context, beans: List<OnLineHomeCityBean.ExpoCityOutput>) : BaseRecyclerAdapter<OnLineHomeCityBean.ExpoCityOutput>(mContext, beans) {

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
                return RecyclerHolder(LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_estate_catalogues, parent, false))
            }

            override fun onBindViewHolder(holder: RecyclerHolder, bean: OnLineHomeCityBean.ExpoCityOutput) {
                BaseGlideApp.loadCircle(mContext, bean.icon, holder.itemView.findViewById(R.id.ivIcon))
                holder.setText(R.id.tvName, bean.name)
                holder.itemView.setMultipleClick {
                    OnlineMuseumrUi.start(mContext, bean.cateId, bean.name)
                }
            }
        }
    }

    /**
     * Supplies the carousel with pages inflated from item_banner_image, each bound through
     * BannerHolder.
     */
    inner class BannerAdapter(val mContext: Context) : CBViewHolderCreator {
        override fun createHolder(itemView: View): Holder<ExpoBanner> = BannerHolder(itemView)
        override fun getLayoutId(): Int {
            return R.layout.item_banner_image
        }

        private inner class BannerHolder(itemView: View) : Holder<ExpoBanner>(itemView) {

            /**
             * Wraps the page view so views can be looked up through getView.
             */
            private var holder: RecyclerHolder = RecyclerHolder(itemView)

            override fun initView(itemView: View) {}

            /**
             * Loads the banner picture and sends taps to bannerClick with this page's bean.
             */
            override fun updateUI(bean: ExpoBanner) {
                val imgUrl = bean.picture
                val ivBanner = holder.getView<ImageView>(R.id.ivBanner)
                BaseGlideApp.load(mContext, imgUrl, ivBanner)
                ivBanner.setOnClickListener {
                    bannerClick(bean)
                }
            }
        }
    }

    /**
     * Routes a banner tap by its target. "verlink" opens the web page only when logged in and
     * otherwise shows login. cateId also serves as the store id for "store" and the goods id for
     * "open". Any other target does nothing.
     */
    fun bannerClick(banner: ExpoBanner) {
        when (banner.target) {
            "link"-> {
                WebUI.start(context!!, "详情", banner.url)
            }
            "verlink" -> {
                if (JiaJiaLeApplication.isLogin()) {
                    WebUI.start(context!!, "详情", banner.url)
                } else {
                    LoginUI.start(context!!)
                }
            }
            "goodscate" -> {
                SearchResultUI.startUI(context!!, banner.name)
            }
            "expocate" -> {
                OnlineMuseumrUi.start(context!!, banner.cateId, banner.name)
            }
            "store" -> {
                StoreDetailsUILIn.start(context!!, banner.cateId)
            }
            "open" -> {
                CommodityDetailsUI.start(context!!, banner.cateId)
            }
        }
    }

    /**
     * Turning starts when the fragment becomes visible and stops in onStop, so the carousel does
     * not advance while the fragment is stopped.
     */
    override fun onStart() {
        banner.startTurning()
        super.onStart()
    }

    override fun onStop() {
        banner.stopTurning()
        super.onStop()
    }
}
