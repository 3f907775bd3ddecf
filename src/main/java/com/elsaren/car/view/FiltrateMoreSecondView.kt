/*
 * A filter popup offers two range sliders, one for kilometers in steps of 3 and one for car age in
 * years, plus two four-column grids of DataItem choices. Slider callbacks snap each thumb to a
 * whole tick, rewrite the label under the slider and store min/max bounds as strings. Grid clicks
 * report the chosen item through a lambda into saveOutData or saveChangeData. Confirm turns
 * whatever is active into one summary FilterTextValue and dismisses. Reset clears everything.
 * Outside code can preset values through the setters before showing and reads results through the
 * getters afterwards.
 */
package com.elsaren.car.view

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar
import com.fensator.app.view.FiltrateView
import com.elsaren.car.R
import com.elsaren.car.bean.DataItem
import com.elsaren.car.bean.FilterBean
import com.elsaren.car.bean.FilterTextValue
import kotlinx.android.synthetic.main.pop_car_filtrate_more_second.view.*

/**
 * 更多
 */
class FiltrateMoreSecondView : FiltrateView {

    // Item chosen in the second grid (recycler2), written only by changeAdapter's click callback
    // and by reset paths; null means nothing chosen.
    private var saveChangeData: DataItem? = null
    // Item chosen in the first grid; besides the click callback, setSaveOutTypeData can set it
    // without changing any highlight.
    private var saveOutData: DataItem? = null
    // Lower kilometer bound as tick*3, for example "6" for tick 2; null means the filter is off.
    private var minKilometers: String? = null
    // Upper kilometer bound; null means no upper limit, which is the case when the right thumb
    // sits on the last tick.
    private var maxKilometers: String? = null
    // Car age bounds in whole years, following the same null rules as the kilometer pair.
    private var minCarAge: String? = null
    private var maxCarAge: String? = null
    private lateinit var outAdapter: FilterOutAdapter
    private lateinit var changeAdapter: FilterChangeAdapter
    // getParamsKey reads paramsKey from this; when it is null, that method returns an empty
    // string.
    private var saveKey: FilterBean.FilterData? = null
    // Summary produced by the confirm button and handed out by getSaveData; null until the first
    // confirm, or when nothing was active.
    private var saveData: FilterTextValue? = null
    // Externally preselected first-grid item. While it is non-null, FilterOutAdapter highlights
    // rows by name match instead of by isSelect. Any first-grid click, reset or confirm clears it.
    internal var mselectoutData: DataItem? = null
    // The synthetic view properties used below (bar, tv, recycler, btnConfirm, …) come from this
    // layout.
    override fun getFilterLayout(): Int {
        return R.layout.pop_car_filtrate_more_second
    }

    constructor(context: Context) : this(context, null)

