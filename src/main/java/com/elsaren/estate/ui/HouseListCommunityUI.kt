/*
 * Shows a paged pull-to-refresh list of houses for one building, where the house type picks both
 * the request endpoint and the bean class that the JSON is parsed into. start packs the type,
 * title and building id into an Intent, and onCreate reads them back. onCreate then sets up the
 * PullRecyclerView with a divider, an empty view and the adapter, and starts the first refresh.
 * Each pull or load-more from the view calls loadHouse, which requests ten items per page and then
 * replaces or appends the adapter items, or shows the error and marks the load as failed.
 */
package com.elsaren.estate.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.widget.TextView
import com.base.library.config.divider.LinearDecoration
import com.base.library.showError
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.google.gson.reflect.TypeToken
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.estate.R
import com.elsaren.estate.adapter.HouseListAdapter
import com.elsaren.estate.bean.HouseBean
import com.elsaren.estate.bean.HouseListBean
import com.elsaren.estate.bean.HouseResidentNew
import com.elsaren.estate.bean.HouseResidentRental
import com.elsaren.estate.bean.HouseResidentSecond
import com.elsaren.estate.config.HttpConfig
import com.elsaren.estate.enum_.HouseType

class HouseListCommunityUI : EstateFullActionBarOrangeUI() {

    companion object {
        /**
         * The extra keys must match the ones onCreate reads, because onCreate casts the Type extra
         * straight to HouseType.
         */
        fun start(context: Context, type: HouseType, title: String?, buildingId: String?) {
            val intent = Intent(context, HouseListCommunityUI::class.java)
            intent.putExtra("Type", type)
            intent.putExtra("Title", title)
            intent.putExtra("ID", buildingId)
            context.startActivity(intent)
        }
    }

    private var buildingId: String? = null
    private lateinit var houseType: HouseType
    private lateinit var adapter: HouseListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These are set before the list is built, since loadHouse uses them to build the request
        // and to pick the bean type.
        houseType = intent.getSerializableExtra("Type") as HouseType
        buildingId = intent.getStringExtra("ID")
        setContentView(R.layout.layout_estate_pullview)
        titleHelper.apply {
            showBack(true, 0)
            showTitle(true, intent.getStringExtra("Title"))
        }
        findViewById<PullRecyclerView>(R.id.pullView).apply {
            swipeRecyclerView.layoutManager = LinearLayoutManager(this@HouseListCommunityUI)
            swipeRecyclerView.addItemDecoration(LinearDecoration(this@HouseListCommunityUI)
                    .setDivider(DisplayUtil.dp2px(0.5f))
                    .setColor(R.color.divider))
            val emptyView = LayoutInflater.from(this@HouseListCommunityUI).inflate(R.layout.layout_empty, this, false)
            emptyView.findViewById<TextView>(R.id.tvMessage).text = "暂无房源"
            // The adapter is kept in a field so the loadHouse callback can reset it or append to
            // it later.
            this@HouseListCommunityUI.adapter = HouseListAdapter(this@HouseListCommunityUI)
            setAdapter(this@HouseListCommunityUI.adapter, emptyView)
            setPullEnable(true, true)
            setPullListener(object : PullRecyclerView.PullListener {
                override fun onLoadData(isRefresh: Boolean, page: Int) {
                    loadHouse(isRefresh, page)
                }
            })
            pullRefreshing(true)
        }
    }

    private fun loadHouse(isRefresh: Boolean, page: Int) {
        val jsonObject = HttpConfig.createJsonParams()
        jsonObject.addProperty("buildingId", buildingId)
        jsonObject.addProperty("page", page)
        // The page size is fixed at 10, and the response's hasNext(page) decides whether more
        // pages are offered.
        jsonObject.addProperty("pageSize", 10)
        jsonHttp(HttpConfig.getHouseList(houseType, jsonObject), jsonObject) { success, result ->
            // The list item type depends on the house type
            val bean: HouseListBean<out HouseBean>? = when (houseType) {
                // Any type other than New or Second falls to the else branch and is parsed as a
                // rental list. The bean is parsed even when the request fails, so showError can
                // use it.
                HouseType.New -> JsonUtil.getTypeBean(result, object : TypeToken<HouseListBean<HouseResidentNew>>() {})
                HouseType.Second -> JsonUtil.getTypeBean(result, object : TypeToken<HouseListBean<HouseResidentSecond>>() {})
                else -> JsonUtil.getTypeBean(result, object : TypeToken<HouseListBean<HouseResidentRental>>() {})
            }
            // All four checks must pass before data is dereferenced with !!; anything else goes to
            // the error branch.
            if (success && bean != null && bean.httpCheck() && bean.data != null) {
                findViewById<PullRecyclerView>(R.id.pullView).apply {
                    loadFinish(isRefresh, bean.data!!.hasNext(page))
                    if (isRefresh) {
                        // A refresh replaces the current items, while a load-more appends the new
                        // page after them.
                        this@HouseListCommunityUI.adapter.resetNotify(bean.data!!.items)
                    } else {
                        this@HouseListCommunityUI.adapter.addNotify(bean.data!!.items)
                    }
                }
            } else {
                showError(result, bean)
                // isRefresh tells the view whether to end a failed refresh or a failed load-more.
                findViewById<PullRecyclerView>(R.id.pullView).loadError(isRefresh)
            }
        }
    }

}
