/*
 * A price filter popup built on FiltrateView: the user picks a preset price range from a list or
 * types a low and high bound, and the result is kept as saveData together with the unit it belongs
 * to as saveKey. The unit adapter chooses a FilterData whose items fill the price adapter. Tapping
 * a price or pressing confirm writes saveData and dismisses with needLoad true. Callers set it up
 * first with setFiltrateData (a unit list plus an optional outside price) or with
 * setFiltrateTotalData/setFiltrateRentalData (one fixed unit in rentalPriceRecycler). show() then
 * restores the typed bounds and the saved unit.
 */
package com.elsaren.estate.view

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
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

class OutSideFiltratePriceView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null

) : FiltrateView(context, attrs) {
    /**
     * Confirmed price choice handed out by getSaveData; null means nothing is confirmed.
     */
    private var saveData: FilterTextValue? = null
    /**
     * Outside selection from setFiltrateData; both adapters highlight from it until the user taps
     * something.
     */
    private var price: FilterTextValue? = null
    /**
     * Unit of the confirmed choice; paramsKey reads it, and show() reselects it.
     */
    private var saveKey: FilterBean.FilterData? = null
    private val tvUnit = findViewById<TextView>(R.id.tvUnit)
    private val etLowest = findViewById<EditText>(R.id.etLowest)
    private val etHighest = findViewById<EditText>(R.id.etHighest)
    /**
     * Last confirmed typed bounds, put back into the fields by show(); while either is set, no
     * preset is highlighted from price.
     */
    private var lowest: String? = null
    private var highest: String? = null
    override fun getFilterLayout() = R.layout.pop_estate_filtrate_price
    override fun getSaveData() = saveData

    /**
     * Tapping a preset clears the typed bounds and stores the tapped value, which is null for the
     * no-limit entry. The unit is taken as saveKey only when one is selected; otherwise the
     * previous saveKey stays.
     */
    private var priceAdapter: FilterPriceAdapter = FilterPriceAdapter(context) {
        etLowest.setText("")
        etHighest.setText("")
        lowest = null
        highest = null
        if (unitAdapter.selectUnit != null) {
            saveKey = unitAdapter.selectUnit
        }
        saveData = it
        dismiss(true)
    }
    /**
     * Any unit whose code is not "TotalPrice", including a null unit, gets the per-area label. The
     * hint set here is also used as the unit suffix in the text of a custom range.
     */
    private var unitAdapter: FilterPriceUnitAdapter = FilterPriceUnitAdapter(context) {
        if (it?.code != "TotalPrice") {
            tvUnit.text = "元/㎡"
            tvUnit.hint = "/㎡"
        } else {
            tvUnit.text = "万元"
            tvUnit.hint = "万"
        }
        priceAdapter.resetNotify(it?.items)
        priceAdapter.outSelectData = price
    }


    /**
     * Clears only the confirmed state; the adapters' selections and price stay as they are.
     */
    override fun saveDataReset() {
        saveKey = null
        saveData = null
        lowest = null
        highest = null
    }

    /**
     * If a saved unit differs from the displayed one, it is reselected and its callback runs so
     * the label and price list follow it; the price list is then reloaded from the current unit.
     */
    override fun show() {
        super.show()
        etLowest.setText(lowest ?: "")
        etHighest.setText(highest ?: "")
        if (saveKey != null && unitAdapter.selectUnit != saveKey) {
            unitAdapter.selectUnit = saveKey
            unitAdapter.itemClick(saveKey)
        }
        unitAdapter.notifyDataSetChanged()
        priceAdapter.resetNotify(unitAdapter.selectUnit?.items)
    }

    override fun dismiss(needLoad: Boolean) {
        super.dismiss(needLoad)
        // Hides the keyboard that the price fields may have opened.
        etLowest.hideSoftInputFromWindow()
    }

    /**
     * Empty string while no unit has been confirmed.
     */
    val paramsKey get() = saveKey?.paramsKey ?: ""

    /**
     * Multi-unit mode shows priceLayout with the unit list and inputs, and moves priceAdapter off
     * rentalPriceRecycler onto list2. The tapped price is cleared so highlighting follows
     * outSelectData.
     */
    fun setFiltrateData(beans: MutableList<FilterBean.FilterData>, outSelectData: FilterTextValue? = null) {
        price = outSelectData
        findViewById<LinearLayout>(R.id.priceLayout).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.rentalPriceRecycler).visibility = View.GONE
        findViewById<RecyclerView>(R.id.rentalPriceRecycler).adapter = null
        findViewById<RecyclerView>(R.id.list2).adapter = priceAdapter
        unitAdapter.resetNotify(beans)
        priceAdapter.reset()
    }

    /**
     * Single-unit total-price mode hides the unit list and moves priceAdapter to
     * rentalPriceRecycler. It fixes bean as both the saved and the selected unit; the hint here is
     * "万元", not the "万" set by the unit callback.
     */
    fun setFiltrateTotalData(bean: FilterBean.FilterData?) {
        findViewById<RecyclerView>(R.id.rentalPriceRecycler).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.priceLayout).visibility = View.GONE
        findViewById<RecyclerView>(R.id.list2).adapter = null
        findViewById<RecyclerView>(R.id.rentalPriceRecycler).adapter = priceAdapter
        saveKey = bean
        unitAdapter.selectUnit = saveKey
        priceAdapter.resetNotify(bean?.items)
        tvUnit.text = "万元"
        tvUnit.hint = "万元"
    }

    /**
     * Same as setFiltrateTotalData, with the rent label.
     */
    fun setFiltrateRentalData(bean: FilterBean.FilterData?) {
        findViewById<RecyclerView>(R.id.rentalPriceRecycler).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.priceLayout).visibility = View.GONE
        findViewById<RecyclerView>(R.id.list2).adapter = null
        findViewById<RecyclerView>(R.id.rentalPriceRecycler).adapter = priceAdapter
        saveKey = bean
        unitAdapter.selectUnit = saveKey
        priceAdapter.resetNotify(bean?.items)

        tvUnit.text = "元/月"
        tvUnit.hint = "/月"
    }

    init {
        findViewById<TextView>(R.id.btnConfirm).setOnClickListener {
            val lowestStr = etLowest.text.toString()
            val highestStr = etHighest.text.toString()
            // Confirm is refused only when there are no earlier bounds and both fields are empty.
            // With earlier bounds, confirming empty fields clears them and saves a null value.
            if (lowest == null && highest == null && lowestStr.isEmpty() && highestStr.isEmpty()) {
                context.showToast("请填写价格")
            } else {
                // Drops the tapped preset so that the custom range decides the highlighting.
                priceAdapter.reset()
                // Custom range from the entered bounds; an open bound becomes "above"/"below"
                var textValue: FilterTextValue? = null
                if (lowestStr.isEmpty() && highestStr.isEmpty()) {
                    lowest = null
                    highest = null
                } else if (lowestStr.isNotEmpty() && highestStr.isNotEmpty()) {
                    // Bounds are ordered by numeric value whichever field they were typed in: 300
                    // and 100 give value "100-300" and, in total-price mode, text "100-300万".
                    lowest = minOf(lowestStr.toBigDecimal(), highestStr.toBigDecimal()).toString()
                    highest = maxOf(lowestStr.toBigDecimal(), highestStr.toBigDecimal()).toString()
                    textValue = FilterTextValue(
                            text = "$lowest-$highest${tvUnit.hint}",
                            value = "$lowest-$highest"
                    )
                } else if (lowestStr.isNotEmpty()) {
                    // Only a low bound, e.g. 50, gives value ">50".
                    lowest = lowestStr
                    highest = null
                    textValue = FilterTextValue(
                            text = "$lowest${tvUnit.hint}以上",
                            value = ">$lowest"
                    )
                } else {
                    lowest = null
                    highest = highestStr
                    textValue = FilterTextValue(
                            text = "$highest${tvUnit.hint}以下",
                            value = "<$highest"
                    )
                }
                saveData = textValue
                // Keeps the previous saveKey when no unit is selected.
                if (unitAdapter.selectUnit != null) saveKey = unitAdapter.selectUnit
                dismiss(true)
            }
        }

        // Every list gets a vertical LinearLayoutManager. rentalPriceRecycler starts with no
        // adapter until a single-unit setter attaches priceAdapter.
        fun setUpRecycler(recyclerView: RecyclerView, adapter: BaseRecyclerAdapter<*>?) {
            recyclerView.layoutManager = LinearLayoutManager(context)
            recyclerView.adapter = adapter
        }

        setUpRecycler(findViewById(R.id.list1), unitAdapter)
        setUpRecycler(findViewById(R.id.list2), priceAdapter)
        setUpRecycler(findViewById(R.id.rentalPriceRecycler), null)
    }

    inner class FilterPriceAdapter(mContext: Context,
                                   val itemClick: (FilterTextValue?) -> Unit) : BaseRecyclerAdapter<FilterTextValue>(mContext) {
        /**
         * Entry the user tapped; its private setter means only the adapter changes it, apart from
         * reset().
         */
        var selectData: FilterTextValue? = null
            private set
        var outSelectData: FilterTextValue? = null

        fun reset() {
            selectData = null
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_estate_filter_choice, parent, false)).apply {
                (getView<ImageView>(R.id.ivSelect)).setImageResource(R.drawable.estate_drawable_filter_selected)
            }
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: FilterTextValue) {
            holder.setText(R.id.tvName, bean.text)
            // Until the user taps an entry, and while no custom range is set, the highlight
            // follows the outside value passed to setFiltrateData.
            if (selectData == null) {
                // If price holds "100-300", only the entry with value "100-300" is highlighted,
                // and only while no bounds are typed.
                holder.itemView.isSelected = lowest == null && highest == null && bean.value == price?.value.orEmpty()
            } else {
                holder.itemView.isSelected = bean == selectData
            }
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // The "no limit" entry without a value clears the selection
                    this@FilterPriceAdapter.selectData = if (bean.text == "不限" && bean.value == null) null else bean
                    itemClick(selectData)
                    notifyDataSetChanged()
                }
            })
        }
    }

    inner class FilterPriceUnitAdapter(mContext: Context,
                                       val itemClick: (FilterBean.FilterData?) -> Unit) : BaseRecyclerAdapter<FilterBean.FilterData>(mContext) {
        /**
         * Displayed unit; null makes the next bind choose one automatically.
         */
        var selectUnit: FilterBean.FilterData? = null
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_estate_filter_choice, parent, false)).apply {
                setVisibility(R.id.ivSelect, View.GONE)
            }
        }


        override fun onBindViewHolder(holder: RecyclerHolder, bean: FilterBean.FilterData) {
            holder.setText(R.id.tvName, bean.name)
            if (selectUnit == null) {
                if (price == null) {
                    // With no outside price, the first bind picks the first unit and loads its
                    // prices through itemClick, during binding.
                    selectUnit = if (!datas.isNullOrEmpty()) datas!![0] else null
                    itemClick(selectUnit)
                    holder.itemView.isSelected = bean == selectUnit
                } else {
                    // With an outside price, the unit holding that value is highlighted, kept as
                    // the confirmed unit and its price list loaded, but selectUnit stays null, so
                    // this runs again on each bind.
                    holder.itemView.isSelected = bean.hasSelectData(price?.value ?: "")
                    if (bean.hasSelectData(price?.value ?: "")) {
                        saveKey = bean
                        itemClick(bean)
                    }
                }
            } else {
                holder.itemView.isSelected = bean == selectUnit
            }
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Tapping the already highlighted unit does nothing, so its price list is not
                    // reloaded.
                    if (holder.itemView.isSelected) return
                    selectUnit = bean
                    itemClick(selectUnit)
                    notifyDataSetChanged()
                }
            })
        }
    }

}
