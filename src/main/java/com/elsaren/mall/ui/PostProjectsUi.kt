/*
 * Lets a user fill in and submit a project form, in a layout chosen by the "TYPE" extra: "1" shows
 * the enterprise fields, "2" the government fields. The field params is a shared JsonObject that
 * the pickers, image uploads and createProject all write into before it is posted. Picking images
 * goes through GalleryManager, and gallery edits come back as an EventBus ImagesEvent matched by
 * hashCode(). Tapping the post button runs upLoadImage, which checks every required field in
 * order, uploads whichever of the icon and license images lack a server result, and only then
 * calls createProject.
 */
package com.elsaren.mall.ui

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.base.library.isMobile
import com.base.library.setMultipleClick
import com.base.library.showError
import com.base.library.showToast
import com.base.library.bean.BaseBean
import com.base.library.expansion.isEmpty
import com.base.library.expansion.lengthLinkage
import com.base.library.ui.FullUI
import com.base.library.utils.GlideUtil
import com.base.library.utils.JsonUtil
import com.base.library.utils.PreferenceUtils
import com.bigkoo.pickerview.view.OptionsPickerView
import com.lanbetec.library.GalleryManager
import com.lanbetec.library.event.ImagesEvent
import com.lanbetec.library.ui.GalleryUI
import com.google.gson.JsonObject
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.adapter.GalleryAddAdapter
import com.fensator.app.bean.City
import com.fensator.app.bean.CityBean
import com.fensator.app.config.BaseHttpConfig
import com.fensator.app.config.glide.OSSHelper
import com.fensator.app.factory.PickerFactory
import com.elsaren.mall.R
import com.elsaren.mall.bean.ProjectParameterBean
import com.elsaren.mall.dialog.MallSingleDialog
import com.elsaren.mall.http.HttpConfig
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 发布项目
 */
class PostProjectsUi : FullUI() {
    /**
     * Local file paths of the chosen icon and license images; null means none was picked, which
     * upLoadImage rejects before any upload.
     */
    private var iconPath: String? = null
    private var licensePath: String? = null
    private lateinit var ossHelper: OSSHelper
    /**
     * Created lazily the first time a list is shown and then reused; singleDialog holds the
     * category list and singleDialog1 the financing stage list.
     */
    internal var singleDialog: MallSingleDialog<String>? = null
    internal var singleDialog1: MallSingleDialog<String>? = null
    /**
     * Cached server response with the category and stage lists; while it is null, a click on a
     * picker row fetches it first.
     */
    internal var projectParameter: ProjectParameterBean.ProjectParameter? = null
    private lateinit var galleryManager: GalleryManager
    private lateinit var galleryAdapter: GalleryAddAdapter
    /**
     * Request body built up over the screen's life; addProperty replaces a key that is already
     * present, so the last pick or the values written in createProject are what get sent.
     */
    internal val params = JsonObject()

