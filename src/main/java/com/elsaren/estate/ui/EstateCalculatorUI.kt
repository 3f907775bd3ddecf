/*
 * Loan calculator screen: three tabs choose a provident-fund, commercial or combined loan, which
 * changes the visible input sections and clears the typed amounts. The rate and term pickers are
 * built lazily. The first tap on a picker fetches its options from the server by item code, builds
 * a SingleDialog that writes the chosen label into a TextView, and stores that dialog in a field.
 * count later reads the selections held by those stored dialogs together with the typed amounts,
 * checks them, posts them with a type code and shows the response in a CalculatorResultDialog. A
 * shared TextWatcher keeps the combined total in step with both amount fields.
 */
package com.elsaren.estate.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.base.library.expansion.isEmpty
import com.base.library.showError
import com.base.library.showToast
import com.base.library.utils.JsonUtil
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.dialog.SingleDialog
import com.fensator.app.ui.JiaJiaLeFullActionBarUI
import com.umeng.analytics.MobclickAgent
import com.elsaren.estate.R
import com.elsaren.estate.bean.CalculatorFilterBean
import com.elsaren.estate.bean.CalculatorResultBean
import com.elsaren.estate.config.HttpConfig
import com.elsaren.estate.dialog.CalculatorResultDialog

/**
 * 贷款计算器
 */
class EstateCalculatorUI : JiaJiaLeFullActionBarUI() {

    companion object {
        /**
         * Starts the screen with a plain intent carrying no extras.
         */
        fun startUI(context: Context) {
            context.startActivity(Intent(context, EstateCalculatorUI::class.java))
        }
    }

