/*
 * Collects a house viewing request (name, phone, sex) and submits it. The constructor builds a
 * full-width dialog that can't be cancelled, and can override its prompt text and house id. It
 * also pairs the two sex options so that selecting one clears the other. setConfirmClick attaches
 * the caller's listener to the confirm button. That listener fires only after local checks pass
 * and the request sent by loadProductHotList succeeds; the dialog then closes itself.
 */
package com.elsaren.estate.dialog

import android.annotation.SuppressLint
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
import com.base.library.isMobile
import com.base.library.showError
import com.base.library.showToast
import com.base.library.ui.BaseUI
import com.base.library.utils.JsonUtil
import com.google.gson.JsonObject
import com.elsaren.estate.R
import com.elsaren.estate.config.HttpConfig

/**
 * 看房申请弹窗
 */
@SuppressLint("StaticFieldLeak")
class EstateDialog(context: BaseUI,message :String? =null, id :String? = null) : Dialog(context, R.style.dialogBase)  {
    private val context = context
    /**
     * Inflated at construction and set as content in init; the view lookups go through it.
     */
    val view = LayoutInflater.from(context).inflate(R.layout.dialog_estate, null)!!
    /**
     * Sent as houseId. A null id goes into the Gson object as a JSON null.
     */
    private var id : String? = null

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)//去掉标题
        // Zero decor padding together with a MATCH_PARENT width lets the dialog span the screen.
        window?.decorView?.setPadding(0, 0, 0, 0)//不留边距
        val params = window?.attributes
        if (params != null) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            params.gravity = Gravity.CENTER
            window?.attributes = params
        }
        if(null !=message){
            view.findViewById<TextView>(R.id.tv).setText(message)
        }
        if(null !=id){
            this.id = id
        }
        // Starting with the woman option selected, and having each click select one option and
        // clear the other, keeps exactly one option selected.
        view.findViewById<TextView>(R.id.tv_wuman).setSelected(true);
        view.findViewById<TextView>(R.id.btn_cance).setOnClickListener{dismiss()}
        view.findViewById<TextView>(R.id.tv_man).setOnClickListener{
            it.setSelected(true)
            view.findViewById<TextView>(R.id.tv_wuman).setSelected(false);

        }
        view.findViewById<TextView>(R.id.tv_wuman).setOnClickListener{
            view.findViewById<TextView>(R.id.tv_man).setSelected(false);
            it.setSelected(true)
        }

        // The dialog closes only through the cancel button or a successful submission.
        setCanceledOnTouchOutside(false) //点击区域外部不可关闭
        setCancelable(false) //点击后退键不可关闭
        setContentView(view)


    }

    fun getContext2(): BaseUI {
        return context
    }

    fun getId():String? {
        return id
    }
    fun setId(id :String?) {
        this.id=id
    }
    /**
     * The checks stop at the first failure. An empty name or phone shows that field's hint as a
     * toast, and a phone failing isMobile shows a format message. Returns this for chaining.
     */
    fun setConfirmClick(click: View.OnClickListener) :EstateDialog{
        view.findViewById<TextView>(R.id.btnConfirm).setOnClickListener{
            if(findViewById<EditText>(R.id.estate_et_name).isEmpty()) {
                getContext2().showToast(findViewById<EditText>(R.id.estate_et_name).hint)
                return@setOnClickListener
            }
            if(findViewById<EditText>(R.id.car_et_phone).isEmpty()) {
                getContext2().showToast(findViewById<EditText>(R.id.car_et_phone).hint)
                return@setOnClickListener
            }

            if(! findViewById<EditText>(R.id.car_et_phone).text.isMobile()) {
                getContext2().showToast("请输入正确的手机号")
                return@setOnClickListener
            }
            loadProductHotList(click,it)
        }
        return this
    }

    private fun loadProductHotList(click: View.OnClickListener,it : View) {
        val json = JsonObject()
        json.addProperty("houseId",id)
        // tv_man maps to "1" and tv_wuman to "2"; only one of them is selected, so one sex
        // property is added.
        if(view.findViewById<TextView>(R.id.tv_man).isSelected) {
            json.addProperty("sex","1")
        }
        if(view.findViewById<TextView>(R.id.tv_wuman).isSelected) {
            json.addProperty("sex","2")
        }
        json.addProperty("tel",view.findViewById<EditText>(R.id.car_et_phone).text.toString())
        json.addProperty("name",view.findViewById<EditText>(R.id.estate_et_name).text.toString())

        getContext2().dialogJsonHttp(
            true,
            HttpConfig.AddLookApply(json),json,
            { isSuccess, result ->

                val bean = JsonUtil.getBean(result, BaseBean::class.java)
                // On success the caller's listener receives the confirm button before the dialog
                // is dismissed. Otherwise the dialog stays open and showError reports the result.
                if (isSuccess && bean != null && bean.httpCheck()) {
                    getContext2().showToast(bean.getMessage())
                    click.onClick(it)
                    dismiss()
                }else {
                    getContext2().showError(result, bean)
                }

            }
        )
    }


}
