/*
 * Shows a pull-to-refresh, two-column grid of goods under a header that holds a banner carousel, a
 * horizontal strip of picked goods and a vertical list of expo city groups. initViews builds the
 * grid and the header, wires the pull listener and starts the first load. On a refresh, loadData
 * fetches the index data that fills the header and then chains into getRecommendPageList for the
 * paged goods; a load-more goes straight to the page request. Both requests use the fragment as
 * their cancel tag, so starting any load cancels one still in flight, and showLoading and
 * showError switch the overlay between its spinner and error states.
 */
package com.elsaren.app.fragment

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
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
import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.bigkoo.convenientbanner.holder.Holder
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.config.defaultInit
import com.fensator.app.config.glide.BaseGlideApp
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.app.R
import com.elsaren.mall.bean.MallExpoBanner as ExpoBanner
import com.elsaren.mall.bean.MallOnLineRecommendBean as OnLineRecommendBean
import com.elsaren.app.config.resetNotify
import com.elsaren.app.ui.LoginUI
import com.elsaren.app.ui.OnlineExpoTradingCenterUi
import com.elsaren.app.ui.OnlineMuseumrUi
import com.elsaren.mall.bean.Commodity
import com.elsaren.mall.bean.CommodityBean
import com.elsaren.mall.http.HttpConfig
import com.elsaren.mall.ui.CommodityDetailsUI
import com.elsaren.mall.ui.SearchResultUI
import com.elsaren.mall.ui.StoreDetailsUILIn
import kotlinx.android.synthetic.main.fm_app_online_default.*

class LineCenterRecommendFm : BaseFm() {

    override val layout: Int
        get() = R.layout.fm_app_online_default

    // Reloads from page 1 only when the overlay is in the state showError leaves: blockLoading
    // shown with the spinner hidden. A visible spinner means a load is already running, and a
    // hidden overlay means data is already on screen.
    override fun onSelect(index: Int, button: HomeTabButton?) {
        if (!isInit) return
        if (blockLoading.visibility != View.VISIBLE) return
        if (ivLoading.visibility == View.VISIBLE) return
        showLoading()
        loadData(true, 1, true)
    }

