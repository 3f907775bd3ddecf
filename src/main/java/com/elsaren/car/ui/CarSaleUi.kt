/*
 * Screen for submitting a car for sale: the user picks photos, a car type, a registration month, a
 * city and a mileage, and the page also shows introductory HTML in a WebView. The pickers, the
 * BrandEvent handler and the commit step all write into one shared JsonObject, postParams, which
 * becomes the request body. On commit the fields are checked in order, the photos are uploaded
 * through OSSHelper2, and only the upload callback adds the remote paths and calls submit. The
 * EventBus registration made in onCreate must be matched by the unregister in onDestroy.
 */
package com.elsaren.car.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.base.library.initDefaultSetting
import com.base.library.showError
import com.base.library.showToast
import com.base.library.adapter.RecyclerHolder
import com.base.library.bean.BaseBean
import com.base.library.expansion.isEmpty
import com.base.library.utils.CommonUtil
import com.base.library.utils.GlideUtil
import com.base.library.utils.JsonUtil
import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.bigkoo.convenientbanner.holder.Holder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bigkoo.pickerview.view.TimePickerView
import com.lanbetec.library.ui.PreviewUI
import com.google.gson.JsonObject
import com.imagepicker.showImagePicker
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.bean.City
import com.fensator.app.factory.PickerFactory
import com.fensator.app.oss.OSSHelper2
import com.fensator.app.oss.OssImage
import com.fensator.app.oss.UpLoadListener
import com.elsaren.car.R
import com.elsaren.car.bean.BrandEvent
import com.elsaren.car.bean.CarLcBean
import com.elsaren.car.config.HttpConfig

