/*
 * Shows a store's home page: a two-column product grid with pull-to-refresh and paging, a header
 * with a banner carousel and a horizontal coupon strip, and a title bar with the store logo, name,
 * follower count, follow button, search and share. Loading runs as a chain. onSelect starts
 * loadData for the banner and coupons, its success calls loadCommodity with a reset, and each
 * successful product page calls loadData2, which fills data and switches loadingHelper to the
 * content. The title field is sent as the store identifier in every request, so it has to be set
 * before the first load. Follow state is kept in data and kept in step with other screens through
 * MallCollectionEvent on EventBus, which this fragment both posts and receives.
 */
package com.elsaren.mall.fragment

import android.content.Context
import android.support.design.card.MaterialCardView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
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
import com.base.library.config.divider.GridDecoration
import com.base.library.config.divider.LinearDecoration
import com.base.library.controller.LoadingHelper
import com.base.library.fragment.BaseFm
import com.base.library.getError
import com.base.library.http.HttpCallBack
import com.base.library.http.HttpManager
import com.base.library.showError
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.base.library.view.HomeTabButton
import com.bigkoo.convenientbanner.ConvenientBanner
import com.google.gson.JsonObject
import com.fensator.app.config.defaultInit
import com.fensator.app.config.glide.BaseGlideApp
import com.shihang.pulltorefresh.PullRecyclerView
import com.umeng.library.ShareDialog
import com.umeng.socialize.ShareAction
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.elsaren.mall.R
import com.elsaren.mall.adapter.BaseCommodityAdapter
import com.elsaren.mall.adapter.MallBannerAdapter
import com.elsaren.mall.bean.BannerBean
import com.elsaren.mall.bean.CommodityBean
import com.elsaren.mall.bean.DiscountCoupon
import com.elsaren.mall.bean.StoreDetailsBean
import com.elsaren.mall.bean.StoreHomeBean
import com.elsaren.mall.event.MallCollectionEvent
import com.elsaren.mall.http.HttpConfig
import com.elsaren.mall.ui.StoreDetailsInfoUI
import com.elsaren.mall.ui.StoreSearchResultUI
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Function: 店铺首页
 */
class MallStoreHomeFm : BaseFm() {

    /**
     * Store details from the last successful loadData2 call; the share dialog and the follow
     * handlers read and update it.
     */
    lateinit var data: StoreDetailsBean.StoreDetails

    /**
     * Created on the first share click and reused after that; its callback reads data when it
     * runs, so it shares the latest store details.
     */
    var shareDialog: ShareDialog? = null

    private lateinit var headerView: View

    /**
     * Despite its name, this value is sent as the store id (as id, storeId and headerId) and is
     * compared with MallCollectionEvent.storeId.
     */
    private var title: String? = null

    fun setTitle(title: String) {
        this.title = title
    }

    private var shareUrl: String? = null

    private lateinit var loadingHelper: LoadingHelper
    //商品
    private lateinit var adapter: BaseCommodityAdapter
    private lateinit var tvMessage: TextView

    /**
     * Host set in onAttach; it receives the store's imId after loadData2 succeeds.
     */
    private var call: CallBack? = null

    override fun getLayout(): Int {
        return R.layout.fm_mall_store_info_home
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The host context has to implement CallBack; any other context, or a null one, makes this
        // cast throw.
        call = context as CallBack
    }

    /**
     * Loads only when no request is running and no load has succeeded yet. Selecting the tab again
     * after a success does nothing, while a load that failed and cleared isLoading is tried again.
     */
    override fun onSelect(index: Int, button: HomeTabButton?) {
        if (!loadingHelper.isLoading) {
            if (!loadingHelper.isSuccess) {
                loadingHelper.showLoadingView()
                loadData()
            }
        }
    }

    private lateinit var storeCouponAdapter: StoreCouponAdapter

