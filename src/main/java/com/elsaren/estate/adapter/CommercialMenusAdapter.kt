/*
 * Shows the commercial-property search menus as icon-and-label rows, and a tap opens the
 * commercial house list for the matching house type. The menu's name is a string resource id, and
 * it is this id, not the text shown, that decides which of the six shop and office types the list
 * opens with.
 */
package com.elsaren.estate.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.elsaren.estate.R
import com.elsaren.estate.bean.EstateMenu
import com.elsaren.estate.enum_.HouseType
import com.elsaren.estate.ui.HouseListCommercialUI

/**
 * 商业类查询列表
 */
class CommercialMenusAdapter(mContext: Context, menus: List<EstateMenu>) : BaseRecyclerAdapter<EstateMenu>(mContext, menus) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_estate_commercial_menus, parent, false)
        return RecyclerHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerHolder, bean: EstateMenu) {
        holder.setImageRes(R.id.ivIcon, bean.icon)
        holder.setText(R.id.tvName, bean.name)
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The match is on the resource id. The ids estate_store_home1 to 3 map to shop
                // new, rental and sale, and 4 to 6 map to office new, rental and sale. Any other
                // id makes the tap do nothing.
                when (bean.name) {
                    R.string.estate_store_home1 -> HouseListCommercialUI.start(mContext, HouseType.ShopNew)
                    R.string.estate_store_home2 -> HouseListCommercialUI.start(mContext, HouseType.ShopRental)
                    R.string.estate_store_home3 -> HouseListCommercialUI.start(mContext, HouseType.ShopSell)
                    R.string.estate_store_home4 -> HouseListCommercialUI.start(mContext, HouseType.OfficeNew)
                    R.string.estate_store_home5 -> HouseListCommercialUI.start(mContext, HouseType.OfficeRental)
                    R.string.estate_store_home6 -> HouseListCommercialUI.start(mContext, HouseType.OfficeSell)
                }
            }
        })
    }
}
