/*
 * Collects a join application into one JSON object, postParams, which the text fields, pickers,
 * skill dialog and case-data event all write into. The address picker, career picker and skill
 * dialog are built on the first tap from application or server data, then reused on later taps.
 * Skills need "type", which only the career picker sets, and changing career resets the chosen
 * tags. On submit the form is checked in order, the cover and gallery images are uploaded through
 * OSSHelper2, and their remote paths are put into postParams. The join request is sent only after
 * a successful upload, and the screen finishes once it succeeds.
 */
package com.elsaren.decoration.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.View
import com.base.library.showError
import com.base.library.showToast
import com.base.library.bean.BaseBean
import com.base.library.config.divider.GridDecoration
import com.base.library.expansion.isEmpty
import com.base.library.utils.GlideUtil
import com.base.library.utils.JsonUtil
import com.bigkoo.pickerview.view.OptionsPickerView
import com.google.gson.JsonObject
import com.imagepicker.showImagePicker
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.adapter.GalleryAddAdapter
import com.fensator.app.bean.City
import com.fensator.app.factory.PickerFactory
import com.fensator.app.oss.OSSHelper2
import com.fensator.app.oss.OssImage
import com.fensator.app.oss.UpLoadListener
import com.elsaren.decoration.R
import com.elsaren.decoration.bean.FilterDataBean
import com.elsaren.decoration.config.HttpConfig
import com.elsaren.decoration.dialog.MultipleDialog
import com.elsaren.decoration.event.CaseDataEvent
import kotlinx.android.synthetic.main.ui_decoration_join.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 申请入驻
 */
class JoinUI: DecorationFullActionbarUI() {

    /**
     * The request codes tell a cover pick from a gallery pick when the result arrives in
     * onActivityResult.
     */
    private val caseCoverCode = 1
    private val caseImageCode = 2

    /**
     * A single mutable request body that lives as long as the activity, so values from an earlier
     * attempt stay and are overwritten rather than cleared.
     */
    val postParams = HttpConfig.createJsonParams()

    private lateinit var imageAdapter: GalleryAddAdapter

    var skillDialog: MultipleDialog?=null
    /**
     * Set only by caseEvent, and reset to null when a career other than 设计师 is chosen.
     */
    var caseInfoEvent: CaseDataEvent?=null
    var careerPicker: OptionsPickerView<FilterDataBean.FilterData>?=null
    var areaPicker: OptionsPickerView<City>?=null

