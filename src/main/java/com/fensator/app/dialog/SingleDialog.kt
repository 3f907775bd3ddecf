/*
 * Presents a list of items in a centred dialog and reports the one the user taps. The constructor
 * sets up the window and the list, which is capped at 500dp high and has thin dividers, and
 * attaches the inner adapter. setData then fills in the title and the items. On a tap, the adapter
 * stores the item in singleSelect, passes it to make, redraws the rows so the chosen one is
 * marked, and closes the dialog.
 */
package com.fensator.app.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.base.library.R
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.LinearDecoration
import com.base.library.utils.DisplayUtil
import com.base.library.view.MaxRecyclerView

class SingleDialog<T>(context: Activity, val make: (T) -> Unit) : Dialog(context, R.style.dialogBase) {
    private val adapter: StringAdapter

    init {
        val v = LayoutInflater.from(context).inflate(R.layout.dialog_jiajiale_single, null)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val padding = DisplayUtil.dp2px(30f)
        // Side padding of 30dp keeps the full-width window away from the screen edges.
        window?.decorView?.setPadding(padding, 0, padding, 0)
        window?.attributes?.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            gravity = Gravity.CENTER
            // Assigning the attributes back is what applies the changed width, height and gravity
            // to the window.
            window?.attributes = this
        }
        setCanceledOnTouchOutside(true)
        // The findViewById calls below only find the list once the content view is set, so this
        // call must come first.
        setContentView(v)
        findViewById<MaxRecyclerView>(R.id.recyclerView).maxHeight = DisplayUtil.dp2px(500f)
        findViewById<MaxRecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        findViewById<MaxRecyclerView>(R.id.recyclerView).addItemDecoration(
            LinearDecoration(context)
                .setDivider(DisplayUtil.dp2px(0.5f))
                .setColor(R.color.divider)
        )
        adapter = StringAdapter(context)
        findViewById<MaxRecyclerView>(R.id.recyclerView).adapter = adapter
    }

    fun setData(title: String, data: List<T>? = null) {
        findViewById<TextView>(R.id.tvTitle).text = title
        adapter.resetNotify(data)
    }

    fun hideTitle() {
        findViewById<TextView>(R.id.tvTitle).visibility = View.GONE
    }


    /**
     * Each bound item is compared with this value by equals to mark the selected row, so setting
     * it before setData preselects an item.
     */
    var singleSelect: T? = null

    inner class StringAdapter(context: Context) : BaseRecyclerAdapter<T>(context) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_jiajiale_dialog_single, parent, false))
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: T) {
            holder.itemView.isSelected = bean == singleSelect
            holder.setText(
                    R.id.tvOption,
                    (bean as? SingleFilter)?.getFilterText() ?: "$bean"
            )
            holder.itemView.setOnClickListener {
                singleSelect = bean
                make(bean)
                notifyDataSetChanged()
                this@SingleDialog.dismiss()
            }
        }
    }

    interface SingleFilter {
        fun getFilterText(): String
    }
}
