/*
 * Shows the details of one loan. onCreate reads the loan id from the intent extra that start
 * writes, hides the content area and sets up the web view, then loadDetails posts that id. If the
 * response parses and passes every check, the content is revealed and bindData fills in the icon,
 * name, applicant count, amount, HTML description, tag list and apply button. Otherwise an error
 * is shown and the content stays hidden.
 */
package com.elsaren.financial.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebViewClient
import com.base.library.initDefaultSetting
import com.base.library.showError
import com.base.library.config.divider.GridDecoration
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.google.android.flexbox.FlexboxLayoutManager
import com.fensator.app.config.glide.BaseGlideApp
import com.elsaren.financial.R
import com.elsaren.financial.adapter.LoansTagAdapter
import com.elsaren.financial.bean.Loans
import com.elsaren.financial.bean.LoansBean
import com.elsaren.financial.config.HttpConfig
import kotlinx.android.synthetic.main.ui_financial_loans_details.*

/**
 * 功能描述：贷款详情页面
 *
 */
class LoansDetailsUI : FinancialFullActionBarUI() {

    // Loan id read from the "ID" extra in onCreate. loadDetails sends it as the request's "id"
    // property, so it must be set before loadDetails runs.
    private var id: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_financial_loans_details)
        titleHelper.apply {
            showBack(true, 0)
            showTitle(true, "贷款详情")
        }
        id = intent.getStringExtra("ID")

        // Stays hidden until a successful response, so a failed load never shows empty views.
        contentView.visibility = View.GONE
        initDefaultSetting(webView, object : WebViewClient() {})
        loadDetails()
    }

    private fun bindData(loans: Loans) {
        BaseGlideApp.load(this, loans.icon, ivIcon)
        tvLoansName.text = loans.name
        tvApplyNum.text = "已有${loans.quantity}人申请"
        tvAmount.text = loans.amount
        // With a null base URL, relative links or images in the HTML have no base to resolve
        // against.
        webView.loadDataWithBaseURL(null, loans.content, "text/html", "UTF-8", null)

        val divider = DisplayUtil.dp2px(8f)
        tagRecycler.layoutManager = FlexboxLayoutManager(this)
        tagRecycler.addItemDecoration(GridDecoration(this).setDivider(divider, divider))
        // With nested scrolling off, the tag list moves with its scrolling parent instead of
        // scrolling on its own.
        tagRecycler.isNestedScrollingEnabled = false
        tagRecycler.adapter = LoansTagAdapter(this, loans.labels)

        // The apply screen gets the id from the response, not the id from the intent.
        btnApply.setOnClickListener {
            //贷款申请
            FinancialLoansApplyUI.start(this, loans.id)
        }
    }

    private fun loadDetails() {
        val jsonObject = HttpConfig.createJsonParams()
        jsonObject.addProperty("id", id)
        dialogJsonHttp(true, HttpConfig.loansDetails(jsonObject), jsonObject, { isOk, json ->
            val bean = JsonUtil.getBean(json, LoansBean::class.java)
            // All four checks must hold. A failed request, a null bean or null data goes to
            // showError with the raw json.
            if (isOk && bean != null && bean.httpCheck() && bean.data != null) {
                contentView.visibility = View.VISIBLE
                bindData(bean.data)
            } else {
                showError(json, bean)
            }
        })
    }


    companion object {
        /**
         * Puts the id under the same "ID" key that onCreate reads. A null id is passed through
         * unchanged.
         */
        fun start(context: Context, id: String?) {
            val intent = Intent(context, LoansDetailsUI::class.java)
            intent.putExtra("ID", id)
            context.startActivity(intent)
        }
    }
}
