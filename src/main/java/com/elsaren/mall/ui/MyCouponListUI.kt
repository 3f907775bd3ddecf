/*
 * Shows the user's coupons in three tabs, one per status: 0 is unused, 1 is used and 2 is expired.
 * Each tab's coupons load from the server into a pull-to-refresh list. Selecting a tab stores it
 * in selectTab, bolds its label and calls loadCoupon with reset on, while pull gestures call
 * loadCoupon with the page the list asks for. loadCoupon sends status, page and a page size of 10,
 * and replaces the adapter data on success. The adapter reads selectTab when binding, so only rows
 * in the unused tab get an active use button that opens the coupon's store.
 */
package com.elsaren.mall.ui

import android.content.Context
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.LinearDecoration
import com.base.library.expansion.setSizeText
import com.base.library.http.HttpManager
import com.base.library.utils.JsonUtil
import com.base.library.showError
import com.fensator.app.JiaJiaLeApplication
import com.shihang.pulltorefresh.PullRecyclerView
import com.umeng.analytics.MobclickAgent
import com.elsaren.mall.R
import com.elsaren.mall.bean.DiscountCoupon
import com.elsaren.mall.bean.MyCouponBean
import com.elsaren.mall.http.HttpConfig
import kotlinx.android.synthetic.main.ui_mall_my_coupon_list.*

/**
 * 我的优惠券
 */

class MyCouponListUI : MallFullActionbarUI() {

    // Pairs a tab label with the value sent to the server as "status".
    private class CouponType(val text: String, val type: Int)

    //参数 status: 0为未使用, 1为已使用, 2为已过期
    private val tabs = mutableListOf<CouponType>(
            CouponType("未使用", 0),
            CouponType("已使用", 1),
            CouponType("已过期", 2)
    )
    // Null until the first tab is selected. It supplies the request's status, and the adapter
    // reads it to decide whether rows are usable.
    private var selectTab: CouponType? = null

