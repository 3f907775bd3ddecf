/*
 * Shows a bottom-anchored, full-width dialog listing strings, where tapping a row reports the
 * string and its adapter position to make, remembers it as select, refreshes the highlight and
 * closes the dialog. setData replaces the rows, and each bind recomputes the highlight by
 * comparing the row's string with select.
 */
package com.elsaren.mall.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.utils.DisplayUtil
import com.elsaren.mall.R
import kotlinx.android.synthetic.main.dialog_mall_single_select.*

class SingleSelectDialog(context: Activity,
                         val make: (String, Int) -> Unit
) : Dialog(context, R.style.dialog_bottom) {

    // Compared by value on each bind, so duplicate strings are all highlighted; while null, no row
    // is highlighted until one is tapped.
    var select: String? = null

    private val adapter = StringAdapter(context)

    init {
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_mall_single_select, null)
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        val dm = DisplayMetrics()
        context.windowManager.defaultDisplay.getMetrics(dm)
        // Setting the inflated view's minimum width to the screen width in pixels makes the dialog
        // span the display.
        contentView.minimumWidth = dm.widthPixels
        window!!.apply {
            val wl = attributes
            wl.gravity = Gravity.BOTTOM
            onWindowAttributesChanged(wl)
        }
        setCanceledOnTouchOutside(true)
        // Must come before the recyclerView access below, since the synthetic view lookups search
        // this content view.
        setContentView(contentView)

        recyclerView.setMaxHeight(DisplayUtil.dp2px(350f))
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
    }

    fun setData(datas: List<String>?) {
        adapter.resetNotify(datas)
    }

    inner class StringAdapter(context: Context) : BaseRecyclerAdapter<String>(context) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_mall_single_select, parent, false)
            return RecyclerHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: String) {
            holder.itemView.isSelected = bean == select
            holder.setText(R.id.tvText, bean)
            holder.itemView.setOnClickListener{
                // make sees the previous select value, because select is updated only after the
                // callback returns.
                make(bean, holder.adapterPosition)
                select = bean
                notifyDataSetChanged()
                dismiss()
            }
        }

    }

}
