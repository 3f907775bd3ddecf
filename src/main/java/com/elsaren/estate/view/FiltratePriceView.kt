/*
 * Provides a price filter popup in which a list of units drives a list of preset prices, and two
 * text boxes give a custom range. Choosing a unit relabels the unit text and reloads the preset
 * list. Picking a preset or confirming a custom range stores the unit in saveKey and the price in
 * saveData, then dismisses with reload. Callers load it with setFiltrateData for the
 * unit-plus-price layout, or with setFiltrateTotalData or setFiltrateRentalData for a single
 * preset list. show() then restores the typed range and selected unit from the saved state, and
 * saveDataReset clears it.
 */
package com.elsaren.estate.view

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.expansion.hideSoftInputFromWindow
import com.base.library.showToast
import com.fensator.app.view.FiltrateView
import com.elsaren.estate.R
import com.elsaren.estate.bean.FilterBean
import com.elsaren.estate.bean.FilterTextValue

/**
 * 价格筛选
 */
class FiltratePriceView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : FiltrateView(context, attrs) {

    /**
     * Last confirmed custom range as typed text, kept so show() can refill the boxes; both are
     * null when a preset or nothing is chosen.
     */
    private var lowest: String? = null
    private var highest: String? = null
    /**
     * saveKey is the unit whose paramsKey is exposed to callers; saveData is the chosen price as
     * display text plus value, or null when no price filter applies.
     */
    private var saveKey: FilterBean.FilterData? = null
    private var saveData: FilterTextValue? = null

    private val tvUnit = this.findViewById<TextView>(R.id.tvUnit)
    private val etLowest = this.findViewById<EditText>(R.id.etLowest)
    private val etHighest = this.findViewById<EditText>(R.id.etHighest)

    private var priceAdapter: FilterPriceAdapter
    /**
     * Declared lateinit because priceAdapter's callback reads it; that callback only runs on a
     * click, after init has assigned it.
     */
    private lateinit var unitAdapter: FilterPriceUnitAdapter

    init {
        // A preset pick clears any custom range so the two kinds are not kept together, keeps the
        // current unit, and closes with reload.
        priceAdapter = FilterPriceAdapter(context) { data ->
            etLowest.setText("")
            etHighest.setText("")
            lowest = null
            highest = null
            if (unitAdapter.selectUnit != null) {
                saveKey = unitAdapter.selectUnit
            }
            saveData = data
            this.dismiss(true)
        }
        // Any unit code other than TotalPrice gets per-square-meter labels; the hint also serves
        // as the suffix in confirmed range text.
        unitAdapter = FilterPriceUnitAdapter(context) { data ->
            if (data?.code != "TotalPrice") {
                tvUnit.text = "元/㎡"
                tvUnit.hint = "/㎡"
            } else {
                tvUnit.text = "万元"
                tvUnit.hint = "万"
            }
            // saveKey follows the browsed unit only while nothing is saved, so browsing units
            // cannot detach a saved price from its unit.
            if (saveData == null) {
                saveKey = data
            }
            priceAdapter.resetNotify(data?.items)
        }
        this.findViewById<TextView>(R.id.btnConfirm).setOnClickListener {
            val lowestText = etLowest.text.toString()
            val highestText = etHighest.text.toString()
            // Rejects the tap only if both boxes are empty and no range was confirmed before; with
            // a prior range, empty boxes fall through and clear the filter.
            if (lowest == null && highest == null && TextUtils.isEmpty(lowestText) && TextUtils.isEmpty(highestText)) {
                context.showToast("请填写价格")
                return@setOnClickListener
            }
            // A custom range replaces any preset highlight.
            priceAdapter.reset()
            var priceValue: FilterTextValue? = null
            // Both boxes empty here means clearing a prior range: priceValue stays null, so
            // saveData becomes null.
            if (lowestText.isEmpty() && highestText.isEmpty()) {
                lowest = null
                highest = null
            } else if (lowestText.isNotEmpty() && highestText.isNotEmpty()) {
                val lowValue = lowestText.toBigDecimalOrNull()
                val highValue = highestText.toBigDecimalOrNull()
                // Reorders a reversed range: entering 500 and 200 stores lowest 200 and highest
                // 500, with value 200-500. Text that does not parse as a number is never swapped.
                val swap = lowValue != null && highValue != null && lowValue > highValue
                lowest = if (swap) highestText else lowestText
                highest = if (swap) lowestText else highestText
                priceValue = FilterTextValue("$lowest-$highest${tvUnit.hint}", "$lowest-$highest")
            } else if (lowestText.isNotEmpty()) {
                lowest = lowestText
                highest = null
                priceValue = FilterTextValue("${lowest}${tvUnit.hint}以上", ">$lowest")
            } else {
                lowest = null
                highest = highestText
                priceValue = FilterTextValue("${highest}${tvUnit.hint}以下", "<$highest")
            }
            if (unitAdapter.selectUnit != null) {
                saveKey = unitAdapter.selectUnit
            }
            saveData = priceValue
            this.dismiss(true)
        }
        // Local helper giving each list a vertical LinearLayoutManager; the rental list starts
        // with no adapter until a single-list setter assigns priceAdapter.
        fun setupRecycler(recyclerView: RecyclerView, adapter: BaseRecyclerAdapter<*>?) {
            recyclerView.layoutManager = LinearLayoutManager(context)
            recyclerView.adapter = adapter
        }

        setupRecycler(this.findViewById(R.id.list1), unitAdapter)
        setupRecycler(this.findViewById(R.id.list2), priceAdapter)
        setupRecycler(this.findViewById(R.id.rentalPriceRecycler), null)
    }


    override fun getFilterLayout(): Int {
        return R.layout.pop_estate_filtrate_price
    }

