/*
 * Shows the user's profile, lets them edit it and posts it back. onCreate hides the form and calls
 * loadData, which fetches the profile and fills the views. Three pickers (area, main industry,
 * business model) are built on first use and write their choices into the shared params object.
 * The right action button runs saveData, which adds the text fields to params, posts everything
 * and closes the screen on success.
 */
package com.elsaren.mall.ui

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.base.library.showError
import com.base.library.showToast
import com.base.library.bean.BaseBean
import com.base.library.utils.JsonUtil
import com.bigkoo.pickerview.view.OptionsPickerView
import com.google.gson.JsonObject
import com.elsaren.mall.MallApplication
import com.elsaren.mall.R
import com.elsaren.mall.bean.AreaBean
import com.elsaren.mall.bean.StringListBean
import com.elsaren.mall.bean.UserDataBean
import com.elsaren.mall.dialog.SingleSelectDialog
import com.elsaren.mall.factory.MallPickerFactory
import com.elsaren.mall.http.HttpConfig

/**
 * 我的-资料
 */
class MyDataUI : MallActionBarUI(), View.OnClickListener {
    /** 地址选择器  */
    private var areaPicker: OptionsPickerView<AreaBean.Area>? = null

    /** 经营模式选择Dialog  */
    private var businessModelDialog: SingleSelectDialog? = null

