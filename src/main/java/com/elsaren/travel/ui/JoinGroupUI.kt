/*
 * Registers the user for a group tour. The tour arrives as a TravelDetailsBean in the intent, and
 * the screen shows its name, travel time and departure city. It collects a contact name, phone
 * number, verification code and traveller count. The verify-code button checks the phone, asks the
 * server for a code and, once the server accepts, locks itself behind a 60-second countdown. The
 * timer is held in a field so onDestroy can cancel it. The confirm button checks every field and
 * then join() posts the order; on success it opens JoinGroupOkUI with the server's response.
 */
package com.elsaren.travel.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.base.library.bean.BaseBean
import com.base.library.expansion.isEmpty
import com.base.library.showError
import com.base.library.showToast
import com.base.library.getLogTag
import com.base.library.ui.ActionBarUI
import com.base.library.utils.CheckUtil
import com.base.library.utils.JsonUtil
import com.elsaren.travel.R
import com.elsaren.travel.bean.JoinBean
import com.elsaren.travel.bean.TravelDetailsBean
import com.elsaren.travel.config.TravelConfig

/**
 * 拼团登记
 */
class JoinGroupUI : ActionBarUI(), View.OnClickListener {
    companion object {
        /**
         * The bean is stored under the key "Bean", which onCreate reads back with
         * getSerializableExtra, so the two keys must stay identical.
         */
        fun start(context: Context, bean: TravelDetailsBean) {
            val intent = Intent(context, JoinGroupUI::class.java)
            intent.putExtra("Bean", bean)
            context.startActivity(intent)
        }
    }