    private lateinit var ossHelper:OSSHelper2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_decoration_join)

        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true,"发布案例-申请")

        ossHelper = OSSHelper2(this)

        // The case row stays hidden until the career picker returns 设计师.
        tv5.visibility = View.GONE
        divider5.visibility=View.GONE

        imageRecycler.layoutManager = GridLayoutManager(this,3)
        imageRecycler.isNestedScrollingEnabled=false
        imageRecycler.addItemDecoration(GridDecoration(this).setSize(10f,10f))
        // The gallery holds at most 9 images, and its add cell opens the picker under
        // caseImageCode with the adapter's max and the click argument.
        imageAdapter = GalleryAddAdapter(this, 9,R.mipmap.decoration_image_add){
            showImagePicker(caseImageCode,imageAdapter.max,it)
        }
        imageRecycler.adapter=imageAdapter

        // Registration lets caseEvent receive the CaseDataEvent posted while editing case data,
        // and it is undone in onDestroy.
        EventBus.getDefault().register(this)

        //省市区
        tvAddress.setOnClickListener {
            // Copying the mutable property into a local allows the smart cast, and a null value
            // means the picker has not been built yet.
            val areas = areaPicker
            if(areas==null) loadArea() else areas.show()
        }

        //申请身份
        tvCareer.setOnClickListener{
            val career = careerPicker
            if(career==null) loadFilter() else career.show()
        }
        //技能
        tvSkill.setOnClickListener {
            // "type" is written only by the career picker, so null means no career has been chosen
            // and the career hint is shown instead.
            val type = postParams.get("type")?.asString
            if(type==null){//还没有选择
                showToast(tvCareer.hint)
            }else {
                val skillDialog = skillDialog
                if (skillDialog == null) loadTags() else skillDialog.show(type)
            }
        }

        //案例
        tvCase.setOnClickListener {
            // Passing the earlier event lets editing resume with its values, and an empty event is
            // passed the first time.
            CaseDataEditUI.start(this,caseInfoEvent?: CaseDataEvent())
        }

        //案例封面
        ivIcon.setOnClickListener { showImagePicker(caseCoverCode,1) }

        //提交
        btnSubmit.setOnClickListener{
            if(etName.isEmpty()) {
                showToast(etName.hint)
                return@setOnClickListener
            }
            if(tvAddress.isEmpty()) {
                showToast(tvAddress.hint)
                return@setOnClickListener
            }
            if(tvCareer.isEmpty()) {
                showToast(tvCareer.hint)
                return@setOnClickListener
            }
            if(tvSkill.isEmpty()) {
                showToast(tvSkill.hint)
                return@setOnClickListener
            }
            // Only the 设计师 career must have case data attached, so other careers skip this check.
            if(tvCareer.text.toString()=="设计师" && caseInfoEvent==null) {
                showToast("请添加案例")
                return@setOnClickListener
            }
            if(etCaseName.isEmpty()) {
                showToast(etCaseName.hint)
                return@setOnClickListener
            }

            if(etCaseContent.isEmpty()) {
                showToast(etCaseContent.hint)
                return@setOnClickListener
            }
            // contentDescription carries the local path of the chosen cover, set in
            // onActivityResult, so empty means no cover has been picked.
            if(ivIcon.contentDescription.isNullOrEmpty()) {
                showToast("请选择案例封面")
                return@setOnClickListener
            }
            val images = imageAdapter.datas
            if(images==null||images.isEmpty()) {
                showToast("请选择案例图片")
                return@setOnClickListener
            }

            postParams.apply {
                addProperty("name",etName.text.toString())//姓名
                addProperty("caseTitle",etCaseName.text.toString())//案例名
                // For careers without case data caseInfoEvent is null, so these properties are
                // added with null values.
                addProperty("houseArea",caseInfoEvent?.houseArea)
                addProperty("priceInfo",caseInfoEvent?.priceInfo)
                addProperty("roomType",caseInfoEvent?.roomType)
                addProperty("styleName",caseInfoEvent?.styleName)
                addProperty("buildingType",caseInfoEvent?.buildingType)
                addProperty("caseType",caseInfoEvent?.caseType)
                addProperty("address",caseInfoEvent?.address)
                // Both "info" and "sumary" receive the same description text.
                addProperty("info",etCaseContent?.text.toString())//案例简介
                addProperty("sumary",etCaseContent?.text.toString())//案例简介
            }

            // The cover comes first, then each gallery path, and each is tagged with a key so the
            // upload callback can route its remote path.
            val list = arrayListOf<OssImage>()
            list.add(OssImage("caseLogo",ivIcon.contentDescription.toString()))
            imageAdapter.datas?.forEach {
                list.add(OssImage("pictures",it))
            }
            upLoad(list)
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(resultCode== Activity.RESULT_OK&&data!=null){
            // The cover picker is opened with a limit of 1, so only the first returned path is
            // used.
            val images =data.getStringArrayListExtra("selectItems")
            if(requestCode==caseCoverCode){
                GlideUtil.load(this,images[0],ivIcon)
                ivIcon.contentDescription=images[0]
            }else if(requestCode==caseImageCode){
                // Replaces the gallery contents with the new selection rather than appending to
                // them.
                imageAdapter.resetNotify(images)
            }
        }
    }

    @Subscribe
    fun caseEvent(event: CaseDataEvent){
        caseInfoEvent=event
        tvCase.text="已选择"
    }

    private fun loadArea(){
        JiaJiaLeApplication.getArea(this){
            // The picker selects down to city, and data2 can be null, so choosing province A and
            // city B shows "AB", while a missing city shows only "A".
            areaPicker = PickerFactory.getAreaPicker(this,it,object :PickerFactory.DataSelect<City>{
                override fun choose(data1: City, data2: City?, data3: City?) {
                    postParams.addProperty("provinceName",data1.areaName)
                    postParams.addProperty("cityName",data2?.areaName)
                    tvAddress.text = String.format("${data1.areaName}${data2?.areaName ?: ""}")
                }
            },2)
            // Shown right after the first load, and later taps reuse this instance.
            areaPicker!!.show()
        }

    }

    private fun loadFilter(){
        val params = JsonObject()
        dialogJsonHttp(true,HttpConfig.filterData(params),params,{ success: Boolean, result: String ->
            val bean = JsonUtil.getBean(result, FilterDataBean::class.java)
            if(success&&bean!=null&&bean.httpCheck()){
                bean.getFilterData("personType")?.let {
                    // Choosing a career shows or hides the case row, and any career other than 设计师
                    // also discards the case data.
                    careerPicker = PickerFactory.getOnePicker(this,it,"#35d28d"){
                        if(it.text=="设计师"){
                            tv5.visibility = View.VISIBLE
                            divider5.visibility=View.VISIBLE
                        }else{
                            tv5.visibility = View.GONE
                            divider5.visibility=View.GONE
                            caseInfoEvent=null
                            tvCase.text=""
                        }
                        postParams.addProperty("type",it.value)
                        // Tags depend on the career type, so they are removed and the skill text
                        // is cleared, which forces a new choice before submit passes.
                        postParams.add("tags",null)
                        tvCareer.text=it.text
                        tvSkill.text=""
                    }
                    careerPicker!!.show()
                }
            }else{
                showError(result,bean)
            }
        })
    }

    /**
     * 加载tags
     */
    private fun loadTags(){
        val params = JsonObject()
        // The tag list is fetched once without a type, and the current type is passed only when
        // the dialog is shown.
        dialogJsonHttp(true,HttpConfig.tagsData(params),params,{ success: Boolean, result: String ->
            val bean = JsonUtil.getBean(result, FilterDataBean::class.java)
            if(success&&bean!=null&&bean.httpCheck()){
                val data = bean.data
                if(data==null||data.isEmpty()){
                    showToast("没有可选择技能") }
                else{
                    skillDialog = MultipleDialog(this,bean){
                        // Joins the selected texts with a leading comma, so ["a","b"] gives
                        // ",a,b", and then substring(1) gives "a,b".
                        var tags = ""
                        it.forEach {
                            val text = it.text
                            tags+=",$text"
                        }
                        if (tags.isNotEmpty()) tags = tags.substring(1)
                        postParams.addProperty("tags",tags)//技能
                        tvSkill.text=tags
                    }
                    // At most 3 skills can be chosen.
                    skillDialog!!.setMaxChoose(3)
                    // The !! holds because loadTags is reached only from the skill click after
                    // "type" was found to be non-null.
                    skillDialog!!.show(postParams.get("type")!!.asString)
                }
            }else{
                showError(result,bean)
            }
        })
    }

    //提交
    private fun submit(){
        // postParams serves both as input to the endpoint config and as the request body.
        dialogJsonHttp(true,HttpConfig.join(postParams),postParams,{ success: Boolean, result: String ->
            val bean = JsonUtil.getBean(result, BaseBean::class.java)
            if(success&&bean!=null&&bean.httpCheck()){
                showToast(bean.getMessage())
                finish()
            }else{
                showError(result,bean)
            }
        })
    }

    private fun upLoad(images:List<OssImage>){
        // The loading dialog can be cancelled, and cancelling it also stops the pending OSS
        // uploads.
        val dialog = showLoadingDialog(true,false)
        dialog.setOnCancelListener {
            ossHelper.cancel()
            dialog.resetCancelListener()
        }
        ossHelper.upLoadList(images,object : UpLoadListener{

            override fun progress(successCount: Int, count: Int) {
                dialog.setMessage("正在上传$successCount/$count")
            }

            // On failure the error is shown and the dialog is cancelled, while postParams keeps
            // its fields, so the next tap on submit validates and uploads again.
            override fun callback(success: Boolean, urlList: List<OssImage>?, message: String) {
                if(!success){
                    showToast(R.string.service_error)
                    dialog.resetCancelListener()
                    dialog.cancel()
                }else if(success){
                    // The cover path is written straight under "caseLogo", and gallery paths are
                    // comma-joined the same way as the tags.
                    var pictures = ""
                    urlList?.forEach {
                        when(it.key){
                            "caseLogo"->postParams.addProperty(it.key,it.remotePath)
                            "pictures"->pictures = "$pictures,${it.remotePath}"
                        }
                    }
                    if(pictures.isNotEmpty()) pictures = pictures.substring(1)
                    postParams.addProperty("pictures",pictures)
                    // Submission starts only once every image has uploaded.
                    submit()
                }
            }
        })
    }
}
