/*
 * An invoice form for company details and a delivery address that fills itself from an
 * InvoiceEvent passed in the "EVENT" extra and hands the result back through EventBus. The address
 * comes from AddressListUI: btnAddress sends an AddressEvent tagged with this activity's hashCode,
 * and addressEvent accepts only replies carrying that code. Confirm checks every field and the
 * address, merges them into the event's stored JSON and sends them. On success the new JSON is
 * written into the event, the event is posted and the screen closes. EventBus registration in
 * onCreate is paired with unregistering in onDestroy.
 */
package com.elsaren.mall.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.base.library.bean.BaseBean
import com.base.library.expansion.isEmpty
import com.base.library.showError
import com.base.library.showToast
import com.base.library.utils.JsonUtil
import com.google.gson.JsonParser
import com.elsaren.mall.R
import com.elsaren.mall.event.AddressEvent
import com.elsaren.mall.event.InvoiceEvent
import com.elsaren.mall.http.HttpConfig
import kotlinx.android.synthetic.main.ui_mall_invoice2.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class InvoiceEdit2UI : MallActionBarUI(), View.OnClickListener {
    /**
     * Carries the address and the invoice JSON back to the caller; if the extra is missing it
     * stays null and Confirm does nothing.
     */
    private var event: InvoiceEvent? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_mall_invoice2)
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, R.string.mall_ui_invoice)
        titleHelper.setActionBarLine(true)

        event = intent.getSerializableExtra("EVENT") as InvoiceEvent?
        layoutAddress.visibility = View.GONE
        btnConfirm.setOnClickListener(this)
        btnAddress.setOnClickListener(this)

        // Registering here is what lets the address list's reply reach addressEvent while this
        // screen is alive.
        EventBus.getDefault().register(this)
        initEvent()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe
    fun addressEvent(event: AddressEvent) {
        // AddressEvent reaches every registered subscriber, so only the instance whose hashCode
        // was put in the request reacts.
        if (event.receiverHasCode == hashCode()) {
            // The address is also saved into the event, because the Confirm check and addressId
            // both read it from there.
            this.event?.address = event.address
            // Throws if the reply carries no address.
            val address = event.address!!
            layoutAddress.visibility = View.VISIBLE
            tvRecipients.text = "${address.consignee}(${address.mobile})"
            tvAddress.text = "${address.province}${address.city}${address.district}${address.address}"
        }
    }

    override fun onClick(v: View) {
        when (v) {
            btnConfirm -> {
                event ?: return
                // Fields are checked in order and the first empty one shows its own hint as a
                // toast; the address is checked only after all six fields are filled.
                if (etCompanyName.isEmpty()) {
                    showToast(this, etCompanyName.hint)
                    return
                } else if (etCompanyCode.isEmpty()) {
                    showToast(this, etCompanyCode.hint)
                    return
                } else if (etAddress.isEmpty()) {
                    showToast(this, etAddress.hint)
                    return
                } else if (etPhone.isEmpty()) {
                    showToast(this, etPhone.hint)
                    return
                } else if (etBankName.isEmpty()) {
                    showToast(this, etBankName.hint)
                    return
                } else if (etBankCardNum.isEmpty()) {
                    showToast(this, etBankCardNum.hint)
                    return
                } else if (event!!.address == null) {
                    showToast(this, R.string.mall_ui_invoice_address_empty)
                    return
                }
                setOrderInvoice()
            }
            btnAddress -> {
                val intent = Intent(this, AddressListUI::class.java)
                // Tags the request with this instance's hashCode so the reply can be matched in
                // addressEvent.
                intent.putExtra("EVENT", AddressEvent(hashCode()))
                startActivity(intent)
            }
        }
    }

    private fun initEvent() {
        // With no stored JSON it returns early, so the fields and the address area all start
        // empty.
        if (event?.json.isNullOrEmpty()) return

        val obj = JsonParser().parse(event!!.json)?.asJsonObject
        if (obj != null) {
            // These keys are the same ones setOrderInvoice writes, so a saved invoice fills back
            // into the same fields.
            etCompanyName.setText(obj["invoiceTitle"]?.asString)
            etCompanyCode.setText(obj["taxIdenNumber"]?.asString)
            etAddress.setText(obj["regAddress"]?.asString)
            etPhone.setText(obj["regMoblie"]?.asString)
            etBankName.setText(obj["accountBank"]?.asString)
            etBankCardNum.setText(obj["bankCode"]?.asString)

            event!!.address?.let {
                layoutAddress.visibility = View.VISIBLE
                tvRecipients.text = "${it.consignee}(${it.mobile})"
                tvAddress.text = "${it.province}${it.city}${it.district}${it.address}"
            }
        }
    }

    private fun setOrderInvoice() {
        val stored = event!!.json
        // Starts from the stored JSON so any keys other than the seven written below are kept, and
        // otherwise from the base parameters.
        val obj = if (stored.isNullOrEmpty()) HttpConfig.createJsonParams() else JsonParser().parse(stored).asJsonObject
        obj.addProperty("invoiceTitle", etCompanyName.text.toString())
        obj.addProperty("taxIdenNumber", etCompanyCode.text.toString())
        obj.addProperty("regAddress", etAddress.text.toString())
        obj.addProperty("regMoblie", etPhone.text.toString())
        obj.addProperty("accountBank", etBankName.text.toString())
        obj.addProperty("bankCode", etBankCardNum.text.toString())
        // The address can't be null here because onClick rejects a missing address first.
        obj.addProperty("addressId", event!!.address!!.id)

        dialogJsonHttp(true, HttpConfig.orderInvoiceUpdate(obj), obj) { isSuccess, json ->
            val bean = JsonUtil.getBean(json, BaseBean::class.java)
            if (isSuccess && bean != null && bean.httpCheck()) {
                // The JSON is replaced only after success, so a failed request leaves the caller's
                // event unchanged.
                event!!.json = obj.toString()
                EventBus.getDefault().post(event)
                finish()
            } else {
                showError(this, json, bean)
            }
        }
    }
}
