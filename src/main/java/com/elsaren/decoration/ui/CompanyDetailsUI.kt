/*
 * Shows one decoration company's detail page, filled from a chain of JSON requests that starts
 * with the company id passed in the launching intent. loadCompanyDetails fetches the record and
 * hands it to bindData, which stores it in companyInfo. It then runs loadCompanyService, loadCase,
 * loadCrafts and loadEvaluate in turn, each starting only after the previous one succeeds. The
 * content stays hidden until the last request succeeds; any failure closes the loading dialog,
 * shows the error and stops the chain. Click handlers read companyInfo to open sub-screens, dial,
 * navigate, toggle the favourite or submit a reservation.
 */
package com.elsaren.decoration.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.baidu.MapFactory
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.bean.BaseBean
import com.base.library.config.divider.GridDecoration
import com.base.library.config.divider.LinearDecoration
import com.base.library.dialog.MenuDialog
import com.base.library.showError
import com.base.library.showToast
import com.base.library.toList
import com.base.library.utils.JsonUtil
import com.lanbetec.library.ui.PreviewUI
import com.google.gson.JsonObject
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.config.glide.BaseGlideApp
import com.umeng.analytics.MobclickAgent
import com.elsaren.decoration.R
import com.elsaren.decoration.adapter.CaseAdapter
import com.elsaren.decoration.adapter.CraftsAdapter
import com.elsaren.decoration.adapter.EvaluateAdapter
import com.elsaren.decoration.bean.CaseLiseBean
import com.elsaren.decoration.bean.CompanyDetailsBean
import com.elsaren.decoration.bean.CompanyServiceBean
import com.elsaren.decoration.bean.CraftsListBean
import com.elsaren.decoration.bean.EvaluateListBean
import com.elsaren.decoration.config.HttpConfig
import com.elsaren.decoration.dialog.ReservePhoneDialog
import kotlinx.android.synthetic.main.ui_decoration_company_details.*

