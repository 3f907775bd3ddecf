/*
 * Shows a filter panel with two single-choice grids, car types with icons in three columns and
 * displacement ranges in four, and turns the user's picks into a filter result. Each adapter
 * reports a tap through its callback, which stores the pick in saveCarTypeData or saveOutData and
 * drops any preselection set by the caller. Confirm parses the chosen range into min and max
 * displacement, builds the label returned by getSaveData and dismisses the panel, while reset only
 * clears the picks in the grids. Callers can preselect items with setMselectbrandData and
 * setMselectOutData, and the adapters match these by name until the next tap.
 */
package com.elsaren.car.view

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.fensator.app.config.glide.BaseGlideApp
import com.fensator.app.view.FiltrateView
import com.elsaren.car.R
import com.elsaren.car.bean.DataItem
import com.elsaren.car.bean.FilterBean
import com.elsaren.car.bean.FilterTextValue
import kotlinx.android.synthetic.main.pop_car_filtrate_more.view.*

class FiltrateMoreView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FiltrateView(context, attrs) {

    // Items preselected by the caller. While one is non-null, its adapter highlights the rows
    // whose name equals that item's name instead of using each row's isSelect flag. A tap, reset
    // or confirm sets it back to null.
    private var mselectbrandData: DataItem? = null
    private var mselectOutData: DataItem? = null
    private var saveKey: FilterBean.FilterData? = null
    // Current picks reported by the adapters, where null means nothing is chosen in that grid.
    // Confirm reads them and saveDataReset clears them.
    private var saveCarTypeData: DataItem? = null
    private var saveOutData: DataItem? = null
    // Bounds derived from saveOutData on confirm, or set directly by the caller. Null means no
    // bound.
    private var minDisplacement: String? = null
    private var maxDisplacement: String? = null
    private lateinit var outAdapter: FilterOutAdapter
    private lateinit var brandAdapter: FilterBrandAdapter
    // Label for this filter built on confirm, or null when nothing was picked.
    private var saveData: FilterTextValue? = null


    init {

        // The callbacks receive null when a tap deselects an item or the item has no value, so a
        // stored null means no pick. Clearing the preselection here makes the next rebind use the
        // isSelect flags.
        outAdapter = FilterOutAdapter(context) {
            saveOutData = it
            mselectOutData = null
        }
        brandAdapter = FilterBrandAdapter(context) {
            saveCarTypeData = it
            mselectbrandData = null

        }
        // Clears both the row flags and the stored picks, but leaves the displacement bounds and
        // saveData unchanged until the next confirm.
        btnReset.setOnClickListener {
            brandAdapter.datas?.forEach {
                it.isSelect = false
            }
            outAdapter.datas?.forEach {
                it.isSelect = false
            }
            brandAdapter.notifyDataSetChanged()
            outAdapter.notifyDataSetChanged()
            saveOutData = null
            saveCarTypeData = null
            mselectbrandData = null
            mselectOutData = null
        }
        btnConfirm.setOnClickListener {
            if (saveOutData != null) {
                // value has the form "min-max"; a first value above the second leaves no upper bound
                val minMaxDisList = saveOutData?.value?.split('-')
                val minData = minMaxDisList?.get(0)
                val maxData = minMaxDisList?.get(1)
                if (minData!!.toDouble() > maxData!!.toDouble()) {
                    minDisplacement = minData
                    maxDisplacement = null

                } else {
                    minDisplacement = minData
                    maxDisplacement = maxData
                }

            } else {
                minDisplacement = null
                maxDisplacement = null
            }

            mselectbrandData = null
            mselectOutData = null
            // With picks in both grids the label is the fixed text "更多(2)". With one pick it is
            // that item's name, and with none saveData is null.
            saveData = if (saveOutData != null && saveCarTypeData != null) {
                FilterTextValue("更多(2)", "")
            } else if (saveOutData != null) {
                FilterTextValue(saveOutData?.name, "")
            } else if (saveCarTypeData != null) {
                FilterTextValue(saveCarTypeData?.name, "")
            } else {
                null
            }
            dismiss(true)
        }

        // With nested scrolling off, the grids don't pass their scroll events to a
        // nested-scrolling parent.
        recycler.setNestedScrollingEnabled(false)
        recycler2.setNestedScrollingEnabled(false)
        recycler.layoutManager = GridLayoutManager(context, 3)
        recycler.adapter = brandAdapter
        recycler2.layoutManager = GridLayoutManager(context, 4)
        recycler2.adapter = outAdapter
    }



    // Returns the label from the last confirm, or null if that confirm had no pick or
    // saveDataReset has run since.
    override fun getSaveData(): FilterTextValue? {
        return saveData
    }

    fun setMselectbrandData(mselectbrandData: DataItem){
        this.mselectbrandData = mselectbrandData
    }
    fun setMselectOutData(mselectOutData: DataItem){
        this.mselectOutData = mselectOutData
    }

    override fun getFilterLayout(): Int {
        return R.layout.pop_car_filtrate_more
    }

    fun getParamsKey() = saveKey?.paramsKey ?: ""


    // Clears the stored picks, the label and each adapter's selectData. The row isSelect flags,
    // the preselected items and the displacement bounds are kept.
    override fun saveDataReset() {
        saveKey = null
        saveCarTypeData = null
        saveOutData = null
        saveData = null
        outAdapter.reset()
        brandAdapter.reset()
    }

