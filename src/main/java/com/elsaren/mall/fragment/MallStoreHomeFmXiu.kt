/*
 * Shows a store's home screen: a header holding the store's banner and a row of coupons, above a
 * two-column pull-to-refresh grid of the store's goods, with follow and share buttons. Loading
 * runs as a chain. Each successful goods page calls loadData2 for the store details, its success
 * calls loadDiscountCoupon, and that calls loadData for the banner whether or not the coupons
 * loaded. Only loadData's success marks the LoadingHelper successful and shows the content. Follow
 * state lives in the data field and the follow button, and MallCollectionEvent keeps them in step;
 * this fragment both posts and receives that event.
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

import com.base.library.getError
import com.base.library.showError
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.bean.BaseBean
import com.base.library.config.divider.GridDecoration
import com.base.library.config.divider.LinearDecoration
import com.base.library.controller.LoadingHelper
import com.base.library.expansion.setMoneyStr
import com.base.library.fragment.BaseFm
import com.base.library.http.HttpCallBack
import com.base.library.http.HttpManager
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
import com.elsaren.mall.bean.DiscountCouponBean
import com.elsaren.mall.bean.StoreDetailsBean
import com.elsaren.mall.bean.StoreHomeBean
import com.elsaren.mall.event.MallCollectionEvent
import com.elsaren.mall.http.HttpConfig
import com.elsaren.mall.ui.StoreDetailsInfoUI
import com.elsaren.mall.ui.StoreSearchResultUI

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Lifecycle order: onAttach binds the host callback. initViews builds the views, starts the first
 * load and registers with EventBus. onStart and onStop run the banner's auto-turning, and
 * onDestroy unregisters.
 */
class MallStoreHomeFmXiu : BaseFm() {
    override val layout: Int = R.layout.fm_mall_store_info_home_xiu

    /**
     * Its loading and success flags gate onSelect. Loading is set when a goods request starts, and
     * success only when the last step of the chain succeeds.
     */
    private lateinit var loadingHelper: LoadingHelper
    /**
     * Sent as the store's "id", "storeId" or "headerId" in every request and compared with
     * MallCollectionEvent.storeId. It is read as each request is built, so set it through setTitle
     * before initViews starts the first load.
     */
    private var title: String? = null
    private lateinit var adapter: BaseCommodityAdapter
    private lateinit var tvMessage: TextView
    private lateinit var headerView: View
    private lateinit var banner: ConvenientBanner<BannerBean.Banner>
    private lateinit var bannerAdapter: MallBannerAdapter
    private lateinit var storeCouponAdapter: StoreCouponAdapter
    private var call: CallBack? = null
    /**
     * Store details from the latest successful loadData2, replaced after every successful goods
     * page and changed in place by follow events. The share button and mallCollect check
     * isInitialized before reading it.
     */
    internal lateinit var data: StoreDetailsBean.StoreDetails

    private var shareUrl: String? = null

    /**
     * Does nothing while a load is running or after the content has loaded, so returning to this
     * tab does not reload. Otherwise it shows the loading view and requests goods page 1 as a
     * refresh, which starts the whole chain.
     */
    override fun onSelect(index: Int, button: HomeTabButton?) {
        if (!loadingHelper.isLoading()) {
            if (!loadingHelper.isSuccess()) {
                loadingHelper.showLoadingView()
                loadCommodity(false, true, 1)
            }
        }
    }

    fun setTitle(title: String) {
        this.title = title
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The host context must implement CallBack; any other context makes this cast throw
        // ClassCastException.
        call = context as CallBack
    }