    private lateinit var banner: ConvenientBanner<BannerBean.Banner>
    private lateinit var bannerAdapter: MallBannerAdapter
    override fun initViews() {
        val statusBarLayout = requireView().findViewById<LinearLayout>(R.id.titleLayout)
        initStatusBarHeight(statusBarLayout)

        // loadingHelper switches between the loading/error layout and contentView, and its
        // isLoading and isSuccess flags gate onSelect.
        loadingHelper = LoadingHelper(context, getView(R.id.loadingLayout), requireView().findViewById(R.id.contentView))

        requireView().findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView.layoutManager = GridLayoutManager(context, 2)
        val borderSize = DisplayUtil.dp2px(13f)
        val emptyView = LayoutInflater.from(context).inflate(R.layout.layout_empty, requireView().findViewById(R.id.pullView), false)
        adapter = BaseCommodityAdapter(context)
        tvMessage = emptyView.findViewById(R.id.tvMessage)
        requireView().findViewById<PullRecyclerView>(R.id.pullView).setAdapter(adapter, emptyView)
        // Draws a 13dp border around the grid, plus the cell spacing passed to setSize.
        requireView().findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView.addItemDecoration(GridDecoration(context).setBorder(borderSize).setSize(10f, 10f))
        requireView().findViewById<PullRecyclerView>(R.id.pullView).setPullEnable(true, true)
        // Both pull-to-refresh and load-more end up here. The list supplies the page number, and
        // reset stays false, so the current items stay until the new page arrives.
        requireView().findViewById<PullRecyclerView>(R.id.pullView).setPullListener { isRefresh, page ->
            loadCommodity(false, isRefresh, page)
        }

        // Inflated against the inner list so it gets matching layout params, but not attached;
        // addHeaderView below places it above the products.
        headerView = LayoutInflater.from(context).inflate(R.layout.header_mall_store, requireView().findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView, false)
        banner = headerView.findViewById(R.id.banner)
        banner.defaultInit(R.drawable.mall_banner_indicator_normal, R.drawable.mall_banner_indicator_selected)
        bannerAdapter = MallBannerAdapter(headerView.context)
        headerView.findViewById<RecyclerView>(R.id.mall_store_header_rv).layoutManager = LinearLayoutManager(headerView.context, RecyclerView.HORIZONTAL, false)
        // Coupon strip with a 15dp margin at the left and right ends and 7dp between coupons.
        headerView.findViewById<RecyclerView>(R.id.mall_store_header_rv).addItemDecoration(LinearDecoration(headerView.context).setBorder(DisplayUtil.dp2px(15.0f), 0, DisplayUtil.dp2px(15.0f), 0).setDivider(DisplayUtil.dp2px(7.0f)))
        storeCouponAdapter = StoreCouponAdapter(headerView.context)
        headerView.findViewById<RecyclerView>(R.id.mall_store_header_rv).adapter = storeCouponAdapter
        requireView().findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView.addHeaderView(headerView)

        requireView().findViewById<ImageView>(R.id.iv_mall_store_head).setOnClickListener {
            //跳转到店铺详细信息页面
            StoreDetailsInfoUI.start(context, title)
        }
        requireView().findViewById<ImageView>(R.id.back).setOnClickListener {
            context.finish()
        }

        requireView().findViewById<TextView>(R.id.mall_btnCollect).setOnClickListener {
            // Type 2 is the collect action, as listed in the doc comment of collectAndSubscribe.
            collectAndSubscribe(requireView().findViewById(R.id.mall_btnCollect), 2)
        }

        requireView().findViewById<TextView>(R.id.btnSearch).setOnClickListener {
            StoreSearchResultUI.startUI(context, title ?: "", null)
        }

        requireView().findViewById<ImageView>(R.id.iv_share).setOnClickListener {
            // Sharing needs the store details, so clicks are ignored until loadData2 has
            // succeeded.
            if (!::data.isInitialized) return@setOnClickListener
            if (shareDialog == null) {
                shareDialog = ShareDialog(context) { platform ->
                    val web = UMWeb(data.shareUrl)
                    web.title = data.storeName
                    // The thumbnail URL is built by putting the store's logo value into a fixed
                    // image host path.
                    web.setThumb(UMImage(context, String.format("https://images.example/%s", data.logo)))
                    web.description = data.information
                    ShareAction(context).setPlatform(platform).withMedia(web).setCallback(null).share()
                }
            }
            shareDialog!!.show()
        }
        // Starts the first load through the same guard that a tab selection uses.
        onSelect(0)

        // Registered here and unregistered in onDestroy. mallCollect needs this to receive follow
        // changes, including the ones this fragment posts itself.
        EventBus.getDefault().register(this)
    }

