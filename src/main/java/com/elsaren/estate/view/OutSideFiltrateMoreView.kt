/*
 * Shows a pop-up of filter groups, each a header over a flex-wrapped set of labels, with at most
 * one label picked per group. Selection lives in each item's isSelect flag, while saveData maps a
 * group's position to its confirmed item. Confirm reads the first selected item of every group
 * into saveData and dismisses. show rewrites the flags from saveData, so unconfirmed clicks are
 * dropped. Reset clears only the flags, so nothing is saved until confirm.
 */
package com.elsaren.estate.view

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.GridDecoration
import com.base.library.config.divider.LinearDecoration
import com.base.library.utils.DisplayUtil
import com.google.android.flexbox.FlexboxLayoutManager
import com.fensator.app.view.FiltrateView
import com.elsaren.estate.R
import com.elsaren.estate.bean.FilterBean
import com.elsaren.estate.bean.FilterTextValue

class OutSideFiltrateMoreView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FiltrateView(context, attrs) {

    val adapter = FilterMoreAdapter(context)
    /**
     * Keys are group positions in adapter.datas; a group with no selected item has no entry.
     */
    private var saveData = SparseArray<FilterTextValue>()

    init {
        val recycler = findViewById<RecyclerView>(R.id.filterRecycler)
        recycler.layoutManager = LinearLayoutManager(context)
        val margin = DisplayUtil.dp2px(12f)
        recycler.addItemDecoration(LinearDecoration(context)
                .setBorder(0, margin, 0, margin))
        recycler.adapter = adapter

        findViewById<View>(R.id.btnReset).setOnClickListener {
            // Clears the flags only; saveData keeps the old choice until confirm, and show
            // restores it if the pop-up is closed without confirming.
            adapter.datas?.forEach {
                it.items?.forEach { item -> item.isSelect = false }
            }
            adapter.notifyDataSetChanged()
        }
        findViewById<View>(R.id.btnConfirm).setOnClickListener {
            saveData.clear()
            // A null group list gives size 0, so confirm then just empties saveData.
            val size = adapter.datas?.size ?: 0
            repeat(size) {
                val selectFilter = adapter.getSelectFilter(it)
                selectFilter?.run {
                    saveData.put(it,selectFilter)
                }
            }
            dismiss(true)
        }
    }

    override fun getFilterLayout(): Int {
        return R.layout.pop_estate_filtrate_more
    }

    override fun getSaveData(): SparseArray<FilterTextValue> {
        return saveData
    }

    /**
     * Empties the confirmed choices without touching the item flags; the next show then clears
     * every flag, since no group has a saved item.
     */
    override fun saveDataReset() {
        saveData.clear()
    }

    override fun show() {
        super.show()

        val size = adapter.datas?.size ?: 0
        repeat(size) { position ->
            val selectValue = saveData.get(position)
            adapter.datas?.get(position)?.items?.forEach {
                // Compared with ==, that is equals. A group missing from saveData gets null here,
                // so all of its items become unselected.
                it.isSelect = it == selectValue
            }
        }
        adapter.notifyDataSetChanged()
    }

    fun setFiltrateData(datas : MutableList<FilterBean.FilterData>?){
        adapter.resetNotify(datas)
    }

    inner class FilterMoreAdapter(context: Context) : BaseRecyclerAdapter<FilterBean.FilterData>(context) {


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val itemView = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_estate_filter_more_header, parent, false)
            return RecyclerHolder(itemView)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: FilterBean.FilterData) {
            holder.setText(R.id.tvName, bean.name)
            val gridRecycler = holder.getView(R.id.labelRecycler) as RecyclerView
            // Rows are recycled, so the nested adapter is reused. The layout manager and
            // decoration are set only when it is first created, so decorations do not pile up on
            // each rebind.
            var adapter = gridRecycler.adapter as FilterMoreGridAdapter?
            if (adapter == null) {
                gridRecycler.layoutManager = FlexboxLayoutManager(mContext)
                gridRecycler.addItemDecoration(GridDecoration(mContext)
                        .setSize(17f, 13f))
                adapter = FilterMoreGridAdapter(mContext)
                gridRecycler.adapter = adapter
            }
            adapter.resetNotify(bean.items)
        }

        /**
         * Returns the first flagged item in the group, or null when none is flagged or the group
         * or its item list is missing.
         */
        fun getSelectFilter(position : Int): FilterTextValue? {
            datas?.get(position)?.items?.forEach {
                if (it.isSelect) return it
            }
            return null
        }
    }

    inner class FilterMoreGridAdapter(context: Context) : BaseRecyclerAdapter<FilterTextValue>(context) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val itemView = LayoutInflater.from(mContext).inflate(R.layout.item_estate_filter_more_grid, parent, false)
            return RecyclerHolder(itemView)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: FilterTextValue) {
            val itemView = holder.itemView
            itemView.isSelected = bean.isSelect
            holder.setText(R.id.tvLabel, bean.text)
            holder.itemView.setOnClickListener {
                // Tapping the selected label clears it; tapping another label first clears every
                // label in this group, keeping at most one selected.
                if (itemView.isSelected) {
                    bean.isSelect = !bean.isSelect
                } else {
                    datas?.forEach { it.isSelect = false }
                    bean.isSelect = true
                }
                notifyDataSetChanged()
            }
        }
    }


}