    override fun initViews() {
        initStatusBarHeight(view!!.findViewById<LinearLayout>(R.id.titleLayout))

        loadingHelper = LoadingHelper(context, getView(R.id.loadingLayout), view!!.findViewById<PullRecyclerView>(R.id.pullView))
        view!!.findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView.layoutManager = GridLayoutManager(context, 2)
        val dividerSize = DisplayUtil.dp2px(13f)

        // 空布局
        val emptyLayout = LayoutInflater.from(context).inflate(R.layout.layout_empty, view!!.findViewById(R.id.pullView), false)
        adapter = BaseCommodityAdapter(context)
        view!!.findViewById<PullRecyclerView>(R.id.pullView).adapter = adapter
        tvMessage = emptyLayout.findViewById(R.id.tvMessage)

        view!!.findViewById<PullRecyclerView>(R.id.pullView).setPullEnable(true, true)
        // Pull-down refresh and pull-up paging both reach loadCommodity with reset false, using
        // the page number the PullRecyclerView supplies.
        view!!.findViewById<PullRecyclerView>(R.id.pullView).setPullListener(object : PullRecyclerView.PullListener {
            override fun onLoadData(isRefresh: Boolean, page: Int) {
                loadCommodity(false, isRefresh, page)
            }
        })

        view!!.findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView.addItemDecoration(GridDecoration(context)
                .setBorder(dividerSize, DisplayUtil.dp2px(12f), dividerSize, dividerSize)
                .setSize(10f, 10f)
                .setColor(android.R.color.white))

        // Inflated with attachToRoot false because addHeaderView below attaches it. loadData fills
        // its banner and loadDiscountCoupon fills its coupon row.
        headerView = LayoutInflater.from(context).inflate(R.layout.fm_mall_store_home_head, view!!.findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView, false)
        banner = headerView.findViewById(R.id.banner)
        banner.defaultInit(intArrayOf(R.drawable.mall_banner_indicator_normal, R.drawable.mall_banner_indicator_selected))
        bannerAdapter = MallBannerAdapter(headerView.context)

        // The coupon row scrolls sideways, with 15dp at both ends and 7dp between coupons.
        headerView.findViewById<RecyclerView>(R.id.mall_store_header_rv).layoutManager = LinearLayoutManager(headerView.context, LinearLayoutManager.HORIZONTAL, false)
        headerView.findViewById<RecyclerView>(R.id.mall_store_header_rv).addItemDecoration(LinearDecoration(headerView.context)
                .setBorder(DisplayUtil.dp2px(15f), 0, DisplayUtil.dp2px(15f), 0)
                .setDivider(DisplayUtil.dp2px(7f))
        )
        storeCouponAdapter = StoreCouponAdapter(headerView.context)
        headerView.findViewById<RecyclerView>(R.id.mall_store_header_rv).adapter = storeCouponAdapter

        view!!.findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView.addHeaderView(headerView)

        view!!.findViewById<ImageView>(R.id.iv_mall_store_head).setOnClickListener {
            StoreDetailsInfoUI.start(context, title)
        }
        view!!.findViewById<ImageView>(R.id.back).setOnClickListener { context.finish() }
        //收藏店铺
        view!!.findViewById<TextView>(R.id.mall_btnCollect).setOnClickListener { collectAndSubscribe(view!!.findViewById<TextView>(R.id.mall_btnCollect), 2) }
        view!!.findViewById<TextView>(R.id.btnSearch).setOnClickListener { StoreSearchResultUI.startUI(context, title ?: "", null) }
        view!!.findViewById<ImageView>(R.id.iv_share).setOnClickListener {
            if (!::data.isInitialized) return@setOnClickListener
            // The dialog is built once and reused. Its share lambda reads data when sharing, so it
            // uses the newest store details.
            if (shareDialog == null) {
                shareDialog = ShareDialog(context) {
                    // `data` is lateinit and set only by a successful loadData2. The share
                    // button does nothing until then.
                    val web = UMWeb(data.shareUrl)
                    web.title = data.storeName
                    // The thumbnail URL is built by putting data.logo into a fixed image host
                    // path.
                    web.setThumb(UMImage(context, String.format("https://images.mall.example/%s", data.logo)))
                    web.description = data.information
                    ShareAction(context).setPlatform(it).withMedia(web).setCallback(null).share()
                }
            }
            shareDialog!!.show()
        }
        // Starts the first load through the same guard a tab selection uses. The EventBus
        // registration that follows lets mallCollect receive events from then on.
        onSelect(0, null)
        EventBus.getDefault().register(this)
    }

    /**
     * Last step of the load chain, called only from loadDiscountCoupon. Success marks the helper
     * successful, shows the content and then picks the banner layout.
     */
    fun loadData() {
        loadingHelper.setLoading(true)
        val params = HttpConfig.createJsonParams()
        params.addProperty("id", title)
        context.jsonHttp("http://api.mall.example/api/StoreGoods/GetStoreIndex", params, { success, result ->
            val bean = JsonUtil.getBean(result, StoreHomeBean::class.java)
            if (success && bean != null && bean.httpCheck() && bean.data != null) {
                loadingHelper.setSuccess(true)
                loadingHelper.showContentView()
                // An empty list hides the banner card and shows bottom_view. A null list gives
                // null == 0, which is false, so the card is shown with an empty page list.
                if (bean.data!!.indexBanner?.size == 0) {
                    headerView.findViewById<MaterialCardView>(R.id.bannerLayout).visibility = View.GONE
                    headerView.findViewById<View>(R.id.bottom_view).visibility = View.VISIBLE
                } else {
                    headerView.findViewById<MaterialCardView>(R.id.bannerLayout).visibility = View.VISIBLE
                    headerView.findViewById<View>(R.id.bottom_view).visibility = View.GONE
                    banner.setPages(bannerAdapter, bean.data!!.indexBanner ?: emptyList())
                }

            } else {
                // Clearing the loading flag lets a later onSelect retry the whole chain.
                loadingHelper.showErrorView(context.getError(result, bean))
                loadingHelper.setLoading(false)
            }
        }
        )
    }

