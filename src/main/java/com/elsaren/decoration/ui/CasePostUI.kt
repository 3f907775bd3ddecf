/*
 * Screen for posting a decoration case: a name, a description, one cover image, a gallery of up to
 * 9 images and, for some user types, extra case details. onCreate keeps the content hidden until
 * loadUserType succeeds, because the user type decides whether the details row is required. Image
 * picks arrive in onActivityResult, and case details arrive as a CaseDataEvent on EventBus. On
 * submit the fields are validated and written into postParams. upLoad then sends the images to
 * OSS, its callback adds the remote paths, and submit posts the whole object.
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
import com.imagepicker.showImagePicker
import com.fensator.app.adapter.GalleryAddAdapter
import com.fensator.app.oss.OSSHelper2
import com.fensator.app.oss.OssImage
import com.fensator.app.oss.UpLoadListener
import com.elsaren.decoration.DecorationApplication
import com.elsaren.decoration.R
import com.elsaren.decoration.bean.UserTypeBean
import com.elsaren.decoration.config.HttpConfig
import com.elsaren.decoration.event.CaseDataEvent
import kotlinx.android.synthetic.main.ui_decoration_case_post.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class CasePostUI : DecorationFullActionbarUI() {
    private var caseId: String? = null
    /**
     * Set only by caseEvent and null until the user has filled in case details; it is required
     * only when tv5 is visible.
     */
    private var caseInfoEvent: CaseDataEvent? = null
    private lateinit var imageAdapter: GalleryAddAdapter
    private lateinit var ossHelper: OSSHelper2
    /**
     * Request codes that onActivityResult uses to tell a cover pick from a gallery pick.
     */
    private val caseCoverCode = 1
    private val caseImageCode = 2

    /**
     * Shared request body, filled in two stages: text fields in the submit click handler, then
     * image paths in the upload callback, before submit sends it.
     */
    private val postParams = HttpConfig.createJsonParams()

    companion object {
        // Started for a result with request code 1, so the caller receives RESULT_OK after a
        // successful post.
        fun start(context: Activity, caseId: String? = null) {
            val intent = Intent(context, CasePostUI::class.java)
            intent.putExtra("ID", caseId)
            context.startActivityForResult(intent, 1)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        caseId = intent.getStringExtra("ID")
        setContentView(R.layout.ui_decoration_case_post)

        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "发布案例-申请")

        // Hidden until the user type has been loaded
        contentView.visibility = View.GONE
        ossHelper = OSSHelper2(this)
        loadUserType()
        imageRecycler.layoutManager = GridLayoutManager(this, 3)
        imageRecycler.isNestedScrollingEnabled = false
        imageRecycler.addItemDecoration(GridDecoration(this).setSize(10f, 10f))
        // The gallery holds at most 9 images, and its add action opens the picker with the
        // adapter's own max.
        imageAdapter = GalleryAddAdapter(this, 9, R.mipmap.decoration_image_add) {
            showImagePicker(caseImageCode, imageAdapter.max, it)
        }
        imageRecycler.adapter = imageAdapter

        // Registered so that caseEvent receives the CaseDataEvent posted when case details are
        // edited.
        EventBus.getDefault().register(this)

        tvCase.setOnClickListener {
            // Passes the previous details, or an empty event, so the editor starts from the last
            // values.
            CaseDataEditUI.start(this, caseInfoEvent ?: CaseDataEvent())
        }
        ivIcon.setOnClickListener {
            showImagePicker(caseCoverCode, 1)
        }
        btnSubmit.setOnClickListener {
            // Checks run in order and only the first failure is reported; for example, an empty
            // name shows its hint even if every image is also missing.
            when {
                etCaseName.isEmpty() -> showToast(etCaseName.hint)
                etCaseContent.isEmpty() -> showToast(etCaseContent.hint)
                // The cover path is read back from contentDescription, where onActivityResult
                // stored it.
                ivIcon.contentDescription.isNullOrEmpty() -> showToast("请选择案例封面")
                imageAdapter.datas.isNullOrEmpty() -> showToast("请选择案例图片")
                // Details are mandatory only for the user type that shows tv5 (type "1" in
                // loadUserType).
                tv5.visibility == View.VISIBLE && caseInfoEvent == null -> showToast("请添加案例内容")
                else -> {
                    // If no details were chosen, the detail properties below are written as null.
                    postParams.addProperty("title", etCaseName.text.toString())
                    postParams.addProperty("houseArea",
                        caseInfoEvent?.houseArea)
                    postParams.addProperty("priceInfo",
                        caseInfoEvent?.priceInfo)
                    postParams.addProperty("roomType",
                        caseInfoEvent?.roomType)
                    postParams.addProperty(
                        "styleType", caseInfoEvent?.styleName
                    )
                    postParams.addProperty(
                        "buildingType", caseInfoEvent?.buildingType
                    )
                    postParams.addProperty(
                        "caseType", caseInfoEvent?.caseType
                    )
                    postParams.addProperty(
                        "address", caseInfoEvent?.address
                    )
                    postParams.addProperty("info", etCaseContent?.text.toString())
                    val images = ArrayList<OssImage>()
                    // The keys "logo" and "pictures" tag each image so the upload callback can
                    // route its remote path to the right property.
                    images.add(OssImage("logo", ivIcon.contentDescription.toString()))
                    imageAdapter.datas?.forEach {
                        images.add(OssImage("pictures", it))
                    }
                    upLoad(images)
                }
            }
        }
    }

    override fun onDestroy() {
        // Unregisters before super so that no event is delivered to a destroyed screen.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            // Cancelled picks and results without data are ignored.
            resultCode == Activity.RESULT_OK && data != null -> {
                val result = data.getStringArrayListExtra("selectItems")
                when (requestCode) {
                    caseCoverCode -> {
                        // Only the first selected path is used, since the cover picker is opened
                        // with a limit of 1.
                        GlideUtil.load(this, result[0], ivIcon)
                        // The selected cover path is kept in the content description
                        ivIcon.contentDescription = result[0]
                    }
                    caseImageCode -> {
                        // Replaces the gallery contents with the new selection.
                        imageAdapter.resetNotify(result)
                    }
                }
            }
        }
    }

    @Subscribe
    fun caseEvent(event: CaseDataEvent) {
        caseInfoEvent = event
        tvCase.text = "已选择"
    }

    private fun loadUserType() {
        val params = HttpConfig.createJsonParams()
        dialogJsonHttp(true, HttpConfig.userType(params), params) { success, json ->
            val bean = JsonUtil.getBean(json, UserTypeBean::class.java)
            // The screen is shown only when the request succeeded, the bean passed httpCheck and
            // it carries data.
            if (success && bean?.httpCheck() == true && bean.data != null) {
                // Stores the user type on the application instance for later use.
                DecorationApplication.instance.userType = bean.data
                contentView.visibility = View.VISIBLE
                if (bean.data.type == "1") {
                    tv5.visibility = View.VISIBLE
                    divider5.visibility = View.VISIBLE
                } else {
                    tv5.visibility = View.GONE
                    divider5.visibility = View.GONE
                }
            } else {
                showError(json, bean)
            }
        }
    }

    private fun upLoad(images: MutableList<OssImage>?) {
        // The dialog is cancelable, and cancelling it also cancels the OSS upload.
        val dialog = showLoadingDialog(true, false)
        dialog.setOnCancelListener {
            ossHelper.cancel()
            dialog.resetCancelListener()
        }
        ossHelper.upLoadList(images, object : UpLoadListener {
            override fun progress(progress: Int, count: Int) {
                dialog.setMessage("正在上传$progress/$count")
            }

            override fun callback(
                success: Boolean, urlList: List<OssImage>?, message: String
            ) {
                when {
                    success -> {
                        // Picture paths are joined with a leading comma that is removed
                        // afterwards; for example, paths a and b build ",a,b", which becomes
                        // "a,b".
                        var pics = ""
                        urlList?.forEach {
                            when (it.key) {
                                "logo" -> {
                                    // Overwrites the "logo" entry with the uploaded remote path.
                                    postParams.addProperty(it.key, it.remotePath)
                                }
                                "pictures" -> {
                                    pics += ",${it.remotePath}"
                                }
                            }
                        }
                        // With no pictures, an empty string is sent instead of calling substring
                        // on an empty value.
                        postParams.addProperty("pictures", if (pics.isNotEmpty()) {
                            pics.substring(1)
                        } else {
                            ""
                        })
                        // The post starts from inside the upload callback, so it runs only after
                        // every image has been uploaded.
                        submit()
                    }
                    else -> {
                        // On upload failure the loading dialog is closed and postParams keeps the
                        // text fields, so a later tap on submit writes them again.
                        showToast(R.string.service_error)
                        dialog.resetCancelListener()
                        dialog.cancel()
                    }
                }
            }
        })
    }

    private fun submit() {
        // On success the server message is shown, and RESULT_OK is returned to the activity that
        // called start.
        dialogJsonHttp(true, HttpConfig.caseAdd(postParams), postParams) { success, json ->
            val bean = JsonUtil.getBean(json, BaseBean::class.java)
            if (success && bean?.httpCheck() == true) {
                showToast(bean.getMessage())
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                showError(json, bean)
            }
        }
    }
}
