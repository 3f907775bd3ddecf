/*
 * Shows a company's summary and detail text. It uses the same companyDetails request and the same
 * "id" key as CompanyInformationUI, but shows other fields of the response. The content view stays
 * hidden until a response passes every check, including a non-null data.
 */
package com.elsaren.decoration.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.base.library.showError
import com.base.library.utils.JsonUtil
import com.elsaren.decoration.R
import com.elsaren.decoration.bean.CompanyDetailsBean
import com.elsaren.decoration.config.HttpConfig
import kotlinx.android.synthetic.main.ui_decoration_company_summary.*

class CompanySummaryUI:DecorationFullActionbarUI() {

    companion object {
        fun start(context: Context, companyId:String ?) {
            val intent = Intent(context, CompanySummaryUI::class.java)
            intent.putExtra("ID", companyId)
            context.startActivity(intent)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_decoration_company_summary)
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "公司简介")

        // Hidden until the details arrive, so blank text views are never shown.
        contentView.visibility = View.GONE
        loadCompanyDetails(intent.getStringExtra("ID"))
    }

    private fun loadCompanyDetails(companyId: String ?) {
            val json = HttpConfig.createJsonParams()
            json.addProperty("id", companyId)
            dialogJsonHttp(true, HttpConfig.companyDetails(json), json, callback = { isSuccess, jsonStr ->
                val bean = JsonUtil.getBean(jsonStr, CompanyDetailsBean::class.java)
                if (isSuccess && bean != null && bean.httpCheck() && bean.data != null) {
                    contentView.visibility = View.VISIBLE
                    val data = bean.data
                    tvSummary.text = data.summary
                    // The field name deatailInfo is used exactly as the bean spells it.
                    tvContent.text = data.deatailInfo
                } else {
                    // The content view stays hidden after a failure.
                    showError(jsonStr, bean)
                }
            })
    }
}
