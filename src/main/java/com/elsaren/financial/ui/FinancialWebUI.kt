/*
 * Displays an agreement whose title and server category come from an AgreementEnum passed in the
 * launching Intent. start stores the enum under the "Bean" extra, and onCreate reads it back under
 * the same key, so the two keys must match. The web view is created with an empty page first.
 * loadAgreement then fetches the HTML through dialogJsonHttp and writes it into that WebView.
 */
package com.elsaren.financial.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import com.base.library.showError
import com.base.library.utils.JsonUtil
import com.just.agentweb.AgentWeb
import com.elsaren.financial.R
import com.elsaren.financial.bean.AgreementBean
import com.elsaren.financial.config.HttpConfig
import com.elsaren.financial.enum_.AgreementEnum
import kotlinx.android.synthetic.main.ui_financial_web.*

class FinancialWebUI : FinancialFullActionBarUI() {

    companion object {
        fun start(context: Context, agreement: AgreementEnum) {
            val intent = Intent(context, FinancialWebUI::class.java)
            intent.putExtra("Bean", agreement)

            context.startActivity(intent)
        }

    }

    private lateinit var agentWeb: AgentWeb

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Requires the "Bean" extra that start puts in; if the activity is launched without it,
        // this cast throws.
        val ae = intent.getSerializableExtra("Bean") as AgreementEnum

        setContentView(R.layout.ui_financial_web)
        titleHelper.showRightImage(false, 0)
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, ae.title)

        // agentWeb must be assigned before loadAgreement runs, because the response handler writes
        // into its WebView.
        agentWeb = AgentWeb.with(this)
            .setAgentWebParent(
                webParentLayout, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
            )
            .useDefaultIndicator()
            .createAgentWeb()
            .ready()
            .go("")
        agentWeb.webCreator.webView.setScrollBarSize(0)


        loadAgreement(ae.category)
    }


    private fun loadAgreement(category: String) {

        val params = HttpConfig.createJsonParams()
        params.addProperty("category", category)

        dialogJsonHttp(
            true, HttpConfig.agreementContent(params), params,
            { isSuccess, content ->
                val bean = JsonUtil.getBean(content, AgreementBean::class.java)
                if (!isSuccess || null == bean || !bean.httpCheck() || null == bean.data) {
                    // On any failure the error is shown and the WebView keeps its empty page, with
                    // no retry.
                    showError(content, bean)
                    return@dialogJsonHttp
                }

                // The HTML is loaded with null base and history URLs and decoded as UTF-8.
                agentWeb.webCreator.webView
                    .loadDataWithBaseURL(null, bean.data.contents, "text/html", "utf-8", null)

            })
    }


}