    // Must run before any load, because the callbacks in loadData use headerView, banner and the
    // adapters, which are lateinit and only set here; that is why the first loadData call comes
    // last.
    override fun initViews() {
        val spanCount = 2
        val divider = DisplayUtil.dp2px(1f)

        requireView().apply {
            // The layout manager and decoration go on the inner list returned by
            // swipeRecyclerView, while the goods adapter is set on the PullRecyclerView itself
            // further down.
            val recyclerView = findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView
            recyclerView.layoutManager = GridLayoutManager(this@LineCenterRecommendFm.context, spanCount)
            recyclerView.addItemDecoration(GridDecoration(this@LineCenterRecommendFm.context).setBorder(divider, divider, divider, 0).setSize(1f, 1f).setColor(R.color.c_eeeeee))

            //头部
            headerView = LayoutInflater.from(this@LineCenterRecommendFm.context).inflate(R.layout.header_app_online_recommend, recyclerView, false)
            // 11dp is passed as the border at both ends of the horizontal strip.
            val margin = DisplayUtil.dp2px(11f)
            headerView.findViewById<RecyclerView>(R.id.rvRecomment).apply {
                layoutManager = LinearLayoutManager(headerView.context, LinearLayoutManager.HORIZONTAL, false)
                addItemDecoration(LinearDecoration(headerView.context).setDivider(0).setBorder(margin, 0, margin, 0))
                // Both header lists sit inside a header row of the outer grid, so their own nested
                // scrolling is turned off.
                isNestedScrollingEnabled = false
                recommentAdapter = RecommentAdapter()
                adapter = recommentAdapter
            }
            // The header has its own ivLoading image, separate from the fragment-level one filled
            // further down.
            GlideApp.with(this@LineCenterRecommendFm).load(R.mipmap.ic_loading).into(headerView.findViewById<ImageView>(R.id.ivLoading))
            headerView.findViewById<RecyclerView>(R.id.rvMuseum).apply {
                layoutManager = LinearLayoutManager(headerView.context, LinearLayoutManager.VERTICAL, false)
                isNestedScrollingEnabled = false
                museumAdapter = MuseumAdapter()
                adapter = museumAdapter
            }

            // The header is added to the inner list so it scrolls above the goods grid.
            recyclerView.addHeaderView(headerView)
        }

        requireView().apply {
            adapter = GoodsAdapter()
            findViewById<PullRecyclerView>(R.id.pullView).adapter = adapter
        }

        // banner and the view configured on the next line are the same R.id.banner view; onStart
        // and onStop use this field.
        banner = headerView.findViewById(R.id.banner)
        headerView.findViewById<ConvenientBanner<ExpoBanner>>(R.id.banner).defaultInit()
        // bannerAdapter is only the page-holder factory; it reaches the carousel later, when
        // loadData passes it to resetNotify together with the banner list.
        bannerAdapter = BannerAdapter(context)

        requireView().apply {
            findViewById<PullRecyclerView>(R.id.pullView).setPullEnable(true, true)
            // Pull gestures call loadData with inOneLoad false, so the grid stays visible while
            // refreshing or loading more.
            findViewById<PullRecyclerView>(R.id.pullView).setPullListener(object : PullRecyclerView.PullListener {
                override fun onLoadData(isRefresh: Boolean, page: Int) {
                    loadData(isRefresh, page, false)
                }
            })
            GlideApp.with(this@LineCenterRecommendFm).load(R.mipmap.ic_loading).into(findViewById<ImageView>(R.id.ivLoading))
            // Setting isInit last keeps onSelect from starting a load before every view and
            // adapter above exists.
            isInit = true
        }
        headerView.findViewById<ImageView>(R.id.ivLoading).visibility = View.VISIBLE
        ivLoading.visibility = View.VISIBLE
        // On the first load, both spinners are shown and inOneLoad hides the grid until the page
        // list succeeds.
        loadData(true, 1, true)
    }

    // A target that matches none of the six branches falls through the when and does nothing.
    fun bannerClick(banner: ExpoBanner) {
        when (banner.target) {
            // open	跳商品详情，cateId为商品Id
            // expocate	跳展馆下的商品目录，cateId为目录Id，name为展馆名称
            // verlink	登录后内置web，链接为url
            // link	内置web，链接为url
            // store	跳商家首页，cateId为商家Id
            // goodscate	跳商品下搜索的二级目录，name为搜索关键字
            "open" -> CommodityDetailsUI.start(context, banner.cateId)
            "expocate" -> OnlineMuseumrUi.start(context, banner.cateId, banner.name)
            "verlink" -> if (JiaJiaLeApplication.isLogin()) {
                WebUI.start(context, "详情", banner.url)
            } else {
                LoginUI.start(context)
            }
            "link" -> WebUI.start(context, "详情", banner.url)
            "store" -> StoreDetailsUILIn.start(context, banner.cateId)
            "goodscate" -> SearchResultUI.startUI(context, banner.name)
        }
    }

    // Stays false until initViews finishes; onSelect checks it because tab selection can arrive
    // earlier.
    private var isInit = false
    // Because this is lateinit and onStart reads it, initViews must have run before onStart.
    private lateinit var banner: ConvenientBanner<ExpoBanner>
    private lateinit var headerView: View

    private lateinit var recommentAdapter: RecommentAdapter
    private lateinit var adapter: GoodsAdapter
    private lateinit var bannerAdapter: BannerAdapter
    private lateinit var museumAdapter: MuseumAdapter

    // Banner autoplay runs only between onStart and onStop.
    override fun onStart() {
        banner.startTurning()
        super.onStart()
    }

    override fun onStop() {
        banner.stopTurning()
        super.onStop()
    }

