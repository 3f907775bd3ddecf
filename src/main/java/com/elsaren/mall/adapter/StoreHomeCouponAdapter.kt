/*
 * Shows each discount coupon in a grid cell with its spending threshold and its reduction amount,
 * and hands the tapped coupon back through the make callback given at construction. Cells are
 * inflated in onCreateViewHolder and filled in onBindViewHolder, and the adapter keeps no state
 * besides that callback.
 */
package com.elsaren.mall.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.elsaren.mall.R
import com.elsaren.mall.bean.DiscountCoupon
import kotlinx.android.synthetic.main.item_mall_store_home_coupon_grid.view.*

class StoreHomeCouponAdapter(context: Context,val make:(DiscountCoupon) -> Unit) : BaseRecyclerAdapter<DiscountCoupon>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_mall_store_home_coupon_grid, parent, false)
        return RecyclerHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerHolder, bean: DiscountCoupon) {
        //满0元
        holder.itemView.tvMax.text = mContext.getString(R.string.mall_fm_store_home_coupon_fill,bean.fillAmount)
        //0元
        holder.itemView.tvAmount.text = mContext.getString(R.string.dollar) + bean.reduceAmount

        // The listener captures this bind's bean, so a recycled cell is re-registered with
        // whatever coupon it now shows.
        holder.itemView.setOnClickListener {
            make(bean)
        }
    }
}
