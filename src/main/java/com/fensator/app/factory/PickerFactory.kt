/*
 * Builds pickers shown as dialogs at the bottom of the screen: linked region wheels, a single
 * generic list, a room-count picker and date/time pickers. Each public function sets up an
 * OptionsPickerBuilder or TimePickerBuilder with dialog mode, line spacing and colors. Inside its
 * listener it turns the selected wheel indices back into data objects. It then passes the built
 * view to pickerAsDialog, which sizes and animates the dialog. Option pickers must receive data
 * lists whose nesting matches the wheel indices, because the listeners index those same lists.
 * Callers get the built view and decide when to show it.
 */
package com.fensator.app.factory

import android.content.Context
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.widget.FrameLayout
import com.base.library.R
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.BasePickerView
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bigkoo.pickerview.view.TimePickerView
import com.fensator.app.bean.AreaBean
import com.fensator.app.bean.City
import java.util.Calendar

object PickerFactory {
    /**
     * level sets how many linked wheels appear: 1 is province only, 2 adds city, 3 adds area.
     * themeColor goes through Color.parseColor, so an unparseable string throws while the picker
     * is being built.
     */
    fun getAreaPicker(context: Context, provinceOption: List<City>, choose: DataSelect<City>, level: Int = 3, themeColor: String = "#ed4040"): OptionsPickerView<City> {
        // The lists for deeper wheels are created only when that level is used; otherwise they
        // stay null and setPicker gets no data for those wheels.
        val cityOptions: ArrayList<List<City>>? = if (level>=2) ArrayList() else null
        val areaOptions: ArrayList<ArrayList<List<City>>>? = if (level>=3) ArrayList() else null
        // These lists run parallel to provinceOption: cityOptions[i] is province i's children and
        // areaOptions[i][j] is the children of city j in province i. A null children list at any
        // used level throws through !!.
        if (level>=2) provinceOption.forEach {
            cityOptions!!.add(it.children!!)
            if (level>=3) {
                val areas = ArrayList<List<City>>()
                it.children!!.forEach { area ->
                    areas.add(area.children!!)
                }
                areaOptions!!.add(areas)
            }
        }
        return OptionsPickerBuilder(context, OnOptionsSelectListener { options1, options2, option3, _ ->
            when(level) {
                1 -> choose.choose(provinceOption[options1],null,null)
                2 -> choose.choose(provinceOption[options1],cityOptions!![options1][options2],null)
                3 -> choose.choose(provinceOption[options1],cityOptions!![options1][options2],areaOptions!![options1][options2][option3])
            }
        })
                .isDialog(true)
                .setLineSpacingMultiplier(2.0f)
                .setCancelColor(Color.parseColor("#bcbcbf"))
                .setSubmitColor(Color.parseColor(themeColor))
                .build<City>().apply {
                    pickerAsDialog(this)
                    setPicker(provinceOption, cityOptions, areaOptions)
                }
    }

