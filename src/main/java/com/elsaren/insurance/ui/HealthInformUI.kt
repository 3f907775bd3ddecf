/*
 * Shows a health declaration page, loaded from a URL passed in the launching Intent, and asks the
 * user to accept or reject it. start packs the product id, phone, URL, product name and share URL
 * as string extras, and onCreate reads them back under the same keys. Answering no opens a dialog
 * whose confirm button opens the dialer with the passed phone number. Answering yes opens
 * InsuranceAppointUI with the product details and closes this screen.
 */
package com.elsaren.insurance.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.base.library.dialog.MessageDialog
import com.base.library.initDefaultSetting
import com.elsaren.insurance.R

/*
* 健康告知
* 参数1 ID String
* 参数2 Phone String?
* 参数3 Url String?
* 参数4 ProductName
* 参数5 ShareUrl
* */
class HealthInformUI : InsuranceFullActionbarWhiteUI() {

    companion object {
        /**
         * 跳转到某个界面
         * context:上下文
         * */
        fun start(context: Context, productId: String?, phone: String?, url: String?, productName: String?, shareUrl: String?) {
            // These extra keys must match the ones read in onCreate and the Url read below; any
            // argument may be null.
            val intent = Intent(context, HealthInformUI::class.java)
            intent.putExtra("ID", productId)
            intent.putExtra("Phone", phone)
            intent.putExtra("Url", url)
            intent.putExtra("ProductName", productName)
            intent.putExtra("ShareUrl", shareUrl)
            context.startActivity(intent)
        }
    }

    private var productId: String? = null
    private var productName: String? = null
    private var shareUrl: String? = null
    var phone: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        productId = intent.getStringExtra("ID")
        phone = intent.getStringExtra("Phone")
        productName = intent.getStringExtra("ProductName")
        shareUrl = intent.getStringExtra("ShareUrl")
        setContentView(R.layout.ui_insurance_health_inform)
        titleHelper.apply {
            showBack(true, 0)
            showTitle(true, "健康告知")
        }
        findViewById<WebView>(R.id.webView).initDefaultSetting()
        // A missing Url extra loads an empty string rather than passing null.
        findViewById<WebView>(R.id.webView).loadUrl(intent.getStringExtra("Url") ?: "")
        findViewById<TextView>(R.id.btnNo).setOnClickListener {
            MessageDialog(this@HealthInformUI)
                .setMessage("你的健康告知不符合保险公司的审核标准，无法提交保单，建议您咨询之后再进行投保")
                .setConfirmClick(View.OnClickListener {
                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // places the call.
                    val dialIntent = Intent(Intent.ACTION_DIAL)
                    dialIntent.data = Uri.parse("tel:$phone")
                    startActivity(dialIntent)
                }, "电话咨询")
                .show()
        }
        findViewById<TextView>(R.id.btnYes).setOnClickListener {
            InsuranceAppointUI.start(this@HealthInformUI, productId, productName, shareUrl)
            // Finishing removes this screen, so going back from the booking screen does not return
            // to the declaration.
            finish()
        }
    }
}
