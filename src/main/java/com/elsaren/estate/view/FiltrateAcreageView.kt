/*
 * Area filter panel. The user either taps a preset range in the list or types a lower and/or upper
 * bound and presses confirm. Both paths store a FilterTextValue in saveData, which getSaveData
 * returns, and then call dismiss(true). The typed bounds stay in lowest and highest so that show
 * and setFiltrateData can refill the two fields. Picking a preset clears the typed bounds, and
 * confirming typed bounds clears the preset highlight, so only one of the two is in effect at a
 * time. saveDataReset clears all saved state.
 */
package com.elsaren.estate.view

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.base.library.showToast
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.expansion.hideSoftInputFromWindow
import com.fensator.app.view.FiltrateView
import com.elsaren.estate.R
import com.elsaren.estate.bean.FilterBean
import com.elsaren.estate.bean.FilterTextValue

/**
 * 面积搜索
 */
class FiltrateAcreageView @JvmOverloads constructor(context: Context,attrs: AttributeSet?=null): FiltrateView(context, attrs) {
    /**
     * FilterData passed to setFiltrateData, read only by paramsKey.
     */
    private var saveKey:FilterBean.FilterData?=null
    private var saveData:FilterTextValue?=null
    private var lowest:String?=null
    private var highest:String?=null
    private val tvUnit=findViewById<TextView>(R.id.tvUnit)
    private val etLowest=findViewById<EditText>(R.id.etLowest)
    private val etHighest=findViewById<EditText>(R.id.etHighest)
    private lateinit var acreageAdapter:FilterAcreageAdapter
    init {
        // Preset tap: empties the inputs and bounds, then saves what the adapter passes back,
        // which is null for an item whose value is null.
        acreageAdapter= FilterAcreageAdapter(getContext()){
            etLowest.setText("")
            etHighest.setText("")
            lowest=null
            highest=null
            saveData=it
            dismiss(true)
        }
        findViewById<TextView>(R.id.btnConfirm).setOnClickListener {
            //用户自己输入面积筛选
            val etLow = etLowest.text.toString()
            val etHigh = etHighest.text.toString()
            // With both fields empty, a toast is shown and the panel stays open with the saved
            // state unchanged.
            if (etLow.isEmpty() && etHigh.isEmpty()) {
                context.showToast("请填写价格")
                return@setOnClickListener
            }
            // Typed bounds replace any highlighted preset.
            acreageAdapter.reset()
            if (etLow.isNotEmpty() && etHigh.isNotEmpty()) {
                // Bounds are compared numerically and swapped when entered in reverse, e.g. 120
                // and 80 give lowest 80, highest 120 and value "80-120".
                if (etLow.toBigDecimal() > etHigh.toBigDecimal()) {
                    lowest = etHigh
                    highest = etLow
                } else {
                    lowest = etLow
                    highest = etHigh
                }
                // The label appends the unit hint to the range, and the value is the bare range.
                saveData = FilterTextValue("$lowest-$highest${tvUnit.hint}","$lowest-$highest")
            } else if (etLow.isNotEmpty()) {
                lowest = etLow
                highest = null
                saveData = FilterTextValue("$lowest${tvUnit.hint}以上",">$lowest")
            } else {
                lowest = null
                highest = etHigh
                saveData = FilterTextValue("$highest${tvUnit.hint}以下","<$highest")
            }
            dismiss(true)
        }
        findViewById<RecyclerView>(R.id.recycler).run {
            layoutManager= LinearLayoutManager(context)
            adapter=acreageAdapter
        }
    }
    override fun getFilterLayout(): Int {
        return R.layout.pop_estate_filtrate_acreage
    }

    override fun getSaveData(): FilterTextValue? {
        return saveData
    }

    override fun saveDataReset() {
        saveKey=null
        saveData=null
        lowest=null
        highest=null
        acreageAdapter.reset()
    }

    /**
     * 获取参数键
     */
    val paramsKey: String get() {
       // Empty string until a FilterData with a key has been set.
       return saveKey?.paramsKey ?: ""
    }

    /**
     * Keeps the key, restores the last typed bounds, drops the preset highlight and loads the
     * bean's items.
     */
    fun setFiltrateData(bean: FilterBean.FilterData?){
        saveKey=bean
        etLowest.setText(lowest ?:"")
        etHighest.setText(highest ?:"")
        acreageAdapter.reset()
        acreageAdapter.resetNotify(bean?.items)
    }

    /**
     * 展开任何状态都是恢复默认的值,有保存数据则恢复保存数据，若无保存数据则保持默认
     */
    override fun show(){
        super.show()
        // Refills the inputs from the confirmed bounds, discarding any text typed but not
        // confirmed.
        etLowest.setText(lowest ?:"")
        etHighest.setText(highest ?:"")
    }

    override fun dismiss(needLoad:Boolean) {
        super.dismiss(needLoad)
        // Also hides the soft keyboard after the parent dismiss.
        etLowest.hideSoftInputFromWindow()
    }

    /**
     * List of preset ranges. selectData is the highlighted item and can only change inside this
     * adapter.
     */
    inner class FilterAcreageAdapter(mContext: Context,val itemClick:(FilterTextValue?) -> Unit): BaseRecyclerAdapter<FilterTextValue>(mContext) {
        var selectData:FilterTextValue?=null
            private set
        fun reset(){
            selectData = null
            notifyDataSetChanged()
        }
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val holder=RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_estate_filter_choice,parent,false))
            holder.getView<ImageView>(R.id.ivSelect).setImageResource(R.drawable.estate_drawable_filter_selected)
            return holder
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: FilterTextValue) {
            holder.setText(R.id.tvName,bean.text)
            // An item is highlighted when it equals the current selection.
            holder.itemView.isSelected=bean==selectData
            holder.itemView.setOnClickListener {
                // An item with a null value clears the selection, and the callback receives null.
                this.selectData=if(bean.value==null) null else bean
                itemClick.invoke(selectData)
                notifyDataSetChanged()
            }
        }

    }


}
