/*
 * Shows one insurance product. The product id comes in as the "ID" extra that start sets. onCreate
 * wires all listeners and then calls loadDetails, whose HTTP callback stores the parsed product in
 * data, fills the views through bindData, reveals the content and selects the first tab. The
 * share, tab, agreement-link, dial and appoint handlers all read data, which only a successful
 * load assigns. Tabs switch the web view's URL, and the agreement text toggles a selected flag
 * that btnAppoint checks before opening HealthInformUI.
 */
package com.elsaren.insurance.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.LinearDecoration
import com.base.library.expansion.setClickText
import com.base.library.initDefaultSetting
import com.base.library.showError
import com.base.library.showToast
import com.base.library.ui.WebUI
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.fensator.app.config.glide.BaseGlideApp
import com.fensator.app.ui.JiaJiaLeShadeActionBarUI
import com.umeng.library.ShareDialog
import com.umeng.socialize.ShareAction
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.elsaren.insurance.R
import com.elsaren.insurance.bean.ProductDetailsBean
import com.elsaren.insurance.config.HttpConfig
import kotlinx.android.synthetic.main.ui_insurance_details.*

class InsuranceDetailsUI : JiaJiaLeShadeActionBarUI() {

    // Null when the activity is started without the "ID" extra; it is sent as the productId
    // request parameter.
    private var productId: String? = null

    // Assigned only in the success branch of loadDetails.
    private lateinit var data: ProductDetailsBean.ProductDetails

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        productId = intent.getStringExtra("ID")

        setContentView(R.layout.ui_insurance_details)
        setTitle("详情")

        // Passes the scroll delta, e.g. scrolling from 100 to 140 passes 40, positive when moving
        // down and negative when moving up.
        scrollView.setOnScrollChangeListener { _, _, scrollY, _, oldScrollY ->
            scroll(scrollY - oldScrollY)
        }
        // Kept hidden until loadDetails has bound a product, then made visible.
        contentView.visibility = View.GONE
        webView.initDefaultSetting()

        featureRecycler.layoutManager = LinearLayoutManager(this)
        featureRecycler.addItemDecoration(LinearDecoration(this).setDivider(DisplayUtil.dp2px(18f)))
        featureAdapter = FeatureAdapter(this)
        featureRecycler.adapter = featureAdapter

        btnShare.setOnClickListener {
            // The dialog is built on the first tap and reused after that; its callback reads data
            // when a platform is chosen, not when the dialog is built.
            if (shareDialog == null) {
                shareDialog = ShareDialog(this, onClick = { shareMedia ->
                    val umWeb = UMWeb(data.shareUrl)
                    umWeb.title = getString(R.string.app_name)
                    umWeb.setThumb(UMImage(this, R.mipmap.logo))
                    umWeb.description = data.productName
                    ShareAction(this).setPlatform(shareMedia).withMedia(umWeb).setCallback(null).share()
                })
            }
            shareDialog!!.show()
        }

        tab1.setOnClickListener {
            tabClick(it, data.guaranteeContentUrl)
        }
        tab2.setOnClickListener {
            tabClick(it, data.productDescUrl)
        }
        tab3.setOnClickListener {
            tabClick(it, data.commonProblemUrl)
        }

        // The selected state stands in as the agreement checkbox that btnAppoint checks.
        tvAgreement.setOnClickListener {
            tvAgreement.isSelected = !tvAgreement.isSelected
        }
        // Only the three bracketed phrases are clickable, and each maps to its own URL from data;
        // the else branch gives an empty URL.
        tvAgreement.setClickText(
                R.color.c_0092ff,
                "我已查看并同意《投保须知》和《保险条款》《理赔服务》",
                "《投保须知》",
                "《保险条款》",
                "《理赔服务》",
                click = { clickText ->
                    val url = when (clickText) {
                        "《投保须知》" -> {
                            data.noticeUrl
                        }
                        "《保险条款》" -> {
                            data.insuranceClauseUrl
                        }
                        "《理赔服务》" -> {
                            data.claimServiceUrl
                        }
                        else -> ""
                    }
                    WebUI.start(this, clickText, url)
                }
        )
        btnCallPhone.setOnClickListener {
            val phone = data.telephone
            // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
            val intent = Intent(Intent.ACTION_DIAL)
            intent.data = Uri.parse("tel:$phone")
            startActivity(intent)
        }
        btnAppoint.setOnClickListener {
            // Moving on to the health-inform screen requires the agreement to be toggled on;
            // otherwise only a toast is shown.
            if (tvAgreement.isSelected) {
                HealthInformUI.start(this, data.productId, data.telephone, data.healthNotificationUrl, data.productName, data.shareUrl)
            } else {
                showToast("请先阅读各项协议")
            }
        }

        loadDetails()
    }

    private fun bindData() {
        BaseGlideApp.load(this, data.picture, ivIcon)
        tvTitle.text = data.productName
        tvBrand.text = data.companyName
        tvDesc.text = "保障年龄：${data.guaranteeAge}"

        // There are always two rows, and a missing feature shows as an empty row.
        featureAdapter.resetNotify(mutableListOf(data.feature1 ?: "", data.feature2 ?: ""))
        tvYear.text = "${data.deadline}个月"
        tvTab.text = data.securityPlan

        tvPrice.text = "￥${data.price}"
    }

    private fun tabClick(tab: View, url: String?) {
        // Tapping the tab that is already active returns early, so the page is not reloaded.
        if (tab.isSelected) {
            return
        }
        // Clears all three tabs before marking the tapped one, so exactly one tab stays selected.
        tab1.isSelected = false
        tab2.isSelected = false
        tab3.isSelected = false
        tab.isSelected = true
        webView.loadUrl(url ?: "")
    }

    private fun loadDetails() {
        val json = HttpConfig.createJsonParams()
        json.addProperty("productId", productId)
        dialogJsonHttp(true, HttpConfig.productDetails(json), json, { isSuccess, result ->
            val bean = JsonUtil.getBean(result, ProductDetailsBean::class.java)
            // Success needs the transport flag, a parsed bean, a passing httpCheck and non-null
            // data; any other case goes to showError.
            if (isSuccess && bean != null && bean.httpCheck() && bean.data != null) {
                data = bean.data!!
                bindData()
                contentView.visibility = View.VISIBLE
                // No tab is selected yet, so tabClick does not return early and loads
                // guaranteeContentUrl.
                tab1.callOnClick()
            } else {
                showError(result, bean)
            }
        })
    }

    //========================================================================================================================================
    private lateinit var featureAdapter: FeatureAdapter

    // Null until the share button is first tapped.
    private var shareDialog: ShareDialog? = null

    // Shows one row per feature string, each inflated from item_insurance_feature.
    private inner class FeatureAdapter(context: Context) : BaseRecyclerAdapter<String>(context) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_insurance_feature, parent, false))
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: String) {
            holder.setText(R.id.tvFeature, bean)
        }
    }

    companion object {
        /**
         * Puts the id under "ID", the key that onCreate reads.
         */
        fun start(context: Context, productId: String?) {
            val intent = Intent(context, InsuranceDetailsUI::class.java)
            intent.putExtra("ID", productId)
            context.startActivity(intent)
        }
    }
}
