/*
 * A price-range filter popup where the user either taps a preset range in a four-column grid or
 * types a lowest and highest bound and confirms. Both paths clear the other input, build a
 * FilterPriceTextValue from a display name, a query value, a higher and a lower bound, then call
 * dismiss(true) and drop mselectData. The confirmed bounds live in lowest and highest, and show
 * and setFiltrateData copy them back into the two fields. Preset highlighting follows mselectData
 * when it is set, otherwise the adapter's own selectData.
 */
package com.elsaren.car.view

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.encryption.base.TextUtils
import com.base.library.expansion.hideSoftInputFromWindow
import com.base.library.showToast
import com.fensator.app.view.FiltrateView
import com.elsaren.car.R
import com.elsaren.car.bean.DataItem
import com.elsaren.car.bean.FilterBean
import com.elsaren.car.bean.FilterPriceTextValue

class FiltratePriceView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FiltrateView(context, attrs) {


    private val tvUnit: TextView = findViewById(R.id.tvUnit)

    private val etLowest: EditText = findViewById(R.id.etLowest)

    private val etHighest: EditText = findViewById(R.id.etHighest)

    lateinit var acreageAdapter: FilterAcreageAdapter

    init {
        // A preset tap discards any typed bounds so the two inputs never combine into one saved
        // filter.
        acreageAdapter = FilterAcreageAdapter(context) {
            etLowest.setText("")
            etHighest.setText("")
            lowest = null
            highest = null
            // A null item comes from a tapped entry whose value is null, and it is saved like the
            // literal unlimited-price name.
            if (it == null || it.name == "不限价格") {
                saveData = FilterPriceTextValue("不限价格", null, null, null)
            } else {
                // item value has the form "lower-higher"
                val parts = it?.value?.split('-')
                val lower = parts?.get(0)
                val higher = parts?.get(1)
                // Both parts go through toInt, so a value without a dash or with a non-integer
                // part throws. When the first part is larger, such as "50-0", the higher bound is
                // saved as null and the lower bound as "50".
                if (lower?.toInt()!! > higher?.toInt()!!) {
                    saveData = FilterPriceTextValue(it?.name, it?.value, null, lower)
                } else {
                    saveData = FilterPriceTextValue(it?.name, it?.value, higher, lower)
                }
            }
            dismiss(true)
            // Cleared so later binds highlight by the adapter's own selection rather than the
            // externally supplied item.
            mselectData = null

        }
        findViewById<TextView>(R.id.btnConfirm).setOnClickListener {
            // Empty means both fields are blank; the toast shows and nothing is saved.
            if (TextUtils.isEmpty(etLowest.text.toString()) &&
                    TextUtils.isEmpty(etHighest.text.toString())) {
                showToast(context, "请填写价格")
                return@setOnClickListener
            }
            // Clears any preset highlight, because the typed range replaces it.
            acreageAdapter.reset()
            // One bound only: typing just 20 as lowest gives value ">20", higher null and lower
            // "20"; just highest 20 gives "<20".
            if (TextUtils.isEmpty(etLowest.text.toString()) || TextUtils.isEmpty(etHighest.text.toString())) {
                if (!TextUtils.isEmpty(etLowest.text.toString())) {
                    lowest = etLowest.text.toString()
                    highest = null
                    saveData = FilterPriceTextValue("${lowest}万以上", ">${lowest}", null,lowest)
                } else {
                    lowest = null
                    highest = etHighest.text.toString()
                    saveData = FilterPriceTextValue("${highest}万以下", "<${highest}", highest,null)
                }

            } else {
                // Reversed input is swapped, so 30 and 10 become "10-30".
                if (etLowest.text.toString().toBigDecimal() > etHighest.text.toString().toBigDecimal()) {
                    lowest = etHighest.text.toString()
                    highest = etLowest.text.toString()
                } else {
                    lowest = etLowest.text.toString()
                    highest = etHighest.text.toString()
                }
                // For 10 and 30 the name gets the unit suffix while the value stays "10-30".
                saveData = FilterPriceTextValue("$lowest-${highest}万", "$lowest-${highest}", highest,lowest)
            }
            dismiss(true)
            mselectData = null
        }

        findViewById<RecyclerView>(R.id.recycler).layoutManager = GridLayoutManager(context, 4)
        findViewById<RecyclerView>(R.id.recycler).adapter = acreageAdapter

    }


    /**
     * When set, it takes precedence over selectData in onBindViewHolder and is matched by name.
     */
    private var mselectData: DataItem? = null
    private var highest: String? = null
    private var lowest: String? = null
    private var saveKey: FilterBean.FilterData? = null

    private var saveData: FilterPriceTextValue? = null

    fun setMselectData(data: DataItem) {
        mselectData = data
    }

    override fun getSaveData(): FilterPriceTextValue? {
        return saveData
    }

    fun setSaveData(filterPriceTextValue: FilterPriceTextValue) {
        saveData = filterPriceTextValue
    }

    override fun getFilterLayout(): Int {
        return R.layout.pop_car_filtrate_price
    }

    override fun saveDataReset() {
        saveKey = null
        saveData = null
        lowest = null
        highest = null
        acreageAdapter.reset()
    }

    fun getParamsKey(): String {
        return saveKey?.paramsKey ?: ""
    }

    /**
     * Refills the fields from the last confirmed bounds, clears the highlight and replaces the
     * preset list.
     */
    fun setFiltrateData(bean: List<DataItem>? = null) {
        etLowest.setText(lowest ?: "")
        etHighest.setText(highest ?: "")
        acreageAdapter.reset()
        acreageAdapter.resetNotify(bean)
    }


    override fun show() {
        super.show()
        // Text typed but never confirmed is overwritten here with the last confirmed bounds.
        etLowest.setText(lowest ?: "")
        etHighest.setText(highest ?: "")
    }

    override fun dismiss(needLoad: Boolean) {
        super.dismiss(needLoad)
        // The keyboard is hidden after the base dismiss because the bound fields may still hold
        // focus.
        etLowest.hideSoftInputFromWindow()
    }

    /**
     * Inner so binding can read the outer mselectData; itemClick receives null for entries whose
     * value is null.
     */
    inner class FilterAcreageAdapter(mContext: Context, val itemClick: (DataItem?) -> Unit) : BaseRecyclerAdapter<DataItem>(mContext) {

        fun reset() {
            selectData = null
            notifyDataSetChanged()
        }

        var selectData: DataItem? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val itemView = LayoutInflater.from(mContext).inflate(R.layout.item_car_fiflter_price, parent, false)
            return RecyclerHolder(itemView)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: DataItem) {
            holder.setText(R.id.tvName, bean.name)

            if (mselectData != null) {
                // Matching by name lets a different DataItem instance with the same name still
                // show as selected.
                holder.itemView.isSelected = bean.name == mselectData!!.name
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
