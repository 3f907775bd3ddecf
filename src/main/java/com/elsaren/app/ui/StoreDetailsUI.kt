/*
 * Shows one store's details fetched from the server by an id handed over through start(). onCreate
 * hides the content, sets up the wrapping label list and the navigation and phone buttons, then
 * calls loadStoreDetails. That request sends the id with the device's last known coordinates, and
 * only a response whose data is present is stored in storeDetails, after which bindData fills the
 * views and reveals the content. The button handlers read the lateinit storeDetails, so they
 * depend on that load having completed.
 */
package com.elsaren.app.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.baidu.MapFactory
import com.base.library.config.divider.GridDecoration
import com.base.library.dialog.MenuDialog
import com.base.library.initDefaultSetting
import com.base.library.showError
import com.base.library.showToast
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.google.android.flexbox.FlexboxLayoutManager
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.config.glide.BaseGlideApp
import com.elsaren.app.R
import com.elsaren.app.adapter.LabelAdapter
import com.elsaren.app.bean.Store
import com.elsaren.app.bean.StoreDetailsBean
import com.elsaren.app.config.HttpConfig

/**店铺详情*/
class StoreDetailsUI :AppFullActionbarUI(){

    companion object {

        /**
         * The id travels under the "ID" extra, which onCreate reads back; a null id is stored as a
         * null extra.
         */
        fun start(context: Context,storeId:String?){
            val intent = Intent(context,StoreDetailsUI::class.java)
            intent.putExtra("ID",storeId)
            context.startActivity(intent)
        }

    }

    /**
     * Stays null if the screen was opened without the extra, and is sent as-is in the request.
     */
    private var storeId:String? = null
    private lateinit var labelAdapter: LabelAdapter
    /**
     * Assigned only in the success branch of loadStoreDetails; until then reading it throws.
     */
    private lateinit var storeDetails:Store

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_app_store_details)

        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true,"店铺详情")

        storeId = intent.getStringExtra("ID")

        // Kept hidden until bindData runs, so the empty layout is not shown while the request is
        // pending.
        findViewById<NestedScrollView>(R.id.contentView).visibility = View.GONE

        // One value of 8dp, converted to pixels, serves as both gaps between label chips, and
        // FlexboxLayoutManager wraps the chips onto new lines.
        val paddingValue = DisplayUtil.dp2px(8f)
        findViewById<RecyclerView>(R.id.labelRecycler).layoutManager = FlexboxLayoutManager(this)
        val decoration = GridDecoration(this).setDivider(paddingValue,paddingValue)
        findViewById<RecyclerView>(R.id.labelRecycler).addItemDecoration(decoration)
        labelAdapter = LabelAdapter(this)
        findViewById<RecyclerView>(R.id.labelRecycler).adapter = labelAdapter

        findViewById<TextView>(R.id.btnGps).setOnClickListener({
            // An empty list means no supported map app is installed, so a toast is shown and no
            // menu opens.
            val installMapApks = MapFactory.getMapApks(this)
            if(installMapApks.isEmpty()){
                showToast("没有可导航软件")
                return@setOnClickListener
            }
            val navigationDialog = MenuDialog(this)
            // The clicked title is compared against the three MapApk titles, and the destination
            // goes out as "lng,lat", e.g. lng 116.4 and lat 39.9 give "116.4,39.9"; any other
            // title just dismisses the menu.
            navigationDialog.setMenus(installMapApks, onMenuClickListener = {
                val storeInfo = storeDetails
                if(it == MapFactory.MapApk.BaiDu.title)
                    MapFactory.startBaiDuGps(this,storeInfo.storeName,"${storeInfo.lng},${storeInfo.lat}")
                else if(it == MapFactory.MapApk.GaoDe.title)
                    MapFactory.startGaoDeGps(this,storeInfo.storeName,"${storeInfo.lng},${storeInfo.lat}")
                else if(it == MapFactory.MapApk.Tencent.title)
                    MapFactory.startTencentGps(this,storeInfo.storeName,"${storeInfo.lng},${storeInfo.lat}")
                navigationDialog.dismiss()
            })
            navigationDialog.show()
        })

        findViewById<ImageView>(R.id.btnPhone).setOnClickListener({
            val phoneStr = storeDetails.telephone
            // ACTION_DIAL only opens the dialer with the number filled in, e.g. "tel:12345", and
            // places no call itself.
            val call = Intent(Intent.ACTION_DIAL)
            call.data = Uri.parse("tel:" + phoneStr)
            startActivity(call)
        })

        loadStoreDetails()

    }

    private fun bindData(){

        findViewById<NestedScrollView>(R.id.contentView).visibility = View.VISIBLE
        BaseGlideApp.loadRound(this,storeDetails.picture,findViewById(R.id.ivIcon),2f)
        findViewById<TextView>(R.id.tvName).text = storeDetails.storeName
        findViewById<TextView>(R.id.tvAddress).text = storeDetails.address
        // Replaces whatever labels the adapter held with this store's list.
        labelAdapter.resetNotify(storeDetails.labels)

        findViewById<TextView>(R.id.tvAddress2).text = storeDetails.address
        findViewById<TextView>(R.id.tvDistance).text = "距离"+storeDetails.distanceStr

        // The WebView gets its default settings before the store's page URL is loaded into it.
        findViewById<WebView>(R.id.webView).initDefaultSetting()
        findViewById<WebView>(R.id.webView).loadUrl(storeDetails.url)

    }

    private fun loadStoreDetails(){
        val param = HttpConfig.createJsonParams()
        param.addProperty("id",storeId)

        // When no location is known, the safe calls make both lng and lat null.
        param.addProperty("lng",JiaJiaLeApplication.getLatLng()?.longitude)
        param.addProperty("lat",JiaJiaLeApplication.getLatLng()?.latitude)

        dialogJsonHttp(true, HttpConfig.storeDetails(param),param,{
            success, result ->
            val bean = JsonUtil.getBean(result, StoreDetailsBean::class.java)
            // A response without data goes to showError like a failure, leaving storeDetails
            // unassigned and the content hidden.
            if(success && bean != null && bean.httpCheck() && bean.data != null){
                storeDetails = bean.data!!
                bindData()
            }else{
                showError(result,bean)
            }
        })
    }

}
