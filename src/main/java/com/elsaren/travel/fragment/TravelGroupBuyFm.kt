/*
 * Shows a paged list of group-buy products for the current city, with a header card featuring the
 * first hot product. initViews builds the list, header and adapter and starts a refresh. The pull
 * listener then calls loadProductPage for each refresh or later page, and each refresh also
 * reloads the header through loadProductHotList. The isSuccess flag links the page callback to
 * onSelect: selecting the tab starts a refresh only while no page has loaded yet and no refresh is
 * running.
 */
package com.elsaren.travel.fragment

import android.graphics.Color
import android.support.design.card.MaterialCardView
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.base.library.config.divider.LinearDecoration
import com.base.library.showError
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.base.library.view.HomeTabButton
import com.google.gson.JsonObject
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.config.glide.BaseGlideApp
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.travel.R
import com.elsaren.travel.adapter.GroupBuyAdapter
import com.elsaren.travel.bean.ProductHotListBean
import com.elsaren.travel.bean.ProductListBean
import com.elsaren.travel.config.TravelConfig
import com.elsaren.travel.ui.TravelDetailsUI
import kotlinx.android.synthetic.main.layout_travel_pullview.*

class TravelGroupBuyFm : TravelFullTitleFm() {
    private val layoutRes = R.layout.layout_travel_pullview

    private lateinit var adapter: GroupBuyAdapter
    private lateinit var headerView: View
    // Set to true by the first successful page load and never reset in this class, which stops
    // later automatic refreshes from onSelect.
    private var isSuccess:Boolean = false
    override fun getLayout() = layoutRes

    override fun onSelect(index: Int, button: HomeTabButton?) {
        setNightStatus()
        if (!pullView.isRefreshing && !isSuccess) {
            pullView.pullRefreshing(true)
        }
    }

    override fun initViews() {
        super.initViews()
        titleHelper.showTitle(true, "拼团")
        pullView.setBackgroundColor(Color.WHITE)
        // 14 dp in pixels, used for the second and fourth border values and as the gap between
        // items.
        val padding = DisplayUtil.dp2px(14.toFloat())
        pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(getContext())

        pullView.swipeRecyclerView.addItemDecoration(
            LinearDecoration(context)
                .setBorder(0, padding, 0, padding)
                .setDivider(padding)
        )
        // Passing the recycler as parent with attachToRoot false gives the header the recycler's
        // layout params without attaching it; addHeaderView attaches it instead.
        headerView = LayoutInflater.from(context).inflate(
            R.layout.header_travel_group_buy,
            pullView.swipeRecyclerView, false
        )
        pullView.swipeRecyclerView.addHeaderView(headerView)
        adapter = GroupBuyAdapter(context)
        pullView.setAdapter(adapter)
        pullView.setPullEnable(true, true)
        pullView.setPullListener(object : PullRecyclerView.PullListener {
            override fun onLoadData(isRefresh: Boolean, page: Int) {
                loadProductPage(isRefresh, page)
            }
        })
        pullView.pullRefreshing(true)

    }

    // Requests one page of 10 products. A null city sends cityId as JSON null.
    private fun loadProductPage(isRefresh: Boolean, page: Int = 1) {
        val params = JsonObject()
        params.addProperty("page", page)
        params.addProperty("cityId", JiaJiaLeApplication.city?.areaId)
        params.addProperty("pageSize", 10)

        // The callback runs when the response arrives, while the hot-list request below starts
        // without waiting for it.
        context.jsonHttp(TravelConfig.ProductPageList, params) { isHttpSuccess: Boolean, result: String ->
            val bean =
                JsonUtil.getBean(result, ProductListBean::class.java)
            // Success needs the transport flag, a parsed bean, its own httpCheck and a data
            // object; otherwise the error is shown and the pull view is told that the load failed.
            if (isHttpSuccess && bean != null && bean.httpCheck() && bean.data != null) {
                isSuccess = true
                // A refresh replaces the list, and any later page is appended to it.
                if (isRefresh) {
                    adapter.resetNotify(bean.data.items)
                } else {
                    adapter.addNotify(bean.data.items)
                }
                // hasNext is given the page just requested, so the data object decides from its
                // own fields whether more pages follow.
                pullView.loadFinish(
                    isRefresh,
                    bean.data.hasNext(page)
                )
            } else {
                context.showError(result, bean)
                pullView.loadError(isRefresh)
            }
        }
        // Only refreshes reload the header, so paging down leaves the featured card unchanged.
        if (isRefresh) {
            loadProductHotList()
        }
    }

    private fun loadProductHotList() {
        val params = JsonObject()
        params.addProperty("cityId", JiaJiaLeApplication.city?.areaId)
        context.jsonHttp(
            TravelConfig.ProductHotList,
            params
        ) { isHttpSuccess, result ->
            val bean =
                JsonUtil.getBean(result, ProductHotListBean::class.java)
            // Unlike the page load, null or empty data still counts as success here, and it hides
            // the card.
            if (isHttpSuccess && bean != null && bean.httpCheck()) {
                if(bean.data.isNullOrEmpty()) {
                    headerView.findViewById<MaterialCardView>(R.id.jx).visibility = View.GONE
                } else {
                    headerView.findViewById<MaterialCardView>(R.id.jx).visibility = View.VISIBLE
                    BaseGlideApp.load(context, bean.data?.get(0)?.picture, headerView.findViewById(R.id.ivIcon))
                    headerView.findViewById<TextView>(R.id.tvTitle).text = bean.data?.get(0)?.name;
                    // If the first item or its price is null, Kotlin's nullable string plus yields
                    // the text null before the suffix.
                    headerView.findViewById<TextView>(R.id.tvPrice).text = bean.data?.get(0)?.salesPrice + "元";
                    headerView.findViewById<TextView>(R.id.tvDiscount).text = bean.data?.get(0)?.offerPrice;
                    // Both the status text and the whole card open the details screen for the
                    // first product; this branch only runs when the list is not empty.
                    headerView.findViewById<TextView>(R.id.tvStatus).setOnClickListener { TravelDetailsUI.start(context, bean.data!!.get(0)!!.productId) }
                    headerView.findViewById<MaterialCardView>(R.id.jx).setOnClickListener {
                        TravelDetailsUI.start(context, bean.data!!.get(0)!!.productId)
                    }
                }
            } else {
                context.showError(result, bean)
            }
        }
    }
}
