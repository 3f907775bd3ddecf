/*
 * Shows a bottom dialog with two actions for one goods item: switching its listing state or
 * deleting it. show(goodsId) stores the target id and clears both choices. btnWeChat and btnAliPay
 * then act as a one-of-two choice through modeClick, and btnPay runs whichever is selected. Each
 * action posts JSON through baseUi.dialogJsonHttp. On success it posts a SellGoodsEvent on the
 * default EventBus and shows the server message; otherwise it reports the error through showError.
 */
package com.elsaren.mall.dialog

import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.base.library.bean.BaseBean
import com.base.library.setMultipleClick
import com.base.library.showError
import com.base.library.showToast
import com.base.library.ui.BaseUI
import com.base.library.utils.JsonUtil
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.elsaren.mall.R
import com.elsaren.mall.event.SellGoodsEvent
import com.elsaren.mall.http.HttpConfig
import org.greenrobot.eventbus.EventBus

class MallSellerMoreDialog(val enabledMark: String, val baseUi: BaseUI, val onclick: (() -> Unit)) : Dialog(baseUi, R.style.dialog_bottom) {

    /**
     * Set only through show(goodsId), so it stays null until that call.
     */
    var goodsId: String? = null
        private set

    init {
        val view = LayoutInflater.from(baseUi).inflate(R.layout.dialog_mall_sell_more, null)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.decorView?.setPadding(0, 0, 0, 0)
        window?.attributes?.apply {
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            gravity = Gravity.BOTTOM
            window!!.attributes = this
        }
        setCanceledOnTouchOutside(true)
        setContentView(view)
        findViewById<TextView>(R.id.btnCancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.btnAliPay).setOnClickListener { modeClick(it) }
        findViewById<TextView>(R.id.btnWeChat).setOnClickListener { modeClick(it) }

        // btnWeChat toggles the listing state, btnAliPay deletes the goods
        findViewById<TextView>(R.id.btnPay).setMultipleClick {
            findViewById<TextView>(R.id.btnWeChat).apply {
                // The request asks for the opposite state: an enabledMark of "0" sends "1", and
                // any other value, such as "1", sends "0".
                if (isSelected) if (enabledMark == "0") upGoods("1") else upGoods("0")
            }
            findViewById<TextView>(R.id.btnAliPay).apply {
                // If neither option is selected, nothing is sent and the dialog simply closes.
                if (isSelected) del()
            }
            // The dialog closes as soon as a request starts, and the result is handled later in
            // the callback through baseUi.
            dismiss()
        }

        // The label and icon follow the same rule as btnPay: "0" offers 上架商品, and every other
        // value offers 下架商品.
        if (enabledMark == "0") {
            findViewById<TextView>(R.id.btnWeChat).setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_mall_sell_up, 0, R.drawable.mall_check, 0)
            findViewById<TextView>(R.id.btnWeChat).text = "上架商品"
        } else {
            findViewById<TextView>(R.id.btnWeChat).setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_mall_sell_down_goods, 0, R.drawable.mall_check, 0)
            findViewById<TextView>(R.id.btnWeChat).text = "下架商品"
        }
    }

    /**
     * Clearing both buttons before selecting the clicked one ensures at most one action is
     * selected.
     */
    private fun modeClick(view: View) {
        findViewById<TextView>(R.id.btnAliPay).isSelected = false
        findViewById<TextView>(R.id.btnWeChat).isSelected = false
        view.isSelected = true
    }

    /**
     * Use this overload rather than the plain show(); it sets the id and resets the choice left
     * over from the previous opening.
     */
    fun show(goodsId: String?) {
        this.goodsId = goodsId
        findViewById<TextView>(R.id.btnAliPay).isSelected = false
        findViewById<TextView>(R.id.btnWeChat).isSelected = false
        super.show()
    }

    private fun del() {
        val params = HttpConfig.createJsonParams()
        // The id is sent as a one-element JSON array; with Gson, a null id is added as JSON null.
        params.add("goodsId", JsonArray().apply {
            add(goodsId)
        })
        val url = HttpConfig.delSellGoods(params)
        baseUi.dialogJsonHttp(true, url, params) { ok, response ->
            val jsonBean = JsonUtil.getBean(response, BaseBean::class.java)
            // The call counts as successful only when the transport reports ok, the response
            // parses into a BaseBean and httpCheck passes.
            if (ok && jsonBean != null && jsonBean.httpCheck()) {
                EventBus.getDefault().post(SellGoodsEvent())
                baseUi.showToast(jsonBean.getMessage())
            } else baseUi.showError(response, jsonBean)
        }
    }

    /**
     * This enabledMark parameter shadows the dialog's own enabledMark and holds the state being
     * requested, not the current one.
     */
    private fun upGoods(enabledMark: String) {
        val params = HttpConfig.createJsonParams()
        val goodsIds = mutableListOf<String>()
        goodsIds.add(goodsId ?: "")
        params.add("goodsId", JsonArray().apply {
            add(goodsId)
        })
        // Sent next to the id array, so the server receives both the goods and the state to set.
        params.addProperty("enabledMark", enabledMark)
        val url = HttpConfig.editGoodsState(params)
        baseUi.dialogJsonHttp(true, url, params) { ok, response ->
            val jsonBean = JsonUtil.getBean(response, BaseBean::class.java)
            if (ok && jsonBean != null && jsonBean.httpCheck()) {
                EventBus.getDefault().post(SellGoodsEvent())
                baseUi.showToast(jsonBean.getMessage())
            } else baseUi.showError(response, jsonBean)
        }
    }

}
