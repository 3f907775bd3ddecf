/*
 * Lets the user pick one of three payment modes in a bottom sheet and starts paying for the
 * paymentId given to show. modeClick makes the three mode buttons act as a radio group, and the
 * pay button branches on whichever one is selected. Alipay and WeChat fetch pay info from the
 * server and pass it to PayManager. Balance first reloads user info, then opens either the
 * reset-pay-password flow or a KeyBoardDialog whose password goes to balancePay. Every route reads
 * paymentId, so show(paymentId) must come before paying; it also clears the previous selection.
 * Both payment paths register paymentId and the host's hashCode with PayManager before starting.
 */
package com.elsaren.mall.dialog

import android.app.Dialog
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.base.library.setMultipleClick
import com.base.library.showError
import com.base.library.showToast
import com.base.library.ui.BaseUI
import com.base.library.utils.JsonUtil
import com.base.library.utils.MD5Util
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.bean.UserInfoBean
import com.fensator.app.dialog.KeyBoardDialog
import com.pay.PayManager
import com.pay.PayType
import com.elsaren.mall.R
import com.elsaren.mall.bean.PayInfoBean
import com.elsaren.mall.http.HttpConfig

/**
 * 商城使用的支付方式
 */
class PayModeDialog(val context: BaseUI): Dialog(context, R.style.dialog_bottom) {

    /**
     * Written only by show(paymentId); a null value is still added to the request JSON.
     */
    var paymentId:String?=null
        private set

