/*
 * Shows a bottom-anchored dialog that lists discount coupons and hands the one the user picks back
 * to the caller. The caller supplies the make callback when building the dialog, then fills the
 * list through setCouponData. The adapter draws each coupon, and tapping an item's take button
 * runs make with that coupon and then dismisses the dialog. Coupons whose isReceive is "1" are
 * drawn disabled, so they cannot be picked.
 */
package com.elsaren.mall.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.expansion.setSizeText
import com.base.library.utils.DisplayUtil
import com.base.library.view.MaxRecyclerView
import com.elsaren.mall.R
import com.elsaren.mall.bean.DiscountCoupon

/**
 * The dialog sends no request of its own, so any claiming of the coupon is left to the make
 * callback.
 */
class DiscountCouponDialog(context: Activity, val make: ((DiscountCoupon) -> Unit)) : Dialog(context, R.style.dialog_bottom) {

    private val adapter: DiscountCouponAdapter

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_mall_discount_coupon, null)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Clearing the decor padding lets the MATCH_PARENT width below reach the screen edges.
        window?.decorView?.setPadding(0, 0, 0, 0)
        window?.attributes?.apply {
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            gravity = Gravity.BOTTOM
            // Assigning the edited attributes back to the window is what makes it apply the new
            // width, height and gravity.
            window!!.attributes = this
        }
        setCanceledOnTouchOutside(true)
        setContentView(view)
        findViewById<TextView>(R.id.btnFinish).setOnClickListener { dismiss() }
        val recyclerView = findViewById<MaxRecyclerView>(R.id.recyclerView)
        // 440dp is converted to pixels before it is passed as the list's max height.
        recyclerView.setMaxHeight(DisplayUtil.dp2px(440f))
        recyclerView.layoutManager = LinearLayoutManager(context)
        adapter = DiscountCouponAdapter(context)
        recyclerView.adapter = adapter
    }

    /**
     * The adapter exists once init has run, so this can be called at any time after construction;
     * it passes the whole list to resetNotify.
     */
    fun setCouponData(coupons: List<DiscountCoupon>) {
        adapter.resetNotify(coupons)
    }

    private inner class DiscountCouponAdapter(context: Context) : BaseRecyclerAdapter<DiscountCoupon>(context) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val view = LayoutInflater.from(mContext).inflate(R.layout.mall_item_discount_coupon, parent, false)
            return RecyclerHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: DiscountCoupon) {
            holder.itemView.apply {
                findViewById<TextView>(R.id.tvCouponName).text = bean.couponName
                findViewById<TextView>(R.id.tvCouponType).visibility = View.GONE
                // An already received coupon disables the item and its button
                isEnabled = bean.isReceive != "1"
                findViewById<TextView>(R.id.btnTakeCoupon).apply {
                    // The button mirrors the item: when enabled it reads 领取 and is not selected;
                    // when disabled it is selected and reads 已领取.
                    isEnabled = holder.itemView.isEnabled
                    isSelected = !holder.itemView.isEnabled
                    text = if (holder.itemView.isEnabled) "领取" else "已领取"
                }
                // setSizeText receives the full label (the dollar string followed by the amount),
                // the amount on its own and the sp30 size in pixels; for example, reduceAmount 5
                // passes the label ending in 5, then "5".
                findViewById<TextView>(R.id.tvAmount).setSizeText(this@DiscountCouponAdapter.mContext.getString(R.string.dollar) + bean.reduceAmount, bean.reduceAmount.toString(), this@DiscountCouponAdapter.mContext.resources.getDimensionPixelSize(R.dimen.sp30))
                findViewById<TextView>(R.id.tvRule).text = this@DiscountCouponAdapter.mContext.getString(R.string.mall_dialog_discount_coupon_rule, bean.fillAmount)
                // Values are inserted through string templates, so a null start or end time would
                // appear as the text null.
                findViewById<TextView>(R.id.tvDate).text = "${bean.startTime}" + "-" + "${bean.endTime}"
                findViewById<TextView>(R.id.tvCategory).text = bean.illustration
                // A disabled view does not deliver clicks, so coupons already received never reach
                // make.
                findViewById<TextView>(R.id.btnTakeCoupon).setOnClickListener {
                    make.invoke(bean)
                    dismiss()
                }
            }
        }

    }

    /**
     * Redraws the current items without replacing the list, for when fields of the coupon objects
     * already shown have changed.
     */
    fun notifyDataSetChanged() {
        adapter.notifyDataSetChanged()
    }

}