import java.util.Date

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class CarSaleUi:CarFullActionbarUI() {
    private lateinit var banner:ConvenientBanner<String>
    private lateinit var bannerAdapter: CarSaleBannerAdapter
    private lateinit var ossHelper: OSSHelper2
    /**
     * Local paths from the last photo pick; they are passed back to the picker as the current
     * selection and to the preview; null until the first pick, which the commit check treats as no
     * photos.
     */
    private var historyImage: List<String>? = null
    /**
     * Request code that links the picker launched from tv_up to its branch in onActivityResult.
     */
    private val caseImageCode = 2
    /**
     * Both pickers are built on first use and reused on later taps.
     */
    private var timePicker: TimePickerView? = null
    private var areaPicker: OptionsPickerView<City>? = null
    /**
     * Gson's addProperty replaces an existing key, so picking again or committing again overwrites
     * earlier values instead of duplicating them.
     */
    private val postParams = HttpConfig.createJsonParams()
    /**
     * Every entry is tagged "pictures", so the upload callback puts its remote path into the
     * pictures field.
     */
    val images = ArrayList<OssImage>()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK is handled, so a cancelled picker leaves the previous images.
        if (resultCode === RESULT_OK) {
            if (data != null) {
                val stringArrayListExtra = data.getStringArrayListExtra("selectItems")
                if (requestCode === caseImageCode) {
                    val list: List<String> = stringArrayListExtra
                    historyImage = stringArrayListExtra
                    val image_item = findViewById<ImageView>(R.id.car_sale_iv)
                    // Hides the placeholder image once the banner has pages.
                    image_item.visibility = View.GONE
                    banner.setPages(bannerAdapter, list)
                    // Cleared before refilling so a new pick replaces the old list; picking 3
                    // photos and then 2 uploads 2.
                    images.clear()
                    for (it in stringArrayListExtra){
                        images.add(OssImage("pictures", it))
                    }
                    // historyImage is read at click time, so the preview always shows the current
                    // selection, opened at the tapped page.
                    banner.setOnItemClickListener { position ->
                        PreviewUI.start(this, historyImage!!,position)
                    }
                }

            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.car_sale)
        setNightStatus()
        findViewById<WebView>(R.id.sale_car_webView).initDefaultSetting()
        ossHelper = OSSHelper2(this)
        titleHelper.showBack(true)
        titleHelper.showTitle(true, "我要卖车")
        findViewById<ConstraintLayout>(R.id.bt_jh_date).setOnClickListener {
            showCarDatePicker()
        }
        findViewById<ConstraintLayout>(R.id.car_bt_city).setOnClickListener {
            // The first tap fetches area data and builds the picker in loadArea's callback; after
            // that the stored picker is shown directly.
            if(areaPicker==null){
                loadArea()
            }else{
                areaPicker!!.show()
            }
        }
        banner = findViewById(R.id.car_sale_banner)
        banner.setPageIndicator(intArrayOf(R.mipmap.icon_banner_check, R.mipmap.icon_banner_checked))
        banner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)
        bannerAdapter = CarSaleBannerAdapter(this)
        findViewById<TextView>(R.id.tv_up).setOnClickListener {
            // The current selection goes back to the picker; its result comes back through
            // onActivityResult under caseImageCode.
            showImagePicker(caseImageCode,9,historyImage)
        }

        findViewById<ConstraintLayout>(R.id.bt_car_select_sale).setOnClickListener {
            CarTypeSelectionUi.start(this)
        }
        // Without this registration the BrandEvent handler below would never receive the car type
        // chosen in CarTypeSelectionUi.
        EventBus.getDefault().register(this)

        findViewById<TextView>(R.id.car_tv_sale_commit).setOnClickListener {
            saleCarcommit()
        }
        loadIntroduce()
    }

    /**
     * Checks run in a fixed order and stop at the first missing value. Only mileage is written
     * here, because the date, city and car type were already put into postParams by their pickers.
     */
    private fun saleCarcommit() {

        if(historyImage.isNullOrEmpty()){
            showToast(this,"请上传图片")
            return
        } else if(findViewById<TextView>(R.id.tv_car_type_sale).isEmpty()){
            showToast(this,"请选择车型")
            return
        }else if(findViewById<TextView>(R.id.car_tv_sp_date).isEmpty()){
            showToast(this,"请选择上牌时间")
            return
        }else if(findViewById<TextView>(R.id.car_tv_city).isEmpty()){
            showToast(this,"请选择所在城市")
            return
        }else if(findViewById<EditText>(R.id.car_et_xs).isEmpty()){
            // The mileage field's own hint is reused as the toast text.
            showToast(this,findViewById<EditText>(R.id.car_et_xs).hint)
            return
        }else{
            postParams.addProperty("kilometers",findViewById<EditText>(R.id.car_et_xs).text.toString())
        }

        // Submission is not done here; submit runs only from the success path of the upload
        // callback.
        upLoad(images)
        showToast(this,"提交信息")
    }

    private fun showCarDatePicker() {
        if(timePicker==null) {
            timePicker = PickerFactory.getCarDatePicker(this, object : OnTimeSelectListener {
                override fun onTimeSelect(date: Date?, v: View?) {
                    // "yyyy-MM" keeps the year and two-digit month only; a null format result
                    // becomes an empty string.
                    val time = CommonUtil.time(date!!, "yyyy-MM") ?: ""
                    findViewById<TextView>(R.id.car_tv_sp_date).text = time
                    postParams.addProperty("placeDate", time)
                }
            }, null, null)
        }
        timePicker!!.show()


    }

    private fun loadArea(){
        JiaJiaLeApplication.getArea(this) {
            areaPicker = PickerFactory.getAreaPicker(this, it, object : PickerFactory.DataSelect<City> {
                override fun choose(item1: City, item2: City?, item3: City?) {
                    // Only the province and city IDs are sent; the third level, when chosen,
                    // appears only in the displayed text.
                    postParams.addProperty("provinceId",item1.areaId)
                    postParams.addProperty("cityId",item2!!.areaId)
                    // Names are joined with no separator, and the third name is left out when it
                    // is null.
                    findViewById<TextView>(R.id.car_tv_city).text=String.format("${item1.areaName}${item2.areaName}${item3?.areaName ?: ""}")
                }
            },3,"#00b1ff")
            areaPicker!!.show()
        }
    }

    /**
     * Banner page factory: each page inflates item_banner_image and loads its String image path
     * with GlideUtil.
     */
    class CarSaleBannerAdapter(val mContext: Context) : CBViewHolderCreator {

        override fun createHolder(itemView: View): Holder<String> {
            return BannerHolder(itemView)
        }

        override fun getLayoutId(): Int {
            return R.layout.item_banner_image
        }

        inner class BannerHolder(itemView: View) : Holder<String>(itemView) {
            private val holder = RecyclerHolder(itemView)

            override fun initView(itemView: View) {

            }

            override fun updateUI(bean: String) {
                val iv = holder.getView(R.id.ivBanner) as ImageView
                GlideUtil.load(mContext, bean, iv)
                iv.setOnClickListener {

                }
            }
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    //获取车型
    @Subscribe
    fun BrandEvent(brandEvent: BrandEvent){
        // The event's twoname is shown to the user, while its id is what is sent as carId.
        findViewById<TextView>(R.id.tv_car_type_sale).text = brandEvent.twoname
        postParams.addProperty("carId",brandEvent.id)
    }



    //上传图片
    private fun upLoad(images: List<OssImage>) {
        val progress = showLoadingDialog(true, false)
        // Cancelling the progress dialog also cancels the running upload.
        progress.setOnCancelListener {
            ossHelper.cancel()
            progress.resetCancelListener()
        }
        ossHelper.upLoadList(images, object : UpLoadListener {
            override fun progress(successCount: Int, count: Int) {
                progress.setMessage("正在上传${successCount}/$count")
            }

            override fun callback(result: Boolean, list: List<OssImage>?, message: String) {

                // On failure the dialog is closed and nothing is sent; postParams keeps its
                // values, so a new commit can retry.
                if (!result) {
                    showToast(this@CarSaleUi, R.string.service_error)
                    progress.resetCancelListener()
                    progress.cancel()
                    return
                }

                // Paths are built with a leading comma that is stripped below; "a" and "b" give
                // ",a,b" and then "a,b".
                var imgs = ""
                list?.let { newlist ->
                    newlist.forEach {
                        when (it.key) {
                            "logo" -> {
                                // Entries keyed "logo" are stored under their own key instead of
                                // being added to pictures.
                                postParams.addProperty(it.key, it.remotePath)
                            }
                            "pictures" -> imgs += "," + it.remotePath
                        }
                    }
                }

                // With no "pictures" entries the field is sent as an empty string.
                postParams.addProperty("pictures", if (imgs.isNotEmpty()) imgs.substring(1) else "")

                submit()
            }
        })
    }
    private fun submit() {
        // On success the server message is shown and the screen finishes with RESULT_OK so the
        // caller can react; any failure goes to showError with the raw response and the parsed
        // bean.
        dialogJsonHttp(true, HttpConfig.AddSaleCar(postParams), postParams, { result, s ->
            val bean = JsonUtil.getBean(s, BaseBean::class.java)
            if (result && bean != null && bean.httpCheck()) {
                showToast(this@CarSaleUi, bean.getMessage())
                setResult(RESULT_OK)
                finish()
            } else {
               showError(this@CarSaleUi, s, bean)
            }
        })
    }


    private fun loadIntroduce(){
        // This local JsonObject hides the field of the same name, so the intro request never
        // touches the sale parameters.
        val postParams = JsonObject()
        postParams.addProperty("type", "1")
        jsonHttp("http://api.example/api/Car/GetIntroduce",postParams, { result, msg ->
            val bean = JsonUtil.getBean(msg, CarLcBean::class.java)
            if(result&&bean!=null&&bean.httpCheck()){
                // The HTML is loaded with a null base URL, so the WebView renders the returned
                // contents as a standalone page.
                findViewById<WebView>(R.id.sale_car_webView).loadDataWithBaseURL(null, bean.data?.contents, "text/html", "utf-8", null)
            }else{
                showError(this,msg,bean)
            }
        })
    }

    companion object {
        /**
         * No extras are passed, because the screen collects all of its input itself.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, CarSaleUi::class.java))
        }
    }
}
