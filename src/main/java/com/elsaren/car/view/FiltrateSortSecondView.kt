/*
 * A sort-order filter popup listing six fixed options in a vertical list. setFiltrateData records
 * the filter key, clears the highlight and loads the options. Tapping an option stores it as
 * saveData, drops mselectData and closes with dismiss(true). saveData starts as the first option
 * with value "0", so getSaveData reports a sort even before any tap.
 */
package com.elsaren.car.view

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.fensator.app.view.FiltrateView
import com.elsaren.car.R
import com.elsaren.car.bean.FilterBean
import com.elsaren.car.bean.FilterTextValue

class FiltrateSortSecondView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FiltrateView(context, attrs) {


    private lateinit var acreageAdapter: FilterAcreageAdapter
    init {
        // Receives the tapped option, or null when its value is null, and saves it directly as the
        // current sort.
        acreageAdapter = FilterAcreageAdapter(context) {
            saveData = it
            // Cleared so later binds highlight by the adapter's own selection rather than the
            // externally supplied item.
            mselectData=null
            dismiss(true)
        }
        findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recycler).adapter = acreageAdapter
    }


    private var mselectData: FilterTextValue? = null



    private var saveKey: FilterBean.FilterData? = null

    /**
     * Starts as the same text and value as the first listed option, so it matches that entry by
     * content.
     */
    private var saveData: FilterTextValue? = FilterTextValue("默认排序", "0")

    fun setSaveData(filterTextValue: FilterTextValue) {
        saveData = filterTextValue
    }

    fun setMselectData(data: FilterTextValue) {
        mselectData = data
    }

    override fun getFilterLayout(): Int {
        return R.layout.pop_car_filtrate_sort
    }

    override fun getSaveData(): FilterTextValue? {
        return saveData
    }

    /**
     * Only the key and the highlight are cleared; saveData keeps the last chosen sort.
     */
    override fun saveDataReset() {
        saveKey = null
        acreageAdapter.reset()
    }

    fun getParamsKey(): String {
        return saveKey?.paramsKey ?: ""
    }

    fun setFiltrateData(bean: FilterBean.FilterData? = null) {
        // Stored so getParamsKey returns this bean's paramsKey, or an empty string when null is
        // passed.
        saveKey = bean
        acreageAdapter.reset()
        val list = mutableListOf<FilterTextValue>()

        // Each option carries its position in the list as a string value, "0" through "5".
        list.add(FilterTextValue("默认排序", "0"))
        list.add(FilterTextValue("价格从高到低", "1"))
        list.add(FilterTextValue("价格从低到高", "2"))
        list.add(FilterTextValue("车龄由短到长", "3"))
        list.add(FilterTextValue("里程由少到多", "4"))
        list.add(FilterTextValue("最新发布", "5"))
        acreageAdapter.resetNotify(list)
    }


    override fun show() {
        super.show()
    }

    override fun dismiss(needLoad: Boolean) {
        super.dismiss(needLoad)
    }

    private inner class FilterAcreageAdapter(mContext: Context, val itemClick: (FilterTextValue?) -> Unit) : BaseRecyclerAdapter<FilterTextValue>(mContext) {

        fun reset() {
            selectData = null
            notifyDataSetChanged()
        }

        var selectData: FilterTextValue? = null
            /**
             * Only reset and item clicks change it, keeping the highlight in step with what was
             * reported through itemClick.
             */
            private set

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val itemView = LayoutInflater.from(mContext).inflate(R.layout.item_car_filter_choice, parent, false)
            val holder = RecyclerHolder(itemView)
            (holder.getView(R.id.ivSelect) as ImageView).setImageResource(R.drawable.car_drawable_filter_selected)
            return holder
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: FilterTextValue) {
            holder.setText(R.id.tvName, bean.text)

            if (mselectData != null) {
                // Matched by text, so a FilterTextValue restored from elsewhere highlights the row
                // whose label is equal.
                holder.itemView.isSelected = bean.text == mselectData!!.text
            } else {
                holder.itemView.isSelected = bean == selectData
            }
            holder.itemView.setOnClickListener {
                selectData = if (bean.value == null) null else bean
                itemClick(selectData)
                notifyDataSetChanged()
            }
        }


    }


}
