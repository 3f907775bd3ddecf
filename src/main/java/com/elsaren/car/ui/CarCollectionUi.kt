/*
 * A screen listing the user's saved new cars, used cars and stores, one category at a time under a
 * horizontal tab strip. Choosing a tab swaps the pull-to-refresh list's adapter and requests page
 * 1 of that category. The pull listener reuses the last requested category to fetch later pages or
 * refresh. Store rows also let the user open a navigation app for the store's location, or toggle
 * the store's saved state and reload the store list. The category in view is held in `selectType`,
 * which `loadCollections` sets and the pull listener reads.
 */
package com.elsaren.car.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.baidu.MapFactory
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.GridDecoration
import com.base.library.config.divider.LinearDecoration
import com.base.library.dialog.MenuDialog
import com.base.library.showError
import com.base.library.showToast
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.gson.JsonObject
import com.fensator.app.config.glide.BaseGlideApp
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.car.R
import com.elsaren.car.bean.CarCollectBean
import com.elsaren.car.bean.CollectionType
import com.elsaren.car.bean.CollectionType.New
import com.elsaren.car.bean.CollectionType.Second
import com.elsaren.car.bean.CollectionType.Store
import com.elsaren.car.bean.NearbyStoreBean
import com.elsaren.car.bean.NewCarListBean
import com.elsaren.car.bean.OldCarListBean
import com.elsaren.car.config.HttpConfig
import kotlinx.android.synthetic.main.car_collection.*
import kotlinx.android.synthetic.main.car_item_stroe.view.car_rv_store
import kotlinx.android.synthetic.main.car_item_stroe.view.car_tv_address
import kotlinx.android.synthetic.main.car_item_stroe.view.car_tv_name
import kotlinx.android.synthetic.main.car_item_stroe.view.iv_daohang
import kotlinx.android.synthetic.main.car_item_stroe.view.iv_stroe_collection
import kotlinx.android.synthetic.main.car_item_stroe.view.tv_juli
import kotlinx.android.synthetic.main.item_car_new_tag.view.tv_tag
import kotlinx.android.synthetic.main.item_car_store_tag.view.tvTag
import kotlinx.android.synthetic.main.new_car_home_item.view.car_rv_new
import kotlinx.android.synthetic.main.new_car_home_item.view.iv
import kotlinx.android.synthetic.main.new_car_home_item.view.tv_brand
import kotlinx.android.synthetic.main.new_car_home_item.view.tv_info
import kotlinx.android.synthetic.main.new_car_home_item.view.tv_name
import kotlinx.android.synthetic.main.new_car_home_item.view.tv_price
import kotlinx.android.synthetic.main.second_car_home_item.view.tv_price_1

/**
 * The tab adapter and the three list adapters are created in onCreate and reused for the life of
 * the screen, so switching tabs never rebuilds a list adapter.
 */
class CarCollectionUi : CarFullActionbarUI() {

    companion object {
        /**
         * The category is stored as a Serializable extra under "Type", and onCreate reads it back
         * to decide which tab is selected first.
         */
        fun start(context: Context, type: CollectionType) {
            val intent = Intent(context, CarCollectionUi::class.java)
            intent.putExtra("Type", type)
            context.startActivity(intent)
        }
    }