    init {
        var view=LayoutInflater.from(context).inflate(R.layout.dialog_mall_pay_mode, null)
        // 设置内容区域的Padding
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Zero padding lets the bottom sheet span the full screen width.
        window?.decorView?.setPadding(0,0,0,0)
        var lp=window?.attributes
        if (lp!=null){
            lp.width= ViewGroup.LayoutParams.MATCH_PARENT
            lp.height= ViewGroup.LayoutParams.WRAP_CONTENT
            // 屏幕底部
            lp.gravity= Gravity.BOTTOM
            window!!.attributes= lp
        }
        setCanceledOnTouchOutside(true)
        // 设置content view
        setContentView(view)

        // 取消
        findViewById<TextView>(R.id.btnCancel).setOnClickListener(object: View.OnClickListener{
            override fun onClick(p0: View?) {
                this@PayModeDialog.dismiss()
            }
        })
        // 支付宝
        findViewById<TextView>(R.id.btnAliPay).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                modeClick(v!!)
            }
        })
        // 微信
        findViewById<TextView>(R.id.btnWeChat).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                modeClick(v!!)
            }
        })
        // 余额
        findViewById<TextView>(R.id.btnBalance).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                modeClick(v!!)
            }
        })
        // 支付
        findViewById<TextView>(R.id.btnPay).setMultipleClick {
            if (!findViewById<TextView>(R.id.btnAliPay).isSelected &&
                !findViewById<TextView>(R.id.btnWeChat).isSelected &&
                !findViewById<TextView>(R.id.btnBalance).isSelected){
                context.showToast(R.string.mall_ui_pay_mode_empty)
                return@setMultipleClick
            }
            if (findViewById<TextView>(R.id.btnAliPay).isSelected){
                toPay(PayType.MallAliPay)
            }else if (findViewById<TextView>(R.id.btnWeChat).isSelected){
                toPay(PayType.MallWechat)
            }else if (findViewById<TextView>(R.id.btnBalance).isSelected){
                loadUserInfo()
            }
            this@PayModeDialog.dismiss()
        }
    }

    /**
     * Built on first use and then reused, so later balance attempts show the same keyboard dialog;
     * its callback reads paymentId at the moment the password is entered.
     */
    private var payPassDialog: KeyBoardDialog?=null
    private fun loadUserInfo() {
        var jsonObject= HttpConfig.createJsonParams()
        context.jsonHttp(HttpConfig.userInfo(jsonObject),jsonObject,fun(success:Boolean,result:String){
            var data= JsonUtil.getBean(result, UserInfoBean::class.java)
            // If any of these checks fails, the callback ends silently with no message, unlike the
            // error branches in toPay and balancePay.
            if (success && data != null && data.httpCheck() && data.data!=null) {
                JiaJiaLeApplication.saveUserInfo(context, data.data!!)
                // Any value other than "1", including null, sends the user to the reset flow
                // instead of password entry.
                if (data.data!!.isSetPayPassword != "1") {
                    (context.application as JiaJiaLeApplication).openResetPayPass(context)
                } else {
                    if (payPassDialog == null) {
                        payPassDialog = KeyBoardDialog(context) { v: String ->
                            balancePay(v)
                        }
                    }

                    payPassDialog!!.show()
                    Log.e("测试", JiaJiaLeApplication.getUserInfo()?.isSetPayPassword?:"")
                }
            }
        })
    }

    /**
     * Clearing all three before selecting the tapped view keeps at most one mode selected.
     */
    private fun modeClick(v:View){
        findViewById<TextView>(R.id.btnAliPay).setSelected(false)
        findViewById<TextView>(R.id.btnWeChat).setSelected(false)
        findViewById<TextView>(R.id.btnBalance).setSelected(false)
        v.setSelected(true)
    }

    /**
     * Overloads the no-argument Dialog.show, which would keep the old paymentId and the old
     * selection.
     */
    fun show(paymentId:String?) {
        this.paymentId=paymentId
        findViewById<TextView>(R.id.btnAliPay).setSelected(false)
        findViewById<TextView>(R.id.btnWeChat).setSelected(false)
        findViewById<TextView>(R.id.btnBalance).setSelected(false)
        super.show()
    }

    /**
     * 获取支付信息
     */
    private fun toPay(payType:PayType) {
        var json= HttpConfig.createJsonParams()
        json.addProperty("paymentId", paymentId)
        json.addProperty("paymentType",payType.value)
        context.dialogJsonHttp(true, HttpConfig.orderPayInfo(json),json,fun(success:Boolean,result:String){
            var data= JsonUtil.getBean(result,PayInfoBean::class.java)
            if (success && data!=null && data.data!=null){

                // 支付宝
                if (PayType.MallAliPay==payType){
                    // Alipay needs a non-empty orderPayInfo string. Otherwise the server message
                    // is shown and nothing is registered with PayManager.
                    if (data.data!!.orderPayInfo==null || data.data!!.orderPayInfo!!.isEmpty()){
                        context.showToast(data.getMessage())
                        return
                    }
                }

                // 微信
                if (PayType.MallWechat==payType){
                    if (data.data!!.wxPayInfo==null){
                        context.showToast(data.getMessage())
                        return
                    }
                }
                
                // Registered before the payment SDK is launched, so the later result can be tied
                // to this payment and to the host screen.
                PayManager.getInstance().setPaymentId(paymentId)
                PayManager.getInstance().setTagHashCode(context.hashCode())
                if (PayType.MallAliPay==payType){
                    PayManager.getInstance().aliPay(context,data.data!!.orderPayInfo!!)
                }else if (PayType.MallWechat==payType){
                    // wxPayInfo was already checked non-null above; run passes it on as this.
                    data.data?.wxPayInfo?.run {
                        PayManager.getInstance().weChatPay(context, this)
                    }

                }
            }else{
                context.showError(result, data)
            }
        })
    }

    /**
     * 余额支付
     */
    private fun balancePay(v: String) {
        var json= HttpConfig.createJsonParams()
        json.addProperty("paymentId", paymentId)
        // Only the MD5Util digest of the typed password is sent, not the password itself.
        json.addProperty("payPassword", MD5Util.getMd5ValueSmall(v))
        context.dialogJsonHttp(true, HttpConfig.orderBalancePay(json),json,fun(success:Boolean,result:String){
            var data= JsonUtil.getBean(result,PayInfoBean::class.java)
            if (success && data!=null && data.httpCheck()){
                PayManager.getInstance().setPaymentId(paymentId)
                PayManager.getInstance().setTagHashCode(context.hashCode())
                // Balance payment has no SDK step; once the server accepts it, the result is
                // reported directly to PayManager.
                PayManager.getInstance().payResult(PayType.MallBalance,true,false)
            }else{
                context.showError(result, data)
            }
        })
    }
}
