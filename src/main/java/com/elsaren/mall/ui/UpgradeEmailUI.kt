/*
 * Offers two email upgrade options: tapping either sends its amount, 300 or 900, in a request, and
 * a response carrying a paymentId opens PayModeUI for an email order, otherwise the error is
 * shown.
 */
package com.elsaren.mall.ui

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.base.library.showError
import com.base.library.utils.JsonUtil
import com.google.gson.JsonObject
import com.elsaren.mall.R
import com.elsaren.mall.bean.CreateOrderBean
import com.elsaren.mall.http.HttpConfig

class UpgradeEmailUI : MallFullActionbarUI() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_mall_upgrade_email)
        setNightStatus()
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, R.string.mall_menu_upgrade_email)
        titleHelper.setActionBarLine(true)
        findViewById<TextView>(R.id.tvDate).visibility = View.GONE
        findViewById<LinearLayout>(R.id.btnGroup).setOnClickListener {
            updateEmail(300)
        }
        findViewById<LinearLayout>(R.id.btnGroupMax).setOnClickListener {
            updateEmail(900)
        }
    }

    private fun updateEmail(price: Int) {
        val params = JsonObject()
        params.addProperty("amount", price)
        // The same params object builds the address through HttpConfig.updateEmail and is sent as
        // the body. Both a non-null data and a non-null paymentId are needed before
        // PayModeUI.start, and any other outcome goes to showError.
        dialogJsonHttp(true, HttpConfig.updateEmail(params), params, { success, result ->
            val bean = JsonUtil.getBean(result, CreateOrderBean::class.java)
            if (success && bean?.httpCheck() == true && null != bean.data && bean.data?.paymentId != null) {
                PayModeUI.start(this, bean.data?.paymentId!!, PayModeUI.OrderFrom.Email)
            } else {
                showError(result, bean)
            }
        })
    }
}