    /**
     * Has at most two linked wheels, areas and their regions. Level 1 reports only the area, level
     * 2 adds the region, and any other level reports nothing.
     */
    fun getAreaPickerArea(context: Context, areaOption: List<AreaBean.Area>, chooseArea: DataAreaSelect<AreaBean.Area>, level: Int = 2, themeColor: String = "#ed4040"): OptionsPickerView<AreaBean.Area> {

        val regionOptions: ArrayList<List<AreaBean.Area>>? = if (level>=2) ArrayList() else null
        var areaOption2: ArrayList<AreaBean.Area> = ArrayList()
        // An area with items adds its own list; an area at index 0 without items adds nothing in
        // this loop.
        if (level>=2) areaOption.forEachIndexed { index, its ->
            if (its.items != null){
                regionOptions!!.add(its.items!!)
            } else if (index > 0) {
                // A later area without items gets the one-item "不限" list, so the areas after it
                // keep their own lists
                regionOptions!!.add(areaOption2)
            }
        }

        // areaall is the single unlimited entry; areaall2 only carries areaOption2 to the insert
        // below.
        var areaall:AreaBean.Area = AreaBean.Area()
        var areaall2:AreaBean.Area= AreaBean.Area()

        // Prepend an "unlimited" entry to the region options
        areaall.id = ""
        areaall.name = "不限"
        areaOption2.add(areaall)
        areaall2.items = areaOption2
        // After this insert, regionOptions[0] is always a one-item list holding the entry with an
        // empty id and the name "不限", and every list collected above moves up by one index. The
        // listener reads regionOptions by the same options1 index as areaOption. Level 1 has no
        // region lists.
        regionOptions?.add(0,areaall2.items!!)

        return OptionsPickerBuilder(context, OnOptionsSelectListener { options1, options2, _, _ ->
            when(level) {
                1 -> chooseArea.chooseArea(areaOption[options1],null,null)
                // Both lookups use the same options1. For example, options1=0, options2=0 returns
                // areaOption[0] together with the entry whose id is empty.
                2 -> chooseArea.chooseArea(areaOption[options1],regionOptions!![options1][options2],null)
            }
        })
                .isDialog(true)
                .setLineSpacingMultiplier(2.0f)
                .setCancelColor(Color.parseColor("#bcbcbf"))
                .setSubmitColor(Color.parseColor(themeColor))
                .build<AreaBean.Area>().apply {
                    pickerAsDialog(this)
                    setPicker(areaOption, regionOptions)
                }
    }

    /**
     * A single wheel over options. The chosen index maps straight back to options[options1], which
     * is handed to dataSelect. The text offsets shift the wheel text sideways.
     */
    fun <T> getOnePicker(context: Context, options: List<T>, themeColor: String = "#252525", dataSelect:(T)->Unit): OptionsPickerView<T> {
        return OptionsPickerBuilder(context, OnOptionsSelectListener { options1, _, _, _ ->
            dataSelect(options[options1])
        })
                .isDialog(true)
                .setTextXOffset(20,0,-20)
                .setLineSpacingMultiplier(2.0f)
                .setCancelColor(Color.parseColor("#bcbcbf"))
                .setSubmitColor(Color.parseColor(themeColor))
                .build<T>().apply {
                    pickerAsDialog(this)
                    setPicker(options)
                }
    }

    fun getHouseTypePicker(context: Context,choose: DataSelect<String>): OptionsPickerView<String> {
        // Returns the numbers from start up to but not including end, as strings: range(6, 1)
        // gives 1..5 and range(6) gives 0..5.
        fun range(end: Int, start: Int=0): ArrayList<String> {
            val N = ArrayList<String>()
            (start until end).forEach {
                N.add(it.toString())
            }
            return N
        }

        // The first wheel starts at 1, so its index is raised by one to get the shown value (index
        // 0 gives "1"). The other two wheels start at 0, so their index equals their value. choose
        // always receives three non-null strings.
        return OptionsPickerBuilder(context, OnOptionsSelectListener { options1, options2, options3, _ ->
            choose.choose((options1+1).toString(),options2.toString(),options3.toString())
        })
            .isDialog(true)
            .setTextXOffset(20,0,-20)
            .setLineSpacingMultiplier(2.0f)
            .setLabels("室", "厅", "卫")
            .isCenterLabel(false)
            .setCancelColor(ContextCompat.getColor(context, R.color.c_252525))
            .setSubmitColor(ContextCompat.getColor(context, R.color.c_252525))
            .build<String>().apply {
                pickerAsDialog(this)
                // setNPicker takes three unlinked lists, so each wheel scrolls on its own.
                setNPicker(range(6, 1),range(6),range(6))
            }
    }

    /**
     * data1 is always passed; data2 and data3 are null when the picker's level leaves those wheels
     * out.
     */
    interface DataSelect<T> {
        fun choose(data1: T,data2: T?, data3: T?)
    }

    /**
     * Unlike DataSelect, every argument may be null; getAreaPickerArea always passes null as
     * data3.
     */
    interface DataAreaSelect<T> {
        fun chooseArea(data1: T?,data2: T?, data3: T?)
    }

