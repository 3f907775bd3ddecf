package com.elsaren.car.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.baidu.MapFactory
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.GridDecoration
import com.base.library.dialog.MenuDialog
import com.base.library.initDefaultSetting
import com.base.library.showError
import com.base.library.showToast
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.google.android.flexbox.FlexboxLayoutManager
import com.fensator.app.config.glide.BaseGlideApp
import com.elsaren.car.R
import com.elsaren.car.bean.NearbyStoreinfo
import com.elsaren.car.config.HttpConfig
import kotlinx.android.synthetic.main.car_store_infor.*

class CarStoreInforUi : CarFullActionbarUI() {

    // Created in onCreate and filled from the store-info callback with up to four non-empty tag
    // strings.
    private lateinit var labelAdapter:StorelLabelAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.car_store_infor)
        titleHelper.showBack(true)
        titleHelper.showTitle(true,"详情")

        loadStoreInfo()

        labelAdapter = StorelLabelAdapter(this)
        car_rv_store.layoutManager = FlexboxLayoutManager(this)
        // The flexbox layout manager flows the tags along a row and wraps them. The divider sizes
        // are given in dp and converted to pixels for this screen.
        car_rv_store.addItemDecoration(GridDecoration(this).setDivider(DisplayUtil.dp2px(10f),
                DisplayUtil.dp2px(5f)))
        car_rv_store.adapter = labelAdapter

        // The web view's default settings are applied here, and the store's url is loaded into it
        // later, once the response arrives.
        webView.initDefaultSetting()
    }

    private fun loadStoreInfo() {

        // The content stays hidden until a valid response arrives, so a failed request leaves only
        // the error from showError on screen.
        content_layout.visibility = View.GONE
        val params = HttpConfig.createJsonParams()
        // The store id is read from the "StoreId" extra that start() writes, and it may be null if
        // the caller passed none.
        params.addProperty("id",intent.getStringExtra("StoreId"))
        dialogJsonHttp(true, "http://clientcarapi.example/api/Car/GetServiceStoreInfo", params, { success, response ->
            val bean = JsonUtil.getBean(response, NearbyStoreinfo::class.java)
            // Any one of a failed request, an unparsable body or a failed httpCheck stops here,
            // before anything is made visible or filled.
            if (!success || bean == null || !bean.httpCheck()) {
                showError(response, bean)
                return@dialogJsonHttp
            }

            content_layout.visibility = View.VISIBLE

            // If data is null, the content is shown but no field, listener or tag is set.
            bean.data?.run {

                //加载网页
                webView.loadUrl(url)

                // The dial intent only opens the dialer with the number filled in, so no call
                // permission is needed.
                iv_stroe_call.setOnClickListener {
                    //跳转到拨号界面，同时传递电话号码
                    val dialIntent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$telephone"))
                    startActivity(dialIntent)
                }

                BaseGlideApp.load(this@CarStoreInforUi, picture, iv)
                car_tv_address.text = "$province/$city"
                car_tv_name.text = storeName
                tv_store_address.text = address
                tv_juli.text = "距你$distanceStr"
                // Labels 1 to 4 are kept in order, and null or empty ones are skipped. For
                // example, "a", "", null, "b" gives ["a", "b"].
                val labels = arrayListOf<String>()
                label1?.apply {
                    if (isNotEmpty()) {
                        labels.add(this)
                    }
                }
                label2?.apply {
                    if (isNotEmpty()) {
                        labels.add(this)
                    }
                }
                label3?.apply {
                    if (isNotEmpty()) {
                        labels.add(this)
                    }
                }
                label4?.apply {
                    if (isNotEmpty()) {
                        labels.add(this)
                    }
                }
                labelAdapter.resetNotify(labels)

                // The two views below share one handler. The installed map apps are looked up
                // again on each click, so the menu matches what is installed at that moment.
                val navigate:(v:View)->Unit = {
                    val listMap = MapFactory.getMapApks(this@CarStoreInforUi)
                    if (listMap.isEmpty()) {
                        showToast("没有可导航软件")
                    } else {
                        // 让用户从已安装的地图应用中选择一个进行导航
                        val dialog = MenuDialog(this@CarStoreInforUi)
                        // The chosen menu name is matched against each MapApk title. The
                        // destination is sent as "lng,lat", so lng 116.4 and lat 39.9 become
                        // "116.4,39.9".
                        dialog.setMenus(listMap) { name ->
                            when (name) {
                                MapFactory.MapApk.BaiDu.title -> MapFactory.startBaiDuGps(this@CarStoreInforUi,
                                        bean.data?.address, "${bean.data?.lng},${bean.data?.lat}")
                                MapFactory.MapApk.GaoDe.title -> MapFactory.startGaoDeGps(this@CarStoreInforUi,
                                        bean.data?.address, "${bean.data?.lng},${bean.data?.lat}")
                                MapFactory.MapApk.Tencent.title -> MapFactory.startTencentGps(this@CarStoreInforUi,
                                        bean.data?.address, "${bean.data?.lng},${bean.data?.lat}")

                            }
                            // The menu is closed after any choice, including a name that matches
                            // no branch above.
                            dialog.dismiss()
                        }
                        dialog.show()
                    }
                }

                iv_daohang.setOnClickListener(navigate)
                tv_store_address.setOnClickListener(navigate)
            }

        }, true)

    }

    // Binds each tag string to the tvTag text of one item_car_store_tag row.
    class StorelLabelAdapter(context: Context) : BaseRecyclerAdapter<String>(context){

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_car_store_tag,parent,false))
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: String) {
            holder.apply {
                itemView.findViewById<TextView>(R.id.tvTag).text = bean
            }
        }
    }


    companion object {

        /**
         * This is the entry point for opening the screen. storeId defaults to null, and
         * loadStoreInfo sends whatever value is stored here as the request id.
         */
        fun start(context:Context, storeId: String? = null) {
            val intent = Intent(context,CarStoreInforUi::class.java)
            intent.putExtra("StoreId",storeId)
            context.startActivity(intent)
        }
    }
}
