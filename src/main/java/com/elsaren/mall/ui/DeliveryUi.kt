/*
 * Lets the user ship an order. start() launches it for a result with the order id; it fetches that
 * order's express companies and builds a one-column picker from them. The title bar's right text
 * then sends the chosen company code and the typed text as expressNo. Picking a company sets
 * tvCompany.isSelected, which post() reads as the sign that a company was chosen. A confirmed
 * delivery returns RESULT_OK and closes the screen.
 */
package com.elsaren.mall.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View

import com.base.library.bean.BaseBean
import com.base.library.expansion.isEmpty
import com.base.library.http.HttpManager
import com.base.library.showError
import com.base.library.showToast
import com.base.library.utils.JsonUtil
import com.bigkoo.pickerview.view.OptionsPickerView
import com.fensator.app.factory.PickerFactory
import com.elsaren.mall.R
import com.elsaren.mall.bean.ExpressBean
import com.elsaren.mall.http.HttpConfig
import kotlinx.android.synthetic.main.ui_delivery.*

/**
 *  desc   :发货
 */
class DeliveryUi : MallFullActionbarUI() {
    // Stays null until the list loads, so tapping btnArea before then does nothing because of the
    // safe call.
    private var companyPicker: OptionsPickerView<ExpressBean.Express>?=null
    // Set only by the picker callback, at the same moment tvCompany becomes selected.
    private var expressId:String?=null

    companion object {
        /**
         * The caller gets RESULT_OK under requestCode, 111 by default, only after delivery is
         * confirmed.
         */
        fun start(context: Activity, orderId: String?=null, requestCode: Int= 111){
            val intent = Intent(context, DeliveryUi::class.java)
            intent.putExtra("ID", orderId)
            context.startActivityForResult(intent,requestCode)
        }
    }
    private var orderId:String?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_delivery)
        setNightStatus()
        // Starts as false so post() refuses to submit until a company is picked.
        tvCompany.isSelected=false
        orderId=intent.getStringExtra("ID")
        getTitleHelper().showBack(true, 0)
        getTitleHelper().showTitle(true,"发货")
        getTitleHelper().showRightText(true,"确定")
        getTitleHelper().tvRight?.setTextColor(ContextCompat.getColor(this,R.color.c_fb0a00))

        btnArea.setOnClickListener {
            companyPicker?.show()
        }
        loadData()
    }

    private fun loadData() {
        // Drops any pending request tagged with this screen before a new one starts.
        HttpManager.cancelHttpWithTag(this)
        val obj= HttpConfig.createJsonParams()
        obj.addProperty("id",orderId)
        dialogJsonHttp(true,HttpConfig.getExpressList(obj),obj){success,result->
            val data=JsonUtil.getBean(result,ExpressBean::class.java)
            // If the call fails, fails httpCheck or has no data, the picker is never built and the
            // error is shown.
            if(success && data!=null && data.httpCheck() && data.data!=null){
                companyPicker=PickerFactory.getOnePicker(this,data.data!!,"#999999"){
                    tvCompany.text=it.name
                    expressId=it.code
                    tvCompany.isSelected=true
                }
                companyPicker?.setTitleText("选择快递公司")
            }else{
                showError(result,data)
            }
        }
    }

    private fun post(){
        // Checks run company first, then number, and the first missing one shows its field hint as
        // a toast.
        if(!tvCompany.isSelected){
            showToast(tvCompany.hint)
            return
        }
        if(etAddress.isEmpty()){
            showToast(etAddress.hint)
            return
        }
        HttpManager.cancelHttpWithTag(this)
        val obj= HttpConfig.createJsonParams()
        obj.addProperty("orderId",orderId)
        obj.addProperty("expressId",expressId)
        obj.addProperty("expressNo",etAddress.text.toString())
        dialogJsonHttp(true,HttpConfig.confirmDelivery(obj),obj){success,result->
            val data=JsonUtil.getBean(result,BaseBean::class.java)
            if(success && data!=null && data.httpCheck()){
                setResult(Activity.RESULT_OK)
                finish()
            }else{
                showError(result,data)
            }
        }
    }

    override fun rightClick(v: View) {
        post()
    }
}