    /** 主营品类Dialog  */
    private var mainIndustryDialog: SingleSelectDialog? = null
    /**
     * Request body for saving. The picker callbacks fill it and saveData adds to it, so every
     * choice made since onCreate is sent in one request.
     */
    private lateinit var params: JsonObject

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_mall_my_data)
        params = HttpConfig.createJsonParams()
        // Gson stores this as a JSON null, so the save carries a null cityId unless an area is
        // picked, which overwrites it.
        params.add("cityId", null)
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, R.string.mall_ui_my_data_title)
        titleHelper.showRightText(true, R.string.mall_ui_my_data_right_text)
        titleHelper.showRightText(true, R.string.finish)
        titleHelper.setActionBarLine(true)
        // The form stays hidden until loadData gets a usable response. If the load fails, it never
        // appears.
        this.findViewById<LinearLayout>(R.id.contentLayout).visibility = View.GONE
        this.findViewById<LinearLayout>(R.id.btnMainIndustry).setOnClickListener(this)
        this.findViewById<LinearLayout>(R.id.btnBusinessModel).setOnClickListener(this)
        this.findViewById<LinearLayout>(R.id.btnArea).setOnClickListener(this)
        loadData()
    }

    override fun rightClick(v: View) {
        saveData()
    }

    /**
     * Each dialog is created on its first click and reused after that. Area and industry need
     * their data loaded first. The business model options come from local resources, so that
     * dialog is built and shown at once.
     */
    override fun onClick(v: View) {
        if (v == this.findViewById<LinearLayout>(R.id.btnArea)) {
            if (this.areaPicker == null) {
                loadArea()
            } else {
                this.areaPicker?.show()
            }
        } else if (v == this.findViewById<LinearLayout>(R.id.btnMainIndustry)) {
            if (this.mainIndustryDialog == null) {
                getMainIndustry()
            } else {
                this.mainIndustryDialog?.show()
            }
        } else if (v == this.findViewById<LinearLayout>(R.id.btnBusinessModel)) {
            if (this.businessModelDialog == null) {
                this.businessModelDialog = SingleSelectDialog(this) { content, position ->
                    params.addProperty("managementModel", position + 1)
                    findViewById<TextView>(R.id.tvBusinessModel).text = content
                }
                this.businessModelDialog?.setData(
                    resources.getStringArray(R.array.managementModel).toMutableList()
                )
                this.businessModelDialog?.show()
            } else {
                this.businessModelDialog?.show()
            }
        }
    }

    private fun onBindData(data: UserDataBean.UserData) {
        findViewById<EditText>(R.id.etCompanyName).setText(data.companyName)
        findViewById<EditText>(R.id.etLegalRepresentative).setText(data.legalPerson)
        findViewById<TextView>(R.id.tvPhone).text = data.account
        findViewById<EditText>(R.id.etPosition).setText(data.roleName)
        findViewById<TextView>(R.id.tvMainIndustry).text = data.mainGoodsCate
        findViewById<EditText>(R.id.etMainProduct).setText(data.purchaseProducts)
        findViewById<TextView>(R.id.tvBusinessModel).text = data.managementModelName
        // Missing parts count as empty strings. For example, a province "A", a null city and a
        // district "C" show as "AC".
        findViewById<TextView>(R.id.tvArea).text = String.format((data.province
            ?: "") + (data.city ?: "") + (data.district ?: ""))
        findViewById<EditText>(R.id.etAddress).setText(data.address)
        findViewById<EditText>(R.id.etCompanyIntro).setText(data.introduction)
        findViewById<EditText>(R.id.etCompanyInformation).setText(data.information)

        // Puts the cursor after the loaded company name so typing continues at the end.
        this.findViewById<EditText>(R.id.etCompanyName).setSelection(findViewById<EditText>(R.id.etCompanyName).length())
    }

    private fun loadData() {
        val requestParams = JsonObject()
        dialogJsonHttp(true, HttpConfig.myData(requestParams), requestParams,
            { isSuccess: Boolean, result: String ->
                val bean = JsonUtil.getBean(result, UserDataBean::class.java)
                // The form is filled only when the request succeeded, the JSON parsed, httpCheck
                // passed and data is present. Otherwise the raw result and the possibly null bean
                // go to showError.
                if (isSuccess && null != bean && bean.httpCheck() && null != bean.data) {
                    val layout = findViewById<LinearLayout>(R.id.contentLayout)
                    layout.visibility = View.VISIBLE
                    onBindData(bean.data)
                } else {
                    showError(result, bean)
                }
            })
    }

    private fun loadArea() {
        // The picker is built and shown only when the area list arrives. Later clicks reuse it, so
        // the list is fetched only once per screen.
        MallApplication.getArea(this) { list ->
            this@MyDataUI.areaPicker = MallPickerFactory.getAreaPicker(
                this@MyDataUI, list.toMutableList(),
                object : MallPickerFactory.AreaSelect {
                    override fun choose(
                        province: AreaBean.Area,
                        city: AreaBean.Area, area: AreaBean.Area,
                    ) {
                        // All three ids are replaced together, so a new choice fully overrides an
                        // earlier one, including the initial null cityId.
                        this@MyDataUI.params.addProperty("provinceId", province.areaId)
                        this@MyDataUI.params.addProperty("cityId", city.areaId)
                        this@MyDataUI.params.addProperty("districtId", area.areaId)
                        findViewById<TextView>(R.id.tvArea).text =
                            String.format(province.areaName + city.areaName + area.areaName)
                    }
                })
            this@MyDataUI.areaPicker?.show()
        }
    }

    private fun getMainIndustry() {
        dialogJsonHttp(true,
            "http://clientshopapi.example/api" + "/Common/GetMainIndustryList",
            JsonObject(), { isSuccess: Boolean, result: String ->
                val bean = JsonUtil.getBean(result, StringListBean::class.java)
                if (isSuccess && null != bean && bean.httpCheck()) {
                    // The dialog exists only after a successful response. On failure it stays
                    // null, so the next click sends the request again.
                    this@MyDataUI.mainIndustryDialog = SingleSelectDialog(this@MyDataUI) { content, position ->
                        params.addProperty("mainGoodsCate", content)
                        findViewById<TextView>(R.id.tvMainIndustry).text = content
                    }
                    this@MyDataUI.mainIndustryDialog?.setData(bean.data)
                    this@MyDataUI.mainIndustryDialog?.show()
                } else {
                    showError(result, bean)
                }
            })
    }

    private fun saveData() {
        // The editable fields are read only at save time, while picker values are already in
        // params. provinceId, districtId, managementModel and mainGoodsCate are sent only if their
        // picker was used.
        params.addProperty("companyName", findViewById<EditText>(R.id.etCompanyName).text.toString())
        params.addProperty("legalPerson",
            findViewById<EditText>(R.id.etLegalRepresentative).text.toString())
        params.addProperty("roleName", findViewById<EditText>(R.id.etPosition).text.toString())
        params.addProperty("purchaseProducts",
            findViewById<EditText>(R.id.etMainProduct).text.toString())
        params.addProperty("address", findViewById<EditText>(R.id.etAddress).text.toString())
        params.addProperty("introduction", findViewById<EditText>(R.id.etCompanyIntro).text.toString())
        params.addProperty("information", findViewById<EditText>(R.id.etCompanyInformation).text.toString())
        // The same params object is passed to build the save request and as its body.
        dialogJsonHttp(true, HttpConfig.saveData(params), params, { isSuccess: Boolean, result: String ->
            val bean = JsonUtil.getBean(result, BaseBean::class.java)
            if (isSuccess && null != bean && bean.httpCheck()) {
                showToast(bean.getMessage())
                // The screen closes only on success. On failure params keeps its values, so
                // tapping the button again resends them together with the current text.
                finish()
            } else {
                showError(result, bean)
            }
        })
    }
}
