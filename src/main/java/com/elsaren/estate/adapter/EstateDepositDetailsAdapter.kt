/*
 * Shows exactly three rows of the deposit-record layout, with no data bound to them, because the
 * item count is fixed and nothing overrides binding.
 */
package com.elsaren.estate.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.elsaren.estate.R

class EstateDepositDetailsAdapter(mContext: Context) :
    BaseRecyclerAdapter<String>(mContext, null) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        val view =
            LayoutInflater.from(mContext)
                .inflate(R.layout.item_estate_deposit_record, parent, false)
        return RecyclerHolder(view)
    }

    /**
     * Fixed at three no matter what items the base adapter holds; it starts with a null list.
     */
    override fun getItemCount(): Int = 3
}