    // Set in onCreate before the pull listener is attached, so loadCoupon always finds it
    // initialised.
    private lateinit var couponAdapter: CouponAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_mall_my_coupon_list)
        MobclickAgent.onEvent(JiaJiaLeApplication.instance, "029")
        this.setNightStatus()
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "优惠券")
        titleHelper.setActionBarLine(true)

        // The listener is registered before the tabs are added. The first addTab is selected
        // automatically by TabLayout, so onTabSelected already runs and fills selectTab.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {}
            override fun onTabUnselected(tab: TabLayout.Tab) {
                val view = tab.customView
                val tvTab = view?.findViewById<TextView>(R.id.tvTab)
                tvTab?.paint?.isFakeBoldText = false
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                // tab.position indexes tabs directly because the tabs are added in list order.
                selectTab = tabs[tab.position]
                val view = tab.customView
                val tvTab = view?.findViewById<TextView>(R.id.tvTab)
                tvTab?.paint?.isFakeBoldText = true
                pullView.pullRefreshing(false)
                // Passing isReset as true drops requests still running for this screen. It also
                // clears the list if this load fails, so the previous tab's items don't stay
                // visible.
                loadCoupon(true, true)
            }
        })
        // Each tab uses a custom layout whose tvTab the listener bolds or unbolds.
        tabs.forEach { type ->
            val tab = tabLayout.newTab().setCustomView(R.layout.mall_coupon_tab)
            val view = tab.customView
            val tvTab = view?.findViewById<TextView>(R.id.tvTab)
            tvTab?.text = type.text
            tabLayout.addTab(tab)
        }

        pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(this)
        val emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty, pullView, false)
        pullView.swipeRecyclerView.addItemDecoration(LinearDecoration(this))
        couponAdapter = CouponAdapter(this)
        pullView.setAdapter(couponAdapter, emptyView)
        pullView.setPullEnable(true, false)
        pullView.setPullListener(object : PullRecyclerView.PullListener {
            override fun onLoadData(isRefresh: Boolean, page: Int) {
                // Pull loads pass isReset as false, so a failed load keeps the items already
                // shown.
                loadCoupon(false, isRefresh, page)
            }

        })
        pullView.pullRefreshing(true)
    }

    // page defaults to 1 for tab switches, while a pull passes its own page number.
    private fun loadCoupon(isReset: Boolean, isRefresh: Boolean, page: Int = 1) {
        if (isReset) {
            HttpManager.cancelHttpWithTag(this)
        }
        val params = HttpConfig.createJsonParams()
        params.addProperty("status", selectTab?.type)
        params.addProperty("page", page)
        params.addProperty("pageSize", 10)
        // On success the response's data replaces the adapter's whole contents rather than being
        // added to them.
        jsonHttp(HttpConfig.GetMyCouponList(params), params, { isSuccess, result ->
            val couponList = JsonUtil.getBean<MyCouponBean>(result, MyCouponBean::class.java)
            if (isSuccess && couponList != null && couponList.httpCheck()) {
                pullView.loadFinish(isRefresh, false)
                couponAdapter.resetNotify(couponList.data)
                return@jsonHttp
            }
            // Only a reset clears the list on failure. A failed refresh or page load leaves the
            // current items in place before the error is shown.
            if (isReset) {
                couponAdapter.resetNotify(null)
            }
            showError(result, couponList)
            pullView.loadError(true)
        })
    }

    inner class CouponAdapter(mContext: Context) : BaseRecyclerAdapter<DiscountCoupon>(mContext) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val convertView = LayoutInflater.from(mContext).inflate(R.layout.mall_item_discount_coupon, parent, false)
            return RecyclerHolder(convertView)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: DiscountCoupon) {
            holder.itemView.findViewById<TextView>(R.id.tvCouponName).text = bean.couponName
            // A row is usable only when the selected tab's type is 0 (unused). Used or expired
            // coupons get no button.
            holder.itemView.isEnabled = selectTab != null && selectTab?.type == 0
            holder.itemView.findViewById<TextView>(R.id.btnTakeCoupon).isEnabled = holder.itemView.isEnabled
            if (holder.itemView.isEnabled) {
                holder.itemView.findViewById<TextView>(R.id.btnTakeCoupon).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.btnTakeCoupon).isSelected = !holder.itemView.isEnabled
                holder.itemView.findViewById<TextView>(R.id.btnTakeCoupon).text = "立即使用"
                holder.itemView.findViewById<TextView>(R.id.btnTakeCoupon).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                         // Opens the store details for the storeId of the bound coupon.
                         StoreDetailsUILIn.start(mContext,bean.storeId)
                    }
                })
            } else {
                holder.itemView.findViewById<TextView>(R.id.btnTakeCoupon).visibility = View.GONE
            }
            holder.itemView.findViewById<TextView>(R.id.tvCouponType).text = bean.sourceName
            // Shows the dollar string followed by reduceAmount, and passes the amount alone with
            // the sp30 pixel size to setSizeText. For an amount of 5, the text is the currency
            // sign then 5, with "5" as the part given the size.
            holder.itemView.findViewById<TextView>(R.id.tvAmount).setSizeText(
                    "${mContext.getString(R.string.dollar)}${bean.reduceAmount}",
                    "${bean.reduceAmount}",
                    mContext.resources.getDimensionPixelSize(R.dimen.sp30),
                    false)
            // The rule string resource is formatted with fillAmount as its argument.
            holder.itemView.findViewById<TextView>(R.id.tvRule).text = mContext.getString(R.string.mall_dialog_discount_coupon_rule, bean.fillAmount)
            // Shows the validity period as startTime and endTime joined by a hyphen.
            holder.itemView.findViewById<TextView>(R.id.tvDate).text = "${bean.startTime}-${bean.endTime}"
            holder.itemView.findViewById<TextView>(R.id.tvCategory).text = bean.illustration
        }
    }
}
