/*
 * An Android screen that gathers identity details for a course-release form and posts them as one
 * JSON request. An area chosen from a picker and two uploaded image URLs are added to a shared
 * JsonObject as the user acts. Submit then adds the name and ID number and sends that same object
 * to the auth endpoint. A "Type" extra of "20" hides the form and shows the state view instead.
 */
package com.elsaren.college.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import com.base.library.showError
import com.base.library.showToast
import com.base.library.bean.BaseBean
import com.base.library.expansion.isEmpty
import com.base.library.utils.JsonUtil
import com.bigkoo.pickerview.view.OptionsPickerView
import com.lanbetec.library.GalleryManager
import com.google.gson.JsonObject
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.bean.City
import com.fensator.app.config.glide.BaseGlideApp
import com.fensator.app.config.glide.OSSHelper
import com.fensator.app.factory.PickerFactory
import com.elsaren.college.R
import com.elsaren.college.config.HttpConfig
import kotlinx.android.synthetic.main.ui_college_auth.*

class MyReleaseUi:CollegeFullActionbarUI() {
    // Built only once area data has loaded on the first area tap; later taps reuse it.
    var areaPicker: OptionsPickerView<City>? = null
    // Shared request body, filled by the area picker, the uploads and submit in any order; adding
    // an existing key overwrites it.
    private lateinit var params: JsonObject
    private lateinit var ossHelper: OSSHelper
    private lateinit var galleryManager: GalleryManager

    companion object {
        /**
         * The type value travels as the "Type" extra that onCreate checks.
         */
        fun start(context: Context, type :String? = null) {
            context.startActivity(Intent(context, MyReleaseUi::class.java).apply {
                putExtra("Type",type)
            })
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_college_auth)
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true,"发布课程")
        BaseGlideApp.loadCircleAvatar(this, JiaJiaLeApplication.loginData?.headIcon,iv_icon)
        btnSubmit.setOnClickListener { submit() }
        // A tap made before the first load returns starts another load, because the picker is
        // still null.
        btnArea.setOnClickListener { if (areaPicker == null) loadArea() else areaPicker?.show() }
        params = HttpConfig.createJsonParams()
        // The listener reads galleryManager only when clicked, after onCreate has assigned it a
        // few lines below.
        ivFront.setOnClickListener { galleryManager.showMenuDialog(it) }
        ivOtherSide.setOnClickListener { galleryManager.showMenuDialog(it) }
        ossHelper = OSSHelper(this)
        galleryManager = GalleryManager(this)
        galleryManager.setGalleryResultListener(object : GalleryManager.GalleryResultListener {
            override fun photoResult(tag: Any?, path: String) {
                // The cast assumes the tag is the ImageView that was passed to showMenuDialog.
                upLoad(tag as ImageView,path)
            }

        })

        // Type "20" shows the state view instead of the form
        if (intent.getStringExtra("Type") != null && intent.getStringExtra("Type") == "20"){
            ll_content.visibility = View.GONE
            ff_state.visibility = View.VISIBLE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarded so GalleryManager can turn the camera or gallery result into a photoResult
        // callback.
        galleryManager.onActivityResult(requestCode,resultCode,data)
    }

    private fun loadArea() {
        JiaJiaLeApplication.getArea(this) { data ->
            areaPicker = PickerFactory.getAreaPicker(this, data, object : PickerFactory.DataSelect<City> {
                override fun choose(province: City, city: City?, area: City?) {
                    params.addProperty("provinceId", province.areaId)
                    // Assumes the picker always supplies city and area along with the province.
                    params.addProperty("cityId", city!!.areaId)
                    params.addProperty("districtId", area!!.areaId)
                    // The names are joined with no separator; for example, "A", "B" and "C" give
                    // "ABC".
                    tvArea.text = String.format(province.areaName + city.areaName + area.areaName)
                }

            })

            areaPicker!!.show()
        }
    }

    private fun upLoad(imageView: ImageView, path: String) {
        val dialog = showLoadingDialog(true, false)
        // Cancelling the loading dialog aborts the running upload.
        dialog.setOnCancelListener {
            ossHelper.cancel()
            dialog.resetCancelListener()
        }
        ossHelper.upload(path, { success, url ->
            runOnUiThread {
                closeLoadingDialog()
                dialog.resetCancelListener()
                if (success) {
                    BaseGlideApp.load(this, url, imageView)
                    // The key is chosen by the tapped view: ivFront stores "idCardA" and the other
                    // view stores "idCardB". Submit requires both keys.
                    params.addProperty(if (imageView == ivFront) "idCardA" else "idCardB", url)
                } else {
                    showToast("服务器正忙，请稍候再试...")
                }
            }
        })
    }

    private fun submit() {
        // The phone field is only checked for emptiness and is never added to params.
        if (etName.isEmpty() || etNumber.isEmpty() || etPhone.isEmpty()) {
            showToast("请填写身份证信息")
            return
        }
        if (params.get("idCardA") == null || params.get("idCardB") == null) {
            showToast("请上传身份证正反面信息")
            return
        }
        params.addProperty("realName", etName.text.toString())
        params.addProperty("idCard", etNumber.text.toString())
        // params serves both to build the URL and, in postAuth, as the request body.
        postAuth(HttpConfig.auth(params))
    }

    private fun postAuth(url: String) {
        dialogJsonHttp(true, url, params, {
            success, s ->
            val bean = JsonUtil.getBean(s, BaseBean::class.java)
            // Success needs the transport flag, a parsed bean and bean.httpCheck(). Any other
            // outcome passes the raw response and a possibly null bean to showError.
            if (success && bean != null && bean.httpCheck()) {
                showToast(bean.getMessage())
                finish()
            } else {
                showError(s, bean)
            }
        })
    }
}
