/*
 * Modal dialog that collects a name, phone number and sex choice for a house viewing request and
 * posts them through the hosting BaseUI's dialogJsonHttp. The constructor inflates the layout,
 * applies the optional message and id, and wires tv_man and tv_wuman as a pair where exactly one
 * stays selected. Back press and outside touches are disabled, so only btn_cance or a successful
 * submit closes it. setConfirmClick must be called to arm btnConfirm: it checks both text fields,
 * then loadProductHotList builds the JSON body and, only on a checked success, shows the server
 * message, forwards the click to the caller's listener and dismisses.
 */
package com.elsaren.estate.dialog

import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.TextView
import com.base.library.bean.BaseBean
import com.base.library.expansion.isEmpty
import com.base.library.showError
import com.base.library.showToast
import com.base.library.ui.BaseUI
import com.base.library.utils.JsonUtil
import com.google.gson.JsonObject
import com.elsaren.estate.R
import com.elsaren.estate.config.HttpConfig

/**
 * 看房申请
 */
class EstateRentDialog(context: BaseUI, message: String? = null,id:String? = null) : Dialog(context, R.style.dialogBase) {
    /**
     * Held as BaseUI rather than a plain Context because the toast, error and dialogJsonHttp
     * helpers used in the request callback are called on it.
     */
    private val context = context;
    val view: View
    /**
     * Sent as houseId; it is assigned only when the constructor received a non-null id, otherwise
     * it stays null.
     */
    var id:String? = null
    init {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_estate, null)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Zero decor padding together with MATCH_PARENT width makes the dialog span the full
        // screen width; the attributes are written back so the window applies them.
        window?.decorView?.setPadding(0, 0, 0, 0)
        window?.attributes?.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            gravity = Gravity.CENTER
            window!!.attributes = this
        }
        if (message != null){
            view.findViewById<TextView>(R.id.tv).text = message
        }
        if (id != null){
            this.id = id
        }
        var tvWuman = view.findViewById<TextView>(R.id.tv_wuman)
        // Preselecting tv_wuman means one sex flag is already set before any tap, and the two
        // listeners below always clear the other, so exactly one stays selected.
        tvWuman.isSelected = true
        view.findViewById<TextView>(R.id.btn_cance).setOnClickListener { dismiss() }
        view.findViewById<TextView>(R.id.tv_man).setOnClickListener {
            it.isSelected = true
            view.findViewById<TextView>(R.id.tv_wuman).isSelected = false
        }
        view.findViewById<TextView>(R.id.tv_wuman).setOnClickListener {
            it.isSelected = true
            view.findViewById<TextView>(R.id.tv_man).isSelected = false
        }

        setCanceledOnTouchOutside(false)
        setCancelable(false)
        setContentView(view)
    }

    /**
     * Validation checks the name first, then the phone; the first empty field shows its own hint
     * as a toast and stops without a request. Returns this for chaining.
     */
    fun setConfirmClick(click: View.OnClickListener): EstateRentDialog {
        view.findViewById<TextView>(R.id.btnConfirm).setOnClickListener {
            if (findViewById<EditText>(R.id.estate_et_name).isEmpty()){
                context.showToast(findViewById<EditText>(R.id.estate_et_name).hint)
                return@setOnClickListener
            }
            if (findViewById<EditText>(R.id.car_et_phone).isEmpty()){
                context.showToast(findViewById<EditText>(R.id.car_et_phone).hint)
                return@setOnClickListener
            }
            loadProductHotList(click,it)}
        return this
    }

    private fun loadProductHotList(click: View.OnClickListener,clicked:View) {
        var params: JsonObject = JsonObject()
        params.addProperty("houseId",id)
        // Maps tv_man to "1" and tv_wuman to "2"; because the selection is exclusive, only one sex
        // value is added.
        if (findViewById<TextView>(R.id.tv_man).isSelected){
            params.addProperty("sex","1")
        }
        if ( findViewById<TextView>(R.id.tv_wuman).isSelected){
            params.addProperty("sex","2")
        }
        params.addProperty("tel",findViewById<EditText>(R.id.car_et_phone).text.toString())
        params.addProperty("name",findViewById<EditText>(R.id.estate_et_name).text.toString())
        context.dialogJsonHttp(true, HttpConfig.rentHouseAddLookApply(params), params, { isOk: Boolean, result: String ->
            var mData = JsonUtil.getBean(result, BaseBean::class.java)
            // Only a parsed response that passes httpCheck runs the caller's listener, with the
            // confirm button as its view, and closes the dialog; any other outcome shows the error
            // and leaves the dialog open for another try.
            if (isOk && mData != null && mData.httpCheck()) {
                context.showToast(mData.getMessage())
                click.onClick(clicked)
                dismiss()

            } else {
                context.showError(result, mData)
            }
        })
    }


}
