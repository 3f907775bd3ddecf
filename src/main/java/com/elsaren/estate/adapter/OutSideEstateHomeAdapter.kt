/*
 * Shows houses as list rows: each HouseResidentNew fills in an icon loaded through BaseGlideApp,
 * its title, address, description and price, a nested list of tags, and video and VR markers, and
 * a tap on the row opens OutSideHouseDetailsUI with the houseId. The nested tag RecyclerView is
 * set up only the first time a row view is bound. When the row view is recycled, its existing
 * HouseTagAdapter just gets the new bean's tags.
 */
package com.elsaren.estate.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.GridDecoration
import com.base.library.expansion.setSizeText
import com.base.library.utils.DisplayUtil
import com.google.android.flexbox.FlexboxLayoutManager
import com.fensator.app.config.glide.BaseGlideApp
import com.elsaren.estate.R
import com.elsaren.estate.bean.HouseResidentNew
import com.elsaren.estate.ui.OutSideHouseDetailsUI

/**
 * 房源信息
 */
class OutSideEstateHomeAdapter(mContext: Context, emptyView: View? = null) :
    BaseRecyclerAdapter<HouseResidentNew>(mContext, noDataView = emptyView) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_estate_house_list, parent, false)
        return RecyclerHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerHolder, bean: HouseResidentNew) {
        super.onBindViewHolder(holder, bean)
        BaseGlideApp.load(
            mContext, bean.icon,
            holder.itemView.findViewById<ImageView>(R.id.ivIcon)
        )
        holder.itemView.findViewById<TextView>(R.id.tvTitle).text = bean.houseTitle
        holder.itemView.findViewById<TextView>(R.id.tvAddress).text = bean.houseAddress
        holder.itemView.findViewById<TextView>(R.id.tvDescription).text = bean.desc
        //房源标签
        val tagRecycler = holder.itemView.findViewById<RecyclerView>(R.id.tagRecycler)
        // The adapter stays attached to the nested list when the row view is recycled, so null
        // means this view is being bound for the first time. The layout manager, decoration and
        // adapter are attached only once here, because calling addItemDecoration on every bind
        // would stack one more divider each time.
        val adapter: HouseTagAdapter? = tagRecycler.adapter as HouseTagAdapter?
        if (adapter == null) {
            tagRecycler.layoutManager = FlexboxLayoutManager(mContext)
            tagRecycler.isNestedScrollingEnabled = false
            tagRecycler.addItemDecoration(
                GridDecoration(mContext).setDivider(DisplayUtil.dp2px(8f), 0)
            )
            tagRecycler.adapter = HouseTagAdapter(mContext, bean.tags)
            // Sends touches on the tag list to the row's own onTouchEvent and returns its result,
            // so a tap that lands on the tags still reaches the row.
            tagRecycler.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(view: View, event: MotionEvent): Boolean {
                    return holder.itemView.onTouchEvent(event)
                }
            })
        } else {
            // On a recycled row, only the tag data changes. The layout manager, decoration and
            // touch listener set on the first bind stay in place.
            adapter.resetNotify(bean.tags)
        }
        // The price is turned into text with toString, so how it looks depends on the type of
        // bean.price. The sp13 dimension is passed in pixels.
        holder.itemView.findViewById<TextView>(R.id.tvPrice).setSizeText(
            bean.price.toString(), "",
            mContext.resources.getDimensionPixelSize(R.dimen.sp13)
        )
        // The listener is replaced on every bind, so the houseId it captures always belongs to the
        // bean that is shown now, not to an earlier one.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                OutSideHouseDetailsUI.start(mContext, bean.houseId)
            }

        })
        //是否有视频、VR
        holder.itemView.findViewById<ImageView>(R.id.ivVideo).visibility =
            if (bean.isVideo == 1) View.VISIBLE else View.GONE
        // For both markers, only the exact value 1 shows the icon. Any other value uses GONE,
        // which also removes the space the icon would take.
        holder.itemView.findViewById<ImageView>(R.id.ivVr).visibility =
            if (bean.isVR == 1) View.VISIBLE else View.GONE
    }

}