    // The synthetic views are used directly here, so they must already exist once the super
    // constructor returns.
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {

        // Five ticks of 3 kilometers each; tick 5 stands for no upper limit.
        bar.setRange(0f, 5f)
        bar.setProgress(0f, 0f)
        bar.setOnRangeChangedListener(object : OnRangeChangedListener {
            override fun onRangeChanged(
                view: RangeSeekBar,
                leftValue: Float,
                rightValue: Float,
                isFromUser: Boolean
            ) {
                //这里的会回调对应的左右两边的值，根据这些值改变UI
                val leftProgress: Int =
                    if (leftValue % 1 > 0.5) {
                        // Rounds to the nearest tick, with an exact .5 rounding down: 2.6 becomes
                        // 3, while 2.5 becomes 2.
                        leftValue.toInt() + 1
                    } else {
                        leftValue.toInt()
                    }
                val rightProgress: Int = if (rightValue % 1 > 0.5) {
                    rightValue.toInt() + 1
                } else {
                    rightValue.toInt()
                }
                Log.e(
                    "progress",
                    "left: $leftProgress, right,$rightProgress, leftValue:$leftValue, rightValue: $rightValue"
                )

                //当控件内部又进行了微调时，重新刷新
                if (!isFromUser && leftProgress.toFloat() == leftValue && rightProgress.toFloat() == rightValue) {
                    // A change not made by the user that already sits on whole ticks needs no
                    // snapping. Returning here keeps the setProgress call below from feeding back
                    // into this listener again.
                    return
                }
                // 当左右两地双方值相等时处理
                if (leftProgress === rightProgress) {
                    // Both thumbs share one tick. Ticks 1–4 read as "below N*3"; tick 0 or 5 reads
                    // as unlimited.
                    if (leftProgress > 0 && leftProgress < 5) {
                        tv.text = (leftProgress * 3).toString() + "公里以下"
                        maxKilometers = null
                    } else {
                        tv.text = "不限公里数"
                    }
                } else {
                    // Right thumb on the last tick means open-ended upward, for example left 2
                    // gives "6公里以上".
                    if (rightProgress == 5) {
                        tv.text = (leftProgress * 3).toString() + "公里以上"
                    } else {
                        tv.text =
                            (leftProgress * 3).toString() + "-" + rightProgress * 3 + "公里"
                    }
                }
                // Moves both thumbs onto the rounded ticks.
                view.setProgress(leftProgress.toFloat(), rightProgress.toFloat())
                // The last-tick case is checked first, so equal thumbs at 5 store min "15" and max
                // null even though the label reads unlimited. Equal thumbs at 0 store "0"/"0".
                // Confirm later clears both cases by comparing the label text.
                if (rightProgress == 5) {
                    minKilometers = (leftProgress * 3).toString()
                    maxKilometers = null
                } else if (leftProgress == rightProgress) {
                    minKilometers = "0"
                    maxKilometers = (rightProgress * 3).toString()
                } else {
                    minKilometers = (leftProgress * 3).toString()
                    maxKilometers = (rightProgress * 3).toString()
                }
            }

            override fun onStartTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {

            }

            override fun onStopTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {

            }
        })
        // Eight ticks of one year each; tick 8 stands for no upper limit.
        bar_age.setRange(0f, 8f)
        bar_age.setOnRangeChangedListener(object : OnRangeChangedListener {
            override fun onRangeChanged(
                view: RangeSeekBar,
                leftValue: Float,
                rightValue: Float,
                isFromUser: Boolean
            ) {
                //这里的会回调对应的左右两边的值，根据这些值改变UI
                val leftProgress: Int = if (leftValue % 1 > 0.5) {
                    // Same nearest-tick rounding as the kilometer bar, with .5 rounding down.
                    leftValue.toInt() + 1
                } else {
                    leftValue.toInt()
                }
                val rightProgress: Int = if (rightValue % 1 > 0.5) {
                    rightValue.toInt() + 1
                } else {
                    rightValue.toInt()
                }
                Log.e(
                    "progress",
                    "left: $leftProgress, right,$rightProgress, leftValue:$leftValue, rightValue: $rightValue"
                )

                //当控件内部又进行了微调时，重新刷新
                if (!isFromUser && leftProgress.toFloat() == leftValue && rightProgress.toFloat() == rightValue) {
                    // Same guard as the kilometer bar: snapped, non-user changes stop here.
                    return
                }
                // 当左右两地双方值相等时处理
                if (leftProgress === rightProgress) {
                    // Equal thumbs on ticks 1–7 read as "below N years"; tick 0 or 8 reads as
                    // unlimited.
                    if (leftProgress > 0 && leftProgress < 8) {
                        tv_age.text = leftProgress.toString() + "年以下"
                        maxCarAge = null
                    } else {
                        tv_age.text = "不限车龄"
                    }
                } else {
                    if (rightProgress == 8) {
                        tv_age.text = leftProgress.toString() + "年以上"
                    } else {
                        tv_age.text =
                            leftProgress.toString() + "-" + rightProgress + "年"
                    }
                }
                view.setProgress(leftProgress.toFloat(), rightProgress.toFloat())
                // Bounds follow the kilometer rules: tick 8 leaves max null, and equal ticks give
                // min "0".
                if (rightProgress == 8) {
                    minCarAge = leftProgress.toString()
                    maxCarAge = null
                } else if (leftProgress == rightProgress) {
                    minCarAge = "0"
                    maxCarAge = rightProgress.toString()
                } else {
                    minCarAge = leftProgress.toString()
                    maxCarAge = rightProgress.toString()
                }
            }

            override fun onStartTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
            }

            override fun onStopTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {

            }
        })

        // Clearing the preselection sends the first grid back to isSelect-based highlighting on
        // its next redraw.
        outAdapter = FilterOutAdapter(context) {
            saveOutData = it

            mselectoutData = null
        }

        changeAdapter = FilterChangeAdapter(context) {
            saveChangeData = it
        }