    // Clears selectData before passing the new list, possibly null, to resetNotify.
    fun setFiltrateOutData(bean: List<DataItem>? = null) {
        outAdapter.reset()
        outAdapter.resetNotify(bean)
    }

    fun setFiltrateBrandData(bean: List<DataItem>? = null) {
        brandAdapter.reset()
        brandAdapter.resetNotify(bean)
    }

    fun setSaveCarTypeData(saveCarTypeData: DataItem) {
        this.saveCarTypeData = saveCarTypeData
    }

    fun getSaveCarTypeData(): DataItem? {
        return saveCarTypeData
    }

    fun setSaveOutData(saveOutData: DataItem) {
        this.saveOutData = saveOutData
    }

    fun setMinDisplacementData(minDisplacement: String) {
        this.minDisplacement = minDisplacement
    }
    fun setMaxDisplacementData(maxDisplacement: String) {
        this.maxDisplacement = maxDisplacement
    }

    fun getMinDisplacementData() = minDisplacement
    fun getMaxDisplacementData() = maxDisplacement


    inner class FilterOutAdapter(mContext: Context, val itemClick: (DataItem?) -> Unit) :
        BaseRecyclerAdapter<DataItem>(mContext) {
        var selectData: DataItem? = null
            private set

        fun reset() {
            selectData = null
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(
                LayoutInflater.from(mContext).inflate(R.layout.item_car_fiflter_price, parent, false))
        }


        override fun onBindViewHolder(holder: RecyclerHolder, bean: DataItem) {
            holder.setText(R.id.tvName, bean.name)
            holder.itemView.isSelected = bean == selectData
            holder.itemView.setOnClickListener {
                selectData = if (bean.value != null) bean else null
                itemClick.invoke(selectData)
                notifyDataSetChanged()
            }
            // While a preselection exists, rows are highlighted by name. After any tap, the
            // callback clears mselectOutData and the rebind falls back to the isSelect flags.
            if (mselectOutData != null){
                holder.itemView.isSelected = bean.name == mselectOutData!!.name
                holder.itemView.setOnClickListener {
                    // Tapping the highlighted item deselects it. Any other tap selects that item.
                    if (holder.itemView.isSelected) {
                        bean.isSelect = false
                        selectData = null
                        mselectOutData = null
                    } else {
                        datas?.forEach {
                            it.isSelect = false
                        }
                        bean.isSelect = true
                        // An item whose value is null is still flagged as selected but is reported
                        // as null, so confirm treats the grid as having no pick.
                        selectData = if (bean.value != null) bean else null
                    }
                    itemClick.invoke(selectData)
                    notifyDataSetChanged()
                }
            }else{
                holder.itemView.isSelected = bean.isSelect
                holder.itemView.setOnClickListener {
                    when {
                        // Tapping a selected row turns its flag off. Otherwise every flag is
                        // cleared first, so at most one row in the grid stays flagged.
                        holder.itemView.isSelected -> {
                            bean.isSelect = !bean.isSelect
                            selectData = null
                        }
                        else -> {
                            datas?.forEach {
                                it.isSelect = false
                            }
                            bean.isSelect = true
                            selectData = if (bean.value != null) bean else null
                        }
                    }
                    itemClick.invoke(selectData)
                    notifyDataSetChanged()
                }
            }
            holder.setText(R.id.tvName, bean.name)
        }
    }

    // Grid of car types with the same selection rules as the range grid. Each row also loads
    // bean.icon through BaseGlideApp into its image view.
    inner class FilterBrandAdapter(mContext: Context, val itemClick: (DataItem?) -> Unit) :
        BaseRecyclerAdapter<DataItem>(mContext) {
        var selectData: DataItem? = null
            private set
        fun reset() {
            selectData = null
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(
                LayoutInflater.from(mContext).inflate(R.layout.item_car_fiflter_brand, parent, false))
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: DataItem) {
            // Deselecting here does not clear mselectbrandData directly. The callback set in init
            // clears it on every tap.
            if (mselectbrandData != null){
                holder.itemView.isSelected = bean.name == mselectbrandData!!.name
                holder.itemView.setOnClickListener {
                    if (holder.itemView.isSelected) {
                        bean.isSelect = false
                        selectData = null
                    } else {
                        datas?.forEach {
                            it.isSelect = false
                        }
                        bean.isSelect = true
                        selectData = if (bean.value != null) bean else null
                    }
                    itemClick.invoke(selectData)
                    notifyDataSetChanged()
                }
            }else{
                holder.itemView.isSelected = bean.isSelect
                holder.itemView.setOnClickListener {
                    when {
                        holder.itemView.isSelected -> {
                            bean.isSelect = !bean.isSelect
                            selectData = null
                        }
                        else -> {
                            datas?.forEach {
                                it.isSelect = false
                            }
                            bean.isSelect = true
                            selectData = if (bean.value != null) bean else null
                        }
                    }
                    itemClick.invoke(selectData)
                    notifyDataSetChanged()
                }
            }

            BaseGlideApp.load(context, bean.icon, holder.itemView.findViewById<ImageView>(R.id.iv))
            holder.itemView.findViewById<TextView>(R.id.tv_car).text = bean.name
        }
    }


    // Both overrides only delegate to FiltrateView.
    override fun show() {
        super.show()
    }

    override fun dismiss(needLoad: Boolean) {
        super.dismiss(needLoad)
    }
}
