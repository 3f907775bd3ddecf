/*
 * Collects policyholder details, insured-person details and a relationship choice, then submits
 * them as a reservation request. start() packs the product id, name and share URL into the intent,
 * and onCreate reads them back before building the tag list and the submit button. appoint()
 * validates the form, builds JSON params and posts them. It reads the relationship from
 * TagAdapter.selectTag, the only selection state, which tag taps update. On a fully successful
 * response it opens the success screen with the returned order id and closes itself.
 */
package com.elsaren.insurance.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.bean.KeyValue
import com.base.library.config.divider.GridDecoration
import com.base.library.expansion.isEmpty
import com.base.library.isMobile
import com.base.library.showError
import com.base.library.showToast
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.google.android.flexbox.FlexboxLayoutManager
import com.elsaren.insurance.R
import com.elsaren.insurance.bean.ReservationSuccessBean
import com.elsaren.insurance.config.HttpConfig
import kotlinx.android.synthetic.main.ui_insurance_appoint.*

//投保预约
class InsuranceAppointUI : InsuranceFullActionbarWhiteUI() {
    // Filled from intent extras in onCreate and may be null. productId goes into the request; the
    // name and share URL go only to the success screen.
    private var productId: String? = null
    private var productName: String? = null
    private var shareUrl: String? = null
    private lateinit var tagAdapter: TagAdapter

    companion object {
        /**
         * The extra keys here must match the getStringExtra keys in onCreate, or the fields stay
         * null.
         */
        fun start(context: Context, productId: String?, productName: String?, shareUrl: String?) {
            val intent = Intent(context, InsuranceAppointUI::class.java)
            intent.putExtra("ID", productId)
            intent.putExtra("ProductName", productName)
            intent.putExtra("ShareUrl", shareUrl)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        productId = intent.getStringExtra("ID")
        productName = intent.getStringExtra("ProductName")
        shareUrl = intent.getStringExtra("ShareUrl")
        setContentView(R.layout.ui_insurance_appoint)
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "填写投保信息")
        // The flexbox manager wraps the tags onto new rows when the width runs out.
        tagRecycler.layoutManager = FlexboxLayoutManager(this)
        tagRecycler.addItemDecoration(
            GridDecoration(this).setDivider(
                DisplayUtil.dp2px(20f),
                DisplayUtil.dp2px(7f)
            )
        )
        // The key is the label shown on the tag, and the value is what gets sent as relationType.
        tagAdapter = TagAdapter(
            this, mutableListOf(
                KeyValue("本人", "1"),
                KeyValue("配偶", "2"),
                KeyValue("父母", "3"),
                KeyValue("子女", "5")
            )
        )
        tagRecycler.adapter = tagAdapter
        btnAppoint.setOnClickListener { appoint() }
    }


    private fun appoint() {
        // Checks stop at the first failure. The three policyholder fields share one message and
        // the two insured fields share another. An empty phone gets the fill-in message, not the
        // format message, because the format check runs last.
        if (etName.isEmpty()) {
            showToast("请填写投保人信息")
            return
        }
        if (etIdCard.isEmpty()) {
            showToast("请填写投保人信息")
            return
        }
        if (etPhone.isEmpty()) {
            showToast("请填写投保人信息")
            return
        }
        if (etInsurantName.isEmpty()) {
            showToast("请填写被保人信息")
            return
        }
        if (etInsurantIdCard.isEmpty()) {
            showToast("请填写被保人信息")
            return
        }
        if (!(etPhone.text.isMobile())) {
            showToast("请输入正确的手机号")
            return
        }

        val params = HttpConfig.createJsonParams()
        params.addProperty("productId", productId)
        params.addProperty("customerName", etName.text.toString())
        params.addProperty("idCard", etIdCard.text.toString())
        params.addProperty("customerTel", etPhone.text.toString())
        params.addProperty("relationType", tagAdapter.selectTag.value)
        params.addProperty("insuredName", etInsurantName.text.toString())
        params.addProperty("insuredIDCard", etInsurantIdCard.text.toString())
        dialogJsonHttp(
            true,
            HttpConfig.insuranceAppoint(params),
            params
        ) { success: Boolean, result: String ->
            val bean = JsonUtil.getBean(result, ReservationSuccessBean::class.java)
            // Any failure goes to showError with the raw result: a failed call, an unparsable
            // body, a failed httpCheck or missing data. The bean passed there may be null.
            if (success && bean != null && bean.httpCheck() && bean.data != null) {
                ReservationSuccessUI.start(this, bean.data!!.orderId, productName, shareUrl)
                // Finishing removes the form, so going back from the success screen skips it.
                finish()
            } else {
                showError(result, bean)
            }
        }
    }

    inner class TagAdapter(context: Context, data: List<KeyValue>) :
        BaseRecyclerAdapter<KeyValue>(context, data) {
        /**
         * Defaults to the first item, so a relation is sent even if nothing is tapped. This needs
         * a non-empty list, or construction throws.
         */
        var selectTag: KeyValue = data[0]
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(
                LayoutInflater.from(mContext).inflate(
                    R.layout.item_insurance_tag_appoint, parent, false
                )
            )
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: KeyValue) {
            holder.setText(R.id.tvTag, bean.key)
            holder.itemView.isSelected = selectTag == bean
            holder.itemView.setOnClickListener {
                // Tapping the selected tag does nothing. Otherwise the selection moves and the
                // whole list is rebound, so only the new tag is shown as selected.
                if (holder.itemView.isSelected) return@setOnClickListener
                selectTag = bean
                notifyDataSetChanged()
            }
        }
    }
}
