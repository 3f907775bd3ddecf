/*
 * A multi-select list of commission tags, in which each tap toggles the tag's selected state and
 * redraws every row. The tags property joins the current selection into one comma-separated string
 * for the caller to read.
 */
package com.elsaren.estate.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.elsaren.estate.R

class CommissionTagRentAdapter(mContext: Context, beans: List<String>?) : BaseRecyclerAdapter<String>(mContext, beans) {
    private var selectBeans: ArrayList<String> = ArrayList()

    fun setSelectBeans(selectBeans: List<String>) {
        // The cast keeps the caller's own list instance, so later taps add to and remove from that
        // same list.
        this.selectBeans = selectBeans as ArrayList
        notifyDataSetChanged()
    }

    /**
     * Joins the selection in tap order; for example, the selection ["A","B"] builds ",A,B" and
     * then drops the leading comma to give "A,B". An empty selection gives null rather than "".
     */
    val tags: String? get() {
        var s = ""
        for (selectBean in selectBeans) {
            s += ("," + selectBean)
        }
        return if (s.isEmpty()) null else s.substring(1)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_estate_tag_commission, parent, false)
        return RecyclerHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerHolder, bean: String) {
        val itemView = holder.itemView
        itemView.setSelected(selectBeans.contains(bean))
        holder.setText(R.id.tvName, bean)
        holder.itemView.setOnClickListener {
            // The view's selected state mirrors membership in selectBeans, so a tap flips the
            // membership and the full refresh rebinds every row's state.
            if (itemView.isSelected()) {
                selectBeans.remove(bean)
            } else {
                selectBeans.add(bean)
            }
            notifyDataSetChanged()
        }
    }
}