    /**
     * Runs after the store details load. It calls loadData on both success and failure, so the
     * banner still loads. On success, loadData starts before the coupon row is filled.
     */
    private fun loadDiscountCoupon() {
        val params = HttpConfig.createJsonParams()
        params.addProperty("storeId", title)
        context.jsonHttp(HttpConfig.discountCouponList(params), params, { success, result ->
            val bean = JsonUtil.getBean(result, DiscountCouponBean::class.java)
            if (success && bean != null && bean.httpCheck() && bean.data != null) {
                loadData()
                val list = ArrayList<DiscountCoupon>()
                bean.data!!.storeList?.let {
                    list.addAll(it)
                }
                // With no coupons the row is hidden; otherwise the list replaces the adapter's
                // items.
                if (list.size == 0) headerView.findViewById<RecyclerView>(R.id.mall_store_header_rv).visibility = View.GONE
                else {
                    headerView.findViewById<RecyclerView>(R.id.mall_store_header_rv).visibility = View.VISIBLE
                    storeCouponAdapter.resetNotify(list)
                }
            } else {
                // Shows the error but goes on to loadData; if that succeeds, the content is still
                // marked loaded.
                context.closeLoadingDialog()
                context.showError(result, bean)
                loadingHelper.setLoading(false)
                loadData()

            }
        })
    }

    private fun getStoreBannerPageList() {
        val params = HttpConfig.createJsonParams()
        params.addProperty("storeId", title)
        context.jsonHttp(HttpConfig.getStoreBannerPageList(params), params, { success, result ->
            val bean = JsonUtil.getBean(result, DiscountCouponBean::class.java)
            if (success && bean != null && bean.httpCheck() && bean.data != null) {
                loadingHelper.setSuccess(true)
                loadingHelper.showContentView()
                val list = ArrayList<DiscountCoupon>()
                bean.data!!.storeList?.let {
                    list.addAll(it)
                }
                if (list.size == 0) headerView.findViewById<RecyclerView>(R.id.mall_store_header_rv).visibility = View.GONE
                else {
                    headerView.findViewById<RecyclerView>(R.id.mall_store_header_rv).visibility = View.VISIBLE
                    storeCouponAdapter.resetNotify(list)
                }

            } else {
                context.closeLoadingDialog()
                context.showError(result, bean)
                loadingHelper.setLoading(false)
            }
        })
    }

    /**
     * Runs after every successful goods page, paging included, so store details, follow state and
     * fan count are refetched each time. Success starts loadDiscountCoupon before the views are
     * updated.
     */
    private fun loadData2() {
        val params = HttpConfig.createJsonParams()
        params.addProperty("id", title)
        context.jsonHttp(HttpConfig.storeDetails(params), params, { success, result ->
            val bean = JsonUtil.getBean(result, StoreDetailsBean::class.java)
            if (success && bean != null && bean.httpCheck() && bean.data != null) {
                loadDiscountCoupon()
                // The host is told the imId only when the store details carry one.
                bean.data!!.imId?.let { call?.getData(it) }
                data = bean.data!!
                // The button is selected only when isCollection is exactly "1". Any other value,
                // null included, gives the unfollowed label.
                view!!.findViewById<TextView>(R.id.mall_btnCollect).isSelected = data.isCollection == "1"
                view!!.findViewById<TextView>(R.id.mall_btnCollect).text = if (view!!.findViewById<TextView>(R.id.mall_btnCollect).isSelected) "已关注" else "+关注"
                BaseGlideApp.loadCircleAvatar(context, data.logo, view!!.findViewById<ImageView>(R.id.iv_mall_store_head))
                view!!.findViewById<TextView>(R.id.mall_tvFans).text = "${bean.data!!.collectionNum}人关注"
                view!!.findViewById<TextView>(R.id.mall_tvStoreName).text = bean.data!!.storeName
            } else {
                // A failure ends the chain here, so neither coupons nor banner load, and the error
                // view replaces the content.
                loadingHelper.setLoading(false)
                loadingHelper.showErrorView(context.getError(result, bean))
                context.showError(result, bean)
            }
        })
    }

