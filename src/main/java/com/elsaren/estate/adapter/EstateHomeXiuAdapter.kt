/*
 * Binds home-screen house rows for new, rental and second-hand listings from EstateHomeRec items.
 * Each bind picks one house sub-object by moduleId and fills the row's image, texts, tag list,
 * price with unit, and video/VR icons from it. It also attaches a click that opens the detail
 * screen matching that house's type field. The nested tag list is set up on the first bind of a
 * row view and only refreshed on later binds, so a recycled row keeps a single layout manager,
 * decoration and touch listener.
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
import com.base.library.expansion.appendSizeText
import com.base.library.expansion.setSizeText
import com.base.library.utils.DisplayUtil
import com.google.android.flexbox.FlexboxLayoutManager
import com.fensator.app.config.glide.BaseGlideApp
import com.elsaren.estate.R
import com.elsaren.estate.bean.EstateHomeRecommended
import com.elsaren.estate.enum_.HouseType
import com.elsaren.estate.ui.HouseDetailsNewUI
import com.elsaren.estate.ui.HouseDetailsRentalUI
import com.elsaren.estate.ui.HouseDetailsSecondUI

/**
 * @Note 房屋列表 - 新房、二手房、租房
 * @param emptyView 空页面
 */
class EstateHomeXiuAdapter(mContext:Context, emptyView: View ?= null)
    :BaseRecyclerAdapter<EstateHomeRecommended.EstateHomeRec>(mContext, noDataView = emptyView) {

    /**
     * Every row inflates the same layout whatever the viewType, and attachToRoot is false so the
     * RecyclerView attaches the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        return RecyclerHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_estate_house_list, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerHolder, bean: EstateHomeRecommended.EstateHomeRec) {
        super.onBindViewHolder(holder, bean)
        // An unknown or missing moduleId falls back to newHouse, so "RentHouse" gives rentHouse
        // but "Office" gives newHouse. myBean may be null, and every later use goes through a safe
        // call.
        val myBean = when (bean.moduleId) {
            "NewHouse" -> bean.newHouse
            "RentHouse" -> bean.rentHouse
            "SaleHouse" -> bean.saleHouse
            else -> bean.newHouse
        }
        //图片
        BaseGlideApp.load(mContext, myBean?.icon, holder.itemView.findViewById(R.id.ivIcon))
        //标题
        holder.itemView.findViewById<TextView>(R.id.tvTitle).text = myBean?.houseTitle
        //地址
        holder.itemView.findViewById<TextView>(R.id.tvAddress).text = myBean?.houseAddress
        //描述
        holder.itemView.findViewById<TextView>(R.id.tvDescription).text = myBean?.desc

        //房屋标签
        val tagRecycler:RecyclerView = holder.itemView.findViewById(R.id.tagRecycler)
        // A non-null adapter means this row view was bound before. Only the first bind adds the
        // layout manager, spacing decoration and touch listener, since adding a decoration again
        // on every bind would stack the spacing.
        val tagAdapter = tagRecycler.adapter as HouseTagAdapter?
        if (tagAdapter == null) {
            tagRecycler.layoutManager = FlexboxLayoutManager(mContext)
            tagRecycler.isNestedScrollingEnabled = false
            tagRecycler.addItemDecoration(GridDecoration(mContext).setDivider(DisplayUtil.dp2px(8f), 0))
            // On the first bind the tags go into the constructor, and later binds pass them
            // through resetNotify instead.
            tagRecycler.adapter = HouseTagAdapter(mContext, myBean?.tags)
            //清除滑动事件
            tagRecycler.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    // Touches on the tag area go to the row's own onTouchEvent and its result is
                    // returned, so a tap on a tag acts like a tap on the row.
                    return holder.itemView.onTouchEvent(event)
                }
            })
        } else {
            tagAdapter.resetNotify(myBean?.tags)
        }
        //房屋价格、单位
        val unitStr = when (bean.moduleId) {
            "NewHouse" -> "元/m²"
            "RentHouse" -> "元/月"
            "SaleHouse" -> "万元"
            else -> "元/m²"
        }
        // The unit is added after the price text is set so it follows the number. unitStr repeats
        // the moduleId choice at 40, so a RentHouse row pairs rentHouse data with 元/月.
        holder.itemView.findViewById<TextView>(R.id.tvPrice).setSizeText("""${myBean?.price}""","", mContext.resources.getDimensionPixelSize(R.dimen.sp13))
        holder.itemView.findViewById<TextView>(R.id.tvPrice).appendSizeText(unitStr, R.dimen.sp13)
        //item点击事件
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The detail screen is chosen by myBean.type, not by moduleId. New and Second have
                // their own screens, and any other type, including a null bean, opens the rental
                // screen.
                when(myBean?.type) {
                    HouseType.New -> {
                        //新房
                        HouseDetailsNewUI.start(mContext, myBean?.houseId)
                    }
                    HouseType.Second -> {
                        //二手房
                        HouseDetailsSecondUI.start(mContext, myBean?.houseId)
                    }
                    else -> {
                        //租房
                        HouseDetailsRentalUI.start(mContext, myBean?.houseId)
                    }
                }
            }
        })
        //视频、VR
        holder.itemView.findViewById<ImageView>(R.id.ivVideo).visibility = if (myBean?.isVideo == 1) View.VISIBLE else View.GONE
        // Only the value 1 shows each icon, and any other value or a null bean hides it with GONE,
        // which frees its space. Both icons are set on every bind so a recycled row never keeps
        // the last house's icons.
        holder.itemView.findViewById<ImageView>(R.id.ivVr).visibility = if (myBean?.isVR == 1) View.VISIBLE else View.GONE
    }
}
