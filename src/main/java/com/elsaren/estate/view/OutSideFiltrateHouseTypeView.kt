/*
 * Shows a pop-up list of house-type choices where several items can be ticked, or a null-valued
 * default item that means no restriction. The adapter holds a working selection, and saveData
 * keeps the last confirmed one. show copies saveData into the adapter, and item clicks change only
 * the adapter's copy. The confirm button copies that selection back and dismisses, so edits made
 * without confirming are dropped at the next show. getFilterOptions turns the confirmed items into
 * a comma-separated string of their values.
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

class OutSideFiltrateHouseTypeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FiltrateView(context, attrs) {

    private val recycler: RecyclerView
    /**
     * Confirmed selection: replaced only by the confirm button, and read by getSaveData and
     * getFilterOptions.
     */
    private val saveData = mutableListOf<FilterTextValue>()
    private lateinit var adapter : FilterTypeAdapter

    init {
        recycler = findViewById(R.id.recycler)
        findViewById<View>(R.id.btnConfirm).setOnClickListener {
            saveData.clear()
            // Copies the items rather than sharing the list, so later clicks in the adapter do not
            // change the confirmed filter.
            saveData.addAll(adapter.selectData)
            dismiss(true)
        }
        recycler.layoutManager = LinearLayoutManager(context)
        recycler.addItemDecoration(LinearDecoration(context)
                .setDivider(DisplayUtil.dp2px(0.5f)).setColor(R.color.divider))
        adapter = FilterTypeAdapter(context)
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
        // Resets the working selection to the confirmed one, so choices abandoned at the last
        // dismiss are not shown again.
        adapter.selectData.clear()
        adapter.selectData.addAll(saveData)
        adapter.notifyDataSetChanged()
    }

    fun setFiltrateData(datas: List<FilterTextValue>?){
        adapter.resetNotify(datas)
    }


    inner class FilterTypeAdapter(mContext: Context) : BaseRecyclerAdapter<FilterTextValue>(mContext) {

        var selectData = mutableListOf<FilterTextValue>()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val itemView = LayoutInflater.from(mContext).inflate(R.layout.item_estate_filter_choice, parent, false)
            return RecyclerHolder(itemView)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: FilterTextValue) {
            holder.setText(R.id.tvName, bean.text)
            val ivSelect: ImageView = holder.getView(R.id.ivSelect)
            val value = bean.value
            val defaultItem = value == null
            ivSelect.setImageResource(if (defaultItem) R.drawable.estate_drawable_filter_selected else R.drawable.estate_drawable_check)

            // The default item (null value) is lit only when nothing else is picked; any other
            // item is lit when selectData holds an equal bean.
            holder.itemView.isSelected = if (defaultItem) selectData.size == 0 else selectData.contains(bean)
            holder.itemView.setOnClickListener {
                if (defaultItem) {
                    // 清空
                    selectData.clear()
                }else{
                    // The selected state set during binding decides whether this click removes the
                    // item or adds it.
                    if (it.isSelected){
                        selectData.remove(bean)
                    }else{
                        selectData.add(bean)
                    }
                }
                notifyDataSetChanged()
            }
        }
    }

    fun getFilterOptions(): String? {
        var options = ""
        saveData.forEach {
            options += "," + it.value
        }
        // Each item adds a leading comma, so the first character is cut: values 2 and 5 build
        // ",2,5" and return "2,5". With no items the result is null, not an empty string.
        return if (options.isEmpty()) null else options.substring(1)
    }

}