    /**
     * First step of the chain. With reset true it cancels every request tagged with this fragment,
     * clears the grid and scrolls to the top on success. Both calls here pass false.
     */
    private fun loadCommodity(reset: Boolean, isRefresh: Boolean, page: Int = 1) {
        loadingHelper.setLoading(true)
        if (reset) {
            HttpManager.cancelHttpWithTag(this)
            adapter.resetNotify(null)
        }
        val params = getParams(page)
        // Tagging the request with this fragment is what cancelHttpWithTag above matches.
        HttpManager.httpJsonRequest(this, HttpConfig.storeCommoditySearch(params), params, object : HttpCallBack {
            override fun result(success: Boolean, result: String) {
                val bean = JsonUtil.getBean(result, CommodityBean::class.java)
                if (success && bean != null && bean.httpCheck() && bean.data != null) {
                    loadData2()
                    // hasNext(page) tells the pull view whether more pages can load. A refresh
                    // replaces the grid's items and a later page appends to them.
                    view!!.findViewById<PullRecyclerView>(R.id.pullView).loadFinish(isRefresh, bean.data!!.hasNext(page))
                    if (reset) view!!.findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView.scrollToPosition(0)
                    if (isRefresh) adapter.resetNotify(bean.data!!.items)
                    else adapter.addNotify(bean.data!!.items)
                } else {
                    loadingHelper.setLoading(false)
                    // Only a failed refresh swaps in the error view. A failed later page keeps the
                    // items shown, and loadError lets the pull view end that attempt.
                    if (isRefresh) loadingHelper.showErrorView(context.getError(result, bean))
                    context.showError(result, bean)
                    view!!.findViewById<PullRecyclerView>(R.id.pullView).loadError(isRefresh)
                }
            }
        })
    }

    /**
     * Builds a fixed search: sort mode "0", empty keyword, category, brand and price filters, and
     * 10 goods per page.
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
     * Sends the follow (type 2) or subscribe (type 3) toggle; local state changes only on success.
     * The view parameter hides the fragment's view, so view!! below means this button.
     * findViewById on a view returns the view itself when its id matches, so the mall_btnCollect
     * lookups reach the same button.
     */
    private fun collectAndSubscribe(view: View, type: Int) {
        val params = HttpConfig.createJsonParams()
        params.addProperty("headerId", title)
        params.addProperty("type", type)
        context.dialogJsonHttp(true, HttpConfig.storeCollectAndSubscribe(params), params, { success, result ->
            val bean = JsonUtil.getBean(result, BaseBean::class.java)
            if (success && bean != null && bean.httpCheck()) {
                if (type == 2) {
                    // The event carries the button state from before the toggle. @Subscribe
                    // defaults to the posting thread, so this fragment's mallCollect runs inside
                    // post() and flips data.isCollection and the fan count before the next lines.
                    EventBus.getDefault().post(MallCollectionEvent(view.isSelected, title))
                }
                // Uses the state before the toggle: selected sets isSubscription "0" and lowers
                // subscriptionNum by one; unselected does the opposite. A null count stays null.
                if (type == 3) {
                    data.isSubscription = if (view.isSelected) "0" else "1"
                    if (data.subscriptionNum != null) {
                        data.subscriptionNum = if (view.isSelected) data.subscriptionNum!! - 1 else data.subscriptionNum!! + 1
                    }
                }
                // Example: followed button, isCollection "1". mallCollect sets "0", lowers the
                // count and unselects the button. This line selects it again, then the next line
                // re-reads data and unselects it, showing the follow label.
                view.isSelected = !view.isSelected
                view!!.findViewById<TextView>(R.id.mall_btnCollect).isSelected = data.isCollection == "1"
                view!!.findViewById<TextView>(R.id.mall_btnCollect).text = if (view!!.findViewById<TextView>(R.id.mall_btnCollect).isSelected) "已关注" else "+关注"
            } else {
                context.showError(result, bean)
            }

        })
    }

