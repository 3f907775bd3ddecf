/*
 * Shows category tiles followed by one fixed extra tile that holds no Category. getItemCount adds
 * one slot after the data, and getItemViewType marks that last slot as type 1. The position-based
 * bind fills the extra slot with a fixed label and a bundled icon, and hands every other position
 * to the base class. Taps are reported through tabClick: a data tile passes its Category, and the
 * extra tile passes null.
 */
package com.elsaren.insurance.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.setMultipleClick
import com.fensator.app.config.glide.BaseGlideApp
import com.elsaren.insurance.R
import com.elsaren.insurance.bean.Category

class HomeCategoryAdapter(context: Context, val tabClick: (Category?) -> Unit) :
    BaseRecyclerAdapter<Category>(context) {

    // One extra trailing item for the fixed "more" entry
    override fun getItemCount(): Int {
        return super.getItemCount() + 1
    }

    override fun getItemViewType(position: Int): Int {
        // With 4 categories itemCount is 5, so only position 4 gets type 1. onCreateViewHolder
        // ignores the type and inflates one layout for both kinds.
        return if (position == itemCount - 1) 1 else super.getItemViewType(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, itemType: Int): RecyclerHolder {
        val view: View = LayoutInflater.from(mContext)
            .inflate(R.layout.item_insurance_home_category, parent, false)
        return RecyclerHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
        if (position == itemCount - 1) {
            holder.itemView.findViewById<TextView>(R.id.tvName).text = "更多"
            holder.itemView.findViewById<ImageView>(R.id.ivIcon).setImageResource(R.mipmap.insurance_home_category5)

            holder.itemView.setMultipleClick {
                tabClick(null)
            }

        } else {
            super.onBindViewHolder(holder, position)
        }
    }

    override fun onBindViewHolder(holder: RecyclerHolder, bean: Category) {
        holder.itemView.findViewById<TextView>(R.id.tvName).text = bean.name
        BaseGlideApp.load(mContext, bean.picture, holder.itemView.findViewById(R.id.ivIcon))
        holder.itemView.setMultipleClick {
            tabClick(bean)
        }
    }
}
