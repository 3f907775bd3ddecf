/*
 * Lets the user pick an order's invoice type (common, electronic or added-value) and title
 * (personal or company), then saves the choice. The `InvoiceEvent` passed in under "EVENT"
 * supplies the order id, the store's allowed invoice type and any earlier choice as a JSON string.
 * In `onCreate`, the default buttons are selected first, then the saved JSON and the store type
 * override them, in that order. The right title button saves through `orderInvoiceUpdate` and
 * posts the updated event on EventBus, or, for added-value invoices, hands the event to
 * `InvoiceEdit2UI`.
 */
package com.elsaren.mall.ui

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import com.base.library.bean.BaseBean
import com.base.library.config.divider.GridDecoration
import com.base.library.expansion.isEmpty
import com.base.library.isEmail
import com.base.library.showError
import com.base.library.showToast
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.elsaren.mall.R
import com.elsaren.mall.adapter.InvoiceTagAdapter
import com.elsaren.mall.bean.InvoiceContentBean
import com.elsaren.mall.event.InvoiceEvent
import com.elsaren.mall.http.HttpConfig
import kotlinx.android.synthetic.main.ui_mall_invoice.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class InvoiceEditUI : MallActionBarUI(), View.OnClickListener {

    /**
     * Holds the order's invoice state; `onCreate` dereferences it with `!!`, so this screen needs
     * the "EVENT" extra.
     */
    private var event: InvoiceEvent? = null
    private lateinit var invoiceAdapter: InvoiceTagAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_mall_invoice)
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, R.string.mall_ui_invoice)
        titleHelper.showRightText(true, "确定")
        titleHelper.tvRight?.setTextColor(ContextCompat.getColor(this, R.color.c_fb0a00))
        titleHelper.setActionBarLine(true)

        event = intent.getSerializableExtra("EVENT") as InvoiceEvent?

        contentLayout.visibility = View.GONE
        btnCommon.setOnClickListener(this)
        btnElectronic.setOnClickListener(this)
        btnAddedValue.setOnClickListener(this)
        btnPersonal.setOnClickListener(this)
        btnCompany.setOnClickListener(this)
        electronicLayout.visibility = View.GONE
        companyLayout.visibility = View.GONE
        invoiceModeLayout.visibility = View.GONE

        // 10dp is used as both the horizontal and the vertical gap between content tags.
        var space = DisplayUtil.dp2px(10.0f)
        recyclerView.layoutManager = FlexboxLayoutManager(this)
        recyclerView.addItemDecoration(GridDecoration(this).setDivider(space, space))
        recyclerView.isNestedScrollingEnabled = false
        invoiceAdapter = InvoiceTagAdapter(this)
        recyclerView.adapter = invoiceAdapter

        // Any `InvoiceEvent` posted on the default bus, including the one this screen posts after
        // a successful save, finishes this screen.
        EventBus.getDefault().register(this)
        // 初始化默认状态
        onClick(btnCommon)
        // `onClick` returns early for an already selected button, so these defaults can be
        // overridden safely by the calls that follow.
        onClick(btnPersonal)
        // 初始化状态
        initEvent()
        // 发票内容
        loadInvoiceContent()
        // 发票类型
        when (event!!.storeInvoiceType) {
            "0" -> { // 无
                // With "0", all type buttons are disabled, but `btnCommon` stays selected from the
                // default call, so confirming still saves a common invoice.
                btnCommon.isEnabled = false
                btnElectronic.isEnabled = false
                btnAddedValue.isEnabled = false
            }
            "1" -> { // 只有普票
                btnCommon.isEnabled = true
                onClick(btnCommon)
                btnElectronic.isEnabled = false
                btnAddedValue.isEnabled = false
                invoiceTitleLayout.visibility = View.VISIBLE
            }
            "2" -> {
                btnCommon.isEnabled = false
                btnElectronic.isEnabled = true
                // The store's type wins over any type restored from saved JSON, because it is
                // applied after `initEvent`.
                onClick(btnElectronic)
                btnAddedValue.isEnabled = false
            }
            "3" -> {
                btnCommon.isEnabled = false
                btnElectronic.isEnabled = false
                btnAddedValue.isEnabled = true
                onClick(btnAddedValue)
            }
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe
    fun invoiceEvent(event: InvoiceEvent) {
        finish()
    }

    /**
     * Only the first selected type button is acted on; if none is selected, nothing happens.
     */
    override fun rightClick(v: View) {
        when {
            btnCommon.isSelected -> setOrderInvoice(InvoiceEvent.Type.common)
            btnElectronic.isSelected -> setOrderInvoice(InvoiceEvent.Type.electronic)
            btnAddedValue.isSelected -> setOrderInvoice(InvoiceEvent.Type.addedValue)
        }
    }

    /**
     * Handles two separate single-choice groups, the three type buttons and the two title buttons.
     */
    override fun onClick(v: View) {
        if (v == btnCommon || v == btnElectronic || v == btnAddedValue) {
            // A repeated tap on the selected button does nothing, so the layouts are not
            // recomputed.
            if (v.isSelected) {
                return
            }
            btnCommon.isSelected = false
            btnElectronic.isSelected = false
            btnAddedValue.isSelected = false
            v.isSelected = true
            // Added-value invoices continue to a second screen, so the right button reads "next"
            // instead of "confirm".
            titleHelper.tvRight?.setText(
                if (btnAddedValue.isSelected) R.string.next
                else R.string.confirm
            )
            // All optional sections are hidden first, then shown per type: electronic shows the
            // title and email sections, added-value only the mode section, and common only the
            // title section.
            invoiceTitleLayout.visibility = View.GONE
            invoiceModeLayout.visibility = View.GONE
            electronicLayout.visibility = View.GONE
            if (btnElectronic.isSelected) {
                invoiceTitleLayout.visibility = View.VISIBLE
                electronicLayout.visibility = View.VISIBLE
            } else if (btnAddedValue.isSelected) {
                invoiceModeLayout.visibility = View.VISIBLE
            } else {
                invoiceTitleLayout.visibility = View.VISIBLE
            }
        } else if (v == btnPersonal || v == btnCompany) {
            if (v.isSelected) {
                return
            }
            btnPersonal.isSelected = false
            btnCompany.isSelected = false
            v.isSelected = true
            companyLayout.visibility = if (btnCompany.isSelected) View.VISIBLE else View.GONE
        }
    }

    /**
     * 初始化状态
     */
    private fun initEvent() {
        // Without saved JSON, the defaults chosen in `onCreate` stay.
        if (event?.json.isNullOrEmpty()) {
            return
        }
        val parser = JsonParser()
        // A top-level JSON value that is not an object makes `asJsonObject` throw.
        val obj = parser.parse(event!!.json)?.asJsonObject
        if (obj != null) {
            // An unrecognised or absent "invoiceType" leaves the current type selection.
            when (obj.get("invoiceType")?.asString) {
                InvoiceEvent.Type.common.type -> onClick(btnCommon)
                InvoiceEvent.Type.electronic.type -> onClick(btnElectronic)
                InvoiceEvent.Type.addedValue.type -> onClick(btnAddedValue)
            }
            // "2" means company; any other value or a missing key falls back to personal, matching
            // the 2/1 encoding written in `setOrderInvoice`.
            onClick(if (obj.get("invoiceTitleType")?.asString == "2") btnCompany else btnPersonal)
            if (obj.has("invoiceContent")) {
                invoiceAdapter.setTag(obj.get("invoiceContent").asString)
            }
            etCompanyName.setText(obj.get("invoiceTitle")?.asString)
            etCompanyCode.setText(obj.get("taxIdenNumber")?.asString)
            etEmail.setText(obj.get("email")?.asString)
        }
    }

    /**
     * 获取发票内容选项
     */
    private fun loadInvoiceContent() {
        val params = HttpConfig.createJsonParams()
        dialogJsonHttp(true, HttpConfig.invoiceContentList(params), params) { isSuccess, result ->
            val bean = JsonUtil.getBean(result, InvoiceContentBean::class.java)
            // The content section was hidden in `onCreate` and appears only after the tag list
            // loads successfully.
            if (isSuccess && bean != null && bean.httpCheck() && bean.data != null) {
                invoiceAdapter.resetNotify(bean.data)
                contentLayout.visibility = View.VISIBLE
            } else {
                showError(result, bean)
            }
        }
    }

    /**
     * 设置订单发票信息
     */
    private fun setOrderInvoice(invoiceType: InvoiceEvent.Type) {
        // Without an event there is no order to update, so confirming is ignored.
        val evt = event ?: return
        val params: JsonObject
        // Starting from the saved JSON keeps any keys written earlier, while the properties below
        // overwrite their own keys.
        if (evt.json.isNullOrEmpty()) {
            params = HttpConfig.createJsonParams()
        } else {
            val parser = JsonParser()
            params = parser.parse(event!!.json).asJsonObject
        }
        params.addProperty("orderId", evt.orderId)
        params.addProperty("invoiceType", invoiceType.type)
        // 2 marks a company title and 1 a personal title.
        params.addProperty("invoiceTitleType", if (!btnPersonal.isSelected) 2 else 1)
        params.addProperty("invoiceContent", invoiceAdapter.getTag() ?: "")
        params.addProperty("email", etEmail.text.toString())
        // Added-value invoices skip validation and the network call here; the partial params go to
        // `InvoiceEdit2UI` inside the event, and this screen stays open.
        if (btnAddedValue.isSelected) {
            val intent = Intent(this, InvoiceEdit2UI::class.java)
            evt.json = params.toString()
            intent.putExtra("EVENT", evt)
            startActivity(intent)
            return
        }
        // A company title needs both a name and a tax number; both checks show the same message.
        if (btnCompany.isSelected) {
            if (etCompanyName.isEmpty()) {
                showToast(R.string.mall_ui_invoice_edit_title_empty)
                return
            }
            if (etCompanyCode.isEmpty()) {
                showToast(R.string.mall_ui_invoice_edit_title_empty)
                return
            }
        }
        // An electronic invoice needs a non-empty email in a valid format.
        if (btnElectronic.isSelected) {
            if(etEmail.isEmpty()) { // 此项为必填
                showToast(R.string.mall_ui_invoice_edit_email_empty)
                return
            }
            if(!etEmail.text.isEmail()) {
                showToast("请输入正确的邮箱格式")
                return
            }
        }
        // The title and tax number are sent whatever the title type is, taken as the fields
        // currently read.
        params.addProperty("invoiceTitle", etCompanyName.text.toString())
        params.addProperty("taxIdenNumber", etCompanyCode.text.toString())
        dialogJsonHttp(true, HttpConfig.orderInvoiceUpdate(params), params) { isSuccess, result ->
            val bean = JsonUtil.getBean(result, BaseBean::class.java)
            if (isSuccess && bean != null && bean.httpCheck()) {
                // The posted event carries the saved params, so subscribers get the final invoice
                // JSON.
                event!!.json = params.toString()
                EventBus.getDefault().post(event)
                finish()
            } else {
                showError(result, bean)
            }
        }
    }

}