    /**
     * These stay null until loadFilter succeeds for their item code. A null field makes the next
     * tap request the options again, and count treats a null dialog or a null singleSelect as
     * nothing chosen.
     */
    private var gongJiJinRateDialog: SingleDialog<CalculatorFilterBean.CalculatorFilter>? = null
    private var commercialRateDialog: SingleDialog<CalculatorFilterBean.CalculatorFilter>? = null
    private var yearDialog: SingleDialog<CalculatorFilterBean.CalculatorFilter>? = null


    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_estate_calculator)

        MobclickAgent.onEvent(JiaJiaLeApplication.getInstance(), "041")//友盟

        // 设置状态栏高度
        setDayStatus()
        initStatusBarHeight(findViewById(R.id.titleLayout))

        // 返回键
        findViewById<ImageView>(R.id.back).setOnClickListener {
            onBackPressed()
        }

        // 标题
        findViewById<TextView>(R.id.btnGongJiJin).setOnClickListener {
            tabClick(findViewById(R.id.tabGongJiJin))
        }
        findViewById<TextView>(R.id.btnCommercial).setOnClickListener {
            tabClick(findViewById(R.id.tabCommercial))
        }
        findViewById<TextView>(R.id.btnCombination).setOnClickListener {
            tabClick(findViewById(R.id.tabCombination))
        }

        // 公积金基准利率
        findViewById<LinearLayout>(R.id.btnGongJiJinRate).setOnClickListener {
            // The first tap only starts the request; loadFilter shows the dialog itself once it is
            // built. Later taps reuse the stored dialog, so no further request is made.
            if (gongJiJinRateDialog == null) {
                loadFilter("ProvidentFundRates")
            } else {
                gongJiJinRateDialog!!.show()
            }
        }

        // 商业贷款基准利率
        findViewById<LinearLayout>(R.id.btnCommercialRate).setOnClickListener {
            if (commercialRateDialog == null) {
                loadFilter("HouseLoanRates")
            } else {
                commercialRateDialog!!.show()
            }
        }

        // 按揭期限（年）
        findViewById<LinearLayout>(R.id.btnYear).setOnClickListener {
            if (yearDialog == null) {
                loadFilter("HouseMortgageYear")
            } else {
                yearDialog!!.show()
            }
        }

        // 开始贷款计算
        findViewById<TextView>(R.id.btnCount).setOnClickListener {
            count()
        }

        // 贷款总额实时统计
        val textWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // An empty field counts as 0, otherwise the text is parsed as an Int; for example
                // 30 and 50 give a total of 80.
                val gongJiJinTotal = if (findViewById<EditText>(R.id.etGongJiJinTotal).isEmpty()) {
                    0
                } else {
                    Integer.parseInt(findViewById<EditText>(R.id.etGongJiJinTotal).text.toString())
                }
                val commercialTotal = if (findViewById<EditText>(R.id.etCommercialTotal).isEmpty()) {
                    0
                } else {
                    Integer.parseInt(findViewById<EditText>(R.id.etCommercialTotal).text.toString())
                }
                findViewById<TextView>(R.id.etTotal).text = (gongJiJinTotal + commercialTotal).toString()
            }
        }
        // The same watcher is attached to both fields, so editing either one recomputes the total.
        findViewById<EditText>(R.id.etGongJiJinTotal).addTextChangedListener(textWatcher)
        findViewById<EditText>(R.id.etCommercialTotal).addTextChangedListener(textWatcher)

        // 默认公积金贷款选择
        findViewById<TextView>(R.id.btnGongJiJin).callOnClick()
    }

    // 标题切换
    private fun tabClick(view: View) {
        // Tapping the tab that is already active returns early, so the typed amounts survive.
        if (view.isSelected) return

        findViewById<View>(R.id.tabGongJiJin).isSelected = false
        findViewById<View>(R.id.tabCommercial).isSelected = false
        findViewById<View>(R.id.tabCombination).isSelected = false
        view.isSelected = true

        // Clearing both fields fires the watcher, which writes "0" into etTotal.
        findViewById<EditText>(R.id.etGongJiJinTotal).setText("")
        findViewById<EditText>(R.id.etCommercialTotal).setText("")
        // Each branch compares the tapped view with a fresh lookup of a tab view, and the layout
        // shown depends on which tab matched.
        when (view) {
            findViewById<View>(R.id.tabGongJiJin) -> {
                findViewById<LinearLayout>(R.id.layoutGongJiJin).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.layoutTotal).visibility = View.GONE
                findViewById<LinearLayout>(R.id.layoutCommercial).visibility = View.GONE
            }
            findViewById<View>(R.id.tabCommercial) -> {
                findViewById<LinearLayout>(R.id.layoutCommercial).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.layoutTotal).visibility = View.GONE
                findViewById<LinearLayout>(R.id.layoutGongJiJin).visibility = View.GONE
            }
            findViewById<View>(R.id.tabCombination) -> {
                // This blank overwrites the "0" that the watcher wrote while the fields were being
                // cleared, so the combined tab starts with an empty total.
                findViewById<TextView>(R.id.etTotal).text = ""
                findViewById<LinearLayout>(R.id.layoutTotal).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.layoutCommercial).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.layoutGongJiJin).visibility = View.VISIBLE
            }
        }
    }

    // 筛选数据
    private fun loadFilter(rateKey: String) {
        // itemCode picks which option list the server returns; the three click handlers pass
        // ProvidentFundRates, HouseLoanRates or HouseMortgageYear.
        val jsonParams = HttpConfig.createJsonParams()
        jsonParams.addProperty("itemCode", rateKey)
        dialogJsonHttp(true, HttpConfig.calculatorFilter(jsonParams), jsonParams) { success, json ->
            val resultBean = JsonUtil.getBean(json, CalculatorFilterBean::class.java)
            if (success && resultBean != null && resultBean.httpCheck()) {
                // With an empty list only a toast appears, and the dialog field stays null, so the
                // next tap requests the list again.
                if (resultBean.data.isNullOrEmpty()) {
                    this.showToast("暂无可选择数据")
                    return@dialogJsonHttp
                }

                // The dialog's callback copies the picked item's filterName into the given
                // TextView. The dialog is filled with the list, shown at once and returned so the
                // caller can store it in the matching field.
                val createDialog: (TextView) -> SingleDialog<CalculatorFilterBean.CalculatorFilter> =
                    { tv ->
                        val singleDialog = SingleDialog<CalculatorFilterBean.CalculatorFilter>(this) {
                            tv.text = it.filterName
                        }
                        singleDialog.setData("请选择", resultBean!!.data)
                        singleDialog.show()
                        singleDialog
                    }

                // Labels are set before the dialog is built. A term item named "30" shows as
                // "30年", and a rate item whose value is "1.1" shows as "基准利率(1.1倍)".
                when (rateKey) {
                    "HouseMortgageYear" ->  {
                        resultBean.data.forEach {
                            it.filterName = "${it.name}年"
                        }
                        yearDialog = createDialog(findViewById(R.id.tvYears))
                    }
                    "ProvidentFundRates" -> {
                        resultBean.data.forEach {
                            it.filterName = "基准利率(${it.value}倍)"
                        }
                        gongJiJinRateDialog = createDialog(findViewById(R.id.tvRateGongJiJin))
                    }
                    "HouseLoanRates" -> {
                        resultBean.data.forEach {
                            it.filterName = "基准利率(${it.value}倍)"
                        }
                        commercialRateDialog = createDialog(findViewById(R.id.tvRateCommercial))
                    }
                }
                return@dialogJsonHttp
            }
            // Reached when the request reports failure, the body does not parse, or httpCheck
            // rejects it.
            showError(json, resultBean)
        }
    }

    // 开始贷款计算
    private fun count() {
        // The term is checked first because both loan blocks below read from the selected term
        // item.
        if (yearDialog?.singleSelect == null) {
            showToast(findViewById<TextView>(R.id.tvYears).hint)
            return
        }

        val jsonParams = HttpConfig.createJsonParams()
        // The combined tab enters this block and the commercial one below it, so a single request
        // carries both sets of fields.
        if (findViewById<View>(R.id.tabGongJiJin).isSelected || findViewById<View>(R.id.tabCombination).isSelected) {
            if (findViewById<EditText>(R.id.etGongJiJinTotal).isEmpty()) {
                showToast(findViewById<EditText>(R.id.etGongJiJinTotal).hint)
                return
            }
            if (findViewById<EditText>(R.id.etGongJiJinTotal).isEmpty()) {
                showToast(findViewById<EditText>(R.id.etGongJiJinTotal).hint)
                return
            }
            // A value that parses to zero, such as "0" or "000", is rejected with the same hint as
            // an empty field.
            if (Integer.parseInt(findViewById<EditText>(R.id.etGongJiJinTotal).text.toString()) == 0) {
                showToast(findViewById<EditText>(R.id.etGongJiJinTotal).hint)
                return
            }
            if (gongJiJinRateDialog?.singleSelect == null) {
                showToast(findViewById<TextView>(R.id.tvRateGongJiJin).hint)
                return
            }
            jsonParams.addProperty("accumulationFundPrice", findViewById<EditText>(R.id.etGongJiJinTotal).text.toString())
            jsonParams.addProperty("accumulationFundDiscount", gongJiJinRateDialog?.singleSelect?.value)
            // For the provident-fund loan, the selected term item's group is sent as the rate.
            jsonParams.addProperty("accumulationFundRate", yearDialog!!.singleSelect!!.group)
        }

        if (findViewById<View>(R.id.tabCommercial).isSelected || findViewById<View>(R.id.tabCombination).isSelected) {
            if (findViewById<EditText>(R.id.etCommercialTotal).isEmpty()) {
                showToast(findViewById<EditText>(R.id.etCommercialTotal).hint)
                return
            }
            if (findViewById<EditText>(R.id.etCommercialTotal).isEmpty()) {
                showToast(findViewById<EditText>(R.id.etCommercialTotal).hint)
                return
            }
            if (Integer.parseInt(findViewById<EditText>(R.id.etCommercialTotal).text.toString()) == 0) {
                showToast(findViewById<EditText>(R.id.etCommercialTotal).hint)
                return
            }
            if (commercialRateDialog?.singleSelect == null) {
                showToast(findViewById<TextView>(R.id.tvRateCommercial).hint)
                return
            }
            jsonParams.addProperty("businessPrice", findViewById<EditText>(R.id.etCommercialTotal).text.toString())
            jsonParams.addProperty("businessDiscount", commercialRateDialog?.singleSelect?.value)
            // For the commercial loan, the selected term item's value is sent as the rate.
            jsonParams.addProperty("businessRate", yearDialog!!.singleSelect!!.value)
        }

        when {
            // The type codes are 2 for provident fund and 1 for commercial; the else branch sends
            // 3, which covers the combined tab.
            findViewById<View>(R.id.tabGongJiJin).isSelected -> jsonParams.addProperty("type", 2)
            findViewById<View>(R.id.tabCommercial).isSelected -> jsonParams.addProperty("type", 1)
            else -> jsonParams.addProperty("type", 3)
        }
        // The repayment term sent is the name of the selected term item, the same text shown
        // before "年" in its label.
        jsonParams.addProperty("repaymentYear", yearDialog!!.singleSelect!!.name)
        dialogJsonHttp(true, HttpConfig.calculatorCount(jsonParams), jsonParams) { success, json ->
            val resultBean = JsonUtil.getBean(json, CalculatorResultBean::class.java)
            if (success && resultBean != null && resultBean.httpCheck()) {
                // A successful response with empty data also falls through to showError, so the
                // result dialog opens only when there are rows to show.
                if (!resultBean.data.isNullOrEmpty()) {
                    CalculatorResultDialog(this).setData(resultBean.data).show()
                    return@dialogJsonHttp
                }
            }
            showError(json, resultBean)
        }
    }
}
