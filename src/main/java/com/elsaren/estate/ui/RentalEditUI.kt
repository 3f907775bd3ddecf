/*
 * Activity screen for creating or editing a rental listing: it collects community, room layout,
 * floors, area, rent, description, contact, equipment tags, extra house details and photos, then
 * posts them as one JSON body. onCreate wires the views and, when a submitted listing is passed
 * in, fills the form from it. The community and house-detail sub-screens answer through EventBus
 * events tagged with this activity's hashCode, and the photo picker answers through
 * onActivityResult. The post button runs upLoadImage, which validates the form, uploads any local
 * photos to OSS and then calls post(), which adds the remaining fields to the shared params and
 * sends the request.
 */
package com.elsaren.estate.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import com.base.library.AppManager
import com.base.library.config.divider.GridDecoration
import com.base.library.expansion.isEmpty
import com.base.library.expansion.setMatchingText
import com.base.library.bean.BaseBean
import com.base.library.isMobile
import com.base.library.showError
import com.base.library.showToast
import com.base.library.toList
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.bigkoo.pickerview.view.OptionsPickerView
import com.google.gson.JsonObject
import com.imagepicker.showImagePicker
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.adapter.GalleryAddAdapter
import com.fensator.app.factory.PickerFactory
import com.fensator.app.oss.OSSHelper2
import com.fensator.app.oss.OssImage
import com.fensator.app.oss.UpLoadListener
import com.umeng.analytics.MobclickAgent
import com.elsaren.estate.R
import com.elsaren.estate.adapter.CommissionTagRentAdapter
import com.elsaren.estate.bean.BuildingBean
import com.elsaren.estate.bean.EstateMySubmitBean
import com.elsaren.estate.bean.EstateMySubmitInfoBean
import com.elsaren.estate.bean.FilterTextValue
import com.elsaren.estate.config.HttpConfig
import com.elsaren.estate.dialog.EstateSuccessDialog
import com.elsaren.estate.event.CommunityEvent
import com.elsaren.estate.event.MySubMitListEvent
import com.elsaren.estate.event.RentalDescribeEvent
import com.base.library.utils.SoftKeyInputHidWidget
import kotlinx.android.synthetic.main.ui_estate_rental_edit.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class RentalEditUI : EstateFullActionBarOrangeUI() {

    /**
     * Holds the activity count at construction time and is used as the picker request code, so
     * onActivityResult only accepts a result carrying this same code.
     */
    private val imageCode = AppManager.getActivitys().size
    private lateinit var ossHelper: OSSHelper2
    /**
     * Comma-joined remote image names. They are built with a leading comma that is stripped before
     * sending, and the value is cleared on every submit.
     */
    private var pictures = ""
    private var bean: EstateMySubmitInfoBean.EstateMySubmitInfo? = null
    /**
     * When present, a successful submit opens the details screen for this item and posts a
     * list-refresh event.
     */
    internal var typeBean: EstateMySubmitBean.EstateMySubmit? = null
    private var houseTypePicket: OptionsPickerView<*>? = null
    /**
     * Created fresh in upLoadImage; post() adds to it, so post() must only run after upLoadImage
     * has set it.
     */
    private lateinit var params:JsonObject
    /**
     * Both events hold the sub-screen selections; a new one gets this activity's hashCode so the
     * reply routes back here.
     */
    private var communityEvent: CommunityEvent? = null
    private var describeEvent: RentalDescribeEvent? = null
    private lateinit var galleryAdapter:GalleryAddAdapter
    private lateinit var tagAdapter: CommissionTagRentAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_estate_rental_edit)
        MobclickAgent.onEvent(JiaJiaLeApplication.instance, "034")
        SoftKeyInputHidWidget.assistActivity(this)
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, R.string.estate_home_classify8)
        // A missing extra leaves bean null and the form empty for a new listing; a present one is
        // cast and used to prefill.
        val extra = intent.getSerializableExtra("BEAN")
        if (extra != null) {
            bean = extra as EstateMySubmitInfoBean.EstateMySubmitInfo
        }
        val item = intent.getSerializableExtra("BEAN1")
        if(item!=null){
            typeBean = item as EstateMySubmitBean.EstateMySubmit
        }

        ossHelper = OSSHelper2(this)

        this.tvHint.setMatchingText(this.tvHint.text.toString(), "*", R.color.c_ed4040)

        tagRecycler.layoutManager = GridLayoutManager(this,4)
        // 5dp converted to pixels and used as both divider sizes in the tag grid and the photo
        // grid.
        val decoration = DisplayUtil.dp2px(5f)
        tagRecycler.addItemDecoration(GridDecoration(this).setDivider(decoration, decoration))
        val list = mutableListOf("床","宽带","电视","洗衣机","空调","冰箱","暖气","热水器")
        tagAdapter = CommissionTagRentAdapter(this,list)
        tagRecycler.adapter = tagAdapter

        galleryRecycler.layoutManager = GridLayoutManager(this, 3)
        galleryRecycler.addItemDecoration(GridDecoration(this).setDivider(decoration, decoration))

        // Tapping add opens the picker with the adapter's max and current data; the chosen list
        // comes back in onActivityResult.
        galleryAdapter = GalleryAddAdapter(this, 3) { data ->
            showImagePicker(imageCode, galleryAdapter.max, data)
        }
        galleryRecycler.adapter = galleryAdapter

        // Registered here and unregistered in onDestroy, so the events are received only while
        // this screen exists.
        EventBus.getDefault().register(this)

        btnHouseType.setOnClickListener { showHouseTypePicket() }
        btnPost.setOnClickListener { upLoadImage() }
        // Passing the existing event lets the sub-screen start from the previous choice.
        btnCommunity.setOnClickListener { SearchCommunityUI.start(this@RentalEditUI, communityEvent ?: CommunityEvent(hashCode())) }
        btnHouseDetails.setOnClickListener { RentalEditUI2.start(this@RentalEditUI, describeEvent ?:RentalDescribeEvent(hashCode())) }

        //回填已有房源信息
        bean?.let {
            // Stored names are turned into full URLs so the gallery can show them, e.g. "a.jpg"
            // becomes the bucket prefix plus "a.jpg". upLoadImage recognises these by their "http"
            // start and strips the prefix again.
            if (it.pictures != null) {
                val files = it.pictures?.toList()
                val fils = ArrayList<String>()
                files?.let {
                    for (file in it) {
                        fils.add(String.format("https://bucket.example/%s", file))
                    }
                }
                galleryAdapter.resetNotify(fils)
            }
            tvCommunity.text = it.buildingName
            // Rebuilding the community event makes the "community chosen" check pass and lets
            // post() send buildingId and buildingName.
            communityEvent = CommunityEvent(hashCode())
            communityEvent?.building = BuildingBean.Building(id = it.buildingId, title = it.buildingName)
            tvHouseType.text = it.roomType
            etFloor.setText(it.curFloorNum)
            etFloorTotal.setText(it.totalFloorNum)
            etAcreage.setText(it.houseArea)
            // Removes the unit suffix so that only the number is left in the rent field.
            etRentPrice.setText(it.rentAmount?.replace("元/月",""))
            etDescribe.setText(it.info)
            etName.setText(it.memberName)
            etPhone.setText(it.memberTel)
            describeEvent = RentalDescribeEvent(hashCode())
            // Each map key is also the request parameter name: post() sends each entry's value
            // under its key, while the text part is for display only.
            describeEvent?.map = LinkedHashMap()
            describeEvent?.map?.put("rentType", FilterTextValue(it.rentTypeText,it.rentType))
            describeEvent?.map?.put("faceTo", FilterTextValue(it.faceToName,it.faceTo))
            describeEvent?.map?.put("decorate", FilterTextValue(it.decorateName,it.decorate))
            describeEvent?.map?.put("paymethod", FilterTextValue(it.paymethodName,it.paymethod))
            describeEvent?.map?.put("enterTime", FilterTextValue(it.enterTime,it.enterTime))
            describeEvent?.map?.put("buildingNo", FilterTextValue(it.buildingNo,it.buildingNo))
            describeEvent?.map?.put("doorNo", FilterTextValue(it.doorNo,it.doorNo))
            describeEvent?.map?.put("unitNo", FilterTextValue(it.unitNo,it.unitNo))
            tvHouseDetails.text = "已添加"
            val tags = it.equipment?.toList()
            // Preselects the saved equipment tags; a null value gives an empty selection.
            tagAdapter.setSelectBeans(tags?: arrayListOf())
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe
    fun onBuildingEvent(event: CommunityEvent) {
        // EventBus delivers to every registered subscriber, so events from other screens or
        // instances are ignored by comparing codes.
        if (event.code == hashCode()) {
            communityEvent = event
            tvCommunity.text = event.building?.title
        }
    }

    @Subscribe
    fun onDescribeEvent(event: RentalDescribeEvent) {
        if (event.code == hashCode()) {
            describeEvent = event
            // An empty map clears the label and makes the house-detail check in upLoadImage fail.
            tvHouseDetails.text = if(event.map.isNullOrEmpty()){""}else{"已添加"}
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result with the matching code and data is accepted, and it replaces the whole
        // gallery with the returned selectItems.
        if (imageCode == requestCode && resultCode == Activity.RESULT_OK && data != null) {
            galleryAdapter.resetNotify(data.getStringArrayListExtra("selectItems"))
        }
    }

    //选户型
    private fun showHouseTypePicket() {
        // The picker is built on the first tap and reused on later taps.
        if (houseTypePicket == null) {
            houseTypePicket = PickerFactory.getHouseTypePicker(this, object : PickerFactory.DataSelect<String> {
                override fun choose(data1: String, data2: String?, data3: String?) {
                    // For example, a choice of "2", "1", "1" shows as 2室1厅1卫.
                    tvHouseType.text = data1 + "室" + data2 + "厅" + data3 + "卫"
                }
            })
        }
        houseTypePicket!!.show()
    }

    private fun upLoadImage() {
       // New params on each tap, so fields from an earlier attempt that stopped do not carry over.
       params = HttpConfig.createJsonParams()
        // Checks run in this order, and the first one that fails shows its toast and stops the
        // submit, so the order decides which message the user sees.
        when {
            communityEvent?.building==null ->{
                showToast("请选择小区")
                return
            }
            tvHouseType.isEmpty() ->{
                showToast("请选择户型")
                return
            }
            etFloor.isEmpty() -> {
                showToast("请完善房源信息")
                return
            }
            etFloorTotal.isEmpty() -> {
                showToast("请完善房源信息")
                return
            }
            etAcreage.isEmpty() -> {
                showToast("请完善房源信息")
                return
            }
            etRentPrice.isEmpty() -> {
                showToast("请完善房源信息")
                return
            }
            // Runs only after both floor fields are known to be non-empty. For example, floor 12
            // with a total of 10 is rejected.
            etFloor.text.toString().toInt() > etFloorTotal.text.toString().toInt() -> {
                showToast("所在层不能大于总楼层")
                return
            }
            etDescribe.isEmpty() -> {
                showToast("请输入房源描述信息")
                return
            }
            etName.isEmpty() -> {
                showToast("请输入您的联系方式")
                return
            }
            etPhone.isEmpty() -> {
                showToast("请输入您的联系方式")
                return
            }
            describeEvent==null || describeEvent?.map.isNullOrEmpty() ->{
                showToast("请添加房屋详情信息")
                return
            }
            galleryAdapter.datas.isNullOrEmpty() ->{
                showToast("请选择图片")
                return
            }
            // The phone format is checked last, after all presence checks have passed.
            !etPhone.text.isMobile() ->{
                showToast("请输入正确的手机号")
                return
            }
        }

        // 每次提交重新拼接图片路径
        pictures = ""
        val images: MutableList<OssImage> = ArrayList()
        val datas = galleryAdapter.datas
        if (datas != null) {
            for (path in datas) {
                // Photos already on the server keep their name with the prefix stripped. Local
                // paths are queued for upload. For example, a list of a prefixed "a.jpg" and a
                // local "/sdcard/b.jpg" gives pictures ",a.jpg" and one OssImage.
                if (path.startsWith("http")) {
                    pictures = "$pictures,${path.replace("https://bucket.example/", "")}"
                    continue
                }
                images.add(OssImage("pictures", path))
            }
        }

        val dialogFragment = showLoadingDialog(true, false)
        // Cancelling the loading dialog also cancels the OSS upload in progress.
        dialogFragment.setOnCancelListener {
            ossHelper.cancel()
            dialogFragment.resetCancelListener()
        }

        // With no local files, only the existing names are sent. substring(1) drops the leading
        // comma, so ",a.jpg,b.jpg" becomes "a.jpg,b.jpg", and an empty value stays "".
        if (images.isEmpty()) {
            val picturesValue = if(!pictures.isNullOrEmpty()) pictures.substring(1,pictures.length) else ""
            params.addProperty("pictures",picturesValue)
            post()
        }else{
            ossHelper.upLoadList(images, object : UpLoadListener {
                override fun progress(successCount: Int, count: Int) {
                    dialogFragment.setMessage("正在上传$successCount/$count")
                }

                override fun callback(success: Boolean, urlList: List<OssImage>?, message: String) {
                    // On failure it shows a toast and closes the dialog without posting.
                    if (!success) {
                        showToast(R.string.service_error)
                        dialogFragment.resetCancelListener()
                        dialogFragment.cancel()
                        return
                    }
                    // Uploaded paths are appended after the kept names, so existing pictures come
                    // first and new uploads follow.
                    if(urlList!=null){
                        for(image in urlList){
                            pictures = "$pictures,${image.remotePath}"
                        }
                    }
                    val picturesValue = if(!pictures.isNullOrEmpty()) pictures.substring(1,pictures.length) else ""
                    params.addProperty("pictures",picturesValue)
                    post()
                }
            })
        }
    }

    private fun post(){
        bean?.let {
            // id is added only when a listing was passed in, which separates an edit from a new
            // submission in the body.
            params.addProperty("id", it.id)
        }
        communityEvent?.let {
            it.building?.let {
                params.addProperty("buildingId", it.id ?: "")
                params.addProperty("buildingName", it.title ?: "")
            }
        }
        describeEvent?.let {
            // Adds each detail entry's value (not its display text) under its key.
            it.map?.let { map->
                for ((key, filterValue) in map) {
                    params.addProperty(key,filterValue?.value)
                }
            }
        }
        params.addProperty("roomType", tvHouseType.text.toString())
        params.addProperty("curFloorNum", etFloor.text.toString())
        params.addProperty("totalFloorNum", etFloorTotal.text.toString())
        params.addProperty("houseArea", etAcreage.text.toString())
        params.addProperty("rentAmount", etRentPrice.text.toString())
        params.addProperty("equipment", tagAdapter.tags)
        params.addProperty("info", etDescribe.text.toString())
        params.addProperty("memberName", etName.text.toString())
        params.addProperty("memberTel", etPhone.text.toString())
        // Success requires the call to succeed, the result to parse as BaseBean and httpCheck to
        // pass; otherwise showError reports the result.
        dialogJsonHttp(true,HttpConfig.postRentalHouse(params),params,{success,result->
            val bean = JsonUtil.getBean(result, BaseBean::class.java)
            if (success && bean != null && bean.httpCheck()) {
                // After the success dialog confirms, the form closes, and only when typeBean
                // exists are the details screen and the list refresh triggered.
                EstateSuccessDialog(this@RentalEditUI,{
                    finish()
                    typeBean?.let {
                        EstateMySubmitDetailsUI.startUI(this@RentalEditUI, it)
                        EventBus.getDefault().post(MySubMitListEvent())
                    }
                }).show()
            } else {
                showError(result, bean)
            }
        })
    }

    companion object {
        /**
         * Both arguments are optional; calling it with neither opens an empty form for a new
         * listing.
         */
        fun startUI(context: Context,bean: EstateMySubmitInfoBean.EstateMySubmitInfo?=null,typeBean: EstateMySubmitBean.EstateMySubmit?=null) {
            val intent = Intent(context, RentalEditUI::class.java)
            intent.putExtra("BEAN", bean)
            intent.putExtra("BEAN1", typeBean)
            context.startActivity(intent)
        }
    }
}