    /**
     * Fetches the banner and coupon data for the header. On failure it shows the error view and
     * clears isLoading so that onSelect can retry; on success it hands off to loadCommodity.
     */
    fun loadData() {
        loadingHelper.isLoading = true
        val params = HttpConfig.createJsonParams()
        params.addProperty("id", title)
        context.jsonHttp("https://shop-api.example/api/StoreGoods/GetStoreIndex", params, { success, result ->
            val bean = JsonUtil.getBean(result, StoreHomeBean::class.java)
            if (!success || bean == null || !bean.httpCheck() || bean.data == null) {
                loadingHelper.showErrorView(context.getError(result, bean))
                loadingHelper.isLoading = false
                return@jsonHttp
            }

            // 设置横幅
            if (bean.data!!.indexBanner != null && bean.data!!.indexBanner!!.size == 0) {
                // Only a non-null empty list hides the banner. For example, indexBanner = [] hides
                // the card, while indexBanner = null shows it with an empty page list.
                headerView.findViewById<MaterialCardView>(R.id.bannerLayout).visibility = View.GONE
            } else {
                headerView.findViewById<MaterialCardView>(R.id.bannerLayout).visibility = View.VISIBLE
                banner.setPages(bannerAdapter, bean.data!!.indexBanner ?: emptyList())
            }

            // 设置优惠券
            if (bean.data!!.indexCoupon != null && bean.data!!.indexCoupon!!.size == 0) {
                // Same rule as the banner: only an empty non-null coupon list hides the strip.
                headerView.findViewById<RecyclerView>(R.id.mall_store_header_rv).visibility = View.GONE
            } else {
                headerView.findViewById<RecyclerView>(R.id.mall_store_header_rv).visibility = View.VISIBLE
                storeCouponAdapter.resetNotify(bean.data!!.indexCoupon)
            }

            // With reset and isRefresh both true, pending tagged requests are cancelled, the grid
            // is cleared and page 1 is loaded.
            loadCommodity(true, true)
        })
    }

    /**
     * Fetches the store's logo, name, follower count and follow state. It runs after every
     * successful product page, so paging refreshes these header fields too. Success here is what
     * marks loadingHelper as successful and reveals the content.
     */
    private fun loadData2() {
        // 加载头用的商店信息
        val params = HttpConfig.createJsonParams()
        params.addProperty("id", title)
        context.jsonHttp(HttpConfig.storeDetails(params), params, { success, result ->
            val bean = JsonUtil.getBean(result, StoreDetailsBean::class.java)
            if (!success || bean == null || !bean.httpCheck() || bean.data == null) {
                loadingHelper.isLoading = false
                loadingHelper.showErrorView(context.getError(result, bean))
                context.showError(result, bean)
                return@jsonHttp
            }

            // Once isSuccess is set, later onSelect calls no longer reload.
            loadingHelper.isSuccess = true
            loadingHelper.showContentView()

            if (call != null) {
                // The host is told the imId only when the store details carry one.
                bean.data!!.imId?.let { call!!.getData(it) }
            }
            // data is set only here. Sharing does nothing and the collect handlers throw
            // UninitializedPropertyAccessException until this request has succeeded once.
            data = bean.data!!
            // An isCollection of "1" means followed, and the selected state picks the button
            // label.
            requireView().findViewById<TextView>(R.id.mall_btnCollect).isSelected = data.isCollection == "1"
            requireView().findViewById<TextView>(R.id.mall_btnCollect).text = if (requireView().findViewById<TextView>(R.id.mall_btnCollect).isSelected) "已关注" else "+关注"
            BaseGlideApp.loadCircleAvatar(context, data.logo, requireView().findViewById<ImageView>(R.id.iv_mall_store_head))
            requireView().findViewById<TextView>(R.id.mall_tvFans).text = bean.data!!.collectionNum.toString() + "人关注"
            requireView().findViewById<TextView>(R.id.mall_tvStoreName).text = bean.data!!.storeName
        })
    }

