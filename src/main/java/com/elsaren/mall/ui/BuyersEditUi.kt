/*
 * Lets the user edit the delivery address of one order. onCreate reads the order id from the
 * intent, and loadData fetches the order detail to fill the fields and seed the shared postParams
 * with province, city and district. A picker choice overwrites those three keys, and the right
 * title button runs post, which checks each field, adds the rest to postParams and submits it. On
 * success the screen returns RESULT_OK and finishes, so the activity that called start can react.
 */
package com.elsaren.mall.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import com.base.library.expansion.isEmpty
import com.base.library.http.HttpManager
import com.base.library.showError
import com.base.library.showToast
import com.base.library.bean.BaseBean
import com.base.library.utils.JsonUtil
import com.bigkoo.pickerview.view.OptionsPickerView
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.bean.City
import com.fensator.app.factory.PickerFactory
import com.elsaren.mall.R
import com.elsaren.mall.bean.OrderDetailsBean
import com.elsaren.mall.http.HttpConfig
import kotlinx.android.synthetic.main.ui_buyers_edit.*

class BuyersEditUi : MallFullActionbarUI() {

    // One JSON object shared by loadData, the picker callback and post; re-adding a key replaces
    // it, so the latest area value is the one sent.
    private val postParams = HttpConfig.createJsonParams()
    private var orderId: String? = null

    override fun rightClick(v: View) {
        post()
    }

    var areaPicker: OptionsPickerView<City>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_buyers_edit)
        setNightStatus()
        // Marked selected only once the user picks an area in the picker.
        tvArea.isSelected = false
        orderId = intent.getStringExtra("ID")
        titleHelper.showBack(true,0)
        titleHelper.showTitle(true,"修改买家地址")
        titleHelper.showRightText(true,"确定")
        titleHelper.tvRight?.setTextColor(ContextCompat.getColor(this,R.color.c_fb0a00))
        btnArea.setOnClickListener {
            // The picker is built on first tap, after the area data arrives in loadArea's
            // callback; later taps reuse the same picker.
            if (areaPicker == null) loadArea() else areaPicker!!.show()
        }
        loadData()
    }

    private fun loadArea(){
        JiaJiaLeApplication.getArea(this) { data ->
            areaPicker = PickerFactory.getAreaPicker(this, data, object : PickerFactory.DataSelect<City> {
                override fun choose(province: City, city: City?, area: City?) {
                    postParams.addProperty("province", province.areaName)
                    // city and area are force-unwrapped, so the picker must always deliver all
                    // three levels.
                    postParams.addProperty("city", city!!.areaName)
                    postParams.addProperty("district", area!!.areaName)
                    // Example: province "A", city "B", area "C" display as "ABC".
                    tvArea.text = String.format("${province.areaName}${city.areaName}${area.areaName}")
                    tvArea.isSelected = true
                }
            })
            areaPicker?.setTitleText("选择地区")
            areaPicker!!.show()
        }
    }

    // Fields are checked in screen order; the first empty one shows its hint (or a fixed message
    // for the area) and stops the submit.
    private fun post() {
        if (etConsignee.isEmpty()) {
            showToast(etConsignee.hint)
            return
        }
        if (etPhone.isEmpty()) {
            showToast(etPhone.hint)
            return
        }
        if (tvArea.isEmpty()) {
            showToast("请选择地区")
            return
        }
        if (etAddress.isEmpty()) {
            showToast(etAddress.hint)
            return
        }
        if (etPostalCode.isEmpty()) {
            showToast(etPostalCode.hint)
            return
        }
        // Drops any request still tagged with this screen, such as an unfinished detail load,
        // before sending.
        HttpManager.cancelHttpWithTag(this)
        postParams.addProperty("orderId", orderId)
        postParams.addProperty("address", etAddress.text.toString())
        postParams.addProperty("consignee", etConsignee.text.toString())
        postParams.addProperty("zipCode", etPostalCode.text.toString())
        postParams.addProperty("mobile", etPhone.text.toString())
        dialogJsonHttp(true, HttpConfig.setOrsderAddress(postParams), postParams, { success, result ->
            val bean = JsonUtil.getBean(result, BaseBean::class.java)
            // Saving counts as done only when the call succeeded, the reply parsed and httpCheck
            // passes; otherwise showError gets the raw reply and the bean, which may be null.
            if (success && bean != null && bean.httpCheck()) {
                showToast(bean.getMessage())
               setResult(Activity.RESULT_OK)
                finish()
            } else {
                showError(result, bean)
            }
        })
    }

    private fun loadData(){
        HttpManager.cancelHttpWithTag(this)
        val obj = HttpConfig.createJsonParams()
        obj.addProperty("id", orderId)
        dialogJsonHttp(true, HttpConfig.getStoreOrderDetail(obj), obj, { success, result ->
            val bean = JsonUtil.getBean(result, OrderDetailsBean::class.java)
            if (success && bean != null && bean.httpCheck() && bean.data != null) {
                val address = bean.data!!.orderAddress
                // Seeds the area keys from the server so post can send them even if the picker is
                // never opened.
                postParams.addProperty("province", address?.province)
                postParams.addProperty("city", address?.city)
                postParams.addProperty("district", address?.district)
                etConsignee.setText(address?.consignee)
                etPhone.setText(address?.mobile)
                // The area text is set only when all three parts exist, else left blank, which
                // makes post refuse to submit until an area is picked.
                tvArea.text = if (address?.province != null && address.city != null && address.district != null) "${address.province}${address.city}${address.district}" else ""
                etAddress.setText(address?.address)
                etPostalCode.setText(address?.zipCode)
            } else {
                showError(result, bean)
            }
        })
    }
    companion object {
        /**
         * requestCode defaults to 112, and the caller's onActivityResult gets RESULT_OK after a
         * successful save.
         */
        fun start(context: Activity, orderId: String? = null,requestCode: Int = 112){
            val intent = Intent(context,BuyersEditUi::class.java)
            intent.putExtra("ID",orderId)
            context.startActivityForResult(intent,requestCode)

        }
    }

}
