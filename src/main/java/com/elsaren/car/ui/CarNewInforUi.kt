package com.elsaren.car.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.base.library.getError
import com.base.library.initDefaultSetting
import com.base.library.showError
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.controller.LoadingHelper
import com.base.library.ui.FullUI
import com.base.library.utils.JsonUtil
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.gson.JsonObject
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.config.glide.BaseGlideApp
import com.umeng.library.ShareDialog
import com.umeng.socialize.ShareAction
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.elsaren.car.R
import com.elsaren.car.bean.CarCollectBean
import com.elsaren.car.bean.NewCarInfoListBean
import com.elsaren.car.config.HttpConfig

/**
 * Screen for one new car: onCreate wires the views and static click handlers, then loadNewCarInfo
 * fetches the car by the id passed to start() and fills the views. The share and collection
 * handlers are attached only once that request succeeds, so before then those icons do nothing
 * when tapped.
 */
class CarNewInforUi : FullUI() {
    private var isLoad = false

    private lateinit var labelAdapter: NewLabelAdapter
    private lateinit var loadingHelper: LoadingHelper
    /**
     * Null until the info request succeeds. The call, info and loan handlers read it through safe
     * calls, so a tap before loading finishes passes null values on.
     */
    var data: NewCarInfoListBean? = null

    companion object {
        /**
         * The id goes into the "NewCarId" extra, which loadNewCarInfo reads back as the carId
         * request field. When newCarId is left at its default of null, the request carries a null
         * carId.
         */
        fun start(context: Context, newCarId: String? = null) {
            context.startActivity(
                Intent(context, CarNewInforUi::class.java)
                    .putExtra("NewCarId", newCarId)
            )
        }
    }

