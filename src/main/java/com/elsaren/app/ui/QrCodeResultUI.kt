/*
 * Shows the outcome of a scanned QR code. A URL result never stays on this screen: a matching auth
 * link opens the auth login screen, and any other link opens in WebUI. In both cases this screen
 * finishes. Text that is not a URL is displayed in tvResult.
 */
package com.elsaren.app.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.TextView
import com.base.library.isUrl
import com.base.library.ui.WebUI
import com.elsaren.app.R

class QrCodeResultUI : AppFullActionbarUI() {
    companion object {
        /**
         * The scanned text travels under the "result" extra, which onCreate reads back.
         */
        fun start(context: Context, result: String) {
            val intent = Intent(context, QrCodeResultUI::class.java).also {
                it.putExtra("result", result)
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_mall_qrcode_result)
        setNightStatus()
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "结果")
        val result = intent.getStringExtra("result")
        val tvResult: TextView = findViewById(R.id.tvResult)
        // When isAuthH5 returns true, it has already started the login screen and finished this
        // one, so onCreate just returns.
        if (result.isUrl()) {//如果是网址
            if (isAuthH5(result))
                return
            WebUI.start(this, "详情", result)
            this@QrCodeResultUI.finish()
        } else {
            tvResult.text = result
        }
    }

    /**
     * The check passes only for links with "auth.html?" and a code of the form type,qrcode with
     * type "100". For example, code=100,xyz splits at index 3, giving loginType "100" and qrcode
     * "xyz". Any other type, or a code without a comma, returns false, and the URL then opens in
     * WebUI.
     */
    private fun isAuthH5(result: String): Boolean {
        //auth.html?code=类型,二维码
        if (result.indexOf("auth.html?") == -1)
            return false
        val data = Uri.parse(result)
        val code = data.getQueryParameter("code")
        if (code.isNullOrEmpty())
            return false
        val index = code.indexOf(",")
        if (index == -1)
            return false
        val loginType = code.substring(0, index)
        val codeIndex = index + 1
        if (loginType != "100")
            return false
        val qrcode = code.substring(codeIndex)
        AuthLoginUI.startUI(this, qrcode)
        this@QrCodeResultUI.finish()
        return true
    }
}
