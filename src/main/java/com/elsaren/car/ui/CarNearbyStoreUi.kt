/*
 * Shows a list of nearby service stores, filtered by a horizontal row of service-type tabs, and
 * lets the user open a store, start map navigation to it or toggle whether it is collected.
 * onCreate wires the tab adapter and the pull-to-refresh list. The tab adapter's click callback
 * starts a refresh, whose pull listener calls loadActivity, which posts location, city, selected
 * tab and page, then replaces or appends the returned stores. The tab adapter's selectTab is the
 * state shared between tab clicks and every request. Each store row shows its own label list and
 * sends navigation and collection taps to methods of the row adapter.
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

import com.baidu.MapFactory
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.GridDecoration
import com.base.library.config.divider.LinearDecoration
import com.base.library.dialog.MenuDialog
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.base.library.showError
import com.base.library.showToast
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.gson.JsonObject
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.config.glide.BaseGlideApp
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.car.R
import com.elsaren.car.bean.CarCollectBean
import com.elsaren.car.bean.NearByStoreType
import com.elsaren.car.bean.NearbyStoreBean
import com.elsaren.car.config.HttpConfig
import kotlinx.android.synthetic.main.car_collection.*
import kotlinx.android.synthetic.main.car_collection_tab.view.*
import kotlinx.android.synthetic.main.car_item_stroe.view.*
import kotlinx.android.synthetic.main.item_car_store_tag.view.*

class CarNearbyStoreUi : CarFullActionbarUI() {

    // Fixed tab order for the tab strip, handed to tabAdapter.resetNotify in onCreate.
    private val menus = mutableListOf(NearByStoreType.Wash, NearByStoreType.Maintain, NearByStoreType.Repair)

    companion object {
        // Enums are Serializable, so putExtra takes the Serializable overload here, and onCreate
        // reads it back with getSerializableExtra and casts it to NearByStoreType.
        fun start(context: Context, type: NearByStoreType) {
            val intent = Intent(context, CarNearbyStoreUi::class.java)
            intent.putExtra("Type", type)
            context.startActivity(intent)
        }
    }

    private lateinit var storeCarAdapter: StoreCarAdapter
    private lateinit var tabAdapter: TabAttentionAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.car_collection)
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "附近门店")
        // The callback only triggers a refresh; loadActivity then reads selectTab itself. It runs
        // on every new tab choice and also from resetNotify, so setting the tab list below already
        // starts a load.
        tabAdapter = TabAttentionAdapter(this, intent.getSerializableExtra("Type") as NearByStoreType) {
            pullView.pullRefreshing(true)
        }
        car_rv_tab.isNestedScrollingEnabled = false
        car_rv_tab.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        car_rv_tab.adapter = tabAdapter
        tabAdapter.resetNotify(menus)
        pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(this)
        pullView.swipeRecyclerView.addItemDecoration(LinearDecoration(this).footerLine(true))
        // Passed to setAdapter as the view to show when the store list has no items.
        val empty = LayoutInflater.from(this).inflate(R.layout.layout_empty, pullView, false)
        storeCarAdapter = StoreCarAdapter()
        pullView.setAdapter(storeCarAdapter, empty)
        pullView.setPullEnable(true, true)
        // Both pull-to-refresh and load-more come through here; the pull view supplies the page
        // number, which goes straight to loadActivity.
        pullView.setPullListener(object : PullRecyclerView.PullListener {
            override fun onLoadData(isRefresh: Boolean, page: Int) {
                loadActivity(isRefresh, page)
            }
        })
        pullView.pullRefreshing(true)

    }

    // Builds one paged request and updates the list from the reply. Missing location or city
    // values are added as JSON null, since addProperty accepts nullable numbers. On success a
    // refresh replaces all rows and a load-more appends; on failure the rows stay as they were and
    // the error is shown.
    private fun loadActivity(isRefresh: Boolean, page: Int = 1) {

        val jsonObject = JsonObject()
        jsonObject.addProperty("lng", JiaJiaLeApplication.latLng?.longitude)
        jsonObject.addProperty("lat", JiaJiaLeApplication.latLng?.latitude)
        jsonObject.addProperty("token", JiaJiaLeApplication.loginData?.token ?: "faketoken")
        jsonObject.addProperty("cityId", JiaJiaLeApplication.city?.areaId)
        // The server filters by the selected tab's title, so the tab's display text is also the
        // filter value sent.
        jsonObject.addProperty("serviceType", tabAdapter.selectTab.title)
        jsonObject.addProperty("page", page)
        jsonObject.addProperty("pageSize", 10)
        jsonHttp("https://clientcarapi.example/api/Car/GetServiceStorePageList", jsonObject, { success, result ->
            val bean = JsonUtil.getBean(result, NearbyStoreBean::class.java)
            // Transport success, a parsed bean and httpCheck must all hold; if any one fails, the
            // reply goes to showError instead.
            if (success && bean != null && bean.httpCheck()) {

                if (isRefresh) {
                    storeCarAdapter.resetNotify(bean.data?.items)
                } else {
                    storeCarAdapter.addNotify(bean.data?.items)
                }
                // loadFinish receives whether this was a refresh and whether another page follows,
                // as decided by hasNext for the page just loaded.
                pullView.loadFinish(isRefresh, bean.data!!.hasNext(page))
            } else {
                showError(result,bean)
            }
        })
    }


    // Single-choice tab adapter: selectTab holds the chosen type and starts as the type given to
    // start. click is called whenever the selection should trigger a reload.
    class TabAttentionAdapter(context: Context, var selectTab: NearByStoreType, val click: (NearByStoreType) -> Unit) : BaseRecyclerAdapter<NearByStoreType>(context) {
        /**
         * Setting the tab list also fires click with the current tab, so the list reloads each
         * time the tabs are reset.
         */
        override fun resetNotify(resetBeans: List<NearByStoreType>?) {
            super.resetNotify(resetBeans)
            click(selectTab)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val view = LayoutInflater.from(mContext).inflate(R.layout.car_collection_tab, parent, false)
            return RecyclerHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: NearByStoreType) {
            // Only the item equal to selectTab is marked selected; every other tab is unmarked.
            holder.itemView.isSelected = selectTab == bean
            holder.itemView.tvTab.text = bean.title
            holder.itemView.setOnClickListener {
                // Tapping the tab that is already selected does nothing, so it never triggers a
                // second refresh.
                if (holder.itemView.isSelected) return@setOnClickListener
                selectTab = bean
                click(selectTab)
                // A full rebind is needed so the previously selected tab also loses its selected
                // state.
                notifyDataSetChanged()
            }
        }
    }

    // Declared inner so it can pass the enclosing activity to MapFactory and MenuDialog.
    inner class StoreCarAdapter : BaseRecyclerAdapter<NearbyStoreBean.CarStore>(this@CarNearbyStoreUi) {

        /**
         * Holds only the adapter from the latest onCreateViewHolder; binding reads each row's
         * adapter from that row's own RecyclerView instead.
         */
        private lateinit var labelAdapter: StorelLabelAdapter

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            labelAdapter = StorelLabelAdapter(mContext)
            val view = LayoutInflater.from(mContext).inflate(R.layout.car_item_stroe, parent, false)
            val holder = RecyclerHolder(view)
            holder.itemView.car_rv_store.adapter = labelAdapter
            holder.itemView.car_rv_store.isNestedScrollingEnabled = false
            // The flexbox layout wraps label chips onto new lines, and GridDecoration spaces them
            // using the 10dp and 5dp values.
            holder.itemView.car_rv_store.layoutManager = FlexboxLayoutManager(mContext)
            holder.itemView.car_rv_store.addItemDecoration(GridDecoration(mContext).setDivider(DisplayUtil.dp2px(10f), DisplayUtil.dp2px(5f)))
            return holder
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: NearbyStoreBean.CarStore) {

            holder.itemView.setOnClickListener {

                CarStoreInforUi.start(mContext,bean.id)
            }
            BaseGlideApp.load(mContext, bean.picture, holder.itemView.iv)
            holder.itemView.car_tv_name.text = bean.storeName
            holder.itemView.car_tv_address.text = bean.address
            holder.itemView.tv_juli.text = bean.distanceStr

            // Collects up to four labels, skipping null or empty ones. For example, label1 "A",
            // label2 null, label3 "" and label4 "B" give [A, B].
            var list = ArrayList<String>()
            if (bean.label1?.isNotEmpty() ?: false) {
                list.add(bean.label1!!)
            }
            if (bean.label2?.isNotEmpty() ?: false) {
                list.add(bean.label2!!)
            }
            if (bean.label3?.isNotEmpty() ?: false) {
                list.add(bean.label3!!)
            }
            if (bean.label4?.isNotEmpty() ?: false) {
                list.add(bean.label4!!)
            }

            // each row has its own label adapter
            (holder.itemView.car_rv_store.adapter as StorelLabelAdapter).resetNotify(list)

            // The navigation icon and the distance text both open the same map chooser.
            holder.itemView.iv_daohang.setOnClickListener {
                showGpsMenuDialog(bean)
            }
            holder.itemView.tv_juli.setOnClickListener {
                showGpsMenuDialog(bean)
            }
            // Only "0" shows the uncollected icon; any other value, null included, shows the
            // collected one.
            if (bean.isCollections == "0") {
                holder.itemView.iv_stroe_collection.setImageResource(R.mipmap.car_second_uncollection)
            } else {
                holder.itemView.iv_stroe_collection.setImageResource(R.mipmap.second_iscollection)
            }

            holder.itemView.iv_stroe_collection.setOnClickListener {
                // Blocks repeat taps while the request is in flight; collect re-enables it when
                // the reply arrives.
                holder.itemView.iv_stroe_collection.isClickable = false
                // "3" is the fixed type value this screen sends for a store.
                collect(bean.id!!, "3", holder.itemView.iv_stroe_collection)
            }

        }

        /**
         * Sends a collection toggle for headerId and sets the icon from the state the server
         * returns rather than flipping it locally. The icon becomes clickable again on both
         * success and failure.
         */
        internal fun collect(headerId: String, type: String, ivStoreCollection: ImageView) {
            val jsonObject = JsonObject()
            jsonObject.addProperty("headerId", headerId)
            jsonObject.addProperty("type", type)
            dialogJsonHttp(true, HttpConfig.SetCollections(jsonObject), jsonObject, { success, result ->
                val carCollectBean = JsonUtil.getBean(result, CarCollectBean::class.java)
                if (success && carCollectBean != null && carCollectBean.httpCheck()) {
                    ivStoreCollection.isClickable = true
                    // A state other than "0" or "1", or a missing state, leaves the icon
                    // unchanged.
                    when (carCollectBean.data?.state) {
                        "0" -> ivStoreCollection.setImageResource(R.mipmap.car_second_uncollection)
                        "1" -> ivStoreCollection.setImageResource(R.mipmap.second_iscollection)
                    }
                } else {
                    ivStoreCollection.isClickable = true
                    showError(result, carCollectBean)
                }
            })
        }

        /**
         * Offers only the map apps MapFactory reports as installed; if there are none, a toast is
         * shown and no dialog opens.
         */
        internal fun showGpsMenuDialog(bean: NearbyStoreBean.CarStore) {
            val installed = MapFactory.getMapApks(this@CarNearbyStoreUi)
            if (installed.isEmpty()) {
                showToast("没有可导航软件")
                return
            }
            val dialog = MenuDialog(this@CarNearbyStoreUi)
            dialog.setMenus(installed) {

                val address = bean.address
                // Coordinates are joined longitude first; for example, lng 116.4 and lat 39.9 give
                // "116.4,39.9".
                val pos = bean.lng.toString() + "," + bean.lat.toString()
                // The chosen entry is matched by title against each known map app; a title
                // matching none just closes the dialog.
                if (it == MapFactory.MapApk.BaiDu.title) {
                    MapFactory.startBaiDuGps(this@CarNearbyStoreUi, address, pos)
                } else if (it == MapFactory.MapApk.GaoDe.title) {
                    MapFactory.startGaoDeGps(this@CarNearbyStoreUi, address, pos)
                } else if (it == MapFactory.MapApk.Tencent.title) {
                    MapFactory.startTencentGps(this@CarNearbyStoreUi, address, pos)
                }
                dialog.dismiss()
            }
            dialog.show()
        }

    }

    // Plain text chips for one store's labels; every store row gets its own instance.
    class StorelLabelAdapter(context: Context) : BaseRecyclerAdapter<String>(context) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_car_store_tag, parent, false)
            return RecyclerHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: String) {
            holder.itemView.tvTag.text = bean

        }
    }
}