    /**
     * The six setType flags turn on year, month, day, hour, minute and second, in that order.
     * Level n shows the first n columns, so the default 3 gives a date only. The wheels open at
     * the current time, and start and end go straight to setRangDate.
     */
    fun getDatePicker(context: Context,timeSelect: OnTimeSelectListener,start: Calendar?=null,end: Calendar?=null,level: Int=3): TimePickerView {
        return TimePickerBuilder(context, timeSelect)
                .isDialog(true)
                .setType(booleanArrayOf(level>=1,level>=2,level>=3,level>=4,level>=5,level>=6))
                .setTextXOffset(-20, -20, -20, 0, 0, 0)
                .setDate(Calendar.getInstance())
                .setRangDate(start, end)
                .setLineSpacingMultiplier(2.0f)
                .setLabel("年","月","日","时","分","秒")
                .isCenterLabel(false)
                .setCancelColor(ContextCompat.getColor(context, R.color.c_252525))
                .setSubmitColor(ContextCompat.getColor(context, R.color.c_252525))
                .build().apply {
                    pickerAsDialog(this)
                }
    }

    /**
     * Set up the same way as getDatePicker, except that the default level 5 shows year through
     * minute.
     */
    fun getDatePickerlevel(context: Context,timeSelect: OnTimeSelectListener,start: Calendar?=null,end: Calendar?=null,level: Int=5): TimePickerView {
        return TimePickerBuilder(context, timeSelect)
            .isDialog(true)
            .setType(booleanArrayOf(level>=1,level>=2,level>=3,level>=4,level>=5,level>=6))
            .setTextXOffset(-20, -20, -20, 0, 0, 0)
            .setDate(Calendar.getInstance())
            .setRangDate(start, end)
            .setLineSpacingMultiplier(2.0f)
            .setLabel("年","月","日","时","分","秒")
            .isCenterLabel(false)
            .setCancelColor(ContextCompat.getColor(context, R.color.c_252525))
            .setSubmitColor(ContextCompat.getColor(context, R.color.c_252525))
            .build().apply {
                pickerAsDialog(this)
            }
    }

    /**
     * The default level 2 shows only year and month. The third text offset is 0, and cancel and
     * submit use different color resources from the other date pickers.
     */
    fun getCarDatePicker(context: Context,timeSelect: OnTimeSelectListener,start: Calendar?=null,end: Calendar?=null,level: Int=2): TimePickerView {
        return TimePickerBuilder(context, timeSelect)
                .isDialog(true)
                .setType(booleanArrayOf(level>=1,level>=2,level>=3,level>=4,level>=5,level>=6))
                .setTextXOffset(-20, -20, 0, 0, 0, 0)
                .setDate(Calendar.getInstance())
                .setRangDate(start, end)
                .setLineSpacingMultiplier(2.0f)
                .setLabel("年","月","日","时","分","秒")
                .isCenterLabel(false)
                .setCancelColor(ContextCompat.getColor(context, R.color.c_999999))
                .setSubmitColor(ContextCompat.getColor(context, R.color.c_00b1ff))
                .build().apply {
                    pickerAsDialog(this)
                }
    }

    /**
     * The ?. skips all of this if the picker has no dialog; every builder here sets
     * isDialog(true).
     */
    private fun pickerAsDialog(picker: BasePickerView) {
        picker.dialog?.apply {
            val dm = context.resources.displayMetrics
            // The container is stretched to the full display width with zero side margins and
            // pinned to the bottom. The window then gets the bottom animation style and bottom
            // gravity.
            val params = FrameLayout.LayoutParams(dm.widthPixels, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM)
            params.leftMargin = 0
            params.rightMargin = 0
            picker.dialogContainerLayout.layoutParams = params
            window?.apply {
                setWindowAnimations(R.style.AnimBottom)
                setGravity(Gravity.BOTTOM)
            }
        }
    }
}
