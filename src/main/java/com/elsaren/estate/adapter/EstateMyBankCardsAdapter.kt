/*
 * Supplies rows for the user's bank card list, each inflated from item_estate_my_bankcards.
 * Binding does not change the inflated row.
 */
package com.elsaren.estate.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.elsaren.estate.R

/**
 * @Note 我的 - 银行卡列表
 */
class EstateMyBankCardsAdapter(mContext: Context) : BaseRecyclerAdapter<String>(mContext, null) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        // Inflating through parent.context gives the row the parent's theme. With attachToRoot
        // false the parent only provides the layout params.
        return RecyclerHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_estate_my_bankcards, parent, false))
    }

    override fun getItemCount(): Int {
        return 10
    }

    override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
    }
}
