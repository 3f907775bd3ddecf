/*
 * Collects a payment password twice through the PIN-style input and, once both entries match,
 * sends its MD5 form to the server. The input listener and the mismatch dialog share one piece of
 * state, firstPass: while it is null the next completed entry is taken as the first, and otherwise
 * it is compared as the confirmation. The save button stays hidden until a matching confirmation,
 * so savePass only runs after two equal entries. A mismatch resets firstPass, the hint and the
 * input so the flow starts over.
 */
package com.elsaren.app.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.base.library.bean.BaseBean
import com.base.library.dialog.MessageDialog
import com.base.library.showError
import com.base.library.showToast
import com.base.library.utils.JsonUtil
import com.base.library.utils.MD5Util
import com.base.library.view.PayPsdInputView
import com.elsaren.app.R
import com.elsaren.app.config.HttpConfig
import com.fensator.app.JiaJiaLeApplication

/**设置支付密码*/
class SetPayPassUI:AppFullActionbarUI() {

    /**
     * Null means the screen is waiting for the first entry; non-null means the next finished entry
     * is the confirmation.
     */
    private var firstPass:String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_set_pay_pass)
        titleHelper.showRightImage(false, 0)
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true,"设置支付密码")
        // Hidden at start so saving is impossible until the second entry matches firstPass.
        findViewById<TextView>(R.id.btnSave).visibility = View.GONE
        findViewById<TextView>(R.id.btnSave).setOnClickListener({
            savePass()
        })
        findViewById<PayPsdInputView>(R.id.passInput).setPasswordListener(
                object :PayPsdInputView.onPasswordListener{
                    override fun inputFinished(inputPsd: String) {
                        if(firstPass == null){
                            firstPass = inputPsd
                            findViewById<TextView>(R.id.tvHint).text = "请再次填写以确认"
                            // Clears the digits so the confirmation entry starts empty while
                            // firstPass keeps the first value.
                            findViewById<PayPsdInputView>(R.id.passInput).clean()
                        }else{
                            if(inputPsd != firstPass){
                                showErrorDialog()
                            }else{
                                findViewById<TextView>(R.id.btnSave).visibility = View.VISIBLE
                            }
                        }
                    }
                }
        )

    }

    private fun showErrorDialog(){
        MessageDialog(this).setMessage("两次输入的密码不一致")
                .setNoCancelStyle()
                .setConfirmClick(View.OnClickListener {
                    // Back to the first-entry state, and the save button is hidden again so a
                    // rejected firstPass cannot be saved.
                    firstPass = null
                    findViewById<TextView>(R.id.btnSave).visibility = View.GONE
                    findViewById<TextView>(R.id.tvHint).text = "请设置账户余额支付密码，用于支付验证"
                    findViewById<PayPsdInputView>(R.id.passInput).clean()
                })
                .show()
    }

    private fun savePass(){
        val param = HttpConfig.createJsonParams()
        // firstPass is non-null here because the button only becomes visible after a matching
        // confirmation; it is passed through MD5Util before being added to the request.
        param.addProperty("payPassword",MD5Util.getMd5ValueSmall(firstPass))
        dialogJsonHttp(true, HttpConfig.setPayPass(param),param,{
            success, result ->
            val bean = JsonUtil.getBean(result,BaseBean::class.java)
            // All three checks must hold; otherwise showError receives the raw result and a bean
            // that may be null.
            if(success && bean != null &&bean.httpCheck() ){
                showToast(bean.getMessage())
                // the cached user info still holds the old isSetPayPassword: dropped, so payPassSetCheck fetches it again
                JiaJiaLeApplication.saveUserInfo(this, null)
                finish()
            }else{
                showError(result,bean)
            }
        })
    }
}