        // Clears item flags, selections, bounds, labels and thumbs. It leaves saveData and both
        // adapters' selectData unchanged.
        btnReset.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mselectoutData = null
                changeAdapter.datas?.forEach { bean ->
                    bean.isSelect = false
                }
                outAdapter.datas?.forEach { bean ->
                    bean.isSelect = false
                }
                changeAdapter.notifyDataSetChanged()
                outAdapter.notifyDataSetChanged()
                saveOutData = null
                saveChangeData = null

                minKilometers = null
                maxKilometers = null
                tv.text = "不限公里数"
                minCarAge = null
                maxCarAge = null
                tv_age.text = "不限车龄"
                bar.setProgress(0f, 0f)
                bar_age.setProgress(0f, 0f)
            }
        })
        btnConfirm.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                mselectoutData = null

                // The label is what marks the unlimited state, because the stored bounds can still
                // hold "0"/"0" or a last-tick minimum.
                if (tv.text.toString() == "不限公里数") {
                    minKilometers = null
                    maxKilometers = null
                }

                if (tv_age.text.toString() == "不限车龄") {
                    minCarAge = null
                    maxCarAge = null
                }

                // Precedence runs as follows: two or more active categories give "更多(n)";
                // otherwise the single active one supplies the text; with none, the result is
                // null. For example, a grid item plus a kilometer range makes chaNumber 2 and the
                // text "更多(2)".
                saveData =
                    when {
                        chaNumber() > 1 -> {
                            FilterTextValue("更多" + "(" + chaNumber() + ")", "")
                        }
                        saveOutData != null ->
                            FilterTextValue(saveOutData?.name, "")

                        // After a click, saveChangeData and selectData refer to the same item,
                        // because the callback passes selectData.
                        saveChangeData != null ->
                            FilterTextValue(changeAdapter.selectData?.name, "")

                        minKilometers != null -> {
                            FilterTextValue(tv.text.toString(), "")
                        }
                        minCarAge != null -> {
                            FilterTextValue(tv_age.text.toString(), "")
                        }
                        else -> null
                    }
                // Passes true to the base dismiss together with the freshly built saveData.
                dismiss(true)
            }
        })
        // Nested scrolling is turned off, so the grids move with the popup's outer scroll instead
        // of scrolling by themselves.
        recycler.isNestedScrollingEnabled = false
        recycler2.isNestedScrollingEnabled = false
        recycler.layoutManager = GridLayoutManager(context, 4)
        recycler.adapter = outAdapter

        recycler2.layoutManager = GridLayoutManager(context, 4)
        recycler2.adapter = changeAdapter
    }

    // Counts active categories, from 0 to 4. The kilometer and age ranges count only through their
    // min value, so a max set on its own is not counted.
    private fun chaNumber(): Int {
        var count = 0
        if (saveOutData != null) count++
        if (saveChangeData != null) count++
        if (minKilometers != null) count++
        if (minCarAge != null) count++
        return count
    }

    // Moves the thumbs to ticks 0 and 1. If the bar reports this as a non-user change, the
    // whole-tick guard returns early and the label and bounds stay as they were.
    fun setKilometersProgress() {
        bar.setProgress(0f, 1f)
    }

    fun setAgeProgress() {
        bar_age.setProgress(0f, 1f)
    }

    // Switches the first grid into name-match highlighting; call before the grid redraws.
    fun setMselectOutData(data: DataItem) {
        mselectoutData = data
    }

    fun setSaveOutTypeData(data: DataItem) {
        saveOutData = data;
    }

    override fun getSaveData(): FilterTextValue? {
        return saveData
    }

    fun getSaveChangeData(): DataItem? {
        return saveChangeData
    }

    fun getSaveOutData(): DataItem? {
        return saveOutData
    }

    fun getMinKilometersData(): String? {
        return minKilometers
    }

    fun getMaxKilometersData(): String? {
        return maxKilometers
    }

    // These setters change only the stored strings, not the bar or label. Confirm nulls them again
    // if the label still reads unlimited.
    fun setMinKilometersData(data: String) {
        minKilometers = data
    }

    fun setMaxKilometersData(data: String) {
        maxKilometers = data
    }

    fun getMinCarAgeData(): String? {
        return minCarAge
    }

    fun getMaxCarAgeData(): String? {
        return maxCarAge
    }

    // Like the kilometer setters, these leave bar_age and tv_age untouched.
    fun setMinCarAgeData(data: String) {
        minCarAge = data
    }

    fun setMaxCarAgeData(data: String) {
        maxCarAge = data
    }


    // Only the grid selections and key are cleared. Bounds, labels and each item's isSelect flag
    // stay as they are, so flagged rows still render highlighted.
    override fun saveDataReset() {
        saveKey = null
        saveChangeData = null
        saveOutData = null
        outAdapter.reset()
        changeAdapter.reset()
    }

    // Yields paramsKey, or "" when saveKey or its paramsKey is null.
    fun getParamsKey(): String {
        var types: String
        if (saveKey != null) {
            val paramsKey = saveKey!!.paramsKey
            if (paramsKey != null) {
                types = paramsKey
            } else {
                types = ""
            }
        } else {
            types = ""
        }
        return types
    }

    // Drops the old selection before passing the new list (null allowed) to resetNotify.
    fun setFiltrateData(bean: List<DataItem>? = null) {
        changeAdapter.reset()
        changeAdapter.resetNotify(bean)
    }

    fun setFiltrateOutData(bean: List<DataItem>? = null) {
        outAdapter.reset()
        outAdapter.resetNotify(bean)
    }

    override fun show() {
        super.show()
    }

    override fun dismiss(needLoad: Boolean) {
        super.dismiss(needLoad)

    }


    // Single-choice grid with two highlight modes: name match against mselectoutData, or each
    // item's own isSelect flag.
    inner class FilterOutAdapter(
        mContext: Context,
        val itemClick: (DataItem?) -> Unit
    ) : BaseRecyclerAdapter<DataItem>(mContext) {
        /**
         * Last clicked item, but only when its value is non-null.
         */
        var selectData: DataItem? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val view = LayoutInflater.from(mContext)
                .inflate(
                    R.layout.item_car_fiflter_price,
                    parent,
                    false
                )
            return RecyclerHolder(view)
        }

        fun reset() {
            selectData = null
            notifyDataSetChanged()
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: DataItem) {
            holder.setText(R.id.tvName, bean.name)
            // Preselection mode. Deselecting here also clears mselectoutData, which returns every
            // row to flag-based highlighting on the redraw below.
            if (mselectoutData != null) {
                holder.itemView.isSelected =
                    bean.name == mselectoutData!!.name
                holder.itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (holder.itemView.isSelected) {
                            bean.isSelect = false
                            mselectoutData = null
                            selectData = null

                        } else {
                            // Clears every flag first, so at most one item stays selected.
                            datas?.forEach { bean ->
                                bean.isSelect = false
                            }
                            bean.isSelect = true
                            // An item with a null value stays highlighted but reports null, which
                            // clears saveOutData in the callback.
                            selectData = if (bean.value != null) bean else null
                        }
                        itemClick.invoke(selectData)
                        notifyDataSetChanged()
                    }
                })
            } else {
                // Flag mode: the row's highlight mirrors bean.isSelect.
                holder.itemView.isSelected = bean.isSelect
                holder.itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (holder.itemView.isSelected) {
                            bean.isSelect = !bean.isSelect
                            selectData = null
                        } else {
                            datas?.forEach { bean ->
                                bean.isSelect = false
                            }
                            bean.isSelect = true
                            selectData = if (bean.value != null) bean else null
                        }
                        itemClick.invoke(selectData)
                        notifyDataSetChanged()
                    }
                })
            }
            holder.setText(R.id.tvName, bean.name)

        }
    }

    // Second grid: the same single-choice flag logic, without the preselection mode.
    inner class FilterChangeAdapter(mContext: Context, val itemClick: (DataItem?) -> Unit) :
        BaseRecyclerAdapter<DataItem>(mContext) {
        var selectData: DataItem? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val view = LayoutInflater.from(mContext)
                .inflate(
                    R.layout.item_car_fiflter_price,
                    parent,
                    false
                )
            return RecyclerHolder(view)
        }

        fun reset() {
            selectData = null
            notifyDataSetChanged()
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: DataItem) {
            holder.setText(R.id.tvName, bean.name)
            holder.itemView.isSelected = bean.isSelect
            holder.setText(R.id.tvName, bean.name)
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (holder.itemView.isSelected) {
                        bean.isSelect = !bean.isSelect
                        selectData = null
                    } else {
                        datas?.forEach { bean ->
                            bean.isSelect = false
                        }
                        bean.isSelect = true
                        // Just as in the first grid, a highlighted item with a null value reports
                        // null to saveChangeData.
                        selectData = if (bean.value != null) bean else null
                    }
                    itemClick.invoke(selectData)
                    notifyDataSetChanged()
                }
            })
        }
    }
}
