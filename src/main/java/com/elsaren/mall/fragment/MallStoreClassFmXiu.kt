/*
 * Shows one store's category page. When the tab is selected it fetches the category tree, then the
 * store details, and fills a scrolling list topped by a store header. The value passed to setTitle
 * is the store id, sent with both requests and with the follow call, so it has to be set before
 * the tab is selected. LoadingHelper flags stop repeat loads. Follow changes go out as a
 * MallCollectionEvent that this fragment also receives, so each registered instance showing the
 * same store updates its header and counter.
 */
package com.elsaren.mall.fragment

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.bean.BaseBean
import com.base.library.config.divider.GridDecoration
import com.base.library.controller.LoadingHelper
import com.base.library.fragment.BaseFm
import com.base.library.getError
import com.base.library.showError
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.base.library.view.HomeTabButton
import com.fensator.app.config.glide.BaseGlideApp
import com.umeng.library.ShareDialog
import com.umeng.socialize.ShareAction
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.elsaren.mall.R
import com.elsaren.mall.bean.MallCategoryBean
import com.elsaren.mall.bean.StoreDetailsBean
import com.elsaren.mall.event.MallCollectionEvent
import com.elsaren.mall.http.HttpConfig
import com.elsaren.mall.ui.StoreDetailsInfoUI
import com.elsaren.mall.ui.StoreSearchResultUI
import kotlinx.android.synthetic.main.fm_mall_store_class_head.view.*
import kotlinx.android.synthetic.main.fm_mall_store_info_class_xiu.view.*
import kotlinx.android.synthetic.main.mall_store_class_item.view.*
import kotlinx.android.synthetic.main.mall_store_class_top.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 在线博览---商家类目
 */
class MallStoreClassFmXiu : BaseFm() {

    override fun getLayout(): Int {
        return R.layout.fm_mall_store_info_class_xiu
    }

    /**
     * Runs when the tab is selected. It returns while a request is running, and after a full
     * success it does not reload. It starts the chain loadCategory then loadData2 only when no
     * load has succeeded yet, for example on first show or after an error.
     */
    override fun onSelect(index: Int, button: HomeTabButton?) {
        if (loadingHelper.isLoading) return
        if (!loadingHelper.isSuccess) {
            loadingHelper.showLoadingView()
            loadCategory(title)
        }
    }

    /**
     * Store id set through setTitle. It is sent as "id" or "headerId" in every request here and
     * passed to the search and store screens.
     */
    private var title: String? = null
    private var call: CallBack? = null
    /**
     * Filled only by a successful loadData2. The share click and mallCollect check isInitialized
     * before reading it.
     */
    lateinit var data: StoreDetailsBean.StoreDetails
    private lateinit var headerView: View
    private lateinit var adapter: MallStoreClassAdapter
    private lateinit var loadingHelper: LoadingHelper
    /**
     * Named fmView for the JVM so it does not clash with Fragment.getView(). It throws if the
     * fragment has no view, so it is only usable between view creation and destruction.
     */
    private val view: View @JvmName("fmView") get() = super.getView()!!
    private lateinit var topadapter: MallStoreClassTopAdapter
    var shareDialog: ShareDialog? = null

    fun setTitle(title: String) {
        this.title = title
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement CallBack, or this cast throws ClassCastException when
        // the fragment attaches.
        call = context as CallBack
    }

