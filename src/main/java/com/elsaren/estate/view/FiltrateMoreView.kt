/*
 * Provides a pop-up "more" filter made of titled groups, each showing its options in a wrapping
 * flexbox grid where at most one option per group can be picked. The pick lives in each option's
 * isSelect flag, while saveData keeps the committed pick for each group position. Confirm scans
 * every group for its first flagged option and stores it under that position; show rewrites the
 * flags from saveData, so unconfirmed changes are discarded. Reset only clears the flags, so the
 * committed picks change only on the next confirm.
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

class FiltrateMoreView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : FiltrateView(context, attrs) {
    val adapter: FilterMoreAdapter
    /**
     * Keyed by group position and holding the picked option; a group with no pick has no key.
     */
    private var saveData = SparseArray<FilterTextValue>()

    init {
        val recycler = findViewById<RecyclerView>(R.id.filterRecycler)
        recycler.layoutManager = LinearLayoutManager(getContext())
        val spacing = DisplayUtil.dp2px(12f)
        recycler.addItemDecoration(LinearDecoration(getContext()).setBorder(0, spacing, 0, spacing))
        adapter = FilterMoreAdapter(context)
        recycler.adapter = adapter
        findViewById<View>(R.id.btnReset).setOnClickListener {
            adapter.datas?.forEach { data ->
                data.items?.forEach { text ->
                    text.isSelect = false
                }
            }
            adapter.notifyDataSetChanged()
        }
        findViewById<View>(R.id.btnConfirm).setOnClickListener {
            // Cleared first so that a group whose pick was removed leaves no stale entry.
            saveData.clear()
            repeat(adapter.datas?.size ?: 0) {
                adapter.getSelectFilter(it)?.run {
                    saveData.put(it, this)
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

    override fun saveDataReset() {
        // Drops the committed picks without touching the options' flags.
        saveData.clear()
    }

    override fun show() {
        super.show()
        repeat(adapter.datas?.size ?: 0) { outIndex ->
            val selectValue = saveData.get(outIndex)
            adapter.datas?.get(outIndex)?.items?.forEach {
                // A group without a saved key gets null here, so none of its options match and all
                // end up unselected.
                it.isSelect = (it == selectValue)
            }
        }
        adapter.notifyDataSetChanged()
    }

    fun setFiltrateData(datas: List<FilterBean.FilterData>?) {
        adapter.resetNotify(datas)
    }

    inner class FilterMoreAdapter(mContext: Context) : BaseRecyclerAdapter<FilterBean.FilterData>(mContext) {
        fun getSelectFilter(position: Int): FilterTextValue? {
            // Returns the first flagged option of the group at position, or null if none is
            // flagged or the group has no items.
            datas?.get(position)?.items?.forEach {
                if (it.isSelect) return it
            }
            return null
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val itemView = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_estate_filter_more_header, parent, false)
            return RecyclerHolder(itemView)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: FilterBean.FilterData) {
            holder.setText(R.id.tvName, bean.name)
            val recycler = holder.getView(R.id.labelRecycler) as RecyclerView
            // The nested list is set up only the first time a holder is bound; recycled holders
            // reuse the existing adapter, so the decoration is not added again and stacked.
            var gridAdapter = recycler.adapter as FilterMoreGridAdapter?
            if (gridAdapter == null) {
                recycler.layoutManager = FlexboxLayoutManager(mContext)
                recycler.addItemDecoration(GridDecoration(mContext).setSize(17f, 13f))
                gridAdapter = FilterMoreGridAdapter(mContext)
                recycler.adapter = gridAdapter
            }
            gridAdapter.resetNotify(bean.items)
        }
    }

    inner class FilterMoreGridAdapter(mContext: Context) : BaseRecyclerAdapter<FilterTextValue>(mContext) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val itemView = LayoutInflater.from(mContext).inflate(R.layout.item_estate_filter_more_grid, parent, false)
            return RecyclerHolder(itemView)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: FilterTextValue) {
            holder.itemView.isSelected = bean.isSelect
            holder.setText(R.id.tvLabel, bean.text)
            holder.itemView.setOnClickListener {
                // Tapping the picked option unselects it, leaving the group with no pick.
                if (holder.itemView.isSelected) {
                    bean.isSelect = !bean.isSelect
                } else {
                    // Otherwise every option in the group is cleared before this one is flagged,
                    // which keeps a single pick per group.
                    datas?.forEach { it.isSelect = false }
                    bean.isSelect = true
                }
                notifyDataSetChanged()
            }
        }
    }
}
