/*
 * Provides a pop-up filter that lists house types in one column, where several can be ticked at
 * once. It keeps two selections: the adapter's working selectData, which taps edit, and saveData,
 * the committed one. show copies saveData into the working list, so taps left unconfirmed from an
 * earlier opening are dropped. The confirm button copies the working list back into saveData
 * before dismissing. getFilterOptions and getSaveData read only the committed list.
 */
package com.elsaren.estate.view

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.LinearDecoration
import com.base.library.utils.DisplayUtil
import com.fensator.app.view.FiltrateView
import com.elsaren.estate.R
import com.elsaren.estate.bean.FilterTextValue

class FiltrateHouseTypeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : FiltrateView(context, attrs) {
    private val recycler: RecyclerView = findViewById(R.id.recycler)
    /**
     * Committed selection; it changes only on confirm, so closing without confirming leaves it as
     * it was.
     */
    private val saveData = ArrayList<FilterTextValue>()
    private lateinit var adapter: FilterTypeAdapter

    init {
        findViewById<View>(R.id.btnConfirm).setOnClickListener {
            saveData.run {
                clear()
                // Copies the items rather than sharing the list, so later taps in the adapter
                // don't alter the committed selection until the next confirm.
                addAll(adapter.selectData)
            }
            dismiss(true)
        }
        recycler.layoutManager = LinearLayoutManager(getContext())
        recycler.addItemDecoration(LinearDecoration(getContext())
                .setDivider(DisplayUtil.dp2px(0.5f)).setColor(R.color.divider))
        adapter = FilterTypeAdapter(getContext())
        recycler.adapter = adapter
    }

    override fun getFilterLayout(): Int {
        return R.layout.pop_estate_filtrate_type
    }

    override fun getSaveData(): List<FilterTextValue> {
        return saveData
    }

    override fun show() {
        super.show()
        adapter.selectData.run {
            clear()
            addAll(saveData)
        }
        adapter.run { notifyDataSetChanged() }
    }

    fun setFiltrateData(datas: List<FilterTextValue>?) {
        // Replaces the listed options; neither selection list is cleared here.
        adapter.resetNotify(datas)
    }

    // Comma-separated values of the saved selection, or null when nothing is saved
    fun getFilterOptions(): String? {
        var options = ""
        // With saved values "1" and "3" this builds ",1,3", and substring(1) drops the leading
        // comma to give "1,3".
        saveData.forEach { options += "," + it.value }
        return if (options.isEmpty()) null else options.substring(1)
    }

    inner class FilterTypeAdapter(mContext: Context) : BaseRecyclerAdapter<FilterTextValue>(mContext) {
        /**
         * Working selection edited by item taps; the value-less entry is never added, since
         * tapping it clears the list.
         */
        var selectData: MutableList<FilterTextValue> = ArrayList()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val itemView = LayoutInflater.from(mContext).inflate(R.layout.item_estate_filter_choice, parent, false)
            return RecyclerHolder(itemView)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: FilterTextValue) {
            holder.setText(R.id.tvName, bean.text)
            val view = holder.getView(R.id.ivSelect) as ImageView
            // An entry without a value stands for "unlimited" and is selected when nothing else is
            val unlimited = bean.value == null
            view.setImageResource(if (unlimited) R.drawable.estate_drawable_filter_selected else R.drawable.estate_drawable_check)
            holder.itemView.isSelected = if (unlimited) selectData.size == 0 else selectData.contains(bean)
            holder.itemView.setOnClickListener {
                if (unlimited) selectData.clear()
                else {
                    // Other entries toggle their membership, based on the selected state set
                    // during the last bind.
                    if (holder.itemView.isSelected) selectData.remove(bean) else selectData.add(bean)
                }
                // Rebinds every row so the value-less entry's state follows the list becoming
                // empty or non-empty.
                notifyDataSetChanged()
            }
        }
    }
}
