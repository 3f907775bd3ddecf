/*
 * Lists Loans as stacked rows that together read as one card. The position bind first styles each
 * row by whether it is last, then hands off to the base adapter's position bind. The bean bind
 * fills in the amount, an "institution-name" title and the label string, and opens the loan's
 * details on tap. The layout's original background is saved in the view tag at inflate time, so
 * the position bind depends on onCreateViewHolder having stored it.
 */
package com.elsaren.financial.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.utils.DisplayUtil
import com.elsaren.financial.R
import com.elsaren.financial.bean.Loans
import com.elsaren.financial.ui.LoansDetailsUI

class LoansAdapter(context: Context) : BaseRecyclerAdapter<Loans>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_financial_loans, parent, false)
        // Keep the layout's own background so non-last rows can return to it.
        view.setTag(R.id.bottomLine, view.background)
        return RecyclerHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
        // 11dp converted to pixels for the current display, used as side margins on every row and
        // as the bottom margin on the last one.
        val dp11 = DisplayUtil.dp2px(11f)
        // The last row gets a bottom margin, a rounded-bottom background and a hidden divider to
        // close off the card; with 5 items, only position 4 takes this branch.
        if (position == itemCount - 1) {
            (holder.itemView.layoutParams as ViewGroup.MarginLayoutParams).setMargins(dp11,
                    0,
                    dp11,
                    dp11)
            holder.itemView.setBackgroundResource(R.drawable.financial_shape_white_bottom_radius2)
            holder.itemView.findViewById<View>(R.id.bottomLine).visibility = View.GONE
        } else {
            // Margins, background and divider visibility are reset here because a recycled holder
            // may still carry last-row styling.
            holder.itemView.background = holder.itemView.getTag(R.id.bottomLine) as Drawable?
            holder.itemView.findViewById<View>(R.id.bottomLine).visibility = View.VISIBLE
            (holder.itemView.layoutParams as ViewGroup.MarginLayoutParams).setMargins(dp11, 0, dp11, 0)
        }
        super.onBindViewHolder(holder, position)
    }

    override fun onBindViewHolder(holder: RecyclerHolder, bean: Loans) {
        holder.itemView.findViewById<TextView>(R.id.tvAmount).text = bean.amount
        // With institutionName "Bank" and name "Quick", the title reads "Bank-Quick".
        holder.itemView.findViewById<TextView>(R.id.tvName).text = bean.institutionName + "-" + bean.name
        holder.itemView.findViewById<TextView>(R.id.tvLabel).text = bean.labelString
        holder.itemView.setOnClickListener {
            LoansDetailsUI.start(mContext, bean.id)
        }
    }
}
