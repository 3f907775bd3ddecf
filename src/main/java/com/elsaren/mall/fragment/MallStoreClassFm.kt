/*
 * Shows a store's category page: the first time the tab is selected it loads the category tree
 * into a two-level list, then fetches store details to fill the header (logo, name, follower
 * count, follow button). Control runs onSelect → loadCategory → loadData2. A failure at either
 * step shows the error view and clears isLoading, so the next selection retries. The follow button
 * posts a MallCollectionEvent through EventBus, and this fragment's own subscriber updates the
 * stored follow state and count. title is the store id for every request, data exists only after
 * details load, and initViews must run before onSelect because loadingHelper is lateinit.
 */
package com.elsaren.mall.fragment

import android.content.Context
import android.support.constraint.ConstraintLayout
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
import com.base.library.controller.LoadingHelper
import com.base.library.fragment.BaseFm
import com.base.library.getError
import com.base.library.showError
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.base.library.view.HomeTabButton
import com.google.gson.JsonObject
import com.fensator.app.config.glide.BaseGlideApp
import com.shihang.pulltorefresh.PullRecyclerView
import com.umeng.library.ShareDialog
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.elsaren.mall.R
import com.elsaren.mall.bean.MallCategoryBean
import com.elsaren.mall.bean.StoreDetailsBean
import com.elsaren.mall.event.MallCollectionEvent
import com.elsaren.mall.http.HttpConfig
import com.elsaren.mall.ui.StoreDetailsInfoUI
import com.elsaren.mall.ui.StoreSearchResultUI

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MallStoreClassFm : BaseFm() {
    /**
     * Store id sent as "id" or "headerId" in every request and compared with the storeId of
     * incoming follow events; it must be set through setTitle before the first load.
     */
    private var title: String? = null
    /**
     * Host activity, cast in onAttach; the `as` cast throws if the host does not implement
     * CallBack.
     */
    private var call: CallBack? = null

    private lateinit var loadingHelper: LoadingHelper
    /**
     * Uses view!!, so reading it before the view exists or after it is destroyed throws
     * NullPointerException.
     */
    private val fmView: View get() = view!!

    private lateinit var topadapter: MallStoreClassTopAdapter
    private lateinit var adapter: MallStoreClassAdapter
    /**
     * Assigned only when store details load successfully; the share click and the event handler
     * check isInitialized before using it.
     */
    private lateinit var data: StoreDetailsBean.StoreDetails

    override fun getLayout(): Int = R.layout.fm_mall_store_info_class

    override fun onSelect(index: Int, button: HomeTabButton?) {
        // Skips the request while one is running or after a full success, so repeated tab
        // selections load once; a failure leaves both flags false and allows a retry.
        if (!loadingHelper.isLoading && !loadingHelper.isSuccess) {
            loadingHelper.showLoadingView()
            loadCategory(title)
        }
    }

    fun setTitle(title: String) {
        this.title = title
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        call = context as CallBack
    }


    override fun initViews() {
        setDayStatus()
        // Switches between the loading/error layout and contentView.
        loadingHelper = LoadingHelper(context, getView(R.id.loadingLayout), fmView.findViewById<ConstraintLayout>(R.id.contentView))

        val titleLayout = fmView.findViewById<LinearLayout>(R.id.titleLayout)
        initStatusBarHeight(titleLayout)

        // Outer list is vertical, one row per top-level category.
        fmView.findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        topadapter = MallStoreClassTopAdapter(context)
        fmView.findViewById<PullRecyclerView>(R.id.pullView).adapter = topadapter

        fmView.findViewById<ImageView>(R.id.iv_mall_store_head).setOnClickListener {
            StoreDetailsInfoUI.start(context,title)
        }

        fmView.findViewById<ImageView>(R.id.back).setOnClickListener {
            context.finish()
        }

        fmView.findViewById<TextView>(R.id.btnSearch).setOnClickListener {
            // A null title becomes an empty id, and no category is given.
            StoreSearchResultUI.startUI(context, title?:"", null)
        }

        fmView.findViewById<TextView>(R.id.mall_btnCollect).setOnClickListener {
            val collectView = fmView.findViewById<TextView>(R.id.mall_btnCollect)
            // Type 2 is the follow toggle; the type 3 branch in collectAndSubscribe updates
            // subscription fields instead.
            collectAndSubscribe(collectView, 2)
        }

        fmView.findViewById<ImageView>(R.id.iv_share).setOnClickListener {
            // Sharing does nothing until store details have loaded.
            if (!this::data.isInitialized) return@setOnClickListener
            // The dialog is built once and reused; its lambda receives the chosen platform and
            // reads the current data when it shares.
            if (shareDialog==null){
                shareDialog = ShareDialog(context){
                    val web = UMWeb(data.shareUrl)
                    web.title = data.storeName
                    web.setThumb(UMImage(context, String.format("https://cdn.example/%s", data.logo)))
                    web.description = data.information
                    ShareAction(context)
                        .setPlatform(it)
                        .withMedia(web)
                        .setCallback(null)
                        .share()
                }
            }
            shareDialog!!.show()
        }

        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this)
    }


    var shareDialog: ShareDialog? = null

    /**
     * Runs only after the category request succeeds.
     */
    private fun loadData2() {
        val params = HttpConfig.createJsonParams()
        params.addProperty("id", title)
        context.jsonHttp(HttpConfig.storeDetails(params), params, { success, result ->
            val bean = JsonUtil.getBean(result, StoreDetailsBean::class.java)
            // Any failure (transport error, unparsable body, failed httpCheck or missing data)
            // shows the error view and clears isLoading; isSuccess stays false.
            if (!success || bean == null || !bean.httpCheck() || bean.data == null) {
                loadingHelper.isLoading = false
                loadingHelper.showErrorView(getError(context, result, bean))
                showError(context, result, bean)
                return@jsonHttp
            }
            // isSuccess is set only here, so if categories succeed but details fail, the next
            // selection reloads both.
            loadingHelper.isSuccess = true
            loadingHelper.showContentView()


            // The callback is skipped when imId is null.
            bean.data!!.imId?.let { call?.getData(it) }


            this.data = bean.data!!
            // The button counts as followed only when isCollection is exactly "1"; it then shows
            // the followed label, otherwise the "+关注" prompt.
            fmView.findViewById<TextView>(R.id.mall_btnCollect).isSelected = data.isCollection == "1"
            fmView.findViewById<TextView>(R.id.mall_btnCollect).text = if (fmView.findViewById<TextView>(R.id.mall_btnCollect).isSelected)  "已关注" else "+关注"
            val storeHeadUrl = data.logo
            BaseGlideApp.loadCircleAvatar(context, storeHeadUrl, fmView.findViewById(R.id.iv_mall_store_head))
            fmView.findViewById<TextView>(R.id.mall_tvFans).text = "${(bean.data!!.collectionNum)}人关注"
            fmView.findViewById<TextView>(R.id.mall_tvStoreName).text = bean.data!!.storeName

        })
    }

    /**
     * On success it notifies subscribers or adjusts subscription data, flips the view, then
     * re-derives the follow button from data.isCollection. With EventBus's default posting thread
     * mode, mallCollect runs inside the post call. Example: followed ("1", 10 fans) → event(true)
     * → isCollection "0", 9 fans, then the final lines leave the button unselected with "+关注".
     */
    private fun collectAndSubscribe(view: View, type: Int) {
        val params = HttpConfig.createJsonParams()
        params.addProperty("headerId", title)
        params.addProperty("type", type)
        context.dialogJsonHttp(true, HttpConfig.storeCollectAndSubscribe(params), params, { success, result ->
            val bean = JsonUtil.getBean(result, BaseBean::class.java)
            if (!success || bean == null || !bean.httpCheck()) {
                showError(context, result, bean)
                return@dialogJsonHttp
            }

            if (type == 2)
                // Carries the state from before the flip at the end of this callback.
                EventBus.getDefault().post(MallCollectionEvent(view.isSelected, title))

            if (type == 3) {
                // The view is not flipped yet, so a selected view means turning the subscription
                // off ("0"); for example 5 subscriptions become 4.
                data.isSubscription = if (view.isSelected) "0" else "1"
                val num = data.subscriptionNum
                if (num != null) {
                    data.subscriptionNum = (num.toInt() + if (view.isSelected) -1 else 1)
                }

            }

            view.isSelected = !view.isSelected
            // Overrides the flip just made, so the follow button ends up matching the model rather
            // than the toggled view.
            fmView.findViewById<TextView>(R.id.mall_btnCollect).isSelected = data.isCollection == "1"
            fmView.findViewById<TextView>(R.id.mall_btnCollect).text = if (fmView.findViewById<TextView>(R.id.mall_btnCollect).isSelected)  "已关注" else "+关注"

        })
    }


    private fun loadCategory(title: String?) {
        // Set before sending, so onSelect will not fire a second request while this one runs.
        loadingHelper.isLoading = true
        val params = HttpConfig.createJsonParams()
        params.addProperty("id", title)
        context.jsonHttp(HttpConfig.storeCategory(params), params, { success, result ->
            val bean = JsonUtil.getBean(result, MallCategoryBean::class.java)
            if (!success || bean == null || !bean.httpCheck() || bean.data == null) {
                loadingHelper.isLoading = false
                loadingHelper.showErrorView(getError(context, result, bean))
                showError(context, result, bean)
                return@jsonHttp
            }
            // Categories fill before the details request starts, so the header appears after the
            // list.
            topadapter.resetNotify(bean.data)

            loadData2()
        })
    }


    /**
     * Lets the host receive the store's imId once details load.
     */
    interface CallBack {
        fun getData(imId: String)
    }

    // The event carries the follow state from before the toggle
    @Subscribe
    fun mallCollect(collectionEvent: MallCollectionEvent) {
        // Ignores events for other stores and events that arrive before details have loaded.
        if (collectionEvent.storeId != title || !::data.isInitialized) return
        fmView.findViewById<TextView>(R.id.mall_btnCollect).isSelected = collectionEvent.collection!!
        // The event holds the state before the toggle, so a true value stores "0" (unfollowed).
        data.isCollection = if (fmView.findViewById<TextView>(R.id.mall_btnCollect).isSelected) "0" else "1"
        val num = data.collectionNum
        if (num != null) {
            // Unfollowing subtracts one and following adds one; for example 10 becomes 9 after
            // unfollowing.
            data.collectionNum = (num.toInt() + if (fmView.findViewById<TextView>(R.id.mall_btnCollect).isSelected) -1 else 1)
        }
        fmView.findViewById<TextView>(R.id.mall_tvFans).text = "${(data.collectionNum)}人关注"
        fmView.findViewById<TextView>(R.id.mall_btnCollect).isSelected = !fmView.findViewById<TextView>(R.id.mall_btnCollect).isSelected
        // Replaces the flip on the line above with the state derived from isCollection, which
        // decides what the button shows.
        fmView.findViewById<TextView>(R.id.mall_btnCollect).isSelected = data.isCollection == "1"
        fmView.findViewById<TextView>(R.id.mall_btnCollect).text = if (fmView.findViewById<TextView>(R.id.mall_btnCollect).isSelected)  "已关注" else "+关注"
    }

    override fun onDestroy() {
        // Unregisters before super so no events reach a destroyed fragment.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }


    /**
     * Each row is a top-level category with a two-column grid of its children.
     */
    inner class MallStoreClassTopAdapter : BaseRecyclerAdapter<MallCategoryBean.Category> {

        constructor(mContext: Context) : super(mContext) {

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val holder = RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.mall_store_class_top, parent, false))
            holder.itemView.findViewById<RecyclerView>(R.id.mall_class_rv).layoutManager = GridLayoutManager(context, 2)
            val spacing = DisplayUtil.dp2px(16f)
            // Added once when the holder is created, so rebinding does not stack decorations.
            holder.itemView.findViewById<RecyclerView>(R.id.mall_class_rv).addItemDecoration(GridDecoration(context).setBorder(spacing).setSize(6f, 7f))
            // Each new holder gets its own child adapter; the `adapter` field keeps only the most
            // recently created one.
            adapter = MallStoreClassAdapter(context)
            holder.itemView.findViewById<RecyclerView>(R.id.mall_class_rv).adapter = adapter
            return holder
        }

        /**
         * Rebinding swaps the child list into the adapter this holder already owns.
         */
        override fun onBindViewHolder(holder: RecyclerHolder, bean: MallCategoryBean.Category) {
            holder.itemView.findViewById<TextView>(R.id.mall_class_title).text = bean.name
            (holder.itemView.findViewById<RecyclerView>(R.id.mall_class_rv).adapter as MallStoreClassAdapter).resetNotify(bean.children)
        }
    }

    /**
     * Shows child categories as tappable names.
     */
    inner class MallStoreClassAdapter : BaseRecyclerAdapter<MallCategoryBean.Category> {
        constructor(mContext: Context) : super(mContext) {

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val inflate = LayoutInflater.from(mContext).inflate(R.layout.mall_store_class_item, parent, false)
            return RecyclerHolder(inflate)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: MallCategoryBean.Category) {
            holder.itemView.findViewById<TextView>(R.id.mall_class_name).text = bean.name
            holder.itemView.setOnClickListener {
                // Opens search limited to this store and the tapped category name.
                StoreSearchResultUI.startUI(mContext, title?:"", bean.name)
            }
        }

    }
}
