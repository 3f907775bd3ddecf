/*
 * Shows an investment product's details for the "ID" extra and lets the user enter an amount, see
 * an estimated earning and accept the agreement. Joining creates an order on the server and opens
 * PayModeUI for a result with the returned order id. When that screen returns RESULT_OK this one
 * finishes too. The content stays hidden until the detail request succeeds, and that request also
 * sets product and rate, which the earnings estimate depends on.
 */
package com.elsaren.financial.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.base.library.expansion.isEmpty
import com.base.library.showError
import com.base.library.showToast
import com.base.library.utils.JsonUtil
import com.elsaren.financial.R
import com.elsaren.financial.bean.PayBean
import com.elsaren.financial.bean.Product
import com.elsaren.financial.bean.ProductBean
import com.elsaren.financial.config.HttpConfig
import com.elsaren.financial.enum_.AgreementEnum
import kotlinx.android.synthetic.main.ui_financial_product_buy.*

class ProductBuyUI : FinancialFullActionBarUI() {
    companion object {
        fun start(context: Context, id: String?) {
            context.startActivity(Intent(context, ProductBuyUI::class.java).apply {
                putExtra("ID", id)
            })
        }
    }

    // Passed to PayModeUI.start and checked again in onActivityResult.
    private val requestCode = 1
    private var id: String? = null
    // A fraction, not a percent: an incomeRate of "5.5" becomes 0.055. It stays 0.0 when the
    // server sends no rate, which makes every estimate zero.
    private var rate = 0.0
    // Assigned only when loadData succeeds; afterTextChanged reads it, and reading it before then
    // throws UninitializedPropertyAccessException.
    private lateinit var product: Product

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_financial_product_buy)
        titleHelper.showBack(true)
        titleHelper.showTitle(true, "加入")
        id = intent.getStringExtra("ID")
        contentView.visibility = View.GONE
        // Acts as the agreement checkbox; join refuses to proceed unless it is selected.
        btnCheck.setOnClickListener { it.isSelected = !it.isSelected }
        btnAgreement.setOnClickListener { FinancialWebUI.start(this, AgreementEnum.InvestAgreement) }
        btnJoin.setOnClickListener { join() }
        etAmount.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                if (s.isEmpty()) {
                    tvEarnings.text = "0元"
                } else {
                    // amount × daily rate × term in days
                    val earnings =
                        (s.toString().toDoubleOrNull() ?: 0.0) * (rate / 365 * (product.deadline?.toInt() ?: 0))
                    tvEarnings.text = "${String.format("%.2f", earnings)}元"
                }

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

        })
        loadData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other results, such as backing out of payment, leave the user here to try again.
        if (this.requestCode == requestCode && resultCode == RESULT_OK)
            finish()
    }

    private fun loadData() {
        val json = HttpConfig.createJsonParams()
        json.addProperty("productId", id)
        dialogJsonHttp(true, HttpConfig.productDetails(json), json) { isSuccess, result ->
            val bean = JsonUtil.getBean(result, ProductBean::class.java)
            if (isSuccess && bean != null && bean.httpCheck() && bean.data != null) {
                contentView.visibility = View.VISIBLE
                product = bean.data!!
                tvName.text = bean.data!!.name
                etAmount.hint =
                    "${bean.data!!.minAmount}元起购，最多可购买${bean.data!!.balanceAmount}元"
                val rateStr = bean.data!!.incomeRate
                if (rateStr != null && rateStr.isNotEmpty()) {
                    // Divides by 100 to turn the percent from the server into the fraction used in
                    // the earnings formula.
                    rate = rateStr.toDouble() / 100
                }
            } else {
                showError(result, bean)
            }
        }
    }

    private fun join() {
        // Only emptiness and the agreement are checked here; the text is sent exactly as typed.
        if (etAmount.isEmpty()) {
            showToast("请输入投资金额")
            return
        }
        if (!btnCheck.isSelected) {
            showToast("请阅读投资须知")
            return
        }

        val json = HttpConfig.createJsonParams()
        json.addProperty("productId", id)
        json.addProperty("orderAmount", etAmount.text.toString())
        dialogJsonHttp(true, HttpConfig.productJoin(json), json) { isSuccess, result ->
            val bean = JsonUtil.getBean(result, PayBean::class.java)
            if (isSuccess && bean != null && bean.httpCheck() && bean.data != null) {
                // The order id from the server becomes PayModeUI's payId.
                PayModeUI.start(this, bean.data!!.id, requestCode)
            } else {
                showError(result, bean)
            }
        }
    }
}
