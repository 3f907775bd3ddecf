/*
 * Collects a free-quote request (phone, house area, decoration type and province/city) and submits
 * it over HTTP. Like the design screen, it fills one JSON params object: the type tabs write a
 * type string, the lazily created city picker writes provinceName and cityName, and applyQuote
 * adds tel and houseArea before sending. params is assigned in onCreate before the default tab
 * click, because that click writes into it. A successful reply shows the server message and
 * finishes the activity.
 */
package com.elsaren.decoration.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.base.library.bean.BaseBean
import com.base.library.expansion.isEmpty
import com.base.library.isMobile
import com.base.library.showError
import com.base.library.showToast
import com.base.library.utils.JsonUtil
import com.bigkoo.pickerview.view.OptionsPickerView
import com.google.gson.JsonObject
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.bean.City
import com.fensator.app.factory.PickerFactory
import com.umeng.analytics.MobclickAgent
import com.elsaren.decoration.R
import com.elsaren.decoration.config.HttpConfig

class FreeQuoteUI : DecorationFullActionbarUI() {
    /**
     * Assigned in onCreate before the default tab click; each key keeps its latest value until the
     * request is sent.
     */
    private lateinit var params: JsonObject
    /**
     * Null until the first area load finishes; later taps on the city field show this same picker
     * again.
     */
    private var cityPicker: OptionsPickerView<City>? = null

    companion object {
        fun startUI(context: Context) {
            context.startActivity(Intent(context, FreeQuoteUI::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_decoration_free_quote)
        MobclickAgent.onEvent(JiaJiaLeApplication.getInstance(), "043")
        getTitleHelper().showBack(true, 0)
        getTitleHelper().showTitle(true, "免费报价")
        // Must come before the callOnClick below, because tabSelect adds the type key to params.
        params = HttpConfig.createJsonParams()

        findViewById<TextView>(R.id.tvCity).setOnClickListener {
            if (cityPicker == null) {
                loadArea()
            } else {
                cityPicker!!.show()
            }
        }
        findViewById<TextView>(R.id.tabHouseDecoration).setOnClickListener {
            tabSelect(it, "新房装修")
        }
        findViewById<TextView>(R.id.tabHouseReset).setOnClickListener {
            tabSelect(it, "旧房翻新")
        }
        findViewById<TextView>(R.id.btnCount).setOnClickListener {
            applyQuote()
        }
        // Clicks the first tab from code so the type key holds the new-house value even if the
        // user never taps a tab.
        findViewById<TextView>(R.id.tabHouseDecoration).callOnClick()
    }

    /**
     * Clears both tabs and then selects the tapped one; type is stored as a display string, not a
     * numeric code.
     */
    private fun tabSelect(tab: View, type: String) {
        findViewById<TextView>(R.id.tabHouseDecoration).isSelected = false
        findViewById<TextView>(R.id.tabHouseReset).isSelected = false
        tab.isSelected = true
        params.addProperty("type", type)
    }

    private fun loadArea() {
        // Building the picker waits for the area callback; until that callback runs, cityPicker
        // stays null and each tap calls loadArea again.
        JiaJiaLeApplication.getArea(this) {
            cityPicker = PickerFactory.getAreaPicker(this, it
                    , object : PickerFactory.DataSelect<City> {
                override fun choose(data1: City, data2: City?, data3: City?) {
                    params.addProperty("provinceName", data1.areaName)
                    // A null data2 leaves cityName as a JSON null, and the label below shows only
                    // the province.
                    params.addProperty("cityName", data2?.areaName)
                    findViewById<TextView>(R.id.tvCity).text = data1.areaName + (data2?.areaName ?: "")
                }
            }, 2)
            cityPicker!!.show()
        }
    }


    private fun applyQuote() {
        // Checks phone presence, then phone format, then area, then city, and stops at the first
        // failure.
        if (findViewById<EditText>(R.id.etPhone).isEmpty()) {
            showToast(findViewById<EditText>(R.id.etPhone).hint)
            return
        } else if (!findViewById<EditText>(R.id.etPhone).text.isMobile()) {
            showToast("请输入正确的手机号")
            return
        }
        // Only checks that the area field is not empty; the text is sent as it is, as a string.
        if (findViewById<EditText>(R.id.etAcreage).isEmpty()) {
            showToast(findViewById<EditText>(R.id.etAcreage).hint)
            return
        }
        if (findViewById<TextView>(R.id.tvCity).isEmpty()) {
            showToast("请选择所在城市")
            return
        }
        params.addProperty("tel", findViewById<EditText>(R.id.etPhone).text.toString())
        params.addProperty("houseArea", findViewById<EditText>(R.id.etAcreage).text.toString())
        // Built after tel and houseArea are added, so the URL reflects the full request.
        val url = HttpConfig.applyQuote(params)
        dialogJsonHttp(true, url, params, { isSuccess, json ->
            val data = JsonUtil.getBean(json, BaseBean::class.java)
            // Needs both a success flag and a parsed BaseBean; a failed request or an unparsable
            // reply is sent to showError.
            if (isSuccess && data != null) {
                showToast(data.getMessage())
                finish()
            } else {
                showError(json, data)
            }
        })
    }
}
