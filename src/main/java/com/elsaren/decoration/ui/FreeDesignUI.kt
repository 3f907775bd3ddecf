/*
 * Collects a free-design request (owner name, phone, owner sex and province/city) and submits it
 * over HTTP. One shared JSON params object is created in onCreate and filled step by step: the sex
 * tabs write ownerSex, the lazily built city picker writes provinceName and cityName, and
 * applyDesign adds the name and phone before sending. The params object must exist before any tab
 * click runs, because every listener writes into it. A successful reply shows the server message
 * and closes the screen; any other reply goes to showError.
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

class FreeDesignUI : DecorationFullActionbarUI() {
    /**
     * Created in onCreate before the default tab click, so every later writer finds it
     * initialized; keys set earlier stay in it until they are overwritten.
     */
    private lateinit var params: JsonObject
    /**
     * Stays null until the area data has loaded once, and is reused on later taps so the area list
     * is fetched only on the first tap.
     */
    private var cityPicker: OptionsPickerView<City>? = null

    companion object {
        fun startUI(context: Context) {
            context.startActivity(Intent(context, FreeDesignUI::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_decoration_free_design)
        MobclickAgent.onEvent(JiaJiaLeApplication.getInstance(), "044")
        getTitleHelper().showBack(true, 0)
        getTitleHelper().showTitle(true, "免费设计")
        // Must come before the callOnClick at the end of onCreate, since tabSelect writes into
        // params and an uninitialized lateinit would throw.
        params = HttpConfig.createJsonParams()

        findViewById<TextView>(R.id.tvCity).setOnClickListener {
            if (cityPicker == null) {
                loadArea()
            } else {
                cityPicker!!.show()
            }
        }
        findViewById<TextView>(R.id.tabWoman).setOnClickListener {
            tabSelect(it, 2)
        }
        findViewById<TextView>(R.id.tabMan).setOnClickListener {
            tabSelect(it, 1)
        }
        findViewById<TextView>(R.id.btnSubmit).setOnClickListener {
            applyDesign()
        }
        // Clicks the women tab from code so one tab is highlighted and ownerSex starts at 2 even
        // if the user never taps a tab.
        findViewById<TextView>(R.id.tabWoman).callOnClick()
    }

    /**
     * Clears both tabs and then selects the one tapped, so exactly one is selected; type
     * overwrites any earlier ownerSex value.
     */
    private fun tabSelect(tab: View, type: Int) {
        findViewById<TextView>(R.id.tabWoman).isSelected = false
        findViewById<TextView>(R.id.tabMan).isSelected = false
        tab.isSelected = true
        params.addProperty("ownerSex", type)
    }

    private fun loadArea() {
        // The picker is built inside the callback, so it exists only after the area data arrives;
        // a tap made before that builds nothing and calls getArea again.
        JiaJiaLeApplication.getArea(this) {
            cityPicker = PickerFactory.getAreaPicker(this, it
                    , object : PickerFactory.DataSelect<City> {
                override fun choose(data1: City, data2: City?, data3: City?) {
                    params.addProperty("provinceName", data1.areaName)
                    // With no second level chosen, data2 is null and cityName is stored as a JSON
                    // null.
                    params.addProperty("cityName", data2?.areaName)
                    // Shows province and city run together, or the province alone when data2 is
                    // null.
                    findViewById<TextView>(R.id.tvCity).text = data1.areaName + (data2?.areaName ?: "")
                }
            }, 2)
            cityPicker!!.show()
        }
    }

    private fun applyDesign() {
        // Checks run in this order (name, phone present, phone format, city), and only the first
        // failure is shown.
        if (findViewById<EditText>(R.id.etName).isEmpty()) {
            showToast(findViewById<EditText>(R.id.etName).hint)
            return
        }
        if (findViewById<EditText>(R.id.etPhone).isEmpty()) {
            showToast(findViewById<EditText>(R.id.etPhone).hint)
            return
        } else if (!findViewById<EditText>(R.id.etPhone).text.isMobile()) {
            showToast("请输入正确的手机号")
            return
        }
        // The city label gets its text from choose, so this check is meant to pass only after a
        // city has been picked.
        if (findViewById<TextView>(R.id.tvCity).isEmpty()) {
            showToast("请选择所在城市")
            return
        }
        params.addProperty("ownerTel", findViewById<EditText>(R.id.etPhone).text.toString())
        params.addProperty("ownerName", findViewById<EditText>(R.id.etName).text.toString())
        // The URL is built from params after name and phone are added, so it is based on the
        // complete request.
        val url = HttpConfig.applyDesign(params)
        dialogJsonHttp(true, url, params, { isSuccess, json ->
            val data = JsonUtil.getBean(json, BaseBean::class.java)
            // Counts as success only if the request succeeded and the reply parsed as a BaseBean;
            // otherwise the raw JSON and the parsed bean, possibly null, go to showError.
            if (isSuccess && data != null) {
                showToast(data.getMessage())
                finish()
            } else {
                showError(json, data)
            }
        })
    }
}
