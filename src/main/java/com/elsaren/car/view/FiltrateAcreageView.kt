/*
 * Provides a pop-up filter panel where the user either types a lower and/or upper bound or taps
 * one of four fixed list options. The choice is kept as a FilterTextValue, which the base
 * FiltrateView reads through getSaveData. Confirming typed bounds clears the list selection, and
 * tapping a list item clears both typed bounds, so only the latest kind of choice is stored.
 * Confirmed bounds live in lowest and highest and are written back into the inputs on show, so
 * unconfirmed typing is dropped when the panel reopens. setFiltrateData fills the list and records
 * the params key.
 */
package com.elsaren.car.view

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.encryption.base.TextUtils
import com.base.library.expansion.hideSoftInputFromWindow
import com.base.library.showToast
import com.fensator.app.view.FiltrateView
import com.elsaren.car.R
import com.elsaren.car.bean.FilterBean
import com.elsaren.car.bean.FilterTextValue

class FiltrateAcreageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FiltrateView(context, attrs) {

    /**
     * Its hint is used as the unit suffix in the display text built on confirm.
     */
    private val tvUnit: TextView = findViewById(R.id.tvUnit)

    private val etLowest: EditText = findViewById(R.id.etLowest)
    /**
     * Last confirmed lower bound; null when none was confirmed or a list item was chosen since.
     */
    private var lowest: String? = null

    private val etHighest: EditText = findViewById(R.id.etHighest)
    private var highest: String? = null

    /**
     * Current filter result returned by getSaveData; null until a choice is made and again after
     * saveDataReset.
     */
    private var saveData: FilterTextValue? = null

    private var saveKey: FilterBean.FilterData? = null

    /**
     * Tapping a list item clears the typed bounds, stores the item (null if its value is null) and
     * closes the panel with reload requested.
     */
    private var acreageAdapter = FilterAcreageAdapter(this.context) {
        this.etLowest.setText("")
        this.etHighest.setText("")
        this.lowest = null
        this.highest = null
        saveData = it
        dismiss(true)
    }

    override fun getFilterLayout(): Int = R.layout.pop_car_filtrate_price

    init {

        findViewById<TextView>(R.id.btnConfirm).setOnClickListener {
            val lowestT = etLowest.text.toString()
            val highestT = etHighest.text.toString()
            // Confirm needs at least one bound; with both empty it only shows a toast and keeps
            // the panel open.
            if (TextUtils.isEmpty(lowestT) && TextUtils.isEmpty(highestT)) {
                context.showToast("请填写价格")
                return@setOnClickListener
            }

            acreageAdapter.reset()

            // With one bound filled the value is an open range, e.g. only highest "20" gives value
            // "<20" and text "20" plus the unit hint plus 以下.
            saveData = if (TextUtils.isEmpty(lowestT) || TextUtils.isEmpty(highestT)) {
                if (TextUtils.isEmpty(lowestT)) {
                    this@FiltrateAcreageView.lowest = null
                    this@FiltrateAcreageView.highest = highestT
                    FilterTextValue("${highestT}${tvUnit.hint}以下","<$highestT")
                } else {
                    this@FiltrateAcreageView.lowest = lowestT
                    this@FiltrateAcreageView.highest = null
                    FilterTextValue("${lowestT}${tvUnit.hint}以上",">$lowestT")
                }
            } else {
                // Swaps the bounds when both parse as numbers and the lower exceeds the upper,
                // e.g. 30 and 10 become lowest "10", highest "30", value "10-30"; if either fails
                // to parse, no swap happens and the text is kept as typed.
                if (lowestT.toBigDecimalOrNull()?.let { l -> highestT.toBigDecimalOrNull()?.let { l > it } } == true) {
                    this@FiltrateAcreageView.lowest = highestT
                    this@FiltrateAcreageView.highest = lowestT
                    // Reads the fields just assigned above, so the string uses the swapped order.
                    FilterTextValue("${lowest}-${highest}${tvUnit.hint}","${lowest}-${highest}")
                } else {
                    this@FiltrateAcreageView.lowest = lowestT
                    this@FiltrateAcreageView.highest = highestT
                    FilterTextValue("${lowest}-${highest}${tvUnit.hint}","${lowest}-${highest}")
                }
            }

            dismiss(true)
        }

        findViewById<RecyclerView>(R.id.recycler).layoutManager =
            LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recycler).adapter = this.acreageAdapter
    }

    override fun getSaveData(): FilterTextValue? {
        return saveData
    }

    /**
     * Clears the key, result, confirmed bounds and list highlight together.
     */
    override fun saveDataReset() {
        saveKey = null
        saveData = null
        highest = null
        lowest = null
        acreageAdapter.reset()
    }

    /**
     * Returns an empty string when no FilterData has been set.
     */
    fun getParamsKey(): String {
        return this.saveKey?.paramsKey ?: ""
    }

    fun setFiltrateData(bean: FilterBean.FilterData? = null) {
        this.saveKey = bean
        etLowest.setText(lowest ?: "")
        etHighest.setText(highest ?: "")
        // Clears any previous selection before the fixed option list is loaded.
        acreageAdapter.reset()
        acreageAdapter.resetNotify(ArrayList<FilterTextValue>().apply {
            add(FilterTextValue("默认排序","1"))
            add(FilterTextValue("价格从高到低","2"))
            add(FilterTextValue("价格从低到高","3"))
            add(FilterTextValue("最新发布","4"))
        })
    }

    /**
     * Refills the inputs from the confirmed bounds so text typed without confirming is discarded.
     */
    override fun show() {
        super.show()
        etLowest.setText(lowest ?: "")
        etHighest.setText(highest ?: "")
    }

    override fun dismiss(needLoad: Boolean) {
        super.dismiss(needLoad)
        // Hides the keyboard opened by the bound inputs after closing.
        etLowest.hideSoftInputFromWindow()
    }

    inner class FilterAcreageAdapter(mContext: Context, val itemClick: (FilterTextValue?) -> Unit) : BaseRecyclerAdapter<FilterTextValue>(mContext) {

        /**
         * Item currently highlighted; changed only by a tap or reset.
         */
        var selectData: FilterTextValue? = null
            private set

        fun reset() {
            selectData = null
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            // Sets the selection icon once per created holder rather than on each bind.
            val holder = RecyclerHolder(
                LayoutInflater.from(mContext).inflate(R.layout.item_car_filter_choice, parent, false)
            )
            (holder.getView(R.id.ivSelect) as ImageView).setImageResource(R.drawable.car_drawable_filter_selected)
            return holder
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: FilterTextValue) {
            holder.setText(R.id.tvName, bean.text)
            // Marks the row selected when its item equals the stored selection.
            holder.itemView.isSelected = bean == selectData
            holder.itemView.setOnClickListener {
                // An item whose value is null clears the selection, and the callback then receives
                // null.
                selectData = if (bean.value == null) null else bean
                itemClick(selectData)
                notifyDataSetChanged()
            }
        }
    }
}
