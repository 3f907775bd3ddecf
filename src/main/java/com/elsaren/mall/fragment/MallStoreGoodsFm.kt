/*
 * Shows one store's goods in a two-column grid, with sort tabs, a filter panel and a store header
 * that has a logo, name, follower count and follow button, plus share, search and back actions.
 * The first onSelect starts loadCommodity. Each successful goods page then calls loadData, which
 * fills the header and stores the details in data. getParams reads the selection state of the sort
 * tabs and the filter panel each time it builds a request. Follow state stays in sync through
 * MallCollectionEvent on EventBus, which this fragment both posts and receives. setTitle must run
 * before any load, because title is sent as the store id.
 */
package com.elsaren.mall.fragment

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.base.library.bean.BaseBean
import com.base.library.config.divider.GridDecoration
import com.base.library.controller.LoadingHelper
import com.base.library.fragment.BaseFm
import com.base.library.getError
import com.base.library.http.HttpCallBack
import com.base.library.http.HttpManager
import com.base.library.showError
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.base.library.view.HomeTabButton
import com.google.gson.JsonObject
import com.fensator.app.config.glide.BaseGlideApp
import com.shihang.pulltorefresh.PullRecyclerView
import com.umeng.library.ShareDialog
import com.umeng.socialize.ShareAction
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.elsaren.mall.R
import com.elsaren.mall.adapter.BaseCommodityAdapter
import com.elsaren.mall.bean.CommodityBean
import com.elsaren.mall.bean.MallFilterBean
import com.elsaren.mall.bean.StoreDetailsBean
import com.elsaren.mall.event.MallCollectionEvent
import com.elsaren.mall.http.HttpConfig
import com.elsaren.mall.ui.StoreDetailsInfoUI
import com.elsaren.mall.ui.StoreSearchResultUI
import com.elsaren.mall.view.SearchFilterView
import kotlinx.android.synthetic.main.fm_mall_store_info_goods.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MallStoreGoodsFm : BaseFm(), View.OnClickListener {
    override fun getLayout(): Int = R.layout.fm_mall_store_info_goods

    /**
     * Created in initViews. It tracks the loading and success flags that onSelect checks.
     */
    private lateinit var loadingHelper: LoadingHelper

    private lateinit var tvMessage: TextView
    private lateinit var adapter: BaseCommodityAdapter

    /**
     * Sent as the store id in every request, used to match collection events, and passed to the
     * store info and search screens.
     */
    private var title: String? = null
    private var call: CallBack? = null
    /**
     * Only assigned after loadData succeeds. The share click and mallCollect check isInitialized
     * before using it.
     */
    internal lateinit var data: StoreDetailsBean.StoreDetails
    override fun onSelect(index: Int, button: HomeTabButton?) {
        // Loads only when nothing is in flight and loadData has not yet succeeded. After a
        // failure, the next select tries again.
        if (!loadingHelper.isLoading && !loadingHelper.isSuccess) {
            loadingHelper.showLoadingView()
            loadCommodity(true, true)
        }
    }

    fun setTitle(title: String) {
        this.title = title
    }


    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The host must implement CallBack. Otherwise this cast throws a ClassCastException during
        // attach.
        call = context as CallBack
    }

    override fun initViews() {
        setDayStatus()
        initStatusBarHeight(titleLayout)
        loadingHelper = LoadingHelper(context, getView(R.id.loadingLayout), contentView)
        filterLayout.visibility = View.GONE

        pullView.swipeRecyclerView.layoutManager = GridLayoutManager(context, 2)
        val dpSize = DisplayUtil.dp2px(13f)
        pullView.swipeRecyclerView.addItemDecoration(GridDecoration(context).setBorder(dpSize).setSize(10f, 10f))
        adapter = BaseCommodityAdapter(context)
        // The empty view's tvMessage is filled in by loadCommodity when a finished load leaves the
        // adapter with no items.
        val emptyView = LayoutInflater.from(context).inflate(R.layout.layout_empty, pullView, false)
        tvMessage = emptyView.findViewById(R.id.tvMessage)
        pullView.setAdapter(adapter, emptyView)
        pullView.setPullEnable(false, true)
        pullView.setPullListener(object : PullRecyclerView.PullListener {
            override fun onLoadData(isRefresh: Boolean, page: Int) {
                // Paging calls pass reset = false, so earlier requests are not cancelled and the
                // current list is not cleared before the new page arrives.
                loadCommodity(false, isRefresh, page)
            }
        })

        btnSynthesize.setOnClickListener(this)
        btnPrice.setOnClickListener(this)
        btnSale.setOnClickListener(this)
        btnScreen.setOnClickListener(this)
        // Marks the synthesize tab as selected without loading. The first request waits for
        // onSelect.
        tabChange(btnSynthesize, false)

        filterLayout.setFilterListener(object : SearchFilterView.FilterListener {
            override fun filter() {
                // Applying a filter always reloads from page 1 and replaces the current list.
                loadCommodity(true, true)
            }
        })

        mall_btnCollect.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Type 2 is the collection type. Its success path posts the MallCollectionEvent
                // that updates this header.
                collectAndSubscribe(mall_btnCollect, 2)
            }

        })

        iv_mall_store_head.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                StoreDetailsInfoUI.start(context, title)
            }

        })

        back.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                context.finish()
            }

        })

        btnSearch.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                StoreSearchResultUI.startUI(context, title?:"", null)
            }

        })

        iv_share.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // Sharing needs the store details, so taps do nothing until loadData has
                // succeeded.
                if (!this@MallStoreGoodsFm::data.isInitialized) {
                    return
                }
                // The dialog is built once and reused. Its lambda reads data only when a platform
                // is picked, so it uses the latest details.
                if (shareDialog == null) {
                    shareDialog = ShareDialog(context
                    ) { shareType ->
                        val web = UMWeb(data.shareUrl)
                        web.setTitle(data.storeName)
                        web.setThumb(
                            UMImage(
                                context,
                                String.format(
                                    "https://oss.example/%s",
                                    data.logo
                                )
                            )
                        )
                        web.setDescription(data.information)
                        ShareAction(context)
                            .setPlatform(shareType)
                            .withMedia(web)
                            .setCallback(null)
                            .share()
                    }
                }
                shareDialog!!.show()
            }

        })

        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this)
    }
    internal var shareDialog: ShareDialog? = null

    /**
     * The three view_ indicators track the synthesize, sale and price tabs. The screen tab leaves
     * them unchanged and only opens the filter panel, fetching filter data the first time.
     */
    override fun onClick(v: View) {
        if (v == btnSynthesize) {
            view_1.visibility = View.VISIBLE
            view_2.visibility = View.GONE
            view_3.visibility = View.GONE
            tabChange(v)
        } else if (v == btnSale) {
            view_1.visibility = View.GONE
            view_2.visibility = View.VISIBLE
            view_3.visibility = View.GONE
            tabChange(v)
        } else if (v == btnScreen) {
            tabChange(v)
            if (!filterLayout.hasData) {
                loadFilterData()
            } else {
                filterLayout.visibility = View.VISIBLE
            }
        } else if (v == btnPrice) {
            view_1.visibility = View.GONE
            view_2.visibility = View.GONE
            view_3.visibility = View.VISIBLE
            // A second tap on the selected price tab flips ivPrice, which getParams sends as
            // goodsSortType, and reloads. The first tap goes through tabChange, which starts with
            // ivPrice unselected.
            if (v.isSelected) {
                ivPrice.isSelected = !ivPrice.isSelected
                loadCommodity(true, true)
            } else {
                tabChange(v)
            }
        }
    }

    /**
     * Tapping an already selected tab does nothing, except the price tab. Otherwise every tab is
     * cleared and only the tapped one is selected. If the screen tab is selected, none of the sort
     * branches in getParams match, so the request has no sortMode.
     */
    private fun tabChange(tab: View, loadEnable: Boolean = true) {
        if (!tab.isSelected || tab == btnPrice) {
            btnSynthesize.isSelected = false
            btnPrice.isSelected = false
            btnSale.isSelected = false
            btnScreen.isSelected = false

            tab.isSelected = true

            // ivPrice is enabled only under the price tab, and each entry resets it to the
            // unselected (goodsSortType "0") order.
            if (tab == btnPrice) {
                ivPrice.isEnabled = true
                ivPrice.isSelected = false
            } else {
                ivPrice.isEnabled = false
            }
            if (loadEnable) {
                loadCommodity(true, true)
            }
        }
    }


    /**
     * Fetches store details by title. On success it marks loadingHelper as successful, which stops
     * onSelect from loading again. It also sends a non-null imId to the host and fills the header.
     * On failure it shows the error view and an error message.
     */
    private fun loadData() {
        val json = HttpConfig.createJsonParams()
        json.addProperty("id", title)
        context.jsonHttp(HttpConfig.storeDetails(json), json) { isSuccess: Boolean, result: String ->
            val details = JsonUtil.getBean(result, StoreDetailsBean::class.java)
            if (isSuccess && details != null && details.httpCheck() && details.data != null) {
                loadingHelper.setSuccess(true)
                loadingHelper.showContentView()
                // The callback is skipped when imId is null.
                details.data!!.imId?.let { call?.getData(it) }
                data = details.data!!

                // The follow button is selected exactly when isCollection equals "1". The label
                // text follows that selection.
                mall_btnCollect.isSelected = data.isCollection == "1"
                mall_btnCollect.text = if (mall_btnCollect.isSelected) "已关注" else "+关注"

                BaseGlideApp.loadCircleAvatar(context, data.logo, iv_mall_store_head)

                mall_tvFans.text = details.data!!.collectionNum.toString() + "人关注"
                mall_tvStoreName.text = details.data!!.storeName

            } else {
                loadingHelper.setLoading(false)
                loadingHelper.showErrorView(getError(context, result, details))
                showError(context, result, details)
            }
        }


    }


    /**
     * When reset is true, requests tagged with this fragment are cancelled and the adapter is
     * cleared first. This means a late reply from a previous sort or filter cannot mix into the
     * new list.
     */
    private fun loadCommodity(reset: Boolean, isRefresh: Boolean, page: Int = 1) {
        loadingHelper.setLoading(true)
        if (reset) {
            HttpManager.cancelHttpWithTag(this@MallStoreGoodsFm)
            adapter.resetNotify(null)
        }
        val json = getParams(page)
        HttpManager.httpJsonRequest(this, HttpConfig.storeCommoditySearch(json), json, object : HttpCallBack {
            override fun result(isSuccess: Boolean, result: String) {
                val commodity = JsonUtil.getBean(result, CommodityBean::class.java)
                // An unusable reply shows the full error view only for a refresh. A failed later
                // page only reports the error to pullView.
                if (!isSuccess || commodity == null || !commodity.httpCheck() || commodity.data == null) {
                    loadingHelper.setLoading(false)
                    if (isRefresh) {
                        loadingHelper.showErrorView(getError(context, result, commodity))
                    }
                    pullView.loadError(isRefresh)
                } else {
                    // The store details are fetched again after every successful page, not only
                    // the first.
                    loadData()
                    // hasNext gets the requested page so pullView knows whether more pages can be
                    // loaded.
                    pullView.loadFinish(isRefresh, commodity.data!!.hasNext(page))
                    if (reset) {
                        pullView.swipeRecyclerView.scrollToPosition(0)
                    }
                    if (isRefresh) {
                        adapter.resetNotify(commodity.data!!.items)
                    } else {
                        adapter.addNotify(commodity.data!!.items)
                    }
                    // The empty message is shown whenever this reply leaves the list with no
                    // items, for example a first page that returns no items.
                    if (adapter.itemCount == 0) {
                        tvMessage.setText(R.string.mall_fm_store_commodity_empty)
                        tvMessage.visibility = View.VISIBLE
                    }
                }
            }
        })
    }


    /**
     * Builds the search body for one page of 10 items. For example, the price tab with ivPrice
     * selected gives sortMode "1" and goodsSortType "1". The synthesize tab gives sortMode "0" and
     * the sale tab gives "2".
     */
    private fun getParams(page: Int): JsonObject {
        val json = HttpConfig.createJsonParams()
        when {
            btnSynthesize.isSelected -> json.addProperty("sortMode", "0")
            btnPrice.isSelected -> {
                json.addProperty("sortMode", "1")
                json.addProperty("goodsSortType", if (ivPrice.isSelected) "1" else "0")
            }
            btnSale.isSelected -> json.addProperty("sortMode", "2")
        }
        json.addProperty("storeId", title)
        // keyword is always sent empty. The empty minPrice and maxPrice values are replaced
        // further down, because addProperty overwrites an existing key.
        json.addProperty("keyword", "")
        json.addProperty("minPrice", "")
        json.addProperty("maxPrice", "")

        json.addProperty("page", page)
        json.addProperty("pageSize", 10)

        // Each filter group's value becomes a request key. CateId and BrandId are renamed to
        // cateId and brandId, and other values are used as they are. A group with no selection
        // sends "".
        val datas = filterLayout.datas
        datas?.let {
            it.forEach { group ->
                when (group.value) {
                    "CateId" -> json.addProperty("cateId", filterLayout.selectCate?.get(group.value)?.id ?: "")
                    "BrandId" -> json.addProperty("brandId", filterLayout.selectCate?.get(group.value)?.id ?: "")
                    else -> json.addProperty(group.value, filterLayout.selectCate?.get(group.value)?.id ?: "")
                }
            }
        }
        json.addProperty("minPrice", filterLayout?.minPrice ?: "")
        json.addProperty("maxPrice", filterLayout?.maxPrice ?: "")
        return json
    }

    /**
     * On success with type 2, posts the button's state from before the toggle. EventBus delivers
     * to default-mode subscribers on the posting thread, so mallCollect updates data before the
     * toggle below runs. Example: a followed store (isCollection "1") posts true. mallCollect sets
     * isCollection to "0" and lowers the count. The final lines then leave the button unselected.
     */
    private fun collectAndSubscribe(view: View, type: Int) {
        val json = HttpConfig.createJsonParams()
        json.addProperty("headerId", title)
        json.addProperty("type", type)
        context.dialogJsonHttp(true, HttpConfig.storeCollectAndSubscribe(json), json) { isSuccess: Boolean, result: String ->
            val base = JsonUtil.getBean(result, BaseBean::class.java)
            if (!isSuccess || base == null || !base.httpCheck()) {
                showError(context, result, base)
            } else {
                if (type == 2) {
                    EventBus.getDefault().post(MallCollectionEvent(view.isSelected, title))
                }
                // Type 3 changes the subscription flag and count by one, based on the pre-toggle
                // state: it goes down when the view was selected and up when it was not.
                if (type == 3) {
                    data.isSubscription = if (view.isSelected) "0" else "1"
                    val num = data.subscriptionNum
                    if (num != null) {
                        var sub = num.toInt()
                        sub += (if (view.isSelected) -1 else 1)
                        data.subscriptionNum = sub
                    }
                }
                view.isSelected = !view.isSelected

                // Resets the follow button from data.isCollection after the toggle, so that flag
                // decides the final state.
                mall_btnCollect.isSelected = data.isCollection == "1"
                mall_btnCollect.text = if (mall_btnCollect.isSelected) "已关注" else "+关注"
            }
        }
    }


    /**
     * Runs only while filterLayout has no data, so the filter options are fetched once. The panel
     * is then shown.
     */
    private fun loadFilterData() {
        val json = HttpConfig.createJsonParams()
        json.addProperty("keyword", "")
        context.dialogJsonHttp(true, HttpConfig.searchFilter(json), json) { isSuccess: Boolean, result: String ->
            val filter = JsonUtil.getBean(result, MallFilterBean::class.java)
            if (isSuccess && filter != null && filter.httpCheck() && filter.data != null) {
                filterLayout.datas = filter.data!!
                filterLayout.visibility = View.VISIBLE
            } else {
                showError(context, result, filter)
            }
        }

    }

    /**
     * Ignores events for other stores and events that arrive before details are loaded. collection
     * must not be null. It holds the state from before the toggle: true lowers collectionNum by
     * one and sets isCollection to "0", false raises it and sets "1".
     */
    @Subscribe
    fun mallCollect(collectionEvent: MallCollectionEvent) {
        if (collectionEvent.storeId != title || !::data.isInitialized) return
        mall_btnCollect.isSelected = collectionEvent.collection!!
        data.isCollection = if (mall_btnCollect.isSelected) "0" else "1"
        val num = data.collectionNum
        if (num != null) {
            var sub = num.toInt()
            sub += (if (mall_btnCollect.isSelected) -1 else 1)
            data.collectionNum = sub
        }
        mall_tvFans.text = data.collectionNum.toString() + "人关注"
        mall_btnCollect.isSelected = !mall_btnCollect.isSelected

        mall_btnCollect.isSelected = data.isCollection == "1"
        mall_btnCollect.text = if (mall_btnCollect.isSelected) "已关注" else "+关注"
    }


    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Implemented by the host activity, which receives the store's imId after each successful
     * details load.
     */
    interface CallBack {
        fun getData(imId: String)
    }

}
