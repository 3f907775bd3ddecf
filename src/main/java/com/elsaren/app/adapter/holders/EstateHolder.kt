/*
 * Binds one house listing into a RecyclerView row, for new, second-hand or rental homes. The
 * constructor is private, so holders come only from getInstance, which picks a layout per
 * HouseType and, for new homes, also builds a nested tag list with its own LabelAdapter. The
 * caller then calls the bind method that matches that type. Each bind method fills the image,
 * title, address and price with a unit, and makes the row open the matching detail screen with the
 * house id.
 */
package com.elsaren.app.adapter.holders

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.GridDecoration
import com.base.library.expansion.appendSizeText
import com.google.android.flexbox.FlexboxLayoutManager
import com.fensator.app.config.glide.BaseGlideApp
import com.elsaren.app.R
import com.elsaren.estate.bean.HouseResidentNew
import com.elsaren.estate.bean.HouseResidentRental
import com.elsaren.estate.bean.HouseResidentSecond
import com.elsaren.estate.enum_.HouseType
import com.elsaren.estate.ui.HouseDetailsNewUI
import com.elsaren.estate.ui.HouseDetailsRentalUI
import com.elsaren.estate.ui.HouseDetailsSecondUI

class EstateHolder private constructor(view: View) : RecyclerHolder(view) {

    //新房
    fun bindNewHouse(info: HouseResidentNew?) {
        BaseGlideApp.load(itemView.context, info?.icon, getView(com.elsaren.car.R.id.ivImage))
        setText(R.id.tvTitle, info?.houseTitle)
        setText(R.id.tvAddress, info?.houseAddress)
        getView<TextView>(R.id.tvPrice).apply {
            text = info?.price
            // The price text is set before appendSizeText is called with the unit and an sp11
            // dimension; the other two bind methods repeat this order with their own units.
            appendSizeText("元/㎡", R.dimen.sp11)
        }
        // Only holders built through the HouseType.New branch of getInstance have a LabelAdapter
        // on rvLabel, so this method fits only those holders.
        val labelAdapter: LabelAdapter = getView<RecyclerView>(R.id.rvLabel).adapter as LabelAdapter
        labelAdapter.resetNotify(info?.tags)
        itemView.setOnClickListener { HouseDetailsNewUI.start(itemView.context, info?.houseId) }
    }

    //二手房
    fun bindSaleHouse(info: HouseResidentSecond?) {
        BaseGlideApp.load(itemView.context, info?.icon, getView(com.elsaren.car.R.id.ivImage))
        setText(R.id.tvTitle, info?.houseTitle)
        setText(R.id.tvAddress, info?.houseAddress)
        // A null info or desc renders as the text null, so a desc of 89 shows 89㎡ while a missing
        // one shows null㎡.
        setText(R.id.tvDescribe, "${info?.desc}㎡")
        getView<TextView>(R.id.tvPrice).apply {
            text = info?.price
            appendSizeText("万元", R.dimen.sp11)
        }
        itemView.setOnClickListener { HouseDetailsSecondUI.start(itemView.context, info?.houseId) }
    }

    //租房
    fun bindRentalHouse(info: HouseResidentRental?) {
        BaseGlideApp.load(itemView.context, info?.icon, getView(com.elsaren.car.R.id.ivImage))
        setText(R.id.tvTitle, info?.houseTitle)
        setText(R.id.tvAddress, info?.houseAddress)
        getView<TextView>(R.id.tvPrice).apply {
            text = info?.price
            appendSizeText("元/月", R.dimen.sp11)
        }
        itemView.setOnClickListener { HouseDetailsRentalUI.start(itemView.context, info?.houseId) }
    }


    companion object {
        fun getInstance(parent: ViewGroup, type: HouseType): EstateHolder =
            when (type) {
                HouseType.New -> EstateHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_app_home_estate_new, parent, false)).apply {
                    getView<RecyclerView>(R.id.rvLabel).apply {
                        layoutManager = FlexboxLayoutManager(itemView.context)
                        addItemDecoration(GridDecoration(itemView.context).setSize(4f, 1f))
                        // Nested scrolling is off so the tag list does not scroll on its own
                        // inside the outer list, and the flexbox manager wraps tags onto further
                        // lines.
                        isNestedScrollingEnabled = false
                        adapter = LabelAdapter(itemView.context)
                    }
                }

                // Second and Rental inflate the same layout and set up no label list; any other
                // HouseType falls through to the else branch and its own layout.
                HouseType.Second -> EstateHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_app_home_estate_rental, parent, false))

                HouseType.Rental -> EstateHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_app_home_estate_rental, parent, false))

                else -> EstateHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_app_home_estate_other, parent, false))
            }
    }


    /**
     * Each tag string becomes one label row whose tvLabel shows that text.
     */
    private inner class LabelAdapter(context: Context) : BaseRecyclerAdapter<String>(context) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder =
            RecyclerHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_app_home_estate_label, parent, false))

        override fun onBindViewHolder(holder: RecyclerHolder, bean: String) {
            holder.apply {
                itemView.findViewById<TextView>(R.id.tvLabel).text = bean
            }
        }
    }

}
