/*
 * Shows the members of a spell group as avatars and marks the head member with a padded avatar and
 * a visible captain label. Through getItemCount, maxSize either caps the list or, when enable is
 * true, pads it with placeholder slots. Positions past the real data are drawn with a fixed
 * placeholder avatar instead of member data.
 */
package com.elsaren.mall.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.utils.DisplayUtil
import com.fensator.app.config.glide.BaseGlideApp
import com.elsaren.mall.R
import com.elsaren.mall.bean.SpellInfoBean

class SpellMemberAdapter(context: Context,
                         val enable: Boolean = false) : BaseRecyclerAdapter<SpellInfoBean.Member>(context) {
    /**
     * Defaults to 3 and can be changed from outside.
     */
    var maxSize = 3

    /**
     * Example with maxSize 3: 5 members show 3 rows when enable is false. When enable is true, 1
     * member shows 3 rows, 2 of them placeholders, and 5 members show all 5.
     */
    override fun getItemCount(): Int {
        val itemCount = super.getItemCount()
        return if (enable) {
            Math.max(itemCount, maxSize)
        } else Math.min(itemCount, maxSize)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        return RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_mall_spell_member, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
        // Real members go to the base class's position bind; higher positions exist only through
        // padding.
        if (position < super.getItemCount()) {
            super.onBindViewHolder(holder, position)
        } else {
            // Padding and label are reset because a recycled holder may have been a head member's
            // row.
            holder.itemView.findViewById<ImageView>(R.id.ivAvatar).setPadding(0, 0, 0, 0)
            holder.itemView.findViewById<TextView>(R.id.tvCaptain).visibility = View.INVISIBLE
            holder.itemView.findViewById<ImageView>(R.id.ivAvatar).setImageResource(R.mipmap.mall_spell_avatar)
        }
    }

    override fun onBindViewHolder(holder: RecyclerHolder, bean: SpellInfoBean.Member) {
        BaseGlideApp.loadCircleAvatar(mContext, bean.headIcon, holder.itemView.findViewById<ImageView>(R.id.ivAvatar))
        // Only the string "1" marks the head; it gets 1dp padding around the avatar and a visible
        // captain label.
        if (bean.isHead == "1") {
            val padding = DisplayUtil.dp2px(1f)
            holder.itemView.findViewById<ImageView>(R.id.ivAvatar).setPadding(padding, padding, padding, padding)
            holder.itemView.findViewById<TextView>(R.id.tvCaptain).visibility = View.VISIBLE
        } else {
            // Non-head rows clear the padding and hide the label, undoing any state left by
            // recycling.
            holder.itemView.findViewById<ImageView>(R.id.ivAvatar).setPadding(0, 0, 0, 0)
            holder.itemView.findViewById<TextView>(R.id.tvCaptain).visibility = View.INVISIBLE
        }
    }
}
