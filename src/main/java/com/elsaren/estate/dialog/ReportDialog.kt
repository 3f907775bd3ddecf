/*
 * A bottom-anchored dialog that shows a title and a list of string options and lets the user pick
 * one. Tapping a row stores its text in singleSelect and redraws the list, so only that row shows
 * the selected state and the check icon. The post button passes the chosen text to make and closes
 * the dialog, or shows a toast and stays open if nothing is chosen. The init block supplies no
 * options, so setData must be called to fill in the title and rows.
 */
package com.elsaren.estate.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import com.base.library.showToast
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.LinearDecoration
import com.base.library.utils.DisplayUtil
import com.base.library.view.MaxRecyclerView
import com.elsaren.estate.R

class ReportDialog<T>(
        context: Activity,
        val make: (reason: String) -> Unit) : Dialog(context, R.style.dialog_bottom) {
    private val adapter = StringAdapter(context)
    /**
     * Holds the chosen option's text and is null until a row is tapped. The adapter reads it when
     * binding rows and the post button reads it on click.
     */
    var singleSelect: String? = null

    init {
        val mLayoutView = LayoutInflater.from(context).inflate(R.layout.dialog_estate_report, null)
        // Android requires window features to be requested before setContentView, which comes a
        // few lines later.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.decorView?.setPadding(0, 0, 0, 0)
        // Sets the window to full width and content height, pinned to the bottom of the screen.
        // The attributes are assigned back to the window so the changes take effect.
        var layoutParams = window?.attributes
        if (null != layoutParams) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            layoutParams.gravity = Gravity.BOTTOM
            window!!.attributes = layoutParams
        }
        setCanceledOnTouchOutside(true)
        setContentView(mLayoutView)

        findViewById<MaxRecyclerView>(R.id.recyclerView).run {
            // Caps the list at 300dp so that a long list scrolls inside the dialog instead of
            // growing it.
            setMaxHeight(DisplayUtil.dp2px(300f))
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(LinearDecoration(context).setDivider(DisplayUtil.dp2px(0.5f)).setColor(R.color.divider))
            adapter = this@ReportDialog.adapter
        }

        findViewById<TextView>(R.id.tv_post).setOnClickListener {
            // Both null and an empty string count as no selection.
            if (singleSelect.isNullOrEmpty()) {
                showToast(context, "请选择投诉原因")
            } else {
                make(singleSelect ?: "")
                dismiss()
            }
        }
    }

    /**
     * 设置标题和选项列表
     */
    fun setData(title: String, data: List<String>? = null) {
        findViewById<TextView>(R.id.tvTitle).text = title
        // singleSelect is not cleared here, so an earlier choice stays highlighted if the same
        // text appears in the new data.
        adapter.resetNotify(data)
    }


    /**
     * isHide 为 true 时隐藏标题，否则显示标题
     */
    fun setVisibleOrHide(isHide: Boolean) {
        findViewById<TextView>(R.id.tvTitle).visibility = if (isHide) View.GONE else View.VISIBLE
    }

    inner class StringAdapter(context: Context) : BaseRecyclerAdapter<String>(context) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_estate_dialog_single, parent, false))
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: String) {

            // Selection is matched by string equality, so duplicate option texts would all render
            // as selected.
            holder.itemView.isSelected = bean == singleSelect
            holder.itemView.findViewById<ImageView>(R.id.item_iv).visibility = if (bean == singleSelect) View.VISIBLE else View.GONE
            holder.setText(R.id.tvOption, bean)
            holder.itemView.setOnClickListener {
                // Rebinds every row so the previously chosen row loses its highlight and icon.
                singleSelect = bean
                notifyDataSetChanged()
            }
        }
    }


}
