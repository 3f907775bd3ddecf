/*
 * Fills an address form from an AddressBean.Address passed as the "BEAN" extra, or leaves it empty
 * when there is none, and submits it. The region is held as three Area values. They come either
 * from the passed address or from a picker that is built on the first tap of the area button and
 * kept for later taps. Saving checks the fields in order and stops with a toast at the first
 * missing one. It then posts the form and, only when the reply passes httpCheck, returns RESULT_OK
 * to the caller and closes.
 */
package com.elsaren.mall.ui

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.base.library.bean.BaseBean
import com.base.library.expansion.isEmpty
import com.base.library.showError
import com.base.library.showToast
import com.base.library.utils.JsonUtil
import com.bigkoo.pickerview.view.OptionsPickerView
import com.elsaren.mall.MallApplication
import com.elsaren.mall.R
import com.elsaren.mall.bean.AddressBean
import com.elsaren.mall.bean.AreaBean
import com.elsaren.mall.factory.MallPickerFactory
import com.elsaren.mall.http.HttpConfig

class AddressEditUI : MallFullActionbarUI(), View.OnClickListener {

    /**
     * Set only from the "BEAN" extra; when it is null, save sends an empty id.
     */
    private var address: AddressBean.Address? = null

    /**
     * province, city and area stay null until they are prefilled or chosen in the picker. save
     * refuses to submit while any of them is null, and their areaId values become provinceId,
     * cityId and districtId.
     */
    var province: AreaBean.Area? = null
    var city: AreaBean.Area? = null
    var area: AreaBean.Area? = null
    /**
     * Stays null until the first area load completes, so a null value tells onClick that area data
     * still has to be fetched.
     */
    var areaPicker: OptionsPickerView<AreaBean.Area>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_mall_address_edit)

        setNightStatus()
        //ActionBar
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, R.string.mall_address)
        titleHelper.setActionBarLine(true)

        findViewById<TextView>(R.id.btnSave).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.btnArea).setOnClickListener(this)
        findViewById<TextView>(R.id.checkDefault).setOnClickListener(this)


        address = intent.getSerializableExtra("BEAN") as AddressBean.Address?
        if (address != null) {
            findViewById<EditText>(R.id.etRecipients).setText(address!!.consignee)
            findViewById<EditText>(R.id.etPhone).setText(address!!.mobile)
            province = AreaBean.Area(address!!.provinceId, address!!.province)
            city = AreaBean.Area(address!!.cityId, address!!.city)
            area = AreaBean.Area(address!!.districtId, address!!.district)
            // The three area names are joined with no separator between them.
            findViewById<TextView>(R.id.tvArea).text = String.format(province!!.areaName + city!!.areaName + area!!.areaName)
            findViewById<EditText>(R.id.etPostcode).setText(address!!.zipCode)
            findViewById<EditText>(R.id.etAddress).setText(address!!.address)
            findViewById<TextView>(R.id.checkDefault).isSelected = address!!.defaults
        }
    }

    override fun onClick(v: View) {
        // Fresh findViewById lookups are compared with the clicked view to tell which of the three
        // registered views fired.
        if (v == findViewById<TextView>(R.id.checkDefault)) {
            // The selected state of checkDefault is the default-address flag that save reads.
            v.isSelected = !v.isSelected
        } else if (v == findViewById<LinearLayout>(R.id.btnArea)) {
            if (areaPicker == null) {
                loadArea()
            } else {
                areaPicker!!.show()
            }
        } else if (v == findViewById<TextView>(R.id.btnSave)) {
            save()
        }
    }

    /**
     * 获取地区，用来选择
     */
    private fun loadArea() {
        MallApplication.getArea(this) {
            areaPicker = MallPickerFactory.getAreaPicker(this, it.toMutableList(), object : MallPickerFactory.AreaSelect {
                // A new choice replaces any prefilled region and refreshes the area label.
                override fun choose(_province: AreaBean.Area, _city: AreaBean.Area, _area: AreaBean.Area) {
                    province = _province
                    city = _city
                    area = _area
                    findViewById<TextView>(R.id.tvArea).text = String.format(province!!.areaName + city!!.areaName + area!!.areaName)
                }
            })
            areaPicker!!.show()
        }
    }

    /**
     * 保存地址
     */
    private fun save() {
        val etRecipients = findViewById<EditText>(R.id.etRecipients)
        // Only one toast appears per tap, because each check returns before the next runs.
        if (etRecipients.isEmpty()) {
            showToast(R.string.mall_ui_address_edit_recipients_null)
            return
        }
        val etPhone = findViewById<EditText>(R.id.etPhone)
        if (etPhone.isEmpty()) {
            showToast(R.string.mall_phone_error)
            return
        }
        if (province == null || city == null || area == null) {
            showToast(R.string.mall_ui_address_edit_area_null)
            return
        }
        val etPostcode = findViewById<EditText>(R.id.etPostcode)
        if (etPostcode.isEmpty()) {
            showToast(R.string.mall_ui_address_edit_postcode_null)
            return
        }
        val etAddress = findViewById<EditText>(R.id.etAddress)
        if (etAddress.isEmpty()) {
            showToast(R.string.mall_ui_address_edit_address_null)
            return
        }

        val params = HttpConfig.createJsonParams()
        // An existing address sends its own id; without one the id is an empty string.
        params.addProperty("id", address?.id ?: "")
        params.addProperty("provinceId", province!!.areaId)
        params.addProperty("cityId", city!!.areaId)
        params.addProperty("districtId", area!!.areaId)
        params.addProperty("address", findViewById<EditText>(R.id.etAddress).text.toString())
        params.addProperty("zipCode", findViewById<EditText>(R.id.etPostcode).text.toString())
        params.addProperty("consignee", findViewById<EditText>(R.id.etRecipients).text.toString())
        params.addProperty("mobile", findViewById<EditText>(R.id.etPhone).text.toString())
        // A selected checkDefault is sent as 1 and an unselected one as 0.
        params.addProperty("defaults", if (findViewById<TextView>(R.id.checkDefault).isSelected) 1 else 0)

        dialogJsonHttp(true, HttpConfig.addressEdit(params), params, { success, result ->
            val resultBean = JsonUtil.getBean(result, BaseBean::class.java)
            if (success && resultBean != null && resultBean.httpCheck()) {
                showToast(resultBean.getMessage())
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                // On failure the screen stays open with the entered values intact, so the user can
                // retry.
                showError(result, resultBean)
            }
        })
    }

}
