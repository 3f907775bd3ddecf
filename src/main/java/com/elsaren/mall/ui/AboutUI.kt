/*
 * Shows an about screen whose client-service button requests the service phone number. When the
 * reply parses and passes its check, the dialer opens with that number; any other reply goes to
 * showError.
 */
package com.elsaren.mall.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.TextView
import com.base.library.showError
import com.base.library.utils.JsonUtil
import com.google.gson.JsonObject
import com.elsaren.mall.R
import com.elsaren.mall.bean.ServicePhoneBean
import com.elsaren.mall.http.HttpConfig

class AboutUI : MallFullActionbarUI() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_mall_about)

        setNightStatus()
        //ActionBar
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, R.string.mall_ui_setting_about)
        titleHelper.setActionBarLine(true)

        findViewById<TextView>(R.id.btnClientService).setOnClickListener {
            getServicePhone()
        }
    }

    /**
     * 客服电话
     */
    private fun getServicePhone() {
        val params = JsonObject()
        dialogJsonHttp(true, HttpConfig.getServicePhone(params), params, { success, result ->
            val servicePhoneBean = JsonUtil.getBean(result, ServicePhoneBean::class.java)
            // All four conditions must hold, so a failed request, an unparsable reply, a failed
            // httpCheck or a missing data block all fall through to showError.
            if (success && servicePhoneBean != null && servicePhoneBean.httpCheck() && servicePhoneBean.data != null) {
                val phone = servicePhoneBean.data!!.contactPhone
                val intent = Intent(Intent.ACTION_DIAL)
                // ACTION_DIAL only fills in the number on the dialer; the user still places the
                // call.
                intent.data = Uri.parse("tel:${phone}")
                startActivity(intent)
            } else {
                showError(result, servicePhoneBean)
            }
        })
    }

}