    override fun getSaveData(): FilterTextValue? {
        return saveData
    }

    override fun saveDataReset() {
        saveKey = null
        saveData = null
        lowest = null
        highest = null
    }

    /**
     * Falls back to an empty string when no unit is saved.
     */
    val paramsKey: String get() {
        return saveKey?.paramsKey ?: ""
    }

    //设置筛选数据
    fun setFiltrateData(beans: List<FilterBean.FilterData>) {
        // Switches to the unit-plus-price layout and detaches priceAdapter from the single list so
        // it is shown only in list2.
        this.findViewById<LinearLayout>(R.id.priceLayout).visibility = View.VISIBLE
        this.findViewById<RecyclerView>(R.id.rentalPriceRecycler).visibility = View.GONE
        this.findViewById<RecyclerView>(R.id.rentalPriceRecycler).adapter = null
        this.findViewById<RecyclerView>(R.id.list2).adapter = priceAdapter
        // resetNotify selects the first unit and fires its callback, which reloads the preset
        // list; reset() then clears any preset highlight.
        unitAdapter.resetNotify(beans)
        priceAdapter.reset()
    }

    fun setFiltrateTotalData(bean: FilterBean.FilterData?) {
        this.findViewById<RecyclerView>(R.id.rentalPriceRecycler).visibility = View.VISIBLE
        this.findViewById<LinearLayout>(R.id.priceLayout).visibility = View.GONE
        this.findViewById<RecyclerView>(R.id.list2).adapter = null
        this.findViewById<RecyclerView>(R.id.rentalPriceRecycler).adapter = priceAdapter
        // The given bean becomes both the saved and the selected unit, so paramsKey and show() use
        // it without a unit list.
        saveKey = bean
        unitAdapter.selectUnit = saveKey
        priceAdapter.resetNotify(bean?.items)
        tvUnit.text = "万元"
        tvUnit.hint = "万元"
    }

    fun setFiltrateRentalData(bean: FilterBean.FilterData?) {
        this.findViewById<RecyclerView>(R.id.rentalPriceRecycler).visibility = View.VISIBLE
        this.findViewById<LinearLayout>(R.id.priceLayout).visibility = View.GONE
        this.findViewById<RecyclerView>(R.id.list2).adapter = null
        this.findViewById<RecyclerView>(R.id.rentalPriceRecycler).adapter = priceAdapter
        saveKey = bean
        unitAdapter.selectUnit = saveKey
        priceAdapter.resetNotify(bean?.items)
        tvUnit.text = "元/月"
        tvUnit.hint = "/月"
    }

    override fun show() {
        super.show()
        // Refills the boxes from the last confirmed range and reselects the saved unit, dropping
        // any unit browsed but not confirmed.
        etLowest.setText(lowest ?: "")
        etHighest.setText(highest ?: "")
        if (saveKey != null) {
            unitAdapter.selectUnit = saveKey
        }
        unitAdapter.notifyDataSetChanged()
        // Reloads the presets for the selected unit, or none when no unit is selected.
        priceAdapter.resetNotify(unitAdapter.selectUnit?.items)
    }

    override fun dismiss(needLoad: Boolean) {
        super.dismiss(needLoad)
        // Hides the soft keyboard through etLowest after the base dismiss.
        etLowest.hideSoftInputFromWindow()
    }

    inner class FilterPriceAdapter(
            mContext: Context, val itemClick: (data: FilterTextValue?) -> Unit
    ) : BaseRecyclerAdapter<FilterTextValue>(mContext = mContext) {

        /**
         * Highlighted preset, matched with == when each row is bound.
         */
        var selectData: FilterTextValue? = null

        fun reset() {
            selectData = null
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_estate_filter_choice, parent, false)
            val holder = RecyclerHolder(view)
            // Price rows keep the selected-state icon, while unit rows hide it.
            holder.getView<ImageView>(R.id.ivSelect).setImageResource(R.drawable.estate_drawable_filter_selected)
            return holder
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: FilterTextValue) {
            holder.setText(R.id.tvName, bean.text)
            holder.itemView.isSelected = bean == selectData
            holder.itemView.setOnClickListener {
                // A 不限 item with a null value selects nothing, so the callback saves null and the
                // price filter is cleared.
                selectData = if (bean.text == "不限" && bean.value == null) null else bean
                itemClick(selectData)
                notifyDataSetChanged()
            }
        }

    }

    inner class FilterPriceUnitAdapter(
            mContext: Context, val itemClick: (data: FilterBean.FilterData?) -> Unit
    ) : BaseRecyclerAdapter<FilterBean.FilterData>(mContext = mContext) {

        var selectUnit: FilterBean.FilterData? = null

        /**
         * Always selects the first unit (or none for an empty or null list) and fires itemClick.
         * This updates tvUnit (and saveKey while no price is saved) and reloads the price list, so callers get a full
         * refresh from a single call.
         */
        override fun resetNotify(resetBeans: List<FilterBean.FilterData>?) {
            if (resetBeans != null && resetBeans.isNotEmpty()) {
                selectUnit = resetBeans[0]
            } else {
                selectUnit = null
            }
            itemClick(selectUnit)
            super.resetNotify(resetBeans)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_estate_filter_choice, parent, false)
            val holder = RecyclerHolder(view)
            holder.setVisibility(R.id.ivSelect, View.GONE)
            return holder
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: FilterBean.FilterData) {
            holder.setText(R.id.tvName, bean.name)
            holder.itemView.isSelected = bean == selectUnit
            holder.itemView.setOnClickListener {
                // Tapping the already selected unit does nothing, so the price list is not
                // reloaded.
                if (holder.itemView.isSelected) return@setOnClickListener
                selectUnit = bean
                itemClick(selectUnit)
                notifyDataSetChanged()
            }
        }

    }

}