    override fun initViews() {
        setDayStatus()
        loadingHelper = LoadingHelper(context, getView(R.id.loadingLayout), view.pullView)
        // 处理titleLayout
        val titleLayout = view.findViewById<LinearLayout>(R.id.titleLayout)
        initStatusBarHeight(titleLayout)
        view.pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        topadapter = MallStoreClassTopAdapter(context)
        // The outer list shows one row per top-level category. The store header added below sits
        // above those rows.
        view.pullView.adapter = topadapter

        headerView = LayoutInflater.from(context).inflate(R.layout.fm_mall_store_class_head, view.pullView.swipeRecyclerView, false)
        view.pullView.swipeRecyclerView.addHeaderView(headerView)

        // 进总店
        headerView.iv_mall_store_head.setOnClickListener { StoreDetailsInfoUI.start(context, title) }

        // 返回
        view.back.setOnClickListener { context.finish() }

        //搜索
        view.btnSearch.setOnClickListener {
            // A null id becomes an empty string. A null category means the search is not narrowed
            // to a category.
            StoreSearchResultUI.startUI(context, title ?: "", null)//开启店铺搜索
        }

        // 关注 收藏
        headerView.mall_btnCollect.setOnClickListener {
            // Type 2 is the follow action. Its result comes back through the event that
            // mallCollect handles.
            collectAndSubscribe(headerView.mall_btnCollect, 2)
        }

        // 分享
        view.iv_share.setOnClickListener {
            // Taps before the store details load are ignored, because the share content comes from
            // data.
            if (!this::data.isInitialized) return@setOnClickListener
            if (shareDialog == null) {
                // The dialog is built once and reused. The lambda reads this.data each time a
                // platform is picked, so a later reload of the details is reflected.
                shareDialog = ShareDialog(context) {
                    val web = UMWeb(this.data.shareUrl)
                    web.setTitle(this.data.storeName)
                    // The thumbnail address is the store logo value put into a fixed format
                    // string.
                    val im = String.format("https://assets.example/%s", this.data.logo)
                    web.setThumb(UMImage(context, im))
                    web.setDescription(this.data.information)
                    ShareAction(context)
                            .setPlatform(it)
                            .withMedia(web)
                            .setCallback(null)
                            .share()
                }
            }
            shareDialog!!.show()
        }

        // Paired with unregister in onDestroy, so mallCollect only receives events while the
        // fragment exists.
        EventBus.getDefault().register(this)
    }

    /**
     * 加载商家详情数据
     */
    private fun loadData2() {
        // Second step of the load chain, called only after the categories succeed.
        val params = HttpConfig.createJsonParams()
        params.addProperty("id", title)
        context.jsonHttp(HttpConfig.storeDetails(params), params) { success, str ->
            val bean = JsonUtil.getBean(str, StoreDetailsBean::class.java)
            // A transport failure, unparsable JSON, a failed business check or a missing payload
            // all take the same error path. Clearing isLoading lets the next onSelect retry the
            // whole chain.
            if (!success || bean == null || !bean.httpCheck() || bean.data == null) {
                loadingHelper.isLoading = false
                loadingHelper.showErrorView(context.getError(str, bean))
                context.showError(str, bean)
                return@jsonHttp
            }
            // 加载成功
            loadingHelper.isSuccess = true
            loadingHelper.showContentView()
            // The host only gets an IM id when the response has one.
            if (call != null) {
                // The callback is skipped when imId is null.
                bean.data!!.imId?.let { call!!.getData(it) }
            }
            data = bean.data!!
            // The server marks a followed store with "1". Any other value shows the button
            // unselected with "+关注".
            headerView.mall_btnCollect.isSelected = data.isCollection == "1"
            headerView.mall_btnCollect.text = if (headerView.mall_btnCollect.isSelected) "已关注" else "+关注"

            // 头像
            val logo = data.logo
            BaseGlideApp.loadCircleAvatar(context, logo, headerView.iv_mall_store_head)
            // 粉丝
            headerView.mall_tvFans.text = data.collectionNum.toString() + "人关注"
            headerView.mall_tvStoreName.text = data.storeName
        }
    }

    /**
     * 关注或订阅商家
     */
    private fun collectAndSubscribe(view: View, type: Int) {
        // Type 2 means follow and type 3 means subscribe. The request is shown with a dialog.
        val params = HttpConfig.createJsonParams()
        params.addProperty("headerId", title)
        params.addProperty("type", type)
        context.dialogJsonHttp(true, HttpConfig.storeCollectAndSubscribe(params), params) { success, str ->
            val bean = JsonUtil.getBean(str, BaseBean::class.java)
            if (success && bean != null && bean.httpCheck()) {
                if (type == 2) {
                    // The event carries the state from before the toggle. Because EventBus
                    // delivers to this registered subscriber on the posting thread by default,
                    // mallCollect has already updated data.isCollection and the fan count before
                    // the next lines run.
                    EventBus.getDefault().post(MallCollectionEvent(view.isSelected, title))
                }
                if (type == 3) {
                    // For a subscription the flag and count flip from the old selected state. For
                    // example, selected with 10 subscribers becomes "0" and 9.
                    data.isSubscription = if (view.isSelected) "0" else "1"
                    data.subscriptionNum?.let { data.subscriptionNum = if (view.isSelected) it - 1 else it + 1 }
                }
                view.isSelected = !view.isSelected
                // The button is rebuilt from data.isCollection. For type 2 that field was just set
                // by mallCollect, so the toggle above is overridden by the server-derived flag.
                headerView.mall_btnCollect.isSelected = data.isCollection == "1"
                headerView.mall_btnCollect.text = if (headerView.mall_btnCollect.isSelected) "已关注" else "+关注"
                return@dialogJsonHttp
            }
            context.showError(str, bean)
        }
    }

