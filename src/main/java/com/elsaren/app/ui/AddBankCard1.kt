/*
 * Runs the first step of adding a bank card, where the user enters the bank name and card number.
 * The server checks them with verifyBankCard, and on success both strings go on to AddBankCard2.
 * The result from that later step is relayed back so that the whole flow finishes together.
 */
package com.elsaren.app.ui

import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView

import com.base.library.bean.BaseBean
import com.base.library.expansion.isEmpty
import com.base.library.expansion.setColorText
import com.base.library.showToast
import com.base.library.showError
import com.base.library.utils.JsonUtil
import com.google.gson.JsonObject
import com.elsaren.app.R
import com.elsaren.app.config.HttpConfig

//添加银行卡步骤 1
class AddBankCard1 : AppFullActionbarUI() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_app_add_bank_card1)
        findViewById<TextView>(R.id.tvHint).setColorText("*", "请输入账户本人的银行卡", android.R.color.black)
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "添加银行卡")
        findViewById<TextView>(R.id.btnNext).setOnClickListener { next() }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // An OK result from the screen opened with AddBankCard2.requestCode is passed back to this
        // screen's caller, and this step closes too.
        if (requestCode == AddBankCard2.requestCode && resultCode == RESULT_OK) {
            setResult(RESULT_OK)
            finish()
        }
    }

    private fun next() {
        // Fields are checked in order, bank name first. The hint of the first empty field is shown
        // as a toast, and no request is sent.
        if (findViewById<EditText>(R.id.etBankName).isEmpty()) {
            showToast(findViewById<EditText>(R.id.etBankName).hint)
            return
        }
        if (findViewById<EditText>(R.id.etCardNumber).isEmpty()) {
            showToast(findViewById<EditText>(R.id.etCardNumber).hint)
            return
        }
        val params = HttpConfig.createJsonParams()
        // Under the request keys, "bank" carries the bank name and "bankCode" carries the card
        // number.
        params.addProperty("bank", findViewById<EditText>(R.id.etBankName).text.toString())
        params.addProperty("bankCode", findViewById<EditText>(R.id.etCardNumber).text.toString())
        dialogJsonHttp(true, HttpConfig.verifyBankCard(params), params, httpCallBack = { isSuccess, result ->
            val bean = JsonUtil.getBean(result, BaseBean::class.java)
            if (isSuccess && bean != null && bean.httpCheck()) {//获取成功
                // The fields are read again when the reply arrives instead of reusing the values
                // placed in params.
                AddBankCard2.start(
                        this@AddBankCard1,
                        findViewById<EditText>(R.id.etBankName).text.toString(),
                        findViewById<EditText>(R.id.etCardNumber).text.toString()
                )
            } else {//加载失败
                // A failed transport, an unparseable reply or a failed httpCheck all go to
                // showError with the raw result and the possibly-null bean.
                showError(error = result, bean = bean)
            }
        })
    }
}