    // The overlay has three states: spinner (set here), error (set by showError), and hidden,
    // which the index callback sets after a successful load.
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

    // Example calls: first load (true, 1, true) hides the grid and fetches the index and then page
    // 1; a pull-down (true, 1, false) does the same with the grid left visible; a load-more for
    // page 3 (false, 3, false) fetches only page 3.
    private fun loadData(isRefresh: Boolean, page: Int, inOneLoad: Boolean) {
        // Drops any request still tagged with this fragment, so an old response cannot overwrite
        // newer data.
        HttpManager.cancelHttpWithTag(this)
        if (inOneLoad) pullView.visibility = View.GONE
        if (isRefresh) {
            val data = HttpConfig.createJsonParams()
            context.jsonHttp(HttpConfig.getIndex(data), data, { b: Boolean, r: String ->
                val httpBean = JsonUtil.getBean(r, OnLineRecommendBean::class.java)
                if (b && httpBean != null && httpBean.httpCheck()) {
                    httpBean.data.apply {
                        requireView().findViewById<ConstraintLayout>(R.id.blockLoading).visibility = View.GONE
                        // resetNotify receives the lists as they come, and they are null when data
                        // is null.
                        recommentAdapter.resetNotify(this?.chosenGoodsList)
                        museumAdapter.resetNotify(this?.expoCityGroupList)

                        headerView.findViewById<ImageView>(R.id.ivOnlineRecommendGoodsTitle).visibility = View.VISIBLE

                        // The last argument groups as (size ?: 0) > 1. One banner gives false,
                        // three give true, and a null list counts as 0, giving false.
                        this@LineCenterRecommendFm.banner.resetNotify(bannerAdapter, this?.banner, this?.banner?.size
                                ?: 0 > 1)
                    }
                    // Goods are requested only after the header data loads, so a failed index
                    // request leaves the grid unchanged.
                    getRecommendPageList(isRefresh, page)
                } else {
                    // Putting the overlay into its error state is what lets onSelect retry later;
                    // loadError ends the pull view's refresh or load-more.
                    val error = context.getError(r, httpBean)
                    showError(error)
                    requireView().findViewById<PullRecyclerView>(R.id.pullView).loadError(isRefresh)
                }
            }, tag = this)
        } else {
            // Load-more pages skip the index request and fetch only the goods.
            getRecommendPageList(isRefresh, page)
        }
    }

    private fun getRecommendPageList(isRefresh: Boolean, page: Int = 1) {
        // When this runs from inside the index callback, that request has already answered, so the
        // cancel only affects an earlier page request.
        HttpManager.cancelHttpWithTag(this)
        val data = HttpConfig.createJsonParams()
        // The server is asked for 10 goods per page, numbered from the page the pull view
        // supplies.
        data.addProperty("page", page)
        data.addProperty("pageSize", 10)
        // If the fragment has no context, the request is never sent.
        context?.apply {
            jsonHttp(HttpConfig.getRecommendPageList(data), data, { b: Boolean, r: String ->
                val httpBean = JsonUtil.getBean(r, CommodityBean::class.java)
                // A response with null data counts as a failure, just like a bad status.
                if (b && httpBean != null && httpBean.httpCheck() && httpBean.data != null) {
                    // Shows the grid again after inOneLoad hid it.
                    requireView().findViewById<PullRecyclerView>(R.id.pullView).visibility = View.VISIBLE
                    httpBean.data?.apply {
                        // A refresh replaces the grid contents, and a load-more appends to them.
                        if (isRefresh) {
                            this@LineCenterRecommendFm.adapter.resetNotify(items)
                        } else {
                            this@LineCenterRecommendFm.adapter.addNotify(items)
                        }
                        // hasNext(page) comes from the response data and tells the pull view
                        // whether another page may be loaded.
                        requireView().findViewById<PullRecyclerView>(R.id.pullView).loadFinish(isRefresh, hasNext(page))
                    }
                } else {
                    val error = context.getError(r, httpBean)
                    showError(error)
                    requireView().findViewById<PullRecyclerView>(R.id.pullView).loadError(isRefresh)
                }
            }, tag = this@LineCenterRecommendFm)
        }
    }

