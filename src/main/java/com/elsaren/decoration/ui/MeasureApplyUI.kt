/*
 * Shows a booking form where the user enters a phone number and picks a province and city, then
 * posts the request and closes on success. One JsonObject, params, carries the request body and is
 * filled in steps: the type extra in onCreate, province and cityName when a picker choice is made,
 * and tel in apply just before sending. The area picker is built only on the first tap of the city
 * field, after the area list has loaded, and is reused after that.
 */
package com.elsaren.decoration.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.base.library.bean.BaseBean
import com.base.library.expansion.isEmpty
import com.base.library.expansion.setMatchingText
import com.base.library.isMobile
import com.base.library.showError
import com.base.library.showToast
import com.base.library.utils.JsonUtil
import com.base.library.utils.SoftKeyInputHidWidget
import com.bigkoo.pickerview.view.OptionsPickerView
import com.google.gson.JsonObject
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.bean.City
import com.fensator.app.factory.PickerFactory
import com.elsaren.decoration.R
import com.elsaren.decoration.config.HttpConfig

/**
 * 立即预约
 */
class MeasureApplyUI : DecorationFullActionbarUI() {

    /**
     * Stays null until the first tap on the city field builds it inside loadArea's callback, so
     * later taps can show it at once.
     */
    private var areaPicker: OptionsPickerView<City>? = null

    /**
     * Request body shared by onCreate, the picker callback and apply; addProperty replaces a key
     * that is already there, so picking a city again overwrites the earlier province and cityName.
     */
    private var params = JsonObject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_decoration_measure)
        SoftKeyInputHidWidget.assistActivity(this)
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, intent.getStringExtra("Title"))
        findViewById<TextView>(R.id.btnApply).setOnClickListener {
            apply()
        }
        findViewById<TextView>(R.id.tvCity).setOnClickListener {
            if (areaPicker == null) {
                loadArea()
            } else {
                areaPicker!!.show()
            }
        }
        val type = intent.getStringExtra("Type")
        params.addProperty("type", type)
        // Types "1" and "2" both use the first background; any other value, including a missing
        // extra, uses the second.
        when (type) {
            "1" -> {
                findViewById<ImageView>(R.id.ivIcon).setImageResource(R.mipmap.decoration_apply_bg1)
            }
            "2" -> {
                findViewById<ImageView>(R.id.ivIcon).setImageResource(R.mipmap.decoration_apply_bg1)
            }
            else -> {
                findViewById<ImageView>(R.id.ivIcon).setImageResource(R.mipmap.decoration_apply_bg2)
            }
        }

        val tvTotal = findViewById<TextView>(R.id.tvTotal)
        // Colours only the "220" part of the sentence.
        tvTotal.setMatchingText("已累计服务220万户家庭", "220", R.color.c_fdb53f)
    }

    private fun loadArea() {
        JiaJiaLeApplication.getArea(this) {
            // The choose callback writes the picked names into params and the city label together,
            // so a non-empty label means params already holds a province.
            areaPicker = PickerFactory.getAreaPicker(this, it, object : PickerFactory.DataSelect<City> {
                override fun choose(data1: City, data2: City?, data3: City?) {
                    params.addProperty("province", data1.areaName)
                    // When no second level is picked, data2 is null, so cityName is stored as a
                    // JSON null and the label shows only the province name.
                    params.addProperty("cityName", data2?.areaName)
                    findViewById<TextView>(R.id.tvCity).text = "${data1.areaName}${data2?.areaName ?: ""}"
                }
            }, 2)
            areaPicker!!.show()
        }
    }

    private fun apply() {
        // Checks run in order and stop at the first failure: empty phone shows the field's hint, a
        // bad number shows a format message, then an empty city label asks for a city; tel is
        // added only after all three pass.
        if (findViewById<EditText>(R.id.etPhone).isEmpty()) {
            showToast(this, findViewById<EditText>(R.id.etPhone).hint)
            return
        } else if (!isMobile(findViewById<EditText>(R.id.etPhone).text)) {
            showToast(this, "请输入正确的手机号")
            return
        }else if (findViewById<TextView>(R.id.tvCity).isEmpty()){
            showToast(this, "请选择城市")
            return
        }
        params.addProperty("tel", findViewById<EditText>(R.id.etPhone).text.toString())

        dialogJsonHttp(true, HttpConfig.addBook(params), params) { flag, result ->
            //解析返回的数据
            val bean = JsonUtil.getBean(result, BaseBean::class.java)
            // A failed call, a body that cannot be parsed, or a failed httpCheck all go to
            // showError and keep the form open; only success shows the server message and closes
            // the page.
            if (!flag || bean == null || !bean.httpCheck()) {
                showError(this, result, bean)
                return@dialogJsonHttp
            }
            showToast(this, bean.getMessage())
            finish()
        }

    }

    companion object {
        /**
         * 打开预约申请页
         * @param title 页面标题
         * @param type 预约类型
         */
        fun start(context: Context, title: String?, type: String?) {
            val intent = Intent(context, MeasureApplyUI::class.java)
            // These extra keys must match the "Title" and "Type" keys read in onCreate.
            intent.putExtra("Title", title)
            intent.putExtra("Type", type)
            context.startActivity(intent)
        }
    }
}