    /**
     * An inner class, so it uses the fragment's context and resources. isReceive "0" shows a red,
     * enabled claim button; any other value shows a grey, disabled claimed state with the other
     * background.
     */
    inner class StoreCouponAdapter(mContext: Context) : BaseRecyclerAdapter<DiscountCoupon>(mContext) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.store_header_coupon, parent, false))

        override fun onBindViewHolder(holder: RecyclerHolder, bean: DiscountCoupon) {
            if (bean.isReceive == "0") {
                holder.itemView.findViewById<TextView>(R.id.mall_tv_make).text = "立即领取"
                holder.itemView.findViewById<TextView>(R.id.mall_tv_make).setTextColor(resources.getColor(R.color.c_ff416f))
                holder.itemView.findViewById<TextView>(R.id.mall_tv_make).isEnabled = true
                holder.itemView.background = resources.getDrawable(R.mipmap.mall_coupon_bg)
            } else {
                holder.itemView.findViewById<TextView>(R.id.mall_tv_make).text = "已领取"
                holder.itemView.findViewById<TextView>(R.id.mall_tv_make).isEnabled = false
                holder.itemView.findViewById<TextView>(R.id.mall_tv_make).setTextColor(resources.getColor(R.color.c_999999))
                holder.itemView.background = resources.getDrawable(R.mipmap.mall_coupon_bg_1)
            }
            // The rule text comes from a string resource filled with fillAmount. The price is
            // drawn by setMoneyStr at the sp20 size.
            holder.itemView.findViewById<TextView>(R.id.mall_coupon_rule).text = mContext.getString(R.string.mall_fm_store_home_coupon_fill, bean.fillAmount)
            holder.itemView.findViewById<TextView>(R.id.mall_coupon_price).setMoneyStr("${bean.reduceAmount}", R.dimen.sp20)
            holder.itemView.findViewById<TextView>(R.id.mall_tv_make).setOnClickListener {
                // The callback below declares its own bean, which hides this one, so coupon keeps
                // the bound item to update its flag.
                val coupon = bean
                val params = HttpConfig.createJsonParams()
                params.addProperty("id", bean.couponId)
                context.dialogJsonHttp(true, HttpConfig.makeDiscountCoupon(params), params, { success, result ->
                    val bean = JsonUtil.getBean(result, BaseBean::class.java)
                    if (success && bean != null && bean.httpCheck()) {
                        // The coupon is marked claimed and the bound views change after a successful claim.
                        coupon.isReceive = "1"
                        holder.itemView.findViewById<TextView>(R.id.mall_tv_make).text = "已领取"
                        // Only the text and clickability change now. Colour, background and the
                        // enabled state change when the row is bound again and isReceive "1" takes
                        // the claimed branch.
                        holder.itemView.findViewById<TextView>(R.id.mall_tv_make).isClickable = false
                    } else context.showError(result, bean)
                })
            }

        }
    }

    /**
     * Runs for every MallCollectionEvent of this store once its data has loaded, including ones this
     * fragment posts. `collection` must be non-null, and it is the state before the change.
     */
    @Subscribe
    fun mallCollect(collectionEvent: MallCollectionEvent) {
        // Ignores events for other stores, and any event that arrives before the store details
        // have loaded.
        if (collectionEvent.storeId != title || !::data.isInitialized) return
        // Example with collection false: button unselected, isCollection "1", count plus one, fan
        // text updated. The toggle then selects the button, and the next line keeps it selected
        // from data, showing the followed label.
        view!!.findViewById<TextView>(R.id.mall_btnCollect).isSelected = collectionEvent.collection!!
        data.isCollection = if (view!!.findViewById<TextView>(R.id.mall_btnCollect).isSelected) "0" else "1"
        if (data.collectionNum != null) {
            data.collectionNum = if (view!!.findViewById<TextView>(R.id.mall_btnCollect).isSelected) data.collectionNum!! - 1 else data.collectionNum!! + 1
        }
        view!!.findViewById<TextView>(R.id.mall_tvFans).text = "${data.collectionNum}人关注"
        view!!.findViewById<TextView>(R.id.mall_btnCollect).isSelected = !view!!.findViewById<TextView>(R.id.mall_btnCollect).isSelected
        view!!.findViewById<TextView>(R.id.mall_btnCollect).isSelected = data.isCollection == "1"
        view!!.findViewById<TextView>(R.id.mall_btnCollect).text = if (view!!.findViewById<TextView>(R.id.mall_btnCollect).isSelected) "已关注" else "+关注"

    }

    override fun onDestroy() {
        // Pairs with the registration at the end of initViews.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onStart() {
        // The banner auto-turns only between onStart and onStop.
        banner.startTurning()
        super.onStart()
    }

    override fun onStop() {
        banner.stopTurning()
        super.onStop()
    }

    /**
     * Implemented by the host context. It receives the store's imId each time store details load
     * with a non-null imId.
     */
    interface CallBack {
        fun getData(imId: String)
    }

    /**
     * Created on the first share tap and reused after that.
     */
    var shareDialog: ShareDialog? = null
}