    // Builds one image page per ExpoBanner for the ConvenientBanner; mContext is the context used
    // for loading pictures.
    inner class BannerAdapter(val mContext: Context) : CBViewHolderCreator {
        override fun getLayoutId(): Int = R.layout.item_banner_image
        override fun createHolder(itemView: View): Holder<ExpoBanner> = BannerHolder(itemView)
        private inner class BannerHolder(itemView: View) : Holder<ExpoBanner>(itemView) {
            // Wraps the page view so its children can be looked up by id.
            private var holder: RecyclerHolder = RecyclerHolder(itemView)
            override fun initView(itemView: View) {
            }

            override fun updateUI(bean: ExpoBanner) {
                val form = holder.getView(R.id.ivBanner) as ImageView
                BaseGlideApp.load(mContext, bean.picture, form)
                // Taps go to bannerClick, which picks a screen from the banner's target.
                form.setOnClickListener { bannerClick(bean) }
            }
        }
    }

    // Goods grid cell: picture, name and price, and a tap opens the goods detail screen for
    // goodsId.
    inner class GoodsAdapter : BaseRecyclerAdapter<Commodity>(context) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = RecyclerHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_online_home_goods, parent, false))
        override fun onBindViewHolder(holder: RecyclerHolder, bean: Commodity) {
            BaseGlideApp.load(context, bean.picture, holder.itemView.findViewById<ImageView>(R.id.ivImage))
            holder.itemView.findViewById<TextView>(R.id.tvName).text = bean.name
            // A null salesPrice shows the currency sign alone, as "¥".
            holder.itemView.findViewById<TextView>(R.id.tvPrice).setMoneyStr("¥${bean.salesPrice ?: ""}", R.dimen.sp14)
            holder.itemView.setOnClickListener { CommodityDetailsUI.start(it.context, bean.goodsId) }
        }
    }

    inner class RecommentAdapter : BaseRecyclerAdapter<Commodity>(context) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val holder = RecyclerHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_museum_recommend_goods, parent, false))
            // The cell width is (window width − 18dp) / 3 with integer division. For example, at
            // 1080 px wide and 3× density, 18dp is 54 px, giving (1080 − 54) / 3 = 342 px.
            // mContext must be a BaseUI, or the cast throws.
            holder.itemView.layoutParams.width = (DisplayUtil.getWindowWidth(mContext as BaseUI) - DisplayUtil.dp2px(18f)) / 3
            return holder
        }
        override fun onBindViewHolder(holder: RecyclerHolder, bean: Commodity) {
            super.onBindViewHolder(holder, bean)
            BaseGlideApp.load(context, bean.picture, holder.itemView.findViewById<ImageView>(R.id.ivImage))
            holder.itemView.findViewById<TextView>(R.id.tvName).text = bean.name
            holder.itemView.findViewById<TextView>(R.id.tvPrice).setMoneyStr("¥${bean.salesPrice ?: ""}", R.dimen.sp14)
            holder.itemView.setOnClickListener { CommodityDetailsUI.start(it.context, bean.goodsId) }
        }
    }

    // Each row shows an expo group: its main picture, a title picture from picture2, and up to
    // three city icons that each open that city's expo screen.
    inner class MuseumAdapter : BaseRecyclerAdapter<OnLineRecommendBean.ExpoCityGroupOutput>(context) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = RecyclerHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_linecenter_home, parent, false))
        override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
            // This adapter overrides the position-based bind because the main picture's tap
            // handler needs the row position.
            val bean: OnLineRecommendBean.ExpoCityGroupOutput = getItem(position)!!
            holder.itemView.apply {
                BaseGlideApp.load(mContext, bean.picture, this.findViewById<ImageView>(R.id.ivOnline1))
                findViewById<TextView>(R.id.tv1).text = bean.name
                // Two cities fill slots 2 and 3, one city fills slot 2 only, zero or a null list
                // fills none, and three or more fill slots 2 to 4 with the first three cities,
                // leaving the rest unshown.
                when (bean.cityList?.size) {
                    2 -> {
                        BaseGlideApp.loadRound(mContext, bean.cityList!![0].icon, this.findViewById<ImageView>(R.id.ivOnline2))
                        BaseGlideApp.loadRound(mContext, bean.cityList!![1].icon, this.findViewById<ImageView>(R.id.ivOnline3))
                        this.findViewById<ImageView>(R.id.ivOnline2).setOnClickListener { OnlineMuseumrUi.start(this@LineCenterRecommendFm.context, bean.cityList!![0].cateId, bean.cityList!![0].name) }
                        this.findViewById<ImageView>(R.id.ivOnline3).setOnClickListener { OnlineMuseumrUi.start(this@LineCenterRecommendFm.context, bean.cityList!![1].cateId, bean.cityList!![1].name) }
                        findViewById<TextView>(R.id.tv2).text = "${bean.cityList!![0].name}"
                        findViewById<TextView>(R.id.tv3).text = "${bean.cityList!![1].name}"
                    }
                    1 -> {
                        BaseGlideApp.loadRound(mContext, bean.cityList!![0].icon, this.findViewById<ImageView>(R.id.ivOnline2))
                        this.findViewById<ImageView>(R.id.ivOnline2).setOnClickListener { OnlineMuseumrUi.start(this@LineCenterRecommendFm.context, bean.cityList!![0].cateId, bean.cityList!![0].name) }
                        findViewById<TextView>(R.id.tv2).text = "${bean.cityList!![0].name}"
                    }
                    0, null -> {
                    }
                    else -> {
                        BaseGlideApp.loadRound(mContext, bean.cityList!![0].icon, this.findViewById<ImageView>(R.id.ivOnline2))
                        BaseGlideApp.loadRound(mContext, bean.cityList!![1].icon, this.findViewById<ImageView>(R.id.ivOnline3))
                        BaseGlideApp.loadRound(mContext, bean.cityList!![2].icon, this.findViewById<ImageView>(R.id.ivOnline4))
                        this.findViewById<ImageView>(R.id.ivOnline2).setOnClickListener { OnlineMuseumrUi.start(this@LineCenterRecommendFm.context, bean.cityList!![0].cateId, bean.cityList!![0].name) }
                        this.findViewById<ImageView>(R.id.ivOnline3).setOnClickListener { OnlineMuseumrUi.start(this@LineCenterRecommendFm.context, bean.cityList!![1].cateId, bean.cityList!![1].name) }
                        this.findViewById<ImageView>(R.id.ivOnline4).setOnClickListener { OnlineMuseumrUi.start(this@LineCenterRecommendFm.context, bean.cityList!![2].cateId, bean.cityList!![2].name) }
                        findViewById<TextView>(R.id.tv2).text = "${bean.cityList!![0].name}"
                        findViewById<TextView>(R.id.tv3).text = "${bean.cityList!![1].name}"
                        findViewById<TextView>(R.id.tv4).text = "${bean.cityList!![2].name}"
                    }
                }

                BaseGlideApp.load(mContext, bean.picture, this.findViewById<ImageView>(R.id.ivOnline1))
                // picture2 goes into the title image, while picture goes into the main image.
                BaseGlideApp.load(mContext, bean.picture2, this.findViewById<ImageView>(R.id.ivTitle))

                // A tap casts the host to OnlineExpoTradingCenterUi and calls setPage with this
                // row's position, so this adapter works only under that host.
                findViewById<ImageView>(R.id.ivOnline1).setMultipleClick {
                    (this@LineCenterRecommendFm.context as OnlineExpoTradingCenterUi).setPage(position)
                }
            }

        }
    }
}
