/*
 * Shows a paged, pull-to-refresh list of nearby service stores loaded from the server, with
 * per-store navigation and collect actions. onCreate wires the PullRecyclerView to the adapter and
 * to a pull listener, which is the only path into loadActivity. loadActivity either replaces or
 * appends a page and tells the pull view whether another page exists. Each row binds store
 * details, shows up to four labels in its own nested flexbox list, opens the store detail screen
 * on tap, offers navigation through installed map apps, and toggles collection through collect,
 * which keeps the icon unclickable until the response arrives.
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
import com.elsaren.car.bean.NearbyStoreBean
import com.elsaren.car.config.HttpConfig

class CarStoreUi : CarFullActionbarUI() {

    /**
     * Assigned in onCreate before setAdapter, and the load callbacks depend on it, so it must not
     * be read before onCreate runs.
     */
    private lateinit var adapter: ActivityAdapter

    companion object {
        /**
         * Starts the screen with no extras, so callers need to pass nothing but a context.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, CarStoreUi::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.car_activity)
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, " 附近门店")
        adapter = ActivityAdapter()
        findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView.layoutManager = LinearLayoutManager(this)
        findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView.addItemDecoration(LinearDecoration(this).footerLine(true))
        // Inflated without attaching to the pull view; it is handed to setAdapter together with
        // the adapter.
        val inflate = LayoutInflater.from(this).inflate(R.layout.layout_empty, findViewById<PullRecyclerView>(R.id.pullView), false)
        findViewById<PullRecyclerView>(R.id.pullView).setAdapter(adapter, inflate)

        findViewById<PullRecyclerView>(R.id.pullView).setPullEnable(true, true)
        findViewById<PullRecyclerView>(R.id.pullView).setPullListener(object : PullRecyclerView.PullListener {
            override fun onLoadData(isRefresh: Boolean, page: Int) {
                loadActivity(isRefresh, page)
            }
        })
        // Nothing in onCreate calls loadActivity directly, so the first page is requested only
        // through this refresh and the listener.
        findViewById<PullRecyclerView>(R.id.pullView).pullRefreshing(true)
    }

    /**
     * The listener always supplies page, so the default of 1 applies only to a call that leaves it
     * out.
     */
    private fun loadActivity(isRefresh: Boolean, page: Int = 1) {
        jsonHttp("http://api.example/api/Car/GetServiceStorePageList", HttpConfig.createJsonParams().apply { addProperty("page", page) }, { success, result ->
            val bean = JsonUtil.getBean(result, NearbyStoreBean::class.java)
            // All three checks must pass; otherwise showError gets the raw result and a bean that
            // may be null.
            if (success && bean != null && bean.httpCheck()) {
                val listBean = bean.data
                if (isRefresh) {
                    adapter.resetNotify(listBean?.items)
                } else {
                    adapter.addNotify(listBean?.items)
                }
                // When data is null, null-coalescing reports no next page, so the pull view stops
                // offering more loads.
                findViewById<PullRecyclerView>(R.id.pullView).loadFinish(isRefresh, listBean?.hasNext(page) ?: false)
            } else {
                showError(result, bean)
            }
        })
    }

    /**
     * Declared inner so its handlers can reach the activity's dialogJsonHttp, showError and
     * showToast.
     */
    internal inner class ActivityAdapter : BaseRecyclerAdapter<NearbyStoreBean.CarStore>(this@CarStoreUi) {
        /**
         * Holds only the label adapter created most recently; binding reads each row's adapter
         * from its own RecyclerView instead.
         */
        private lateinit var labelAdapter: StorelLabelAdapter
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val inflate = LayoutInflater.from(mContext).inflate(R.layout.car_item_stroe, parent, false)
            val holder = RecyclerHolder(inflate)
            labelAdapter = StorelLabelAdapter(mContext)
            holder.itemView.findViewById<RecyclerView>(R.id.car_rv_store).layoutManager = FlexboxLayoutManager(mContext)
            // Spacing of 10dp and 5dp is converted to pixels before being given to the grid
            // divider.
            holder.itemView.findViewById<RecyclerView>(R.id.car_rv_store).addItemDecoration(GridDecoration(mContext).setDivider(DisplayUtil.dp2px(10f), DisplayUtil.dp2px(5f)))
            holder.itemView.findViewById<RecyclerView>(R.id.car_rv_store).adapter = labelAdapter
            return holder
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: NearbyStoreBean.CarStore) {
            // Listeners are set again on every bind, so a recycled row acts on the bean it
            // currently shows.
            holder.itemView.setOnClickListener {
                CarStoreInforUi.start(mContext, bean.id)
            }
            BaseGlideApp.load(mContext, bean.picture, holder.itemView.findViewById<ImageView>(R.id.iv))
            holder.itemView.findViewById<TextView>(R.id.car_tv_name).text = bean.storeName
            holder.itemView.findViewById<TextView>(R.id.car_tv_address).text = bean.address
            holder.itemView.findViewById<TextView>(R.id.tv_juli).text = bean.distanceStr
            // Labels are kept in order label1 to label4, skipping null or empty ones; for example
            // label1 "A", label2 "" and label3 "B" give ["A", "B"].
            val list = ArrayList<String>()
            if (!bean.label1.isNullOrEmpty()) {
                list.add(bean.label1!!)
            }
            if (!bean.label2.isNullOrEmpty()) {
                list.add(bean.label2!!)
            }
            if (!bean.label3.isNullOrEmpty()) {
                list.add(bean.label3!!)
            }
            if (!bean.label4.isNullOrEmpty()) {
                list.add(bean.label4!!)
            }
            // each holder has its own label adapter, set up in onCreateViewHolder
            (holder.itemView.findViewById<RecyclerView>(R.id.car_rv_store).adapter as StorelLabelAdapter).resetNotify(list)
            // The navigation icon and the distance text both open the same map chooser.
            holder.itemView.findViewById<ImageView>(R.id.iv_daohang).setOnClickListener {
                showGpsMenuDialog(bean)
            }
            holder.itemView.findViewById<TextView>(R.id.tv_juli).setOnClickListener {
                showGpsMenuDialog(bean)
            }
            // Only the exact string "0" shows the uncollected icon; any other value, null
            // included, shows the collected one.
            if (bean.isCollections == "0") {
                holder.itemView.findViewById<ImageView>(R.id.iv_stroe_collection).setImageResource(R.mipmap.un_collection)
            } else {
                holder.itemView.findViewById<ImageView>(R.id.iv_stroe_collection).setImageResource(R.mipmap.second_collection)
            }
            holder.itemView.findViewById<ImageView>(R.id.iv_stroe_collection).setOnClickListener {
                // Disabled while the request is in flight so repeated taps don't send duplicate
                // requests. collect turns it back on when the request finishes.
                holder.itemView.findViewById<ImageView>(R.id.iv_stroe_collection).isClickable = false
                collect(bean.id!!, "3", holder.itemView.findViewById(R.id.iv_stroe_collection))
            }
        }

        /**
         * The same params object is passed to HttpConfig.SetCollections and sent as the request
         * body.
         */
        fun collect(headerId: String, type: String, iv_stroe_collection: ImageView) {
            val params = JsonObject()
            params.addProperty("headerId", headerId)
            params.addProperty("type", type)
            dialogJsonHttp(true, HttpConfig.SetCollections(params), params, { success, result ->
                val bean = JsonUtil.getBean(result, CarCollectBean::class.java)
                if (success && bean != null && bean.httpCheck()) {
                    iv_stroe_collection.isClickable = true
                    val data = bean.data
                    // Only a state of "1" or "0" changes the icon; a null or any other state
                    // leaves the icon as it was.
                    when (data?.state) {
                        "1" -> {
                            iv_stroe_collection.setImageResource(R.mipmap.second_collection)
                        }
                        "0" -> {
                            iv_stroe_collection.setImageResource(R.mipmap.un_collection)
                        }
                    }
                } else {
                    // Clickability is restored on failure as well, so the user can tap again after
                    // the error.
                    iv_stroe_collection.isClickable = true
                    this@CarStoreUi.showError(result, bean)
                }
            })
        }

        /**
         * When no map app is found, a toast is shown and no dialog is created.
         */
        fun showGpsMenuDialog(bean: NearbyStoreBean.CarStore) {
            val mapApks = MapFactory.getMapApks(this@CarStoreUi)
            if (mapApks.isEmpty()) {
                this@CarStoreUi.showToast("没有可导航软件")
                return
            }
            val menuDialog = MenuDialog(this@CarStoreUi)
            menuDialog.setMenus(mapApks) {
                // Longitude comes first, joined by a comma; lng "120.1" and lat "30.2" give
                // "120.1,30.2".
                val loctionStr = bean.lng + "," + bean.lat
                // The chosen menu text is compared with each map app title; a text that matches
                // none starts nothing.
                when (it) {
                    MapFactory.MapApk.BaiDu.title -> {
                        MapFactory.startBaiDuGps(this@CarStoreUi, bean.address, loctionStr)
                    }
                    MapFactory.MapApk.GaoDe.title -> {
                        MapFactory.startGaoDeGps(this@CarStoreUi, bean.address, loctionStr)
                    }
                    MapFactory.MapApk.Tencent.title -> {
                        MapFactory.startTencentGps(this@CarStoreUi, bean.address, loctionStr)
                    }
                }
                // The dialog is dismissed after any choice, matched or not.
                menuDialog.dismiss()
            }
            menuDialog.show()
        }
    }

    /**
     * Nested rather than inner, so it takes its context as a parameter and needs no outer
     * activity.
     */
    class StorelLabelAdapter(context: Context) : BaseRecyclerAdapter<String>(context) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val inflate = LayoutInflater.from(mContext).inflate(R.layout.item_car_store_tag, parent, false)
            return RecyclerHolder(inflate)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: String) {
            holder.itemView.findViewById<TextView>(R.id.tvTag).text = bean
        }
    }
}
