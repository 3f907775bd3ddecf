/*
 * Shows a company's registration details. It reads the company id from the "ID" extra and requests
 * the company details under the key "id". The content view stays hidden until a good response
 * arrives. On success it fills in the name, the registration number and the legal person, and
 * loads an image through Glide.
 */
package com.elsaren.decoration.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.base.library.showError
import com.base.library.utils.JsonUtil
import com.fensator.app.config.glide.BaseGlideApp
import com.elsaren.decoration.R
import com.elsaren.decoration.bean.CompanyDetailsBean
import com.elsaren.decoration.config.HttpConfig
import kotlinx.android.synthetic.main.ui_decoration_company_information.*

class CompanyInformationUI:DecorationFullActionbarUI() {

    companion object {
        fun start(context: Context, companyId:String ?) {
            val intent = Intent(context, CompanyInformationUI::class.java)
            intent.putExtra("ID", companyId)
            context.startActivity(intent)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_decoration_company_information)
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "工商注册信息")

        // Hidden first, so that empty fields are not shown while the request runs or after it
        // fails.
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
                tvCompanyName.text = data.name
                tvRegisterCode.text = data.registerNo
                tvLegalPerson.text = data.legalName
                // The value in licenseNo is passed to the image loader as the image address for
                // ivIcon.
                val url = data.licenseNo
                BaseGlideApp.load(this, url, ivIcon)
            } else {
                // The content stays hidden in this case, so the page shows only the title bar.
                showError(jsonStr, bean)
            }
        })
    }
}
