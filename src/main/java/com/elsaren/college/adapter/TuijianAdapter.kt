/*
 * Inflates item_college_tj rows and reports a fixed count of ten no matter what list the base
 * adapter holds, so ten rows are always laid out.
 */
package com.elsaren.college.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.elsaren.college.R

class TuijianAdapter(context: Context) : BaseRecyclerAdapter<String?>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, itemType: Int): RecyclerHolder {
        return RecyclerHolder(
                LayoutInflater.from(mContext).inflate(R.layout.item_college_tj, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return 10
    }

    override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {

    }
}