    private fun loadCategory(id: String?) {
        // Set first so onSelect ignores taps until this chain fails or finishes.
        loadingHelper.isLoading = true
        val params = HttpConfig.createJsonParams()
        params.addProperty("id", id)
        context.jsonHttp(HttpConfig.storeCategory(params), params) { success, str ->
            val bean = JsonUtil.getBean(str, MallCategoryBean::class.java)
            if (!success || bean == null || !bean.httpCheck() || bean.data == null) {
                loadingHelper.isLoading = false
                loadingHelper.showErrorView(context.getError(str, bean))
                context.showError(str, bean)
                return@jsonHttp
            }
            // Top categories are shown before the details request starts. If the details fail, the
            // category rows still hold this data while the error view is shown.
            topadapter.resetNotify(bean.data)
            loadData2()
        }
    }

    /**
     * One row per top-level category, each holding its own two-column grid of child categories.
     */
    inner class MallStoreClassTopAdapter(mContext: Context) : BaseRecyclerAdapter<MallCategoryBean.Category>(mContext) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val holder = RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.mall_store_class_top, parent, false))
            // 分类适配器
            holder.itemView.mall_class_rv.layoutManager = GridLayoutManager(context, 2)
            val spacing = DisplayUtil.dp2px(16f)
            holder.itemView.mall_class_rv.addItemDecoration(GridDecoration(context).setBorder(spacing).setSize(6f, 7f))
            adapter = MallStoreClassAdapter(context)
            holder.itemView.mall_class_rv.adapter = adapter
            return holder
        }

        /**
         * Tapping the row title area opens a store search narrowed to this category's goodsCateId.
         */
        override fun onBindViewHolder(holder: RecyclerHolder, bean: MallCategoryBean.Category) {
            holder.itemView.mall_class_title.text = bean.name
            (holder.itemView.mall_class_rv.adapter as MallStoreClassAdapter).resetNotify(bean.children)
            holder.itemView.setOnClickListener {
                StoreSearchResultUI.startUI(mContext, title ?: "", bean.goodsCateId)//开启店铺搜索
            }
        }
    }

    /**
     * Leaf cells of a category grid. A tap searches the store within that child category.
     */
    inner class MallStoreClassAdapter(mContext: Context) : BaseRecyclerAdapter<MallCategoryBean.Category>(mContext) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.mall_store_class_item, parent, false))
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: MallCategoryBean.Category) {
            holder.itemView.mall_class_name.text = bean.name
            holder.itemView.setOnClickListener {
                StoreSearchResultUI.startUI(mContext, title ?: "", bean.goodsCateId)//开启店铺搜索
            }
        }
    }

    /**
     * 企业关注
     */
    @Subscribe
    fun mallCollect(collectionEvent: MallCollectionEvent) {
        // Ignores events for other stores and events that arrive before details load.
        if (collectionEvent.storeId != title || !::data.isInitialized) return
        // The button is set to the pre-toggle state from the event. For example, true for a store
        // that was followed gives isCollection "0", 10 fans become 9 and the text becomes "+关注".
        headerView.mall_btnCollect.isSelected = collectionEvent.collection!!
        data.isCollection = if (headerView.mall_btnCollect.isSelected) "0" else "1"
        data.collectionNum?.let { data.collectionNum = if (headerView.mall_btnCollect.isSelected) it - 1 else it + 1 }
        headerView.mall_tvFans.text = data.collectionNum.toString() + "人关注"
        headerView.mall_btnCollect.isSelected = !headerView.mall_btnCollect.isSelected
        headerView.mall_btnCollect.isSelected = data.isCollection == "1"
        headerView.mall_btnCollect.text = if (headerView.mall_btnCollect.isSelected) "已关注" else "+关注"
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Implemented by the host activity, which receives the store's IM id after the details load.
     */
    interface CallBack {
        fun getData(imId: String)
    }
}
