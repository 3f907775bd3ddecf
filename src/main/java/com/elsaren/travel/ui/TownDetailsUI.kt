/*
 * Shows one town's details: it fetches the town by id, then fills a banner, text fields and a
 * grouped list, and wires sharing, calling and navigation to the loaded data. onCreate hides the
 * content, starts the request and sets up the list. The request callback stores the result in
 * infobean, shows the content and attaches the share and call handlers. Before any group reaches
 * the adapter, attributes are grouped by type key in a sorted map and each group's items are
 * sorted by sortCode.
 */
package com.elsaren.travel.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.baidu.MapFactory
import com.base.library.config.divider.LinearDecoration
import com.base.library.dialog.MenuDialog
import com.base.library.showError
import com.base.library.showToast
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.google.gson.JsonObject
import com.fensator.app.config.glide.BaseGlideApp
import com.fensator.app.ui.JiaJiaLeShadeActionBarUI
import com.umeng.library.ShareDialog
import com.umeng.socialize.ShareAction
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.elsaren.travel.Dialog.CallDialog
import com.elsaren.travel.R
import com.elsaren.travel.adapter.TownDetailsAdapterTest
import com.elsaren.travel.bean.TownInfo
import com.elsaren.travel.bean.TownInfoBean
import com.elsaren.travel.bean.TypeBean
import kotlinx.android.synthetic.main.ui_travel_town_details.*

class TownDetailsUI : JiaJiaLeShadeActionBarUI() {

    companion object {
        /**
         * The id travels under the "TownId" extra, which onCreate reads back; with the default
         * null, the request body carries a null id.
         */
        fun start(context: Context, townId: String? = null) {
            val starter = Intent(context, TownDetailsUI::class.java)
                .putExtra("TownId", townId)
            context.startActivity(starter)
        }
    }

    // Set only when a load succeeds; the navigation menu reads it when an app is picked, so before
    // that its address and coordinates are null.
    private var infobean: TownInfo? = null
    // Created on the first tap of the more button and reused for later taps.
    private var shareDialog: ShareDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setNightStatus()
        setContentView(R.layout.ui_travel_town_details)
        setTitle("小镇详情")
        val contentView = findViewById<LinearLayout>(R.id.contentView)
        // Stays hidden until a successful response makes it visible again in the callback.
        contentView.visibility = View.GONE
        val scrollView = findViewById<NestedScrollView>(R.id.scrollView)
        // Passes the scroll delta: going from scrollY 100 to 130 gives 30, positive when scrolling
        // down and negative when scrolling up.
        scrollView.setOnScrollChangeListener { _, _, scrollY, _, oldScrollY ->
            scroll(scrollY - oldScrollY)
        }
        loadTownInfo(intent.getStringExtra("TownId"))