    // 加载商品
    private fun loadCommodity(reset: Boolean, isRefresh: Boolean, page: Int = 1) {
        // With reset true, requests tagged with this fragment are cancelled and the grid is
        // emptied before the new request goes out; paging calls pass false and keep the existing
        // items.
        loadingHelper.isLoading = true
        if (reset) {
            HttpManager.cancelHttpWithTag(this)
            adapter.resetNotify(null)
        }
        val params = getParams(page)
        HttpManager.httpJsonRequest(this, HttpConfig.storeCommoditySearch(params), params, object : HttpCallBack {
            override fun result(success: Boolean, result: String) {
                val bean = JsonUtil.getBean(result, CommodityBean::class.java)
                if (!success || bean == null || !bean.httpCheck() || bean.data == null) {
                    loadingHelper.isLoading = false
                    // Only a refresh replaces the page with the error view. A failed load-more
                    // keeps its items, reports the error and tells the list that the load failed.
                    if (isRefresh) {
                        loadingHelper.showErrorView(context.getError(result, bean))
                    }
                    context.showError(result, bean)
                    requireView().findViewById<PullRecyclerView>(R.id.pullView).loadError(isRefresh)
                    return
                }
                loadData2()
                // hasNext(page) decides whether the list still offers load-more.
                requireView().findViewById<PullRecyclerView>(R.id.pullView).loadFinish(isRefresh, bean.data!!.hasNext(page))
                if (reset) {
                    requireView().findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView.scrollToPosition(0)
                }
                // A refresh replaces the items; a load-more appends them.
                if (isRefresh) {
                    adapter.resetNotify(bean.data!!.items)
                } else {
                    adapter.addNotify(bean.data!!.items)
                }
                // The empty message is set only when the grid holds no items at all after this
                // response, for example a first page with zero items.
                if (adapter.itemCount == 0) {
                    tvMessage.setText(R.string.mall_fm_store_commodity_empty)
                    tvMessage.visibility = View.VISIBLE
                }
            }
        })
    }

    /**
     * Builds the query for one page of this store's products: sort mode "0", no keyword, category,
     * brand or price filter, and ten items per page.
     */
    private fun getParams(page: Int): JsonObject {
        val params = HttpConfig.createJsonParams()
        params.addProperty("sortMode", "0")
        params.addProperty("storeId", title)
        params.addProperty("keyword", "")
        params.addProperty("cateId", "")
        params.addProperty("brandId", "")
        params.addProperty("minPrice", "")
        params.addProperty("maxPrice", "")
        params.addProperty("page", page)
        params.addProperty("pageSize", 10)
        return params
    }

    /**
     * 收藏、关注接口
     *
     * @param type 2-收藏 3-关注
     */
    private fun collectAndSubscribe(view: View, type: Int) {
        val params = HttpConfig.createJsonParams()
        params.addProperty("headerId", title)
        params.addProperty("type", type)

        context.dialogJsonHttp(true, HttpConfig.storeCollectAndSubscribe(params), params, { success, result ->
            val bean = JsonUtil.getBean(result, BaseBean::class.java)
            if (success && bean != null && bean.httpCheck()) {
                // 收藏
                if (type == 2) {
                    // The event carries the button's state from before the toggle. A plain
                    // @Subscribe handler runs on the posting thread before post returns, so
                    // mallCollect in this fragment has already flipped data.isCollection and the
                    // count by the next line.
                    EventBus.getDefault().post(MallCollectionEvent(view.isSelected, title))
                }

                if (type == 3) {
                    // Type 3 flips the subscription flag and the count based on the current
                    // selected state. For example, selected with 5 subscribers becomes "0" and 4.
                    data.isSubscription = if (view.isSelected) "0" else "1"
                    data.subscriptionNum?.let {
                        data.subscriptionNum = if (view.isSelected) it - 1 else it + 1
                    }
                }
                view.isSelected = !view.isSelected
                // The final state is read back from data.isCollection, so the toggle above does
                // not decide what the button shows.
                requireView().findViewById<TextView>(R.id.mall_btnCollect).isSelected = data.isCollection == "1"
                requireView().findViewById<TextView>(R.id.mall_btnCollect).text = if (requireView().findViewById<TextView>(R.id.mall_btnCollect).isSelected) "已关注" else "+关注"
                return@dialogJsonHttp
            }
            context.showError(result, bean)
        })
    }