    companion object {
        // The order id goes in under "ID" and may be null; type picks which form sections onCreate
        // shows and which fields are checked and sent.
        fun start(context: Context, type: String, orderId: String? = null) {
            val intent = Intent(context, PostProjectsUi::class.java)
            intent.putExtra("ID", orderId)
            intent.putExtra("TYPE", type)
            context.startActivity(intent)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_post_projects)
        // ADJUST_RESIZE shrinks the window when the keyboard opens, so the lower fields can still
        // be reached.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val decorView = window.decorView
            // LAYOUT_FULLSCREEN lets the content draw under the status bar, and on Lollipop and
            // later the bar is then tinted with the screen's red.
            val option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            decorView.systemUiVisibility = option
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.statusBarColor = ContextCompat.getColor(this, R.color.c_e50101)
            }
        }
        setMultipleClick(findViewById<ImageView>(R.id.btnBack)) {
            finish()
        }
        ossHelper = OSSHelper(this)
        // Only "1" shows the enterprise sections (enterpriseLayout, layout4, layout6) and only "2"
        // shows governmentLayout; any other value hides all four.
        findViewById<ConstraintLayout>(R.id.enterpriseLayout).visibility = if (intent.getStringExtra("TYPE") == "1") View.VISIBLE else View.GONE
        findViewById<ConstraintLayout>(R.id.governmentLayout).visibility = if (intent.getStringExtra("TYPE") == "2") View.VISIBLE else View.GONE
        findViewById<ConstraintLayout>(R.id.layout4).visibility = if (intent.getStringExtra("TYPE") == "1") View.VISIBLE else View.GONE
        findViewById<ConstraintLayout>(R.id.layout6).visibility = if (intent.getStringExtra("TYPE") == "1") View.VISIBLE else View.GONE
        // The type is stored before anything else is written, so it goes out with every submit.
        params.addProperty("type", intent.getStringExtra("TYPE"))
        galleryManager = GalleryManager(this)
        galleryManager.setGalleryResultListener(object : GalleryManager.GalleryResultListener {
            override fun toDefaultGallery(tag: Any?): Boolean {
                // The tag is the view passed to showMenuDialog; a tag that is not a View falls
                // through to the default handling.
                val v = if (tag is View)
                    tag
                else null

                if (v != null) {
                    // Any view other than the two single-image slots belongs to the gallery list,
                    // so the full image viewer opens with the current list and false is returned
                    // instead of the default action.
                    if (v != findViewById<ImageView>(R.id.iv1) && v != findViewById<ImageView>(R.id.iv2)) {
                        imageEvent.images = galleryAdapter.datas
                        GalleryUI.start(this@PostProjectsUi, imageEvent)
                        return false
                    }
                }
                return super.toDefaultGallery(tag)
            }

            override fun photoResult(tag: Any?, path: String) {
                val v = if (tag is View)
                    tag
                else null

                if (v != null) {
                    // The picked path is also kept as the view's contentDescription.
                    v.contentDescription = path
                    if (v == findViewById<ImageView>(R.id.iv1)) {
                        GlideUtil.load(this@PostProjectsUi, path, v as ImageView)
                        iconPath = path
                        // Clearing icon marks the new picture as not yet uploaded, so the next
                        // submit uploads it again instead of reusing an older server result.
                        icon = ""
                    } else if (v == findViewById<ImageView>(R.id.iv2)) {
                        GlideUtil.load(this@PostProjectsUi, path, v as ImageView)
                        licensePath = path
                        // Same for license: a new picture forces a new upload on the next submit.
                        license = ""
                    } else {
                        // Pictures for any other view are added to the gallery list.
                        galleryAdapter.addNotify(path)
                    }
                }
            }
        })
        setMultipleClick(findViewById<ImageView>(R.id.iv1)) {
            galleryManager.showMenuDialog(it)
        }
        setMultipleClick(findViewById<ImageView>(R.id.iv2)) {
            galleryManager.showMenuDialog(it)
        }
        setMultipleClick(findViewById<TextView>(R.id.btnPost)) {
            upLoadImage()
        }
        // Ties the description box to its counter, shown as "current/200".
        lengthLinkage(findViewById<EditText>(R.id.etDescription), findViewById<TextView>(R.id.tvDescription), "%s/200")
        findViewById<ConstraintLayout>(R.id.layout1).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // With the lists already loaded the dialog opens at once; otherwise they are
                // fetched and the dialog opens from the request callback.
                projectParameter?.let {
                    showSingDialog("categoryList", findViewById<TextView>(R.id.tvProjectCategory).text.toString())
                } ?: loadGetProjectParameter("categoryList", findViewById<TextView>(R.id.tvProjectCategory).text.toString())
            }
        })
        findViewById<ConstraintLayout>(R.id.layout4).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                projectParameter?.let {
                    showSingDialog("stageList", findViewById<TextView>(R.id.tvProjectFinancing).text.toString())
                } ?: loadGetProjectParameter("stageList", findViewById<TextView>(R.id.tvProjectFinancing).text.toString())
            }
        })
        findViewById<ConstraintLayout>(R.id.layout2).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The city picker is built once on the first successful load and reused
                // afterwards, so the city list is only requested while cityPicker is null.
                cityPicker?.also { it.show() } ?: loadCities()
            }
        })
        // Registered here and unregistered in onDestroy so onImageEvent only runs while the screen
        // exists.
        EventBus.getDefault().register(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Camera and album results must be passed to GalleryManager, or photoResult is never
        // called.
        galleryManager.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The screen's hashCode() is used as the tag, so events posted back from GalleryUI can be told
     * apart from those meant for other screens.
     */
    private val imageEvent = ImagesEvent(hashCode(), 1, null)

    @Subscribe
    fun onImageEvent(event: ImagesEvent) {
        // Events with another tag are ignored; a match replaces the whole list, so removals made
        // in the viewer also show up in the adapter.
        if (event.tag == hashCode()) {
            imageEvent.images = event.images
            galleryAdapter.resetNotify(event.images)
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Fetches the project parameters once, caches them in projectParameter, and then opens the
     * dialog for key with name marked as the current choice, following the same steps as
     * showSingDialog.
     */
    private fun loadGetProjectParameter(key: String, name: String) {
        val params = JsonObject()
        dialogJsonHttp(true, HttpConfig.getProjectParameter, params, { isSuccess, data ->
            val bean = JsonUtil.getBean(data, ProjectParameterBean::class.java)
            // Success needs all four: a working request, a parsed bean, a passing httpCheck and
            // non-null data; anything else shows the error.
            if (isSuccess && bean != null && bean.httpCheck() && bean.data != null) {
                projectParameter = bean.data
                when (key) {
                    "categoryList" -> {
                        // A list missing from the response shows a "nothing to choose" toast and
                        // opens no dialog, though the parameters are still cached.
                        if (projectParameter?.categoryList == null) {
                            showToast(this, "没有可选择的内容")
                            return@dialogJsonHttp
                        }
                        if (singleDialog == null) {
                            singleDialog = MallSingleDialog(this) {
                                findViewById<TextView>(R.id.tvCategory).text = it
                                params.addProperty("categoryName", it)
                            }
                        }
                        singleDialog!!.setData(name, projectParameter?.categoryList)
                        singleDialog!!.show()
                    }
                    "stageList" -> {
                        if (projectParameter?.stageList == null) {
                            showToast(this, "没有可选择的内容")
                            return@dialogJsonHttp
                        }
                        if (singleDialog1 == null) {
                            singleDialog1 = MallSingleDialog(this) {
                                findViewById<TextView>(R.id.tvStage).text = it
                                params.addProperty("stage", it)
                            }
                        }
                        singleDialog1!!.setData(name, projectParameter?.stageList)
                        singleDialog1!!.show()
                    }
                }
                // Leaves the callback so the error path below runs only on failure.
                return@dialogJsonHttp
            }
            showError(this, data, bean)
        })
    }


    /**
     * Opens the picker for key using the cached lists; a key other than "categoryList" or
     * "stageList" does nothing.
     */
    private fun showSingDialog(key: String, name: String) {
        when (key) {
            "categoryList" -> {
                if (projectParameter?.categoryList == null) {
                    showToast(this, "没有可选择的内容")
                    return
                }
                if (singleDialog == null) {
                    singleDialog = MallSingleDialog(this) {
                        findViewById<TextView>(R.id.tvCategory).text = it
                        // The choice is shown in tvCategory and written to params; createProject
                        // later writes the category again from the text view.
                        params.addProperty("categoryName", it)
                    }
                }
                singleDialog!!.setData(name, projectParameter?.categoryList)
                singleDialog!!.show()
            }
            "stageList" -> {
                if (projectParameter?.stageList == null) {
                    showToast(this, "没有可选择的内容")
                    return
                }
                if (singleDialog1 == null) {
                    singleDialog1 = MallSingleDialog(this) {
                        findViewById<TextView>(R.id.tvStage).text = it
                        // The stage choice goes both to tvStage and to params under "stage".
                        params.addProperty("stage", it)
                    }
                }
                singleDialog1!!.setData(name, projectParameter?.stageList)
                singleDialog1!!.show()
            }
        }
    }

    /**
     * Three-level province/city/area picker, built by loadArea.
     */
    internal var areaPicker: OptionsPickerView<City>? = null

    /**
     * Gets the area data from the application, builds the picker with a depth of 3, and shows it
     * straight away.
     */
    private fun loadArea() {
        JiaJiaLeApplication.getArea(this) {
            areaPicker = PickerFactory.getAreaPicker(this, it, object : PickerFactory.DataSelect<City> {
                override fun choose(province: City, city: City?, area: City?) {
                    // The names are joined with no separator, e.g. province "A", city "B", area
                    // "C" gives "ABC", which then becomes both the shown text and the "city"
                    // value.
                    val s = StringBuilder()
                            .append(province.areaName)
                            .append(city?.areaName)
                            .append(area?.areaName)
                    findViewById<TextView>(R.id.tvCity).text = String.format(s.toString())
                    params.addProperty("city", findViewById<TextView>(R.id.tvCity).text.toString())
                }
            }, 3, "#00b1ff")
            areaPicker!!.show()
        }
    }

    /**
     * Single-level picker built by loadCities from the server's city list.
     */
    internal var cityPicker: OptionsPickerView<City>? = null

    private fun loadCities() {
        dialogJsonHttp(true, BaseHttpConfig().cities, JsonObject(), { isSuccess, data ->
            val bean = JsonUtil.getBean(data, CityBean::class.java)
            if (isSuccess && bean != null && bean.httpCheck() && bean.data != null) {
                //保存地址数据
                PreferenceUtils.setPrefString(this, "citiesJson", data)

                // A pick writes only the area name, to both params and tvCity.
                cityPicker = PickerFactory.getOnePicker(this, bean.data!!) {
                    params.addProperty("city", it.areaName)
                    findViewById<TextView>(R.id.tvCity).text = it.areaName
                }
                cityPicker!!.show()
                // Leaves the callback so showError runs only when the request or its parse fails.
                return@dialogJsonHttp
            }
            showError(this, data, bean)
        })
    }

    /**
     * Reads the form fields into params and posts them, and is only called from upLoadImage once
     * validation passed and the needed images are uploaded.
     */
    private fun createProject() {
        params.addProperty("name", findViewById<EditText>(R.id.etProjectName).text.toString())
        params.addProperty("categoryName", findViewById<TextView>(R.id.tvCategory).text.toString())
        params.addProperty("introduction", findViewById<EditText>(R.id.etIntroduction).text.toString())
        params.addProperty("amount", findViewById<EditText>(R.id.etAmount).text.toString())
        params.addProperty("contents", findViewById<EditText>(R.id.etDescription).text.toString())
        // Any type other than "1" sends the unit name and phone as company and telephone; "1"
        // sends stage, proportion, company, legal person and phone instead.
        if (intent.getStringExtra("TYPE") != "1") {
            params.addProperty("company", findViewById<EditText>(R.id.etUnitName).text.toString())
            params.addProperty("telephone", findViewById<EditText>(R.id.etUnitPhone).text.toString())
        } else {
            params.addProperty("stage", findViewById<TextView>(R.id.tvStage).text.toString())
            params.addProperty("proportion", findViewById<EditText>(R.id.etProportion).text.toString())
            params.addProperty("company", findViewById<EditText>(R.id.etCompany).text.toString())
            params.addProperty("legalPerson", findViewById<EditText>(R.id.etlegalPerson).text.toString())
            params.addProperty("telephone", findViewById<EditText>(R.id.etPhone).text.toString())
        }
        // The same params object is used to build the request URL and as the body.
        dialogJsonHttp(true, HttpConfig.createProject(params), params, { isSuccess, data ->
            val bean = JsonUtil.getBean(data, BaseBean::class.java)
            if (isSuccess && bean != null && bean.httpCheck()) {
                // On success the server message is shown and the screen closes; on failure the
                // screen stays and the fields are kept.
                showToast(this, bean.getMessage())
                finish()
                return@dialogJsonHttp
            }
            showError(this, data, bean)
        })
    }

    /**
     * Server results of the last successful uploads; empty means the picture still has to be
     * uploaded. photoResult clears them when a new picture is chosen.
     */
    private var icon = ""
    private var license = ""

    /**
     * Validates the form, uploads images as needed, then calls createProject; the first failed
     * check shows its toast and stops, so only one message is shown at a time.
     */
    private fun upLoadImage() {
        if (findViewById<EditText>(R.id.etProjectName).isEmpty()) {
            showToast(this, "请输入项目名称")
            return
        }
        // Only the path is checked here; the upload itself happens further down.
        if (iconPath == null) {
            showToast(this, "请选择项目图标")
            return
        }
        if (findViewById<TextView>(R.id.tvCategory).text.isEmpty()) {
            showToast(this, "请选择项目类目")
            return
        }
        if (findViewById<TextView>(R.id.tvCity).text.isEmpty()) {
            showToast(this, "请选择所在城市")
            return
        }
        if (findViewById<EditText>(R.id.etIntroduction).isEmpty()) {
            showToast(this, "请输入项目简介")
            return
        }
        if (findViewById<EditText>(R.id.etAmount).isEmpty()) {
            showToast(this, "请输入融资金额")
            return
        }
        if (findViewById<EditText>(R.id.etDescription).isEmpty()) {
            showToast(this, "请输入项目介绍")
            return
        }
        // Both branches check the phone with isMobile, so a number that fails that check is
        // refused even if the field is filled.
        var phone: String
        if (intent.getStringExtra("TYPE") != "1") {
            if (findViewById<EditText>(R.id.etUnitName).isEmpty()) {
                showToast(this, "请输入单位名称")
                return
            }
            if (findViewById<EditText>(R.id.etUnitPhone).isEmpty()) {
                showToast(this, "请输入联系电话")
                return
            }
            phone = findViewById<EditText>(R.id.etUnitPhone).text.toString()
            if (!phone.isMobile) {
                showToast(this, "请输入正确的手机号码")
                return
            }
        } else {
            if (findViewById<TextView>(R.id.tvStage).text.isEmpty()) {
                showToast(this, "请选择融资阶段")
                return
            }
            if (findViewById<EditText>(R.id.etProportion).isEmpty()) {
                showToast(this, "请输入投资占股")
                return
            }
            if (findViewById<EditText>(R.id.etCompany).isEmpty()) {
                showToast(this, "请输入公司名称")
                return
            }
            if (findViewById<EditText>(R.id.etlegalPerson).isEmpty()) {
                showToast(this, "请输入企业法人")
                return
            }
            if (licensePath == null) {
                showToast(this, "请选择营业执照")
                return
            }
            if (findViewById<EditText>(R.id.etPhone).isEmpty()) {
                showToast(this, "请输入联系电话")
                return
            }
            phone = findViewById<EditText>(R.id.etPhone).text.toString()
            if (!phone.isMobile) {
                showToast(this, "请输入正确的手机号码")
                return
            }
        }
        // Picks which images to upload. First submit: both empty, so the else branch uploads both.
        // If createProject then fails and the user taps again, both are set and createProject runs
        // with no upload. If a new icon was picked meanwhile, icon is empty and only the icon is
        // uploaded.
        if (icon.isNotEmpty() || license.isNotEmpty()) {
            if (icon.isEmpty()) {
                // The loading dialog can be cancelled; cancelling stops the OSS upload and clears
                // the listener so it runs only once.
                val loadingDialog = showLoadingDialog(true, false)
                loadingDialog.setOnCancelListener {
                    ossHelper.cancel()
                    loadingDialog.resetCancelListener()
                }
                val paths = arrayListOf<String>(iconPath ?: "")
                ossHelper.upLoadList(paths, object : OSSHelper.UpLoadListener {
                    override fun progress(current: Int, total: Int) {
                        loadingDialog.setMessage("正在上传$current/$total")
                    }

                    override fun callback(isSuccess: Boolean, result: List<String>?, message: String) {
                        if (isSuccess) {
                            // The first result is the uploaded icon; it is kept in icon so a later
                            // retry can skip it, and also written into params.
                            icon = result!![0]
                            params.addProperty("icon", result[0])
                            createProject()
                            return
                        }
                        // On a failed upload the dialog is closed without the cancel listener, so
                        // ossHelper.cancel() is not called for an upload that has already ended.
                        showToast(this@PostProjectsUi, R.string.service_error)
                        loadingDialog.resetCancelListener()
                        loadingDialog.cancel()
                    }
                })
            } else {
                // Only the license needs uploading here; with both already set the form is posted
                // straight away.
                if (license.isEmpty()) {
                    val loadingDialog = showLoadingDialog(true, false)
                    loadingDialog.setOnCancelListener {
                        ossHelper.cancel()
                        loadingDialog.resetCancelListener()
                    }
                    val paths = arrayListOf<String>(licensePath ?: "")
                    ossHelper.upLoadList(paths, object : OSSHelper.UpLoadListener {
                        override fun progress(current: Int, total: Int) {
                            loadingDialog.setMessage("正在上传$current/$total")
                        }

                        override fun callback(isSuccess: Boolean, result: List<String>?, message: String) {
                            if (isSuccess) {
                                license = result!![0]
                                params.addProperty("license", result[0])
                                createProject()
                                return
                            }
                            showToast(this@PostProjectsUi, R.string.service_error)
                            loadingDialog.resetCancelListener()
                            loadingDialog.cancel()
                        }
                    })
                } else createProject()
            }
        } else {
            // Uploads both in one batch; the callback reads result[0] as the icon and result[1] as
            // the license, so the order in this list must match.
            val paths = arrayListOf<String>(iconPath ?: "", licensePath ?: "")
            val loadingDialog = showLoadingDialog(true, false)
            loadingDialog.setOnCancelListener {
                ossHelper.cancel()
                loadingDialog.resetCancelListener()
            }
            ossHelper.upLoadList(paths, object : OSSHelper.UpLoadListener {
                override fun progress(current: Int, total: Int) {
                    loadingDialog.setMessage("正在上传$current/$total")
                }

                // Progress shows as "current/total", e.g. 1/2 after the first of the two files.
                override fun callback(isSuccess: Boolean, result: List<String>?, message: String) {
                    if (isSuccess) {
                        icon = result!![0]
                        license = result[1]
                        params.addProperty("icon", result[0])
                        params.addProperty("license", result[1])
                        createProject()
                        return
                    }
                    // Failure keeps icon and license empty, so the next submit tries both uploads
                    // again.
                    showToast(this@PostProjectsUi, R.string.service_error)
                    loadingDialog.resetCancelListener()
                    loadingDialog.cancel()
                }
            })
        }
    }
}