        // The same 11dp value serves as the left and right border and as the gap between list
        // items.
        val padding = DisplayUtil.dp2px(11f)
        rv.layoutManager = LinearLayoutManager(this@TownDetailsUI, LinearLayout.VERTICAL, false)
        rv.addItemDecoration(
            LinearDecoration(this@TownDetailsUI)
                .setBorder(padding, 0, padding, 0)
                .setDivider(padding)
        )
        adapter = TownDetailsAdapterTest(this@TownDetailsUI)
        rv.adapter = adapter
        btnGps.setOnClickListener {
            showGpsMenuDialog()
        }
    }

    private fun loadTownInfo(townId: String?) {
        val json = JsonObject()
        json.addProperty("id", townId)
        dialogJsonHttp(
            true,
            "http://clienttourismapi.travel.example/api/Tourism/GetTownInfo",
            json,
            { success, s ->
                val bean = JsonUtil.getBean(s, TownInfoBean::class.java)
                // All four checks must hold, otherwise the failure branch closes the loading
                // dialog and shows the error.
                if (success && bean != null && bean.httpCheck() && bean.data != null) {
                    infobean = bean.data
                    titleHelper.btnMore.setOnClickListener {
                        if (shareDialog == null) {
                            // The callback receives the chosen platform as it and shares a web
                            // link built from the town's shareUrl, name, picture and introduction.
                            shareDialog = ShareDialog(this) {
                                val web = UMWeb(bean.data.shareUrl)
                                web.title = bean.data.name
                                web.setThumb(
                                    UMImage(
                                        this,
                                        String.format(
                                            "https://media.travel.example/%s",
                                            bean.data.picture
                                        )
                                    )
                                );
                                web.description = bean.data.introduce
                                ShareAction(this@TownDetailsUI)
                                    .setPlatform(it)
                                    .withMedia(web)
                                    .setCallback(null)
                                    .share()
                            }
                        }
                        shareDialog!!.show()
                    }
                    val contentView = findViewById<LinearLayout>(R.id.contentView)
                    contentView.visibility = View.VISIBLE
                    BaseGlideApp.load(this@TownDetailsUI, bean.data.picture, banner)
                    tvName.text = bean.data.name
                    tvDesc.text = bean.data.introduce
                    tvAddress.text = bean.data.address

                    // Maps type codes "1" to "9" to labelled groups; any other code, including
                    // null, gives null, so attributes of that type are not shown.
                    fun named(name: String? = null): TypeBean? {
                        return when (name) {
                            "1" -> TypeBean("01/概括")
                            "2" -> TypeBean("02/不容错过")
                            "3" -> TypeBean("03/住宿")
                            "4" -> TypeBean("04/餐饮")
                            "5" -> TypeBean("05/购物")
                            "6" -> TypeBean("06/娱乐")
                            "7" -> TypeBean("07/行程推荐")
                            "8" -> TypeBean("08/节庆")
                            "9" -> TypeBean("09/交通")
                            else -> null
                        }
                    }

                    // Attributes grouped by type, ordered by the type key
                    val typelist = sortedMapOf<String, TypeBean>()
                    bean.data.attrsList?.forEach {
                        // Example: attributes of types "2", "1", "2" produce map keys "1" and "2",
                        // and both "2" items land in the same TypeBean. A null type looks up ""
                        // but named(null) returns null, so nothing is stored under it.
                        var typeBean = typelist[it.type ?: ""]
                        if (typeBean == null) {
                            typeBean = named(it.type)
                            if (typeBean != null) {
                                typelist[it.type ?: ""] = typeBean
                            }
                        }
                        typeBean?.townlist?.add(it)
                    }

                    // The keys are single characters, so the map's string order matches the
                    // numeric group order.
                    val datalist = ArrayList<TypeBean>()
                    typelist.entries.forEach { entry ->
                        entry.value.townlist.sortBy { it.sortCode }
                        datalist.add(entry.value)
                    }

                    // The adapter gets the groups in key order, replacing whatever it held.
                    adapter.resetNotify(datalist)

                    findViewById<TextView>(R.id.tv_call)
                        .setOnClickListener {
                            // The dialog shows the number, and confirming opens the dialer with it
                            // filled in; ACTION_DIAL does not place the call itself.
                            CallDialog(this, bean.data.tel).setConfirmClick {
                                val intent = Intent(Intent.ACTION_DIAL)
                                intent.data = Uri.parse("tel:${bean.data.tel}")
                                startActivity(intent)
                            }.show()
                        }

                } else {
                    closeLoadingDialog()
                    showError(s, bean)
                }
            },
            true
        )
    }

    // Assigned in onCreate and used by the load callback to show the grouped attributes.
    private lateinit var adapter: TownDetailsAdapterTest
    private fun showGpsMenuDialog() {
        // With no navigation app installed, a toast is shown and no menu opens.
        val apks = MapFactory.getMapApks(this)
        if (apks.isEmpty()) {
            showToast("没有可导航软件")
            return
        }
        val dialog = MenuDialog(this)
        dialog.setMenus(apks) {
            // The picked entry is matched by title. Each branch passes the address and a "lng,lat"
            // string, and a title that matches none of them just closes the dialog.
            when {
                it == MapFactory.MapApk.BaiDu.title -> MapFactory.startBaiDuGps(
                    this,
                    infobean?.address,
                    "${infobean?.lng},${infobean?.lat}"
                )
                it == MapFactory.MapApk.GaoDe.title -> MapFactory.startGaoDeGps(
                    this,
                    infobean?.address,
                    "${infobean?.lng},${infobean?.lat}"
                )
                it == MapFactory.MapApk.Tencent.title -> MapFactory.startTencentGps(
                    this,
                    infobean?.address,
                    "${infobean?.lng},${infobean?.lat}"
                )
            }
            dialog.dismiss()
        }
        dialog.show()
    }
}
