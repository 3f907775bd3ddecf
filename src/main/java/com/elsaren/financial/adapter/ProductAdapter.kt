/*
 * Lists financial products as cards, each with a nested flexbox list of label chips. The
 * position-based bind styles a row by whether it is the last one, then calls the base class's
 * position-based bind. The bean-based bind fills in the text and the labels. The inflated
 * background is kept on the view as a tag in onCreateViewHolder, so the styling can swap it out
 * for the last row and put it back later.
 */
package com.elsaren.financial.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.GridDecoration
import com.base.library.utils.DisplayUtil
import com.google.android.flexbox.FlexboxLayoutManager
import com.elsaren.financial.R
import com.elsaren.financial.bean.Product
import com.elsaren.financial.ui.ProductDetailsUI

class ProductAdapter(context: Context) : BaseRecyclerAdapter<Product>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        val itemView = LayoutInflater.from(mContext).inflate(R.layout.item_financial_product, parent, false)
        // Saves the layout's own background under the bottomLine id key; the non-last branch below
        // restores it from this tag.
        itemView.setTag(R.id.bottomLine, itemView.background)
        return RecyclerHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
        val margin = DisplayUtil.dp2px(11f)
        // Only the final row gets an 11dp bottom margin, the bottom-rounded background and a
        // hidden divider, which closes the card list. For example, when itemCount is 5 this is
        // position 4.
        if (position == itemCount - 1) {
            val lp = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
            lp.setMargins(margin,0,margin,margin)
            holder.itemView.setBackgroundResource(R.drawable.financial_shape_white_bottom_radius2)
            holder.itemView.findViewById<View>(R.id.bottomLine).visibility = View.GONE
        } else {
            // Margins, background and divider visibility are set in both branches, so a recycled
            // holder that was once the last row drops its bottom margin, gets its inflated
            // background back and shows its divider again.
            val lp = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
            lp.setMargins(margin,0,margin,0)
            holder.itemView.background = holder.itemView.getTag(R.id.bottomLine) as Drawable?
            holder.itemView.findViewById<View>(R.id.bottomLine).visibility = View.VISIBLE
        }
        super.onBindViewHolder(holder,position)
    }

    override fun onBindViewHolder(holder: RecyclerHolder, bean: Product) {
        // The nested adapter is null only on a holder's first bind; later binds of the same holder
        // reuse it.
        var adapter = holder.itemView.findViewById<RecyclerView>(R.id.labelRecycler).adapter as LabelAdapter?
        if (adapter == null) {
            // The layout manager and spacing decoration are set once here, because adding the
            // decoration on each bind would attach another decoration every time.
            holder.itemView.findViewById<RecyclerView>(R.id.labelRecycler).layoutManager = FlexboxLayoutManager(mContext)
            holder.itemView.findViewById<RecyclerView>(R.id.labelRecycler)
                    .addItemDecoration(GridDecoration(mContext).setSize(11f, 0f))
            adapter = LabelAdapter()
            holder.itemView.findViewById<RecyclerView>(R.id.labelRecycler).adapter = adapter
            // forward touches on the label list to the item so the item still receives clicks
            holder.itemView.findViewById<RecyclerView>(R.id.labelRecycler).setOnTouchListener { _, event ->
                holder.itemView.onTouchEvent(event)
            }
        }
        // Passes this product's labelStr to the nested adapter on every bind, including binds of
        // reused holders.
        adapter.resetNotify(bean.labelStr)
        holder.itemView.findViewById<TextView>(R.id.tvName).text = bean.name
        // Suffixes are appended to the raw values, so an incomeRate of 6.5 shows as 6.5% and a
        // deadline of 30 shows as 30天.
        holder.itemView.findViewById<TextView>(R.id.tvEarnings).text = "${bean.incomeRate}%"
        holder.itemView.findViewById<TextView>(R.id.tvDeadline).text = "${bean.deadline}天"
        holder.itemView.findViewById<TextView>(R.id.tvMinAmount).text = "${bean.minAmount}元起投"

        holder.itemView.setOnClickListener { ProductDetailsUI.start(mContext, bean.id) }
    }

    private inner class LabelAdapter : BaseRecyclerAdapter<String>(mContext) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val itemView = LayoutInflater.from(mContext).inflate(R.layout.item_financial_product_label, parent, false)
            return RecyclerHolder(itemView)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: String) {
            holder.itemView.findViewById<TextView>(R.id.tvLabel).text = bean
        }

    }

}