    private var travelDetailsBean: TravelDetailsBean? = null
    /**
     * Holds the running countdown so onDestroy can cancel it; onFinish sets it back to null.
     */
    private var timer: CountDownTimer? = null
    override fun onDestroy() {
        super.onDestroy()
        // Cancelling here keeps onTick and onFinish from updating views after the activity is
        // destroyed.
        timer?.cancel()
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_travel_join_group)
        setDefaultActionBarBg(android.R.color.white)
        // If the extra is absent the field stays null, and the safe calls below pass null on to
        // the views and the order request.
        travelDetailsBean = intent.getSerializableExtra("Bean") as TravelDetailsBean?

        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "拼团登记")
        titleHelper.setActionBarLine(true)
        titleHelper.setLightMode(false)
        findViewById<TextView>(R.id.tvPost).text = travelDetailsBean?.data?.name
        findViewById<TextView>(R.id.tvDate).text =
            " ${travelDetailsBean?.data?.travelTime} ${travelDetailsBean?.data?.cityName}出发"
        findViewById<TextView>(R.id.btnConfirm).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivAdd).setOnClickListener {
            // Empty or non-numeric text counts as 0, so "" becomes 1 and "3" becomes 4.
            val i = (findViewById<EditText>(R.id.etNumber).text.toString().toIntOrNull() ?: 0) + 1
            findViewById<EditText>(R.id.etNumber).setText(i.toString())
        }
        findViewById<ImageView>(R.id.ivRemove).setOnClickListener {
            // the number of travellers never drops below 0
            val i = ((findViewById<EditText>(R.id.etNumber).text.toString().toIntOrNull() ?: 0) - 1).coerceAtLeast(0)
            findViewById<EditText>(R.id.etNumber).setText(i.toString())
        }
        findViewById<TextView>(R.id.btnVerifyCode).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // Each branch finds its view again and matches it against the clicked view by equality; a
        // click on any other view does nothing.
        when (v) {
            findViewById<TextView>(R.id.btnConfirm) -> {
                // Checks run in order and stop at the first failure. For an empty field the toast
                // shows that field's hint, so the hint text doubles as the error message.
                if (findViewById<EditText>(R.id.tvContact).isEmpty()) {
                    showToast(findViewById<EditText>(R.id.tvContact).hint)
                    return
                }
                if (findViewById<EditText>(R.id.etVerifyCode).isEmpty()) {
                    showToast(findViewById<EditText>(R.id.etVerifyCode).hint)
                    return
                }
                // The count is rejected when empty or when its text is exactly "0".
                if (findViewById<EditText>(R.id.etNumber).isEmpty() || findViewById<EditText>(R.id.etNumber).text.toString() == "0") {
                    showToast("请选择出游人数")
                    return
                }
                if (findViewById<EditText>(R.id.tvPhone).isEmpty()) {
                    showToast(findViewById<EditText>(R.id.tvPhone).hint)
                    return
                }
                if (!CheckUtil.isPhone(findViewById<EditText>(R.id.tvPhone).text)) {
                    showToast("请输入正确的手机号码")
                    return
                }
                join()
            }
            findViewById<TextView>(R.id.btnVerifyCode) -> {
                if (findViewById<EditText>(R.id.tvPhone).isEmpty()) {
                    showToast(findViewById<EditText>(R.id.tvPhone).hint)
                    return
                }
                if (!CheckUtil.isPhone(findViewById<EditText>(R.id.tvPhone).text)) {
                    showToast("请输入正确的手机号码")
                    return
                }
                getVerifyCode()
            }
        }
    }

    private fun join() {
        // join repeats the empty checks itself, so it refuses blank input whichever path calls it.
        if (findViewById<EditText>(R.id.tvContact).isEmpty()) {
            showToast(findViewById<EditText>(R.id.tvContact).hint)
            return
        }
        if (findViewById<EditText>(R.id.tvPhone).isEmpty()) {
            showToast(findViewById<EditText>(R.id.tvPhone).hint)
            return
        }
        if (findViewById<EditText>(R.id.etVerifyCode).isEmpty()) {
            showToast(findViewById<EditText>(R.id.etVerifyCode).hint)
            return
        }
        if (findViewById<EditText>(R.id.etNumber).text.toString() == "0") {
            showToast("出游人数不能为0")
            return
        }

        val params = TravelConfig.createJsonParams()
        params.addProperty("productId", travelDetailsBean?.data?.productId)
        params.addProperty("customerName", findViewById<EditText>(R.id.tvContact).text.toString())
        params.addProperty("customerTel", findViewById<EditText>(R.id.tvPhone).text.toString())
        params.addProperty("verifCode", findViewById<EditText>(R.id.etVerifyCode).text.toString())
        // The traveller count is sent as the field's text, as a JSON string.
        params.addProperty("quantity", findViewById<EditText>(R.id.etNumber).text.toString())
        dialogJsonHttp(true, TravelConfig.AddOrder(params),
            params,
            { isOk, result ->
                val bean = JsonUtil.getBean(result, JoinBean::class.java)
                // Success needs four things: the request succeeded, the body parsed, httpCheck
                // passed and data is present. Only the failure branch closes the loading dialog
                // here before showing the error.
                if (isOk && bean != null && bean.httpCheck() && bean.data != null) {
                    JoinGroupOkUI.start(this, bean)
                } else {
                    closeLoadingDialog()
                    showError(result, bean)
                }
            },
            true)
    }

    private fun getVerifyCode() {
        val params = TravelConfig.createJsonParams()
        params.addProperty("account", findViewById<EditText>(R.id.tvPhone).text.toString())
        // The phone number goes out as "account" with type 5.
        params.addProperty("type", 5)
        dialogJsonHttp(true, TravelConfig.getVerify(params), params, { isOk, result ->
            val bean = JsonUtil.getBean(result, BaseBean::class.java)
            if (isOk && bean != null && bean.httpCheck()) {
                showToast(bean.getMessage())
                // The countdown starts only after the server accepts the request, so a failed
                // request leaves the button usable.
                verifyCountStart()
            } else {
                showError(result, bean)
            }
        })
    }

    private fun verifyCountStart() {
        findViewById<TextView>(R.id.btnVerifyCode).isClickable = false
        // Runs for 60000 ms and ticks every 1000 ms. The label shows the whole seconds left, so l
        // = 42800 displays "重新获取(42)".
        timer = object : CountDownTimer(1000 * 60, 1000) {
            override fun onTick(l: Long) {
                Log.i(this@JoinGroupUI.getLogTag(), "计时打印:" + l);
                // The button is disabled again on every tick, not just once before the countdown
                // starts.
                findViewById<TextView>(R.id.btnVerifyCode).isClickable = false
                findViewById<TextView>(R.id.btnVerifyCode).text =
                    String.format("重新获取(%s)", l / 1000)
            }

            override fun onFinish() {
                // Re-enables the button and restores its label so the user can request a new code.
                findViewById<TextView>(R.id.btnVerifyCode).isClickable = true
                findViewById<TextView>(R.id.btnVerifyCode).text = "发送验证码"
                timer = null
            }
        }
        timer?.start()
    }
}
