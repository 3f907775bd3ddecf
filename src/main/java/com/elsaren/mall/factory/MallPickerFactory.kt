/*
 * Builds a bottom-anchored, three-level province, city and area picker dialog from a tree of
 * AreaBean.Area. The tree is first flattened into nested lists that share the same indexing, where
 * each province's cities and each city's areas line up with their parent's position. Those lists
 * are handed to the pickerview library. The three selected indexes are then mapped back to Area
 * objects and passed to the AreaSelect callback.
 */
package com.elsaren.mall.factory

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.elsaren.mall.R
import com.elsaren.mall.bean.AreaBean

class MallPickerFactory {

    companion object {
        fun getAreaPicker(context: Context, provinceOption: List<AreaBean.Area>, choose: AreaSelect): OptionsPickerView<AreaBean.Area> {
            // cityOptions[p] holds province p's children, and areaOptions[p][c] holds the children
            // of city c in province p, so both stay parallel to provinceOption.
            val cityOptions: MutableList<MutableList<AreaBean.Area>> = mutableListOf()
            val areaOptions: ArrayList<MutableList<MutableList<AreaBean.Area>>> = arrayListOf()
            provinceOption.forEach { provinceBean ->
                cityOptions.add(provinceBean.children!!)
                val mutableList: MutableList<MutableList<AreaBean.Area>> = mutableListOf()
                provinceBean.children!!.forEach { cityBean ->
                    mutableList.add(cityBean.children!!)
                }
                areaOptions.add(mutableList)
            }
            val pickerView = OptionsPickerBuilder(context, object : OnOptionsSelectListener {
                override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
                    //返回的分别是三个级别的选中位置
                    choose.choose(provinceOption[options1], cityOptions[options1][options2], areaOptions[options1][options2][options3])
                }
            }).isDialog(true)
                    .setLineSpacingMultiplier(2.0f)
                    .setTextXOffset(20, 0, -20)
                    .setCancelColor(ContextCompat.getColor(context, R.color.c_252525))
                    .setSubmitColor(ContextCompat.getColor(context, R.color.c_252525))
                    .build<AreaBean.Area>()!!
            // This only runs if the built picker exposes a dialog, which isDialog(true) asks for;
            // the container is stretched to full width and pinned to the bottom.
            pickerView.dialog?.run {
                val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM)
                layoutParams.leftMargin = 0
                layoutParams.rightMargin = 0
                pickerView.dialogContainerLayout.layoutParams = layoutParams
                window?.run {
                    setWindowAnimations(R.style.AnimBottom)
                    setGravity(Gravity.BOTTOM)
                }
            }
            // The lists must be passed in this order so the picker's indexes match the lookups in
            // onOptionsSelect.
            pickerView.setPicker(provinceOption, cityOptions, areaOptions)
            return pickerView
        }
    }


    interface AreaSelect {
        fun choose(province: AreaBean.Area, city: AreaBean.Area, area: AreaBean.Area)
    }
}