    /**
     * Receives follow changes from any screen, including those this fragment posts. It ignores
     * other stores and events that arrive before data is loaded. collection holds the state before
     * the change. For example, collection true with 10 followers gives isCollection "0", 9
     * followers and the "+关注" label.
     */
    @Subscribe
    fun mallCollect(collectionEvent: MallCollectionEvent) {
        if (collectionEvent.storeId != title || !::data.isInitialized) return
        // collection must not be null; a null value throws here.
        requireView().findViewById<TextView>(R.id.mall_btnCollect).isSelected = collectionEvent.collection!!

        data.isCollection = if (requireView().findViewById<TextView>(R.id.mall_btnCollect).isSelected) "0" else "1"
        data.collectionNum?.let {
            data.collectionNum = if (requireView().findViewById<TextView>(R.id.mall_btnCollect).isSelected) it - 1 else it + 1
        }
        requireView().findViewById<TextView>(R.id.mall_tvFans).text = data.collectionNum.toString() + "人关注"

        // The next line overrides this toggle and sets the state from data.isCollection.
        requireView().findViewById<TextView>(R.id.mall_btnCollect).isSelected = !requireView().findViewById<TextView>(R.id.mall_btnCollect).isSelected
        requireView().findViewById<TextView>(R.id.mall_btnCollect).isSelected = data.isCollection == "1"
        requireView().findViewById<TextView>(R.id.mall_btnCollect).text = if (requireView().findViewById<TextView>(R.id.mall_btnCollect).isSelected) "已关注" else "+关注"
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * 页面可见时开始轮播
     */
    override fun onStart() {
        // banner is lateinit and is assigned in initViews, so initViews has to have run before
        // onStart.
        banner.startTurning()
        super.onStart()
    }

    /**
     * 页面不可见时停止轮播
     */
    override fun onStop() {
        banner.stopTurning()
        super.onStop()
    }

    /**
     * Must be implemented by the host context (see onAttach); getData receives the store's imId.
     */
    interface CallBack {
        fun getData(data: String)
    }


    /**
     * An inner class so the click handler can use the fragment's context for the claim request and
     * for showing errors.
     */
    inner class StoreCouponAdapter(mContext: Context) : BaseRecyclerAdapter<DiscountCoupon>(mContext) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val v: View = LayoutInflater.from(mContext).inflate(R.layout.store_header_coupon, parent, false)
            return RecyclerHolder(v)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: DiscountCoupon) {

            // isReceive "0" means the coupon has not been claimed yet. Any other value shows it as
            // claimed and disabled; setting the click listener below would make it clickable again.
            if (bean.isReceive == "0") {
                holder.itemView.findViewById<TextView>(R.id.mall_tv_make).text = "立即领取"
                holder.itemView.findViewById<TextView>(R.id.mall_tv_make).isEnabled = true
            } else {
                holder.itemView.findViewById<TextView>(R.id.mall_tv_make).text = "已领取"
                holder.itemView.findViewById<TextView>(R.id.mall_tv_make).isEnabled = false
            }
            // The threshold text is formatted from fillAmount; the next line puts the currency
            // string in front of reduceAmount.
            holder.itemView.findViewById<TextView>(R.id.mall_coupon_rule).text = mContext.getString(R.string.mall_fm_store_home_coupon_fill, bean.fillAmount)
            holder.itemView.findViewById<TextView>(R.id.mall_coupon_price).text = mContext.getString(R.string.dollar) + bean.reduceAmount

            holder.itemView.findViewById<TextView>(R.id.mall_tv_make).setOnClickListener {
                // Kept under another name because the response variable inside the callback
                // shadows bean.
                val coupon = bean
                val params = HttpConfig.createJsonParams()
                params.addProperty("id", bean.couponId)
                // Sends the coupon id to the claim endpoint.
                context.dialogJsonHttp(true, HttpConfig.makeDiscountCoupon(params), params, { success, result ->
                    val bean = JsonUtil.getBean(result, BaseBean::class.java)
                    if (!success || bean == null || !bean.httpCheck()) {
                        context.showError(result, bean)
                        return@dialogJsonHttp
                    }
                    // After a successful claim the coupon is marked claimed and this row's view is
                    // updated in place.
                    coupon.isReceive = "1"
                    holder.itemView.findViewById<TextView>(R.id.mall_tv_make).text = "已领取"
                    holder.itemView.findViewById<TextView>(R.id.mall_tv_make).isClickable = false
                })
            }
        }
    }

}
