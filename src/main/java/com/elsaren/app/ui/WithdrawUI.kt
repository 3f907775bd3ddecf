/*
 * Runs the withdraw-to-bank-card screen. On creation it loads the available balance and sets up
 * the card, amount and confirm controls. The chosen card comes back from BankListUI as a
 * BankCardEvent on EventBus. Confirm checks the card and amount, then opens a KeyBoardDialog for
 * the pay password, which confirm hashes and posts to the withdraw endpoint. One params object,
 * built in onCreate, collects cardId, amount and payPassword across these steps.
 */
package com.elsaren.app.ui

import android.app.Activity
import android.os.Bundle
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.base.library.bean.BaseBean
import com.base.library.expansion.isEmpty
import com.base.library.expansion.moneyStyle
import com.base.library.showError
import com.base.library.showToast
import com.base.library.utils.JsonUtil
import com.base.library.utils.MD5Util
import com.google.gson.JsonObject
import com.fensator.app.bean.BalanceBean
import com.fensator.app.dialog.KeyBoardDialog
import com.fensator.app.dialog.SuccessDialog
import com.elsaren.app.R
import com.elsaren.app.config.HttpConfig
import com.elsaren.app.event.BankCardEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class WithdrawUI : AppFullActionbarUI() {
    /**
     * Created on the first valid confirm tap and reused after that, so its callback always goes to
     * confirm.
     */
    var payPassDialog: KeyBoardDialog? = null
    /**
     * Shared request body. Each addProperty replaces any earlier value for that key, so picking a
     * new card or amount overwrites the old one.
     */
    private lateinit var params: JsonObject
    /**
     * Null until loadBalance succeeds, so "withdraw all" empties the field before then.
     */
    private var balance: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_app_withdraw)
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "提现")

        params = HttpConfig.createJsonParams()

        val etAmount = findViewById<EditText>(R.id.etAmount)
        etAmount.moneyStyle()
        findViewById<LinearLayout>(R.id.btnBankCard).setOnClickListener {
            // This activity's hashCode tags the request so that cardEvent can ignore card choices
            // made for other screens.
            BankListUI.start(this, BankCardEvent(hashCode()))
        }

        findViewById<TextView>(R.id.btnWithdrawAll).setOnClickListener {
            findViewById<EditText>(R.id.etAmount).setText(balance ?: "")
        }

        findViewById<TextView>(R.id.btnConfirm).setOnClickListener {
            // Only cardEvent sets cardId, so a missing value means no card has been chosen yet.
            if (params.get("cardId") == null) {
                showToast("请选择银行卡")
                return@setOnClickListener
            }
            // isEmpty is checked before parsing. Text such as "0.00" parses to 0.0 and is
            // rejected.
            if (findViewById<EditText>(R.id.etAmount).isEmpty() || findViewById<EditText>(R.id.etAmount).text.toString().toDouble() == 0.0) {
                showToast("提现金额必须大于0")
                return@setOnClickListener
            }
            // The raw text is sent, not the parsed double, so "12.50" reaches the server exactly
            // as typed.
            params.addProperty("amount", findViewById<EditText>(R.id.etAmount).text.toString())
            if (payPassDialog == null)
                payPassDialog = KeyBoardDialog(this) {
                    confirm(it)
                }
            payPassDialog!!.show()
        }

        // Paired with unregister in onDestroy.
        EventBus.getDefault().register(this)

        loadBalance()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe
    fun cardEvent(event: BankCardEvent) {
        // Compares against the code passed to BankListUI.start.
        if (hashCode() == event.uiCode) {
            val card = event.card!!
            findViewById<TextView>(R.id.tvBankCard).apply {
                text = card.bankCode
            }
            params.addProperty("cardId", card.cardId)
        }
    }

    private fun loadBalance() {
        // A separate local object, so the balance request does not carry cardId or amount.
        val params = HttpConfig.createJsonParams()
        dialogJsonHttp(true, HttpConfig.balance(params), params, { isSuccess, result ->
            val data = JsonUtil.getBean(result, BalanceBean::class.java)
            // If the request fails or parses badly, the balance label is left unchanged with no
            // message.
            if (isSuccess && data != null && data.httpCheck() && data.data != null) {
                balance = data.data!!.balance
                findViewById<TextView>(R.id.tvBalance).apply {
                    text = "当前可用余额${balance}元"
                }
            }
        })
    }

    internal fun confirm(password: String) {
        // The password is MD5-hashed before it is added. Entering it again overwrites the earlier
        // value.
        params.addProperty("payPassword", MD5Util.getMd5ValueSmall(password))
        dialogJsonHttp(false, HttpConfig.withdraw(params), params, { isSuccess, result ->
            val data = JsonUtil.getBean(result, BaseBean::class.java)
            if (isSuccess && data != null && data.httpCheck()) {
                // The activity stays open and only reports success to its caller.
                setResult(Activity.RESULT_OK)
                SuccessDialog(this, data.getMessage()).show()
            } else
                showError(result, data)
        })
    }
}
