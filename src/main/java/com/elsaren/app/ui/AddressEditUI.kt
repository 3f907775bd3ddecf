/*
 * Screen that creates or edits an address and saves it to the server. One shared JSON object,
 * params, collects the request fields: the record id when editing, the region ids from the loaded
 * record or from the picker, and the three text fields at save time. When start passes an ID, the
 * form stays hidden until loadAddressInfo fills it. The region picker is built on the first tap
 * and reused after that. Save checks the text fields, posts params and, on success, returns
 * RESULT_OK to the caller.
 */
package com.elsaren.app.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.base.library.bean.BaseBean
import com.base.library.expansion.isEmpty
import com.base.library.showError
import com.base.library.showToast
import com.base.library.ui.BaseUI
import com.base.library.utils.JsonUtil
import com.bigkoo.pickerview.view.OptionsPickerView
import com.google.gson.JsonObject
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.bean.City
import com.fensator.app.factory.PickerFactory
import com.elsaren.app.R
import com.elsaren.app.bean.AddressBean
import com.elsaren.app.config.HttpConfig

class AddressEditUI : AppFullActionbarUI() {
    /**
     * Written by loadAddressInfo, the picker callback and save, so it must be created in onCreate
     * before any listener can fire.
     */
    lateinit var params :JsonObject

    companion object {
        /**
         * A null id opens an empty form; the caller gets the outcome in onActivityResult under
         * requestCode.
         */
        fun start(context:BaseUI, requestCode:Int,id:String?=null) {
            val intent = Intent(context,AddressEditUI::class.java)
            intent.putExtra("ID",id)
            context.startActivityForResult(intent,requestCode)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_app_address_edit)
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "编辑地址")
        params = HttpConfig.createJsonParams()

        val id = intent.getStringExtra("ID")
        if(id!=null){
            // Editing an existing address: keep the form hidden until its data is loaded
            val content = findViewById<ConstraintLayout>(R.id.contentView)
            content.visibility = View.GONE
            // The id stays in params so that save sends it along with the edited fields.
            params.addProperty("id",id)
            loadAddressInfo(id)
        }

        findViewById<LinearLayout>(R.id.btnArea).setOnClickListener {
            // The first tap builds the picker through loadArea, which shows it once built; later
            // taps only show it again.
            if(areaPicker==null){
                loadArea()
            }else{
                areaPicker!!.show()
            }
        }
        findViewById<TextView>(R.id.btnSave).setOnClickListener {
            save()
        }
    }

    private fun loadAddressInfo(id: String) {
        // A separate object keeps this lookup request out of params, which save later posts.
        val infoParams = HttpConfig.createJsonParams()
        infoParams.addProperty("id",id)
        dialogJsonHttp(true, HttpConfig.addressInfo(infoParams), infoParams, {
            isSuccess, result ->
            val bean = JsonUtil.getBean(result, AddressBean::class.java)
            // On failure the form stays GONE, so the user cannot edit the record, and showError
            // reports the problem.
            if(isSuccess && bean!=null && bean.httpCheck() && bean.data!=null){
                val content = findViewById<ConstraintLayout>(R.id.contentView)
                content.visibility = View.VISIBLE
                findViewById<EditText>(R.id.etConsignee).setText(bean.data.consignee)
                findViewById<EditText>(R.id.etPhone).setText(bean.data.mobile)
                // Names are joined with no separator, for example province, city and district text
                // run together.
                findViewById<TextView>(R.id.tvArea).text = "${bean.data.province}${bean.data.city}${bean.data.district}"
                findViewById<EditText>(R.id.etAddress).setText(bean.data.address)
                // Storing the loaded ids means a save without reopening the picker keeps the
                // existing region.
                params.addProperty("provinceId",bean.data.provinceId)
                params.addProperty("cityId",bean.data.cityId)
                params.addProperty("districtId",bean.data.districtId)
            }else{
                showError(result, bean)
            }
        })
    }

    private var areaPicker: OptionsPickerView<City>?=null
    private fun loadArea() {
        JiaJiaLeApplication.getArea(this){areaMap->
            areaPicker = PickerFactory.getAreaPicker(this,areaMap,object : PickerFactory.DataSelect<City>{
                override fun choose(province: City, city: City?, area: City?) {
                    params.addProperty("provinceId",province.areaId)
                    // A missing city or district is sent as an empty string, so choosing only a
                    // province sends cityId "".
                    params.addProperty("cityId",city?.areaId?:"")
                    params.addProperty("districtId",area?.areaId?:"")
                    findViewById<TextView>(R.id.tvArea).text = String.format("${province.areaName}${city?.areaName?:""}${area?.areaName?:""}")
                }
            })
            areaPicker!!.show()
        }
    }

    private fun save() {
        // Fields are checked in the order consignee, phone, address; the first empty one shows its
        // hint as a toast and nothing is sent. The region is not checked.
        if(findViewById<EditText>(R.id.etConsignee).isEmpty()){
            showToast(findViewById<EditText>(R.id.etConsignee).hint)
            return
        }
        if(findViewById<EditText>(R.id.etPhone).isEmpty()){
            showToast(findViewById<EditText>(R.id.etPhone).hint)
            return
        }
        if(findViewById<EditText>(R.id.etAddress).isEmpty()){
            showToast(findViewById<EditText>(R.id.etAddress).hint)
            return
        }
        // addProperty replaces earlier values, so a repeated save sends only the latest text.
        params.addProperty("consignee",findViewById<EditText>(R.id.etConsignee).text.toString())
        params.addProperty("mobile",findViewById<EditText>(R.id.etPhone).text.toString())
        params.addProperty("address",findViewById<EditText>(R.id.etAddress).text.toString())
        dialogJsonHttp(true, HttpConfig.addressEdit(params), params, {
            isSuccess, result ->
            val bean = JsonUtil.getBean(result, BaseBean::class.java)
            if(isSuccess && bean!=null && bean.httpCheck()){
                showToast(bean.getMessage())
                // RESULT_OK is set only after the server accepts the request.
                setResult(Activity.RESULT_OK)
                finish()
            }else{
                showError(result, bean)
            }
        })
    }
}