    /**
     * Its callback is the only place that attaches a list adapter to pullView, so it must exist
     * before the first load is triggered.
     */
    private lateinit var tabAdapter: TabAttentionAdapter
    /**
     * This fixes the left-to-right order of the tabs: New, Second, then Store.
     */
    private val menus = mutableListOf(New, Second, Store)
    private var labelAdapter: StorelLabelAdapter? = null//标签adapter
    private lateinit var newCarAdapter: NewCarAdapter
    private lateinit var secondCarAdapter: SecondCarAdapter
    private lateinit var storeCarAdapter: StoreCarAdapter
    /**
     * Holds the category of the most recent request. While it is null, the pull listener's call to
     * loadCollections does nothing.
     */
    private var selectType: CollectionType? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.car_collection)
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "我的收藏")
        // One empty-state view is shared by all three adapters, because only one adapter is
        // attached to pullView at a time.
        val emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty, pullView, false)
        newCarAdapter = NewCarAdapter()
        secondCarAdapter = SecondCarAdapter()
        storeCarAdapter = StoreCarAdapter()
        //设置设置tab
        tabAdapter = TabAttentionAdapter(this, intent.getSerializableExtra("Type") as CollectionType,
                {
                    // For each category, the matching adapter is attached before page 1 is
                    // requested, so the result has its target adapter in place. Then
                    // pullRefreshing(false) is called on the list.
                    when (it) {
                        New -> {//新车
                            pullView.setAdapter(newCarAdapter, emptyView)
                            loadCollections(true, 1, New)
                            pullView.pullRefreshing(false)
                        }
                        CollectionType.Second -> {//二手车
                            pullView.setAdapter(secondCarAdapter, emptyView)
                            loadCollections(true, 1, Second)
                            pullView.pullRefreshing(false)
                        }
                        CollectionType.Store -> {//门店
                            pullView.setAdapter(storeCarAdapter, emptyView)
                            loadCollections(true, 1, CollectionType.Store)
                            pullView.pullRefreshing(false)
                        }
                    }
                })
        // The tab strip is laid out horizontally and has nested scrolling turned off.
        car_rv_tab.let {
            it.isNestedScrollingEnabled = false
            it.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
            it.adapter = tabAdapter
        }
        // TabAttentionAdapter.resetNotify calls the click callback with the current selection.
        // Filling the tabs therefore also attaches the initial adapter and loads its first page.
        tabAdapter.resetNotify(menus)

        pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(this)
        pullView.swipeRecyclerView.addItemDecoration(LinearDecoration(this).footerLine(true))

        pullView.setPullEnable(true, true)
        // Every pull, whether a refresh or a request for the next page, reloads the category last
        // set by loadCollections.
        pullView.setPullListener(object : PullRecyclerView.PullListener {
            override fun onLoadData(refresh: Boolean, page: Int) {
                loadCollections(refresh, page, selectType)
            }
        })
        // This is the last pullView call in onCreate and comes after the listener is registered.
        pullView.pullRefreshing(true)

        labelAdapter = StorelLabelAdapter(this)//标签adapter
    }

    /**
     * Posts a page request for the given category. On success it replaces the adapter's rows when
     * refresh is true and appends them otherwise, then tells pullView whether more pages follow.
     * For example, loadCollections(false, 3, Second) appends page 3 to the used-car list.
     */
    private fun loadCollections(refresh: Boolean, page: Int = 1, type: CollectionType?) {
        selectType = type
        when (type) {
            New -> {//新车收藏
                val params = JsonObject()
                params.addProperty("page", page)
                // The labelled lambda lets the success path return early, so the error handling
                // below runs only when the request failed, the body did not parse, or httpCheck
                // rejected it.
                jsonHttp(HttpConfig.CollectionsNewList(params), params, throws@{ success, response ->
                    val bean = JsonUtil.getBean(response, NewCarListBean::class.java)
                    // All three conditions must hold. A parsed bean from an unsuccessful call, or
                    // a successful call with no bean, still falls through to the error path.
                    if (success && bean != null && bean.httpCheck()) {
                        if (refresh) {
                            newCarAdapter.resetNotify(bean.data?.items)
                        } else {
                            newCarAdapter.addNotify(bean.data?.items)
                        }
                        // hasNext is passed the page just loaded, so pullView learns whether
                        // another page exists beyond it.
                        pullView.loadFinish(refresh, bean.data?.hasNext(page)!!)
                        return@throws
                    }
                    // The error is shown first, and then pullView is told the load failed, for
                    // either a refresh or a next-page load.
                    showError(response, bean)
                    pullView.loadError(refresh)
                })
            }
            Second -> {//二手车收藏
                val params = JsonObject()
                params.addProperty("page", page)
                jsonHttp(HttpConfig.CollectionsOldList(params), params, throws@{ success, response ->
                    val bean = JsonUtil.getBean(response, OldCarListBean::class.java)
                    if (success && bean != null && bean.httpCheck()) {
                        if (refresh) {
                            secondCarAdapter.resetNotify(bean.data?.items)
                        } else {
                            secondCarAdapter.addNotify(bean.data?.items)
                        }
                        pullView.loadFinish(refresh, bean.data?.hasNext(page)!!)
                        return@throws
                    }
                    showError(response, bean)
                    pullView.loadError(refresh)
                })
            }
            Store -> {//门店收藏
                // Unlike the two car branches, which start from an empty JsonObject, the store
                // request starts from HttpConfig.createJsonParams() before "page" is added.
                val params = HttpConfig.createJsonParams()
                params.addProperty("page", page)
                jsonHttp(HttpConfig.CollectionsStoreList(params), params, throws@{ success, response ->
                    val bean = JsonUtil.getBean(response, NearbyStoreBean::class.java)
                    if (success && bean != null && bean.httpCheck()) {
                        if (refresh) {
                            storeCarAdapter.resetNotify(bean.data?.items)
                        } else {
                            storeCarAdapter.addNotify(bean.data?.items)
                        }
                        pullView.loadFinish(refresh, bean.data?.hasNext(page)!!)
                        return@throws
                    }
                    showError(response, bean)
                    pullView.loadError(refresh)
                })
            }
            // This null case makes the when exhaustive. It is reached when a pull happens before
            // any category has been loaded.
            null -> {}
        }
    }

    /**
     * 我的关注tabadapter
     */
    class TabAttentionAdapter(context: Context, var selectTab: CollectionType,
                              val click: (CollectionType) -> Unit)
        : BaseRecyclerAdapter<CollectionType>(context) {
        /**
         * Each time the tab list is replaced, the current selection is reported again. onCreate
         * relies on this to load the first category.
         */
        override fun resetNotify(resetBeans: List<CollectionType>?) {
            super.resetNotify(resetBeans)
            click(selectTab)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.car_collection_tab, parent, false))
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: CollectionType) {
            // Exactly one tab is drawn as selected: the one equal to selectTab.
            holder.itemView.isSelected = selectTab == bean//选中
            holder.itemView.findViewById<TextView>(R.id.tvTab).text = bean.title
            holder.itemView.setOnClickListener {
                // Tapping the tab that is already selected does nothing, so the list is not
                // reloaded needlessly.
                if (it.isSelected) {
                    return@setOnClickListener
                }
                selectTab = bean
                click(selectTab)
                // The whole strip is rebound so the selected state moves from the old tab to the
                // new one.
                notifyDataSetChanged()
            }

        }
    }

    /**
     * 新车adapter
     */
    inner class NewCarAdapter : BaseRecyclerAdapter<NewCarListBean.NewCar>(this@CarCollectionUi) {
        /**
         * This field is overwritten each time a row is created. Binding therefore reads each row's
         * own label adapter back from its RecyclerView rather than using this field.
         */
        private lateinit var newlabelAdapter: NewLabelAdapter
        /**
         * Every row gets its own flexbox-laid-out label list and label adapter, with nested
         * scrolling off so it does not interfere with the outer list.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val holder = RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.new_car_home_item, parent, false))
            holder.itemView.apply {
                car_rv_new.layoutManager = FlexboxLayoutManager(mContext)
                newlabelAdapter = NewLabelAdapter(mContext)
                car_rv_new.adapter = newlabelAdapter
                car_rv_new.isNestedScrollingEnabled = false
            }
            return holder
        }

        /**
         * Binds one saved new car. Tapping the row opens the new car detail screen for bean.carId.
         * The row's labels come from bean.labelList.
         */
        override fun onBindViewHolder(holder: RecyclerHolder, bean: NewCarListBean.NewCar) {
            holder.itemView.setOnClickListener {
                CarNewInforUi.start(mContext, bean.carId)//启动新车详情
            }
            //品牌
            holder.itemView.tv_brand.text = bean.name
            //车型
            holder.itemView.tv_name.text = bean.fullName
            holder.itemView.tv_info.text = bean.introduce
            // The price is shown with the 万 unit appended, so a salesPrice of "12.8" displays as
            // "12.8万".
            holder.itemView.tv_price.text = bean.salesPrice + "万"
            BaseGlideApp.load(mContext, bean.indexPicture, holder.itemView.iv)
            val labels = mutableListOf<String>()
            val label1 = bean.label1
            if (label1 != null && label1.isNotEmpty()) {
                labels.add(label1)
            }
            val label2 = bean.label2
            if (label2 != null && label2.isNotEmpty()) {
                labels.add(label2)
            }
            // each row has its own label adapter
            (holder.itemView.car_rv_new.adapter as NewLabelAdapter).resetNotify(bean.labelList)
        }
    }

    //新车标签adapter
    class NewLabelAdapter(context: Context) : BaseRecyclerAdapter<String>(context) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_car_new_tag, parent, false))
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: String) {
            holder.itemView.tv_tag.text = bean
        }

    }

    /**
     * 二手车adapter
     */
    inner class SecondCarAdapter : BaseRecyclerAdapter<OldCarListBean.OldCar>(this@CarCollectionUi) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.second_car_home_item, parent, false))
        }

        /**
         * The info line joins city, mileage and registration date with "|" separators. A city "C",
         * kilometers "2.5" and placeDate "D" give "C|2.5万公里|D上牌". Tapping the row opens the used
         * car detail screen for bean.id.
         */
        override fun onBindViewHolder(holder: RecyclerHolder, bean: OldCarListBean.OldCar) {
            BaseGlideApp.load(mContext, bean.indexPicture, holder.itemView.iv)
            holder.itemView.tv_price.text = bean.originalPrice + "万"//折扣价
            //车价
            holder.itemView.tv_price_1.text = "新车" + bean.salesPrice + "万元"//新车价
            //=== 上牌日期
            holder.itemView.tv_info.text = bean.city + "|" + bean.kilometers + "万公里|" + bean.placeDate + "上牌"
            //===车名
            holder.itemView.tv_name.text = bean.name //车名
            holder.itemView.setOnClickListener {
                CarSecondInforUi.start(mContext, bean.id)
            }
        }

    }

    /**
     * 门店adapter
     */
    inner class StoreCarAdapter : BaseRecyclerAdapter<NearbyStoreBean.CarStore>(this@CarCollectionUi) {

        /**
         * Like the new-car adapter's field, this points only at the most recently created row's
         * label adapter.
         */
        private lateinit var labelAdapter: StorelLabelAdapter
        /**
         * Each store row gets its own flexbox label list, with 10dp and 5dp gaps set through
         * GridDecoration.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            labelAdapter = StorelLabelAdapter(mContext)
            val holder = RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.car_item_stroe, parent, false))
            holder.itemView.car_rv_store.adapter = labelAdapter
            holder.itemView.car_rv_store.isNestedScrollingEnabled = false
            holder.itemView.car_rv_store.layoutManager = FlexboxLayoutManager(mContext)
            holder.itemView.car_rv_store.addItemDecoration(GridDecoration(mContext).setDivider(DisplayUtil.dp2px(10f), DisplayUtil.dp2px(5f)))
            return holder
        }

        /**
         * Binds one saved store: its picture, name, address and distance, its non-empty labels,
         * its two navigation targets and the save toggle.
         */
        override fun onBindViewHolder(holder: RecyclerHolder, bean: NearbyStoreBean.CarStore) {
            holder.itemView.setOnClickListener {
                CarStoreInforUi.start(mContext, bean.id)//打开门店详情
            }
            BaseGlideApp.load(mContext, bean.picture, holder.itemView.iv)
            holder.itemView.car_tv_name.text = bean.storeName//门店名称
            holder.itemView.car_tv_address.text = bean.address
            holder.itemView.tv_juli.text = bean.distanceStr//距离
            //=标签
            val labels = mutableListOf<String>()
            // Only non-null, non-empty labels are kept, in label1 to label4 order. For example,
            // "A", "", null, "B" becomes ["A", "B"].
            val label1 = bean.label1
            if (label1 != null && label1.isNotEmpty()) {
                labels.add(label1)
            }
            val label2 = bean.label2
            if (label2 != null && label2.isNotEmpty()) {
                labels.add(label2)
            }
            val label3 = bean.label3
            if (label3 != null && label3.isNotEmpty()) {
                labels.add(label3)
            }
            val label4 = bean.label4
            if (label4 != null && label4.isNotEmpty()) {
                labels.add(label4)
            }

            // each row has its own label adapter
            (holder.itemView.car_rv_store.adapter as StorelLabelAdapter).resetNotify(labels)

            //====打开地图
            holder.itemView.iv_daohang.setOnClickListener { showGpsMenuDialog(bean) }
            // Tapping the distance text opens the same navigation menu as the navigation icon.
            holder.itemView.tv_juli.setOnClickListener { showGpsMenuDialog(bean) }

            //=====关注按钮
            holder.itemView.iv_stroe_collection.setImageResource(R.mipmap.second_iscollection)
            //收藏
            holder.itemView.iv_stroe_collection.setOnClickListener {
                // The icon stays unclickable until the response arrives, so repeated taps cannot
                // send overlapping toggle requests.
                holder.itemView.iv_stroe_collection.isClickable = false
                // The row's own icon is passed along so the response handler can re-enable it and
                // swap its image.
                collect(bean.id!!, "3", holder.itemView.iv_stroe_collection)
            }
        }


        //取消收藏
        private fun collect(headerId: String, type: String, iv_stroe_collection: ImageView) {
            // The request carries the store id as "headerId" and the type code passed in by the
            // caller.
            val json = JsonObject().apply {
                addProperty("headerId", headerId)
                addProperty("type", type)
            }
            // dialogJsonHttp is called with true as its first argument. The labelled lambda lets
            // the success path skip the error handling below.
            dialogJsonHttp(true, HttpConfig.SetCollections(json), json, fo@{ success, response ->
                val bean = JsonUtil.getBean(response, CarCollectBean::class.java)
                if (success && bean != null && bean.httpCheck()) {
                    iv_stroe_collection.isClickable = true
                    // The icon follows the state returned by the server: "1" shows the saved image
                    // and "0" the unsaved one. Any other value leaves the icon as it was.
                    when (bean.data?.state) {
                        "1" -> {//收藏
                            iv_stroe_collection.setImageResource(R.mipmap.second_iscollection)
                        }
                        "0" -> {
                            iv_stroe_collection.setImageResource(R.mipmap.car_second_uncollection)
                        }
                    }
                    // After a successful toggle, the store list is refreshed from page 1 so it
                    // matches the server's current saved stores.
                    loadCollections(true, 1, Store)
                    return@fo
                }
                // The icon is made clickable again on the failure path too, so a failed request
                // does not leave it disabled.
                iv_stroe_collection.isClickable = true
                showError(response, bean)
            })
        }

        /**
         * 显示menu
         */
        private fun showGpsMenuDialog(bean: NearbyStoreBean.CarStore?) {
            // Only the map apps that MapFactory reports are listed. If there are none, a toast is
            // shown and no dialog opens.
            val list = MapFactory.getMapApks(this@CarCollectionUi)
            if (list.isEmpty()) {
                showToast("没有可导航软件")
                return
            }
            val dialog = MenuDialog(this@CarCollectionUi)
            // The chosen menu title is matched against each known map app. Each launch gets the
            // store address and a "lng,lat" string; for example, lng 113.9 and lat 22.5 give
            // "113.9,22.5".
            dialog.setMenus(list) {
                if (it == MapFactory.MapApk.BaiDu.title) {
                    MapFactory.startBaiDuGps(this@CarCollectionUi, bean?.address,
                            "${bean?.lng},${bean?.lat}")
                } else if (it == MapFactory.MapApk.GaoDe.title) {
                    MapFactory.startGaoDeGps(this@CarCollectionUi, bean?.address,
                            "${bean?.lng},${bean?.lat}")
                } else if (it == MapFactory.MapApk.Tencent.title) {
                    MapFactory.startTencentGps(this@CarCollectionUi, bean?.address,
                            "${bean?.lng},${bean?.lat}")
                }
                // The dialog is dismissed after any selection, including one that matches none of
                // the three map titles.
                dialog.dismiss()
            }
            dialog.show()
        }

    }

    //门店标签adapter
    class StorelLabelAdapter(context: Context) : BaseRecyclerAdapter<String>(context) {
        /**
         * Each store label is inflated from item_car_store_tag.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_car_store_tag, parent, false))
        }

        /**
         * Each label string is shown as-is in the tag view.
         */
        override fun onBindViewHolder(holder: RecyclerHolder, bean: String) {
            holder.itemView.tvTag.text = bean
        }

    }

}