    /**
     * Each string item is one tag, bound into the tv_tag text view of the item_car_new_tag layout.
     */
    class NewLabelAdapter(context: Context) : BaseRecyclerAdapter<String>(context) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val itemView =
                LayoutInflater.from(mContext).inflate(R.layout.item_car_new_tag, parent, false)
            return RecyclerHolder(itemView)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: String) {
            holder.itemView.findViewById<TextView>(R.id.tv_tag).text = bean
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set first, because every findViewById below searches it.
        setContentView(R.layout.car_new_info)

        val webView1 = findViewById<WebView>(R.id.webView1)
        webView1.initDefaultSetting()
        val webView2 = findViewById<WebView>(R.id.webView2)
        // webView2 gets the same default setup, but no code here loads a URL into it.
        webView2.initDefaultSetting()

        setNightStatus()

        findViewById<ImageView>(R.id.back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_call).setOnClickListener {
            val tel = data?.data?.tel
            // 跳转系统打电话界面
            val intent = Intent(Intent.ACTION_DIAL)
            intent.data = Uri.parse("tel:$tel")
            startActivity(intent)
        }

        findViewById<ConstraintLayout>(R.id.bt_fujin).setOnClickListener {
            CarStoreUi.start(this@CarNewInforUi)
        }
        // Both the info and loan buttons load into webView1, so each one replaces whatever page
        // the other showed.
        findViewById<TextView>(R.id.bt_info).setOnClickListener {
            webView1.loadUrl(data?.data?.disposeUrl)
        }
        findViewById<TextView>(R.id.bt_daikuan).setOnClickListener {
            webView1.loadUrl(data?.data?.loanUrl)
        }

        labelAdapter = NewLabelAdapter(this)
        // FlexboxLayoutManager lets the tags flow across a row and wrap to the next row instead of
        // forming a single list.
        findViewById<RecyclerView>(R.id.car_rv_new).layoutManager = FlexboxLayoutManager(this)
        findViewById<RecyclerView>(R.id.car_rv_new).adapter = labelAdapter


        // This must be built before loadNewCarInfo runs, because the request callback switches it
        // to either the content view or the error view.
        loadingHelper = LoadingHelper(
            this,
            findViewById(R.id.loadingLayout),
            findViewById<LinearLayout>(R.id.contentView)
        )
        loadingHelper.showLoadingView()


        loadNewCarInfo()
    }

    private fun loadNewCarInfo() {
        // The request body holds the car id and the current login token; the token is null when
        // there is no login data.
        val map = JsonObject()
        map.addProperty("carId", intent.getStringExtra("NewCarId"))
        map.addProperty("token", JiaJiaLeApplication.loginData?.token)
        this@CarNewInforUi.jsonHttp(
            "https://api.carclient.example/api/Car/GetNewCarInfo",
            map,
            { isSuccess, str ->
            val newCarInfo =
                JsonUtil.getBean(str, NewCarInfoListBean::class.java)
            // Content is shown only when all four checks pass. These are transport success, a
            // parsed bean, the bean's own httpCheck, and a non-null data field. Any other outcome
            // goes to the error branch.
            if (isSuccess && newCarInfo != null && newCarInfo.httpCheck() && newCarInfo.data != null) {
                loadingHelper.showContentView()
                data = newCarInfo
                // The page opened first is the same disposeUrl page that the info button opens.
                findViewById<WebView>(R.id.webView1).loadUrl(data?.data?.disposeUrl)

                // tag
                val tagList = mutableListOf<String>()
                // The tag list holds 0 to 2 items, and null or empty labels are skipped. For
                // example, label1 "" and label2 "X" give the list ["X"].
                if (!data?.data?.label1.isNullOrEmpty()) {
                    tagList.add(data?.data?.label1!!)
                }
                if (!data?.data?.label2.isNullOrEmpty()) {
                    tagList.add(data?.data?.label2!!)
                }
                labelAdapter.resetNotify(tagList)


                findViewById<TextView>(R.id.tv_price).text = "${data?.data?.salesPrice}万"

                // The carType code selects a category label, which is joined to the displacement
                // with a "/" and followed by "L". For example, "SUV" with displacement 1.5 shows
                // "SUV/1.5L". A code that matches no branch leaves car_tv_xinhao unchanged.
                when (data?.data?.carType) {
                    "A" -> {
                        findViewById<TextView>(R.id.car_tv_xinhao).text =
                            "紧凑型车/${data?.data?.displacement}L"
                    }
                    "B" -> {
                        findViewById<TextView>(R.id.car_tv_xinhao).text =
                            "中型车/${data?.data?.displacement}L"
                    }
                    "C" -> {
                        findViewById<TextView>(R.id.car_tv_xinhao).text =
                            "中大型车/${data?.data?.displacement}L"
                    }
                    "D" -> {
                        findViewById<TextView>(R.id.car_tv_xinhao).text =
                            "大型车/${data?.data?.displacement}L"
                    }
                    "SUV" -> {
                        findViewById<TextView>(R.id.car_tv_xinhao).text =
                            "SUV/${data?.data?.displacement}L"
                    }
                    "MPV" -> {
                        findViewById<TextView>(R.id.car_tv_xinhao).text =
                            "MPV/${data?.data?.displacement}L"
                    }
                    "A00" -> {
                        findViewById<TextView>(R.id.car_tv_xinhao).text =
                            "微小型车/${data?.data?.displacement}L"
                    }
                    "QK" -> {
                        findViewById<TextView>(R.id.car_tv_xinhao).text =
                            "轻客/${data?.data?.displacement}L"
                    }
                    "MB" -> {
                        findViewById<TextView>(R.id.car_tv_xinhao).text =
                            "微面/${data?.data?.displacement}L"
                    }
                    "A0" -> {
                        findViewById<TextView>(R.id.car_tv_xinhao).text =
                            "小型车/${data?.data?.displacement}L"
                    }
                    "S" -> {
                        findViewById<TextView>(R.id.car_tv_xinhao).text =
                            "跑车/${data?.data?.displacement}L"
                    }
                    "P" -> {
                        findViewById<TextView>(R.id.car_tv_xinhao).text =
                            "皮卡/${data?.data?.displacement}L"
                    }

                }

                BaseGlideApp.load(
                    this, data?.data?.indexPicture,
                    findViewById<ImageView>(R.id.iv_car_new_info)
                )

                findViewById<TextView>(R.id.tv_car_info_title).text = data?.data?.fullName

                findViewById<ImageView>(R.id.iv_share).setOnClickListener {
                    // The dialog is built on the first tap and then reused. Its lambda reads data
                    // each time a platform is picked, so the share always uses the current bean.
                    if (shareDialog == null) {
                        shareDialog =
                            ShareDialog(this@CarNewInforUi) {
                                // The share link carries the name as its title and the introduce
                                // text as its description. Its thumbnail is the indexPicture path
                                // set into the fixed image-host format string.
                                val web = UMWeb(data?.data?.shareUrl)
                                web.title = data?.data?.name
                                web.setThumb(
                                    UMImage(
                                        this@CarNewInforUi,
                                        String.format(
                                            "https://images.carshare.example/%s",
                                            data?.data?.indexPicture
                                        )
                                    )
                                )
                                web.description = data?.data?.introduce
                                // The platform passed to the share action is the value the dialog
                                // hands to this lambda. No callback is set, so the outcome of the
                                // share is not reported back here.
                                ShareAction(this@CarNewInforUi)
                                    .setPlatform(it)
                                    .withMedia(web)
                                    .setCallback(null)
                                    .share()
                            }
                    }
                    shareDialog!!.show()
                }


                // Only the exact string "0" shows the uncollected icon. Any other value, including
                // null, shows the collected icon.
                if (data?.data?.isCollections == "0") {
                    findViewById<ImageView>(R.id.iv_collection).setImageResource(R.mipmap.un_collection)
                } else {
                    findViewById<ImageView>(R.id.iv_collection).setImageResource(R.mipmap.second_collection)
                }

                findViewById<ImageView>(R.id.iv_collection).setOnClickListener {
                    // Clicks stay off while the toggle request is in flight so taps can't send
                    // overlapping requests; collect() turns them back on when the request
                    // answers.
                    findViewById<ImageView>(R.id.iv_collection).isClickable = false
                    // This throws if carId is null, because of the !! operator.
                    collect(data?.data?.carId!!, "2")
                }
            } else {
                this@CarNewInforUi.showError(str, newCarInfo)
                loadingHelper.showErrorView(this@CarNewInforUi.getError(str, newCarInfo))
            }
        })
    }

    // 切换收藏状态
    internal fun collect(headerId: String, type: String) {
        // Posts headerId and type to the URL that HttpConfig.SetCollections builds from the same
        // map, then sets the icon from the state in the response. A state of "0" shows the
        // uncollected icon and "1" shows the collected icon; any other state leaves the icon
        // unchanged.
        var map = JsonObject()
        map.addProperty("headerId", headerId)
        map.addProperty("type", type)
        this@CarNewInforUi.dialogJsonHttp(
            true,
            HttpConfig.SetCollections(map),
            map,
            { isSuccess, str ->
            val json = JsonUtil.getBean(str, CarCollectBean::class.java)
            if (isSuccess && json != null && json.httpCheck()) {
                // Clicks are turned back on in both branches, so a failed request does not leave
                // the icon permanently disabled.
                findViewById<ImageView>(R.id.iv_collection).isClickable = true
                when (json.data?.state) {
                    "0" -> findViewById<ImageView>(R.id.iv_collection).setImageResource(R.mipmap.un_collection);
                    "1" -> findViewById<ImageView>(R.id.iv_collection).setImageResource(R.mipmap.second_collection);
                }
            } else {
                findViewById<ImageView>(R.id.iv_collection).isClickable = true
                // On failure the icon keeps its old image, and only the error is reported.
                this@CarNewInforUi.showError(str, json)
            }
        })
    }

    /**
     * Stays null until the share icon is tapped after a successful load.
     */
    var shareDialog: ShareDialog? = null
}