class CompanyDetailsUI : DecorationFullActionbarUI() {
    // Set only by bindData; every click handler and every loader after the first reads it, so they
    // depend on the details request having already succeeded.
    private lateinit var companyInfo: CompanyDetailsBean.CompanyDetails
    private lateinit var featureAdapter: CompanyFeatureAdapter
    private lateinit var caseAdapter: CaseAdapter
    private lateinit var craftsAdapter: CraftsAdapter
    private lateinit var certificateAdapter: CertificateAdapter
    private lateinit var evaluateAdapter: EvaluateAdapter
    // Created on the first reservation click and then reused, so repeat clicks show the same
    // dialog instance.
    internal var reserveDialog: ReservePhoneDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_decoration_company_details)

        MobclickAgent.onEvent(JiaJiaLeApplication.instance, "017")

        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "装修公司详情")

        // Hidden until loadEvaluate succeeds, so the user never sees a half-filled page while the
        // request chain is still running.
        contentView.visibility = View.GONE

        // Three-column grid; as with the other lists below, nested scrolling is turned off so
        // these lists do not scroll on their own inside the page and the outer scroll takes the
        // gestures.
        featureRecycler.layoutManager = GridLayoutManager(this, 3)
        featureRecycler.addItemDecoration(GridDecoration(this).setSize(15f, 15f))
        featureRecycler.isNestedScrollingEnabled = false
        featureAdapter = CompanyFeatureAdapter(this)
        featureRecycler.adapter = featureAdapter

        caseRecycler.layoutManager = LinearLayoutManager(this)
        caseRecycler.isNestedScrollingEnabled = false
        caseAdapter = CaseAdapter(this)
        caseRecycler.adapter = caseAdapter

        craftsRecycler.layoutManager = LinearLayoutManager(this)
        craftsRecycler.addItemDecoration(LinearDecoration(this).setSize(0.5f).setColor(R.color.divider))
        craftsRecycler.isNestedScrollingEnabled = false
        craftsAdapter = CraftsAdapter(this)
        craftsRecycler.adapter = craftsAdapter

        certificateRecycler.layoutManager = GridLayoutManager(this, 3)
        certificateRecycler.addItemDecoration(GridDecoration(this).setSize(5f, 5f))
        certificateRecycler.isNestedScrollingEnabled = false
        certificateAdapter = CertificateAdapter(this)
        certificateRecycler.adapter = certificateAdapter

        evaluateRecycler.layoutManager = LinearLayoutManager(this)
        evaluateRecycler.addItemDecoration(LinearDecoration(this).setSize(0.5f).setColor(R.color.divider))
        evaluateRecycler.isNestedScrollingEnabled = false
        evaluateAdapter = EvaluateAdapter(this)
        evaluateRecycler.adapter = evaluateAdapter

        btnPhone.setOnClickListener {
            // Builds a tel: URI for ACTION_DIAL, which opens the dialer with the number filled in
            // rather than placing the call.
            val phone = companyInfo.contactTel
            val intent = Intent(Intent.ACTION_DIAL)
            val data = Uri.parse("tel:" + phone)
            intent.data = data
            startActivity(intent)
        }

        tvAddress.setOnClickListener {
            showGpsMenuDialog()
        }

        tvFeatureMore.setOnClickListener {
            CompanyFeatureListUI.start(this@CompanyDetailsUI, companyInfo.id)
        }

        btnCaseMore.setOnClickListener {
            CaseListUI.start(this@CompanyDetailsUI, companyInfo.id)
        }

        btnCraftsMore.setOnClickListener {
            CompanyCraftsListUI.start(this@CompanyDetailsUI, companyInfo.id)
        }

        btnCompanyDetails.setOnClickListener {
            CompanySummaryUI.start(this@CompanyDetailsUI, companyInfo.id)
        }

        btnRegisterInfo.setOnClickListener {
            CompanyInformationUI.start(this@CompanyDetailsUI, companyInfo.id)
        }

        btnCertificate.setOnClickListener {
            // Opens the preview at the first certificate only when the list is non-null and
            // non-empty; otherwise the click does nothing.
            val datas = certificateAdapter.datas
            if (datas != null && datas.isNotEmpty()) {
                certificateAdapter.imagePreview(0)
            }
        }

        btnEvaluate.setOnClickListener {
            EvaluateListTotalUI.start(this@CompanyDetailsUI, companyInfo.id)
        }

        btnPostEvaluate.setOnClickListener {
            EvaluatePostUI.start(this@CompanyDetailsUI, companyInfo.logo, companyInfo.id)
        }

        btnCollect.setOnClickListener {
            // Passes the current selection state, which mirrors whether the company is a
            // favourite, so collection knows which direction to toggle.
            collection(it.isSelected)
        }

        btnReservation.setOnClickListener {
            if (reserveDialog == null) {
                // The callback receives the phone number entered in the dialog and forwards it to
                // reserve.
                reserveDialog = ReservePhoneDialog(this@CompanyDetailsUI, { reserve(it) })
            }
            reserveDialog!!.show()
        }

        // The "ID" key must match the one written by start in the companion object; a missing
        // extra sends a null id.
        loadCompanyDetails(intent.getStringExtra("ID"))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result with request code 1 triggers a refresh, and only the evaluation
        // section is reloaded.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            loadEvaluate()
        }
    }

    private fun bindData(data: CompanyDetailsBean.CompanyDetails) {
        companyInfo = data

        // The favourite button's selected state carries the favourite flag; collection reads it
        // back on click.
        btnCollect.isSelected = data.isFav

        BaseGlideApp.load(this, data.logo, ivCompanyLogo)
        tvCompanyName.text = data.name
        tvCompanySummary.text = data.summary
        // Each optional field falls back to "-" when null, so the labels never show the text
        // "null".
        tvAddress.text = "地址：${data.address ?: "-"}"

        tvRegisterDate.text = "企业名称：${data.name ?: "-"}"
        tvRegisterMoney.text = "企业注册号：${data.registerNo ?: "-"}"
        tvRegisterOffice.text = "企业法人：${data.legalName ?: "-"}"

        // Certificate image entries can be null; the adapter receives the possibly-null list as
        // is.
        certificateAdapter.resetNotify(data.certPictures?.toList())
    }

    private fun showGpsMenuDialog() {
        // Only map apps reported by MapFactory are offered; with none, a toast is shown and no
        // dialog opens.
        val apks = MapFactory.getMapApks(this)
        if (apks.isEmpty()) {
            this.showToast("没有可导航软件")
            return
        }
        val dialog = MenuDialog(this)
        // The callback gets the chosen menu title and matches it against each known map app's
        // title; an unmatched title launches nothing but still dismisses the dialog.
        dialog.setMenus(apks) {
            val data = companyInfo
            if (it == MapFactory.MapApk.BaiDu.title) {
                // Coordinates are passed longitude first, for example lng 120.1 and lat 30.2 give
                // "120.1,30.2".
                MapFactory.startBaiDuGps(this@CompanyDetailsUI, data.address, "${data.lng},${data.lat}")
            } else if (it == MapFactory.MapApk.GaoDe.title) {
                MapFactory.startGaoDeGps(this@CompanyDetailsUI, data.address, "${data.lng},${data.lat}")
            } else if (it == MapFactory.MapApk.Tencent.title) {
                MapFactory.startTencentGps(this@CompanyDetailsUI, data.address, "${data.lng},${data.lat}")
            }
            dialog.dismiss()
        }
        dialog.show()
    }

    private fun loadCompanyDetails(companyId: String?) {
        // 加载装修详情
        var params = HttpConfig.createJsonParams()
        // The id may be null when the intent had no extra; it is sent as given.
        params.addProperty("id", companyId)

        dialogJsonHttp(true, HttpConfig.companyDetails(params), params, { isSucceed, json ->
            val bean = JsonUtil.getBean(json, CompanyDetailsBean::class.java)
            // Success requires the transport flag, a parsed bean, bean.httpCheck() and a non-null
            // data payload; anything else ends the chain here.
            if (isSucceed && bean != null && bean.httpCheck() && bean.data != null) {
                bindData(bean.data!!)
                // Begins the next step only after companyInfo has been assigned, because every
                // later loader reads companyInfo.id.
                loadCompanyService()

            } else {
                closeLoadingDialog()
                showError(json, bean)
            }
        }, false)

    }

    private fun loadCompanyService() {
        var params = HttpConfig.createJsonParams()
        params.addProperty("companyId", companyInfo.id)
        dialogJsonHttp(true, HttpConfig.companyServiceList(params), params, { isSucceed, json ->
            val bean = JsonUtil.getBean(json, CompanyServiceBean::class.java)
            if (isSucceed && bean != null && bean.httpCheck()) {
                // Unlike the other steps, a null data list is accepted here and handed to the
                // adapter unchanged.
                featureAdapter.resetNotify(bean.data)
                loadCase()
            } else {
                closeLoadingDialog()
                showError(json, bean)
            }
        }, false)
    }

    private fun loadCase() {
        // A plain JsonObject is used here instead of HttpConfig.createJsonParams, so this request
        // carries only the three properties added below.
        var params = JsonObject()
        params.addProperty("refId", companyInfo.id)
        params.addProperty("page", 1)
        // Requests only one case for the preview, while totalCount still gives the full number;
        // for example, a totalCount of 12 with one item shows one case and a button reading 全部12个.
        params.addProperty("pageSize", 1)

        dialogJsonHttp(true, HttpConfig.caseList(params), params, { isSucceed, json ->
            val bean = JsonUtil.getBean(json, CaseLiseBean::class.java)
            if (isSucceed && bean != null && bean.httpCheck() && bean.data != null) {
                tvCaseTotal.text = "案例数：${bean.data!!.totalCount ?: "-"}"
                btnCaseMore.text = "全部" + bean.data!!.totalCount + "个"
                caseAdapter.resetNotify(bean.data!!.items)
                loadCrafts()
            } else {
                closeLoadingDialog()
                showError(json, bean)
            }
        }, false)
    }

    private fun loadCrafts() {
        var params = JsonObject()
        params.addProperty("companyId", companyInfo.id)
        params.addProperty("page", 1)
        // Asks for the first page with two items, enough for the short preview; the full list
        // opens through btnCraftsMore.
        params.addProperty("pageSize", 2)

        dialogJsonHttp(true, HttpConfig.companyCraftsList(params), params, { isSucceed, json ->
            val bean = JsonUtil.getBean(json, CraftsListBean::class.java)
            if (isSucceed && bean != null && bean.httpCheck() && bean.data != null) {
                craftsAdapter.resetNotify(bean.data!!.items)
                loadEvaluate()
            } else {
                closeLoadingDialog()
                showError(json, bean)
            }
        }, false)
    }

    // Last step of the load chain, and also called again from onActivityResult to refresh the
    // evaluations after returning.
    private fun loadEvaluate() {
        var params = JsonObject()
        params.addProperty("companyId", companyInfo.id)
        params.addProperty("page", 1)
        params.addProperty("pageSize", 2)

        dialogJsonHttp(true, HttpConfig.companyEvaluateList(params), params, { isSucceed, json ->
            val bean = JsonUtil.getBean(json, EvaluateListBean::class.java)
            if (isSucceed && bean != null && bean.httpCheck() && bean.data != null) {
                tvEvaluateTotal.text = "口碑数：${bean.data!!.totalCount}"
                tv7.text = "用户评价(${bean.data!!.totalCount})"
                evaluateAdapter.resetNotify(bean.data!!.items)

                // Revealing the content here means the page becomes visible only after all five
                // requests succeed.
                contentView.visibility = View.VISIBLE
            } else {
                closeLoadingDialog()
                showError(json, bean)
            }
        })
    }

    private fun collection(isFav: Boolean) {
        var params = HttpConfig.createJsonParams()
        // Type 2 is sent with the company id; HttpConfig.collection picks the request from the
        // current isFav value.
        params.addProperty("type", 2)
        params.addProperty("id", companyInfo.id)
        dialogJsonHttp(true, HttpConfig.collection(isFav, params), params, { isSucceed, json ->
            val bean = JsonUtil.getBean(json, BaseBean::class.java)
            if (isSucceed && bean != null && bean.httpCheck()) {
                // The local flag flips only after the server confirms. For example, a selected
                // button calls collection(true) and, on success, becomes unselected with isFav
                // false.
                companyInfo.isFav = !isFav
                btnCollect.isSelected = companyInfo.isFav
            } else {
                showError(json, bean)
            }
        })
    }

    // Called from the reservation dialog's callback with the entered phone number; on success, the
    // server's message is shown as a toast.
    internal fun reserve(phone: String) {
        var params = HttpConfig.createJsonParams()
        params.addProperty("id", companyInfo.id)
        params.addProperty("tel", phone)
        dialogJsonHttp(true, HttpConfig.reserveCompany(params), params, { isSucceed, json ->
            val bean = JsonUtil.getBean(json, BaseBean::class.java)
            if (isSucceed && bean != null && bean.httpCheck()) {
                this.showToast(bean.getMessage())
            } else {
                showError(json, bean)
            }
        })
    }

    // Shows each service entry as a single text cell holding its title.
    private inner class CompanyFeatureAdapter(context: Context) : BaseRecyclerAdapter<CompanyServiceBean.CompanyService>(context) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_decoration_company_service, parent, false))
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: CompanyServiceBean.CompanyService) {
            val view = holder.itemView.findViewById<TextView>(R.id.tvFeature)
            view.text = bean.title
        }
    }

    // Loads each certificate image into its cell, and tapping a cell opens the full-screen preview
    // at that index.
    internal inner class CertificateAdapter(context: Context) : BaseRecyclerAdapter<String>(context) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_decoration_certificate, parent, false))
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: String) {
            BaseGlideApp.load(mContext, bean, holder.getView<ImageView>(R.id.ivIcon))
            holder.itemView.setOnClickListener {
                // adapterPosition is read when the click happens rather than when the item is
                // bound, so the index still matches if items shift later.
                imagePreview(holder.adapterPosition)
            }
        }

        /**
         * Formats every stored entry into the URL template, keeping the list order so position
         * indexes the same image; a null list yields an empty preview list.
         */
        fun imagePreview(position: Int) {
            val images = ArrayList<String>()
            datas?.forEach {
                val url = "https://files.example/%s".format(it)
                images.add(url)
            }
            PreviewUI.start(mContext, images, position)
        }
    }

    companion object {

        /**
         * Entry point for other screens; writes the id under the "ID" key that onCreate reads
         * back.
         */
        fun start(context: Context, companyId: String?) {
            val intent = Intent(context, CompanyDetailsUI::class.java)
            intent.putExtra("ID", companyId)
            context.startActivity(intent)
        }
    }
}
