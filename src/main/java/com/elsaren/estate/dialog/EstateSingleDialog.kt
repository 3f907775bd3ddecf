/*
 * Centered list dialog for choosing one FilterTextValue from a FilterBean.FilterData. The
 * constructor inflates the layout, hides the title, and sets up a vertical RecyclerView with
 * half-dp dividers backed by StringAdapter. setData stores the title, the data and the preselected
 * value, then hands the items to the adapter. A row tap records that row as singleSelect, reports
 * it through make, rebinds the rows so the highlight follows the choice, and closes the dialog.
 */
package com.elsaren.estate.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.LinearDecoration
import com.base.library.utils.DisplayUtil
import com.elsaren.estate.R
import com.elsaren.estate.bean.FilterBean
import com.elsaren.estate.bean.FilterTextValue

class EstateSingleDialog(context: Activity, val make: (FilterTextValue) -> Unit) : Dialog(context, R.style.dialogBase) {

    var filterData:FilterBean.FilterData?= null
    /**
     * This value is the highlighted row. It is compared with == in onBindViewHolder, so the match
     * relies on FilterTextValue's equals, and it is replaced on every row tap.
     */
    var singleSelect:FilterTextValue? = null

    private val adapter: StringAdapter
    init {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_estate_single, null)
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        val dp30 = DisplayUtil.dp2px(30f)
        // A 30dp side padding with MATCH_PARENT width leaves a margin on both sides instead of a
        // full-width dialog.
        window?.decorView?.setPadding(dp30, 0, dp30, 0)
        window?.attributes?.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            gravity = Gravity.CENTER
            window!!.attributes = this
        }
        // An outside touch closes the dialog without calling make, so the caller only hears about
        // real selections.
        setCanceledOnTouchOutside(true)
        setContentView(view)
        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        tvTitle.visibility  = View.GONE

        var recyclerView: RecyclerView = findViewById(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(LinearDecoration(context).setDivider(DisplayUtil.dp2px(0.5f))
                .setColor(R.color.divider))
        adapter = StringAdapter(context)
        recyclerView.adapter = adapter
    }

    fun setData(title: String, data:FilterBean.FilterData, selectData:FilterTextValue?=null) {
        findViewById<TextView>(R.id.tvTitle).text = title
        this.filterData = data
        this.singleSelect = selectData
        adapter.resetNotify(data.items)

    }

    private inner class StringAdapter(context: Context) : BaseRecyclerAdapter<FilterTextValue>(context) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_estate_dialog_single_center, parent, false))
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: FilterTextValue) {
            // A row is drawn as selected when its bean equals singleSelect; with no selection, no
            // row is highlighted.
            holder.itemView.isSelected = bean == singleSelect
            holder.itemView.findViewById<ImageView>(R.id.item_iv).visibility = View.GONE
            holder.setText(R.id.tvOption, bean.text)
            holder.itemView.setOnClickListener {
                singleSelect = bean
                make(bean)
                // make runs before the rebind and the dismiss, so the caller already has the
                // choice when the dialog closes.
                notifyDataSetChanged()
                dismiss()
            }
        }
    }
}
