/*
 * Presents a fixed list of four sort orders inside the FiltrateView popup and remembers the chosen
 * one. setFiltrateData fills the list and stores the filter key. A row click goes through the
 * adapter's callback, which stores the choice in saveData, drops any preselection made by
 * setMselectData and closes the popup with dismiss(true). Callers then read the choice through
 * getSaveData and the key through getParamsKey, and saveDataReset clears both.
 */
package com.elsaren.car.view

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
import com.fensator.app.view.FiltrateView
import com.elsaren.car.R
import com.elsaren.car.bean.FilterBean
import com.elsaren.car.bean.FilterTextValue

class FiltrateSortView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FiltrateView(context, attrs) {

    private var acreageAdapter: FilterAcreageAdapter

    init {
        // The click callback clears mselectData before the adapter rebinds, so after a tap the
        // highlight follows the adapter's own selectData instead of an earlier preselection.
        acreageAdapter =
            FilterAcreageAdapter(getContext()) {
                saveData = it
                mselectData = null
                dismiss(true)
            }
        findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recycler).adapter = acreageAdapter
    }

    override fun getFilterLayout() = R.layout.pop_car_filtrate_sort

    override fun getSaveData(): FilterTextValue? {
        return saveData
    }

    /**
     * After a reset getSaveData returns null, not the default-sort entry that saveData starts
     * with.
     */
    override fun saveDataReset() {
        saveKey = null
        saveData = null
        acreageAdapter?.reset()
    }

    fun setSaveData(filterTextValue: FilterTextValue) {
        saveData = filterTextValue
    }

    private var saveKey: FilterBean.FilterData? = null
    /**
     * Starts as the default-sort entry with value "0", so getSaveData has a result before the user
     * picks anything.
     */
    private var saveData: FilterTextValue? = FilterTextValue("默认排序", "0")
    /**
     * When set, the rows are highlighted by matching text only, and this takes priority over the
     * adapter's selectData.
     */
    private var mselectData: FilterTextValue? = null//当前选中的

    fun setMselectData(data: FilterTextValue) {
        this.mselectData = data
    }

    /**
     * 获取参数键
     */
    fun getParamsKey(): String {
        // Empty string when setFiltrateData has not been given a FilterData, or after
        // saveDataReset.
        return saveKey?.paramsKey ?: ""
    }

    /**
     * 填入数据
     */
    fun setFiltrateData(bean: FilterBean.FilterData? = null) {
        saveKey = bean
        // Clears the adapter's selection before the list is replaced, so no stale row stays
        // highlighted; mselectData and saveData are left unchanged.
        acreageAdapter?.reset()
        val list = ArrayList<FilterTextValue>()
        list.add(FilterTextValue("默认排序", "0"))
        list.add(FilterTextValue("价格从高到低", "1"))
        list.add(FilterTextValue("价格从低到高", "2"))
        list.add(FilterTextValue("最新发布", "3"))
        acreageAdapter?.resetNotify(list)
    }

    override fun show() {
        super.show()
    }

    override fun dismiss(needLoad: Boolean) {
        super.dismiss(needLoad)
    }

    internal inner class FilterAcreageAdapter(
        mContext: Context,
        val itemClick: (FilterTextValue?) -> Unit
    ) : BaseRecyclerAdapter<FilterTextValue>(mContext) {
        var selectData: FilterTextValue? = null
            private set

        fun reset() {
            selectData = null
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val view =
                LayoutInflater.from(mContext)
                    .inflate(R.layout.item_car_filter_choice, parent, false)
            val holder = RecyclerHolder(view)
            val ivSelect = holder.getView(R.id.ivSelect) as ImageView
            ivSelect.setImageResource(R.drawable.car_drawable_filter_selected)
            return holder
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: FilterTextValue) {
            holder.setText(R.id.tvName, bean.text)
            if (mselectData != null) {
                holder.itemView.isSelected = bean.text == mselectData!!.text
            } else {
                holder.itemView.isSelected = bean == selectData
            }
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // An entry whose value is null counts as no selection, and the callback then
                    // receives null.
                    selectData = if (bean.value == null) null else bean
                    // The callback runs before notifyDataSetChanged, so the rebind already sees
                    // the mselectData that the outer view has just cleared.
                    itemClick.invoke(selectData)
                    notifyDataSetChanged()
                }
            })
        }
    }
}
