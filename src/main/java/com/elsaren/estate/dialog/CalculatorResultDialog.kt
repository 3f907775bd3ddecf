/*
 * Shows two loan calculation results in one dialog, with one tab per result. setData stores the
 * first two results, labels the tabs with each result's type and renders the first one. A tab
 * click hands its stored result to tabSwitch, which moves the selection and rewrites every figure.
 */
package com.elsaren.estate.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.TextView
import com.base.library.expansion.appendColorText
import com.base.library.ui.BaseUI
import com.elsaren.estate.R
import com.elsaren.estate.bean.CalculatorResultBean.CountResult

@SuppressLint("StaticFieldLeak")
class CalculatorResultDialog (context: BaseUI) :
    Dialog(context, R.style.dialogBase) {

    /**
     * Results behind tab1 and tab2. Both stay null until setData runs, so tab clicks before then
     * do nothing.
     */
    private var result1 :CountResult? = null
    private var result2 :CountResult? = null

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_estate_calculator_result, null)
        requestWindowFeature(Window.FEATURE_NO_TITLE)//去掉标题
        setCanceledOnTouchOutside(true) //点击区域外部关闭
        setContentView(view)
        findViewById<TextView>(R.id.tab1).setOnClickListener {
            tabSwitch(findViewById<TextView>(R.id.tab1),result1, true)
        }
        findViewById<TextView>(R.id.tab2).setOnClickListener {
            tabSwitch(findViewById<TextView>(R.id.tab2),result2, true)
        }
    }

    /**
     * Clicking the already selected tab, or a tab with a null result, is ignored. setData passes
     * isClick as false, so the first render runs even if tab1 already shows as selected.
     */
    private fun tabSwitch(tab: View, result: CountResult?, isClick: Boolean = false) {
        if ((isClick && tab.isSelected) || result == null) {
            return
        }
        findViewById<TextView>(R.id.tab1).isSelected = false
        findViewById<TextView>(R.id.tab2).isSelected = false
        tab.isSelected = true

        findViewById<TextView>(R.id.tvLoansTotal).text = "%s元".format(result.totalPrice)
        findViewById<TextView>(R.id.tvMonth).text = "%s月".format(result.month)
        findViewById<TextView>(R.id.tvInterest).text = "%s元".format(result.interest)
        findViewById<TextView>(R.id.tvMonthRepayment).text = "%s元".format(result.monthRepayment)
        // The text was reset on the line above, so the decreasing-payment note is appended once
        // per switch rather than piling up.
        findViewById<TextView>(R.id.tvMonthRepayment).appendColorText(
            "每月递减${result.monthDiff}元",
            R.color.c_737373
        )
        findViewById<TextView>(R.id.tvTotal).text = "合计%s元".format(result.totalRepayment)
    }

    @SuppressLint("SetTextI18n")
    fun setData(result : List<CountResult>) = apply {
        this.result1 = result[0]
        this.result2 = result[1]
        findViewById<TextView>(R.id.tab1).text = result1?.type
        findViewById<TextView>(R.id.tab2).text = result2?.type
        tabSwitch(findViewById<TextView>(R.id.tab1), result1)
    }
}
