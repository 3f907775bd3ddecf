/*
 * Shows one decoration case, fetched by the ID passed in the starting Intent. onCreate hides the
 * content and wires the scroll listener, the info grid and the call, reserve and share buttons. It
 * then calls loadData, whose success branch stores the result in details, reveals the content and
 * calls bindData to fill the views. The call, share and reserve handlers all read that same
 * details field, so they rely on a load having succeeded. Reservations go to either the company or
 * the artisan endpoint, chosen by details.refType.
 */
package com.elsaren.decoration.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.base.library.showError
import com.base.library.showToast
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.bean.BaseBean
import com.base.library.utils.JsonUtil
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.config.glide.BaseGlideApp
import com.fensator.app.ui.JiaJiaLeShadeActionBarUI
import com.umeng.analytics.MobclickAgent
import com.umeng.library.ShareDialog
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMMin
import com.umeng.socialize.media.UMWeb
import com.elsaren.decoration.R
import com.elsaren.decoration.bean.CaseDetailsBean
import com.elsaren.decoration.bean.KeyValueBean
import com.elsaren.decoration.config.HttpConfig
import com.elsaren.decoration.dialog.ReservePhoneDialog

import java.util.ArrayList

/**
 * 案例详情
 */
class CaseDetailsUI : JiaJiaLeShadeActionBarUI() {
    /**
     * Built lazily on the first share tap and then reused. Its callback reads details only when a
     * platform is picked, not when the dialog is built.
     */
    private var shareDialog: ShareDialog? = null
    /**
     * Assigned only in loadData's success branch. bindData and every click handler read it, so
     * they need a successful load first.
     */
    private lateinit var details: CaseDetailsBean.CaseDetails

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_decoration_case_details)
        // Records one analytics event each time the screen is created.
        MobclickAgent.onEvent(JiaJiaLeApplication.getInstance(), "012");
        setNightStatus()
        setTitle("案例详情")
        // The content stays hidden until loadData gets valid data, so a failed or empty load never
        // shows unbound views.
        findViewById<ViewGroup>(R.id.contentView).visibility = View.GONE
        // Passes the scroll delta to scroll. Going from 100 to 140 gives 40, and scrolling back up
        // gives a negative value.
        findViewById<NestedScrollView>(R.id.scrollView).setOnScrollChangeListener { _, _, scrollY, _, oldScrollY ->
            scroll(scrollY - oldScrollY)
        }
        // Two columns, so the seven info pairs built in bindData fill four rows, with one cell in
        // the last row.
        findViewById<RecyclerView>(R.id.describeRecycler).layoutManager = GridLayoutManager(this, 2)
        // Turned off so the grid does not scroll on its own inside the NestedScrollView, and
        // scrolling stays with the outer view.
        findViewById<RecyclerView>(R.id.describeRecycler).run { isNestedScrollingEnabled = false }
        infoAdapter =CaseDetailsInfoAdapter(this)
        findViewById<RecyclerView>(R.id.describeRecycler).run { adapter = infoAdapter }
        findViewById<TextView>(R.id.btnCall).setOnClickListener {
            val intent = Intent(Intent.ACTION_DIAL)
            // ACTION_DIAL only opens the dialer with the number filled in. It does not place the
            // call.
            intent.data = Uri.parse("tel:" + details.tel)
            startActivity(intent)
        }
        findViewById<TextView>(R.id.btnReservation).setOnClickListener {
            // The dialog is created once, and its callback hands the phone number entered by the
            // user to reserve.
            if (reserveDialog == null)
                reserveDialog = ReservePhoneDialog(this) {
                    reserve(it)
                }
            reserveDialog!!.show()
        }
        findViewById<TextView>(R.id.btnShare).setOnClickListener {
            showShareDialog()
        }
        // getStringExtra returns null when no ID was passed, and loadData accepts that null as the
        // id.
        loadData(intent.getStringExtra("ID"))
    }

    /**
     * Created in onCreate before loadData runs, so bindData always has an adapter to fill.
     */
    private lateinit var infoAdapter: CaseDetailsInfoAdapter

    private fun bindData() {
        // Calls titleHelper.scroll with an offset of 0, which matches the freshly bound content
        // sitting at the top.
        titleHelper.scroll(0, this)
        BaseGlideApp.load(this, details.logo, findViewById<ImageView>(R.id.ivBanner))
        findViewById<TextView>(R.id.tvTitle).text = details.title
        // Summary line. For example, houseArea "89", a null roomType and styleType "Modern" give
        // "89㎡   -/Modern".
        findViewById<TextView>(R.id.tvDesc).text = StringBuilder()
            .append(details.houseArea)
            .append("㎡   ")
            .append(details.roomType ?: "-")
            .append('/')
            .append(details.styleType ?: "-")
            .toString()
        BaseGlideApp.loadCircleAvatar(this, details.refAvatar, findViewById<ImageView>(R.id.ivAvatar))
        findViewById<TextView>(R.id.tvName).text = details.refName
        // A missing province or city becomes an empty string, so a city with no province still
        // keeps the leading space.
        findViewById<TextView>(R.id.tvAddress).text = StringBuilder()
            .append(details.provinceName ?: "")
            .append(' ')
            .append(details.cityName ?: "")
            .toString()
        // Only personType "1" fills the seven-row grid. Any other value, null included, hides both
        // the grid and the summary line.
        if (details.personType == "1") {
            findViewById<LinearLayout>(R.id.caseInfoLayout).visibility = View.VISIBLE
            val infoBeans = ArrayList<KeyValueBean>()
            infoBeans.add(KeyValueBean("面积", details.houseArea + "㎡"))
            infoBeans.add(KeyValueBean("户型", details.roomType ?: "-"))
            infoBeans.add(KeyValueBean("风格", details.styleType ?: "-"))
            infoBeans.add(KeyValueBean("价格", details.priceInfo ?: "-"))
            infoBeans.add(KeyValueBean("房屋类型", details.buildingType ?: "-"))
            infoBeans.add(KeyValueBean("作品类型", details.caseType ?: "-"))
            infoBeans.add(KeyValueBean("地址", details.address ?: "-"))
            infoAdapter.resetNotify(infoBeans)
        } else {
            findViewById<LinearLayout>(R.id.caseInfoLayout).visibility = View.GONE
            findViewById<TextView>(R.id.tvDesc).visibility = View.GONE
        }
        findViewById<TextView>(R.id.tvWeb).text = details.info
        // refType "1" shows the call button. Any other value shows the more arrow and makes the
        // row open CompanyDetailsUI with refId.
        if (details.refType == "1") {
            findViewById<TextView>(R.id.btnCall).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.decoration_more).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.btnCall).visibility = View.GONE
            findViewById<ImageView>(R.id.decoration_more).visibility = View.VISIBLE
            findViewById<ViewGroup>(R.id.decoration_ll).setOnClickListener {
                CompanyDetailsUI.start(this, details.refId)
            }
        }
    }

    private fun showShareDialog() {
        if (shareDialog == null) {
            shareDialog = ShareDialog(this) {
                val shareBean = details.share
                // With no share data on the case, picking a platform does nothing.
                if (shareBean == null) {
                    return@ShareDialog
                }
                when (it) {
                    // WeChat gets a mini-program card, and every other platform falls to the
                    // web-link branch below.
                    SHARE_MEDIA.WEIXIN -> {
                        val umMin = UMMin(shareBean.url2 ?: "")
                        // A null or empty icon falls back to the bundled logo. Otherwise the icon
                        // is formatted as a path onto a fixed image host.
                        if (shareBean.icon.isNullOrEmpty()) {
                            umMin.setThumb(UMImage(this@CaseDetailsUI, R.mipmap.logo))
                        } else {
                            umMin.setThumb(UMImage(this@CaseDetailsUI, String.format("https://oss.example/%s", shareBean.icon)))
                        }
                        umMin.setTitle(shareBean.title) // 标题
                        umMin.setDescription(shareBean.desc ?: "") // 描述
                        umMin.setPath(shareBean.url2 ?: "") // 小程序页面路径
                        umMin.setUserName("YOUR_MINI_PROGRAM_ID")
                        ShareAction(this@CaseDetailsUI)
                            .withMedia(umMin)
                            .setPlatform(SHARE_MEDIA.WEIXIN)
                            .setCallback(null).share()
                    }
                    else -> {
                        val umWeb = UMWeb(shareBean.url ?: "http://www")
                        umWeb.setTitle(shareBean.title)
                        val thumb = if (shareBean.icon != null && shareBean.icon!!.isNotEmpty()) UMImage(
                            this@CaseDetailsUI,
                            String.format("https://oss.example/%s", shareBean.icon)
                        ) else UMImage(
                            this@CaseDetailsUI, R.mipmap.logo
                        )
                        umWeb.setThumb(thumb)
                        umWeb.setDescription(shareBean.desc)
                        // it is the platform chosen in the dialog, so the same web card goes to
                        // whichever non-WeChat platform the user picked.
                        ShareAction(this).setPlatform(it).withMedia(umWeb)
                            .setCallback(null).share()
                    }
                }
            }
        }
        shareDialog!!.show()
    }

    private var reserveDialog: ReservePhoneDialog? = null

    // 数据加载
    private fun loadData(caseId: String?) {
        val json = HttpConfig.createJsonParams()
        json.addProperty("id", caseId)
        // The callback gets a success flag and the raw result. Showing the case needs all of
        // these: transport success, a parsed bean, a passing httpCheck and non-null data. Any
        // other outcome goes to showError with the raw result and the bean, which may be null.
        dialogJsonHttp(true, HttpConfig.caseDetails(json), json, { success, result ->
            val httpBean = JsonUtil.getBean(result, CaseDetailsBean::class.java)
            if (success && httpBean != null && httpBean.httpCheck() && httpBean.data != null) {
                // Assigned before bindData runs, because bindData reads details throughout.
                details = httpBean.data!!
                findViewById<ViewGroup>(R.id.contentView).visibility = View.VISIBLE
                bindData()
            } else {
                showError(result, httpBean)
            }
        })
    }

    companion object {
        /**
         * Entry point for other screens. It stores caseId under the "ID" extra, which onCreate
         * reads back.
         */
        fun start(context: Context, caseId: String?) {
            val aty = Intent(context, CaseDetailsUI::class.java)
            aty.putExtra("ID", caseId)
            context.startActivity(aty)
        }
    }

    /**
     * Sends refId with the entered phone number. refType "2" goes to the company reservation
     * endpoint, and any other value goes to the artisan endpoint. This differs from bindData,
     * which treats "1" as the special case.
     */
    fun reserve(phone: String) {
        val json = HttpConfig.createJsonParams()
        json.addProperty("id", details.refId)
        json.addProperty("tel", phone) // 手机号
        dialogJsonHttp(
            true,
            if (details.refType == "2") HttpConfig.reserveCompany(json) else HttpConfig.reserveArtisan(json),
            json, { success, result ->
                val httpBean = JsonUtil.getBean(result, BaseBean::class.java)
                // On success the server's own message is shown as a toast. Otherwise showError
                // receives the raw result and the bean.
                if (success && httpBean != null && httpBean.httpCheck()) {
                    showToast(httpBean.getMessage())
                } else {
                    showError(result, httpBean)
                }
            })
    }


    /**
     * Fills describeRecycler with the KeyValueBean list that bindData passes in through
     * resetNotify.
     */
    private inner class CaseDetailsInfoAdapter(mContext: Context) :
        BaseRecyclerAdapter<KeyValueBean>(mContext) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val view =
                LayoutInflater.from(mContext).inflate(R.layout.item_decoration_case_details, parent, false)
            return RecyclerHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: KeyValueBean) {
            val tvDescribe = holder.itemView.findViewById<TextView>(R.id.tvDescribe)
            // Each cell reads "key: value", for example "面积: 89㎡".
            tvDescribe.text = String.format("""${bean.key}: ${bean.value}""")
        }
    }


}
