/*
 * Second step of adding a bank card: an activity started for result with a bank name and card
 * number, which asks for a phone number and a verification code and submits all four to the
 * server. getCode requests a code, and its success starts a 60-second countdown that disables the
 * request button. save sends the card, phone and code, and on success returns RESULT_OK and
 * closes. The countdown timer is the only state kept across calls, and onDestroy cancels it.
 */
package com.elsaren.app.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.support.v4.content.ContextCompat
import android.widget.EditText
import android.widget.TextView

import com.base.library.showError
import com.base.library.showToast
import com.base.library.bean.BaseBean
import com.base.library.expansion.isEmpty
import com.base.library.utils.JsonUtil
import com.elsaren.app.R
import com.elsaren.app.config.HttpConfig

class AddBankCard2 : AppFullActionbarUI() {
    companion object {
        private const val keyBankName = "keyBankName"
        private const val keyCardNumber = "keyCardNumber"
        const val requestCode = 1

        /**
         * Callers should match requestCode in onActivityResult. onCreate reads the extras back
         * under the same private keys.
         */
        fun start(context: Activity, bankName: String, cardNumber: String) {
            val intent = Intent(context, AddBankCard2::class.java)
            intent.putExtra(keyBankName, bankName)
            intent.putExtra(keyCardNumber, cardNumber)
            context.startActivityForResult(intent, requestCode)
        }
    }

    private lateinit var bankName: String
    private lateinit var cardNumber: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_app_add_bank_card2)
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "添加银行卡")

        bankName = intent.getStringExtra(keyBankName)
        cardNumber = intent.getStringExtra(keyCardNumber)

        // Shows the bank name followed by the last four characters of the card number, so
        // "6222020012345678" is shown as "(5678)" after the name.
        findViewById<TextView>(R.id.tvName)
            .text = "$bankName(${cardNumber.substring(cardNumber.length - 4)})"

        findViewById<TextView>(R.id.btnVerifyCode).setOnClickListener { getCode() }
        findViewById<TextView>(R.id.btnSave).setOnClickListener { save() }
    }

    /**
     * Held so onDestroy can cancel a running countdown. It is null when no countdown is active,
     * because onFinish clears it.
     */
    private var timer: CountDownTimer? = null

    override fun onDestroy() {
        timer?.cancel()
        super.onDestroy()
    }

    private fun startTimer() {
        val tvBtn = findViewById<TextView>(R.id.btnVerifyCode)
        tvBtn.isEnabled = false
        // Ticks every second for 60 seconds. onTick shows the whole seconds remaining, so 59500 ms
        // left shows 59.
        timer = object : CountDownTimer(60000, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                tvBtn.text = String.format(
                    getString(R.string.verification_resend),
                    millisUntilFinished / 1000
                )
            }

            override fun onFinish() {
                tvBtn.isEnabled = true
                tvBtn.setText(R.string.verification_send)
                tvBtn.setTextColor(ContextCompat.getColor(this@AddBankCard2, R.color.c_ff533f))
                timer = null
            }
        }
        timer!!.start()
    }

    /**
     * Requests a code for the entered phone number. An empty field shows its hint as a toast and
     * sends nothing.
     */
    private fun getCode() {
        val etPhone = findViewById<EditText>(R.id.etPhone)
        if (etPhone.isEmpty()) {
            showToast(etPhone.hint)
            return
        }
        val params = HttpConfig.createJsonParams()
        params.addProperty("account", etPhone.text.toString())
        params.addProperty("type", 4)
        dialogJsonHttp(true, HttpConfig.getVerify(params), params, { httpSuccess, result ->
            val bean = JsonUtil.getBean(result, BaseBean::class.java)
            // Treats a failed request, a body that cannot be parsed and a bean failing httpCheck
            // all as errors.
            if (!httpSuccess || (bean == null || !bean.httpCheck())) {
                showError(result, bean)
            } else {
                showToast(bean.getMessage())
                startTimer()
            }
        })
    }

    /**
     * Both fields must be filled before anything is sent. The hint of the first empty field is
     * shown as a toast.
     */
    private fun save() {
        val etPhone = findViewById<EditText>(R.id.etPhone)
        if (etPhone.isEmpty()) {
            showToast(etPhone.hint)
            return
        }
        val etVerify = findViewById<EditText>(R.id.etVerify)
        if (etVerify.isEmpty()) {
            showToast(etVerify.hint)
            return
        }

        val params = HttpConfig.createJsonParams()
        params.addProperty("bank", bankName)
        params.addProperty("bankCode", cardNumber)
        params.addProperty("userTel", findViewById<EditText>(R.id.etPhone).text.toString())
        params.addProperty("vCode", findViewById<EditText>(R.id.etVerify).text.toString())
        dialogJsonHttp(true, HttpConfig.editBankCard(params), params, { httpSuccess, result ->
            val bean = JsonUtil.getBean(result, BaseBean::class.java)
            if (!httpSuccess || (bean == null || !bean.httpCheck())) {
                showError(result, bean)
            } else {
                showToast(bean.getMessage())
                // Tells the starting activity, under requestCode, that the card was saved.
                setResult(Activity.RESULT_OK)
                finish()
            }
        })
    }

}
