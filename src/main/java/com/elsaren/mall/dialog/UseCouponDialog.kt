/*
 * Shows a bottom-anchored coupon picker for one order. setCouponData fills the title and coupon
 * rows, and show stores the order, coupon type and current coupon id before displaying. A tap on a
 * row sends make the stored order and type plus the chosen coupon, or null for the extra last row
 * that means no coupon. The highlight follows couponId, which show, setSelectCoupon and the
 * no-coupon row change.
 */
package com.elsaren.mall.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.elsaren.mall.R
import com.elsaren.mall.bean.DiscountCoupon
import com.elsaren.mall.bean.OrderInfoBean
import com.elsaren.mall.enum_.CouponType
import kotlinx.android.synthetic.main.dialog_mall_use_coupon.*

class UseCouponDialog(context: Activity,
                      var make: (OrderInfoBean.Order?, DiscountCoupon?, CouponType) -> Unit
) : Dialog(context, R.style.dialog_bottom) {

    private var order: OrderInfoBean.Order? = null
    private var type: CouponType = CouponType.Store
    // Id of the highlighted coupon; null highlights the extra no-coupon row instead.
    private var couponId: String? = null

    private val adapter = CouponAdapter(context)

    init {
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_mall_use_coupon, null)
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        val dm = DisplayMetrics()
        context.windowManager.defaultDisplay.getMetrics(dm)
        contentView.minimumWidth = dm.widthPixels
        window!!.apply {
            val wl = attributes
            wl.gravity = Gravity.BOTTOM
            onWindowAttributesChanged(wl)
        }
        setCanceledOnTouchOutside(true)
        setContentView(contentView)

        btnFinish.setOnClickListener{
            dismiss()
        }

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
    }

    // The fields are set before super.show, so later row clicks pass this order and type to make.
    fun show(order: OrderInfoBean.Order?, type: CouponType, couponId: String?) {
        this.order = order
        this.type = type
        this.couponId = couponId
        super.show()
    }

    // title is a string resource id; the coupon list goes to the adapter through resetNotify.
    fun setCouponData(title: Int, coupons: List<DiscountCoupon>) {
        tvTitle.setText(title)
        adapter.resetNotify(coupons)
    }

    // Passing null or a coupon without an id clears the selection, so only the no-coupon row shows
    // as selected.
    fun setSelectCoupon(selectCoupon: DiscountCoupon?) {
        couponId = selectCoupon?.couponId
        adapter.notifyDataSetChanged()
    }

    inner class CouponAdapter(context: Context) : BaseRecyclerAdapter<DiscountCoupon>(context) {

        // One extra last row for "don't use a coupon"
        override fun getItemCount(): Int {
            // For example, 3 coupons give 4 rows, with positions 0 to 2 for coupons and 3 for no
            // coupon; an empty list still shows that one row.
            return super.getItemCount() + 1
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_mall_dialog_use_coupon, parent, false)
            return RecyclerHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
            if (position == itemCount - 1) {
                holder.itemView.isSelected = couponId == null
                holder.itemView.findViewById<TextView>(R.id.tvCoupon).setText(R.string.mall_dialog_use_coupon_nonuse)
                holder.itemView.setOnClickListener{
                    make(order, null, type)
                    couponId = null
                    notifyDataSetChanged()
                    dismiss()
                }
            }else {
                val coupon = getItem(position)!!
                // The null check keeps a coupon lacking an id from matching while nothing is
                // selected.
                holder.itemView.isSelected = coupon.couponId != null && coupon.couponId == couponId
                val tvCoupon = holder.itemView.findViewById<TextView>(R.id.tvCoupon)
                // Fills the rule string with the fill amount, the reduce amount as text, and the
                // start and end times, in that order.
                tvCoupon.text = mContext.getString(R.string.mall_dialog_use_coupon_rule,
                        coupon.fillAmount,
                        coupon.reduceAmount.toString(),
                        coupon.startTime,
                        coupon.endTime)
                holder.itemView.setOnClickListener {
                    make(order, coupon, type)
                    dismiss()
                }
            }
        }

    }

}
