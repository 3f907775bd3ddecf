/*
 * Shows and edits the user's profile: loadUserInfo fetches it, and only on success reveals the
 * content view, sets userInfo and calls bindData. The gender and birthday pickers write into the
 * shared params object. The save button adds the nickname and posts it, then copies the sent
 * fields into userInfo and the application's stored copy. An avatar goes from gallery pick to
 * square crop, compression, OSS upload and a separate headIcon-only save that rebinds the view
 * instead of closing. userInfo is assigned only in that load callback, and the save callback reads
 * it.
 */
package com.elsaren.app.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.content.FileProvider
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.base.library.bean.BaseBean
import com.base.library.bean.KeyValue
import com.base.library.showError
import com.base.library.showToast
import com.base.library.utils.BitmapUtils
import com.base.library.utils.CommonUtil
import com.base.library.utils.FileUtils
import com.base.library.utils.JsonUtil
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.lanbetec.library.GalleryManager
import com.google.gson.JsonObject
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.bean.UserInfoBean
import com.fensator.app.config.glide.BaseGlideApp
import com.fensator.app.config.glide.OSSHelper
import com.fensator.app.dialog.SingleDialog
import com.fensator.app.factory.PickerFactory
import com.soundcloud.android.crop.Crop
import com.elsaren.app.R
import com.elsaren.app.config.HttpConfig
import java.io.File
import java.util.Calendar

/**
 * 个人信息
 */
class UserInfoUI : AppFullActionbarUI() {

    private lateinit var ossHelper: OSSHelper

    private lateinit var galleryManager: GalleryManager

    /**
     * Output file of the crop in progress; it is set on each gallery pick and read back when the
     * crop activity returns.
     */
    private var cropPath: String? = null

    private var singleDialog: SingleDialog<KeyValue>? = null

    private var timePicker: TimePickerView? = null

    /**
     * Collects edits across the session: each picker adds or overwrites its key, and save uses
     * this object by default.
     */
    private val params = HttpConfig.createJsonParams()

    private lateinit var userInfo: UserInfoBean.UserInfo

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_app_user_info)

        titleHelper.showRightImage(false, 0)
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "个人信息")
        val contentView = findViewById<ConstraintLayout>(R.id.contentView)
        contentView.visibility = View.GONE

        ossHelper = OSSHelper(this)
        galleryManager = GalleryManager(this)
        galleryManager.setGalleryResultListener(object : GalleryManager.GalleryResultListener {
            override fun photoResult(tag: Any?, path: String) {
                // A timestamped name gives each crop its own file, so an earlier crop result is
                // not overwritten.
                cropPath = FileUtils.getSdCacheFilePath(FileUtils.THUMB, "${System.currentTimeMillis()}.jpg")
                val requestUri: Uri
                val destUri: Uri
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) { //7.0以下
                    requestUri = Uri.fromFile(File(path))
                    destUri = Uri.fromFile(File(cropPath!!))
                } else {
                    requestUri = FileProvider.getUriForFile(this@UserInfoUI, "$packageName.provider", File(path))
                    destUri = FileProvider.getUriForFile(this@UserInfoUI, "$packageName.provider", File(cropPath!!))
                }
                Crop.of(requestUri, destUri).asSquare().start(this@UserInfoUI)
            }
        })

        findViewById<TextView>(R.id.tvSex).setOnClickListener {
            showSexPicker()
        }

        findViewById<TextView>(R.id.tvBirthday).setOnClickListener {
            showDatePicker()
        }

        findViewById<ImageView>(R.id.ivAvatar).setOnClickListener {
            galleryManager.showMenuDialog(null)
        }

        findViewById<TextView>(R.id.btnSave).setOnClickListener {
            save()
        }

        loadUserInfo()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful crop is handled here; every other result goes to galleryManager, which
        // completes the camera or gallery pick. If compression fails, nothing is uploaded and no
        // message is shown.
        if (requestCode == Crop.REQUEST_CROP && resultCode == Activity.RESULT_OK) {
            val compressPath = FileUtils.getSdCacheFilePath(FileUtils.THUMB, "${System.currentTimeMillis()}.jpg")
            if (BitmapUtils.compressBitmap(cropPath!!, compressPath, true)) {
                upload(compressPath)
            }
        } else {
            galleryManager.onActivityResult(requestCode, resultCode, data)
        }
    }


    private fun bindData() {
        val headIcon = userInfo.headIcon
        val ivAvatar = findViewById<ImageView>(R.id.ivAvatar)

        BaseGlideApp.loadCircleAvatar(this, headIcon, ivAvatar)
        val etName = findViewById<EditText>(R.id.etName)
        etName.setText(userInfo.nickName)
        val tvSex = findViewById<TextView>(R.id.tvSex)
        // The codes match the values offered in showSexPicker; any other value shows a blank
        // field.
        tvSex.text = when (userInfo.gender) {
            "1" -> "男"
            "2" -> "女"
            else -> ""
        }
        val tvBirthday = findViewById<TextView>(R.id.tvBirthday)
        tvBirthday.text = userInfo.birthday
    }


    /**
     * 出生日期
     */
    private fun showDatePicker() {
        // The picker is created once and reused, so reopening it keeps the earlier selection.
        if (timePicker == null) {
            timePicker = PickerFactory.getDatePicker(this, OnTimeSelectListener { date, _ ->
                val tmp = CommonUtil.time(date!!, "yyyy-MM-dd") ?: ""
                findViewById<TextView>(R.id.tvBirthday).text = tmp
                params.addProperty("birthday", tmp)
            }, null, Calendar.getInstance())
        }
        timePicker!!.show()
    }

    /**
     * 性别
     */
    private fun showSexPicker() {
        if (singleDialog == null) {
            // The key is the label shown in the field, and the value is the code sent as "gender".
            singleDialog = SingleDialog(this) {
                findViewById<TextView>(R.id.tvSex).text = it.key
                params.addProperty("gender", it.value)
            }

            singleDialog!!.setData("性别", mutableListOf(KeyValue("男", "1"), KeyValue("女", "2")))
        }
        singleDialog!!.show()
    }

    private fun loadUserInfo() {
        // This local object hides the params field, so pending edits are not sent with the fetch
        // request.
        val params = HttpConfig.createJsonParams()
        dialogJsonHttp(true, HttpConfig.userInfo(params), params, { success, result ->
            val userInfoBean = JsonUtil.getBean(result, UserInfoBean::class.java)
            if (success && userInfoBean != null && userInfoBean.httpCheck() && userInfoBean.data != null) {
                val contentView = findViewById<ConstraintLayout>(R.id.contentView)
                contentView.visibility = View.VISIBLE
                userInfo = userInfoBean.data!!
                JiaJiaLeApplication.saveUserInfo(this, userInfoBean.data)
                bindData()
            } else {
                showError(this, result, userInfoBean)
            }
        })
    }

    private fun upload(path: String) {
        val dialog = showLoadingDialog(true, false)
        // Cancelling the loading dialog stops the OSS upload.
        dialog.setOnCancelListener {
            ossHelper.cancel()
            dialog.resetCancelListener()
        }

        ossHelper.upload(path, { success: Boolean, url: String ->
            dialog.resetCancelListener()
            if (success) {
                // A fresh object carries only headIcon, so pending picker edits are not saved with
                // the avatar. Passing true for isHeadIcon also keeps the nickname out of this
                // request.
                val params = HttpConfig.createJsonParams()
                params.addProperty("headIcon", url)
                save(params, true)
            } else {
                closeLoadingDialog()
                showToast(this, getString(R.string.service_error))
            }
        }, true, true)
    }

    /**
     * 保存用户信息
     */
    private fun save(param: JsonObject = params, isHeadIcon: Boolean = false) {
        // The nickname is read from the text field at save time, because no listener tracks it.
        if (!isHeadIcon) {
            val etName = findViewById<EditText>(R.id.etName)
            param.addProperty("nickName", etName.text.toString())
        }
        dialogJsonHttp(true, HttpConfig.userInfoEdit(param), param, { success, result ->
            val base = JsonUtil.getBean(result, BaseBean::class.java)
            if (success && base != null && base.httpCheck()) {
                // Only keys present in the sent object are copied back. For example, if only
                // gender was picked, gender and nickName change while headIcon and birthday keep
                // their loaded values.
                val headIcon = param.get("headIcon")
                if (headIcon != null) {
                    userInfo.headIcon = headIcon.asString
                }
                val nickName = param.get("nickName")
                if (nickName != null) {
                    userInfo.nickName = nickName.asString
                }
                val gender = param.get("gender")
                if (gender != null) {
                    userInfo.gender = gender.asString
                }
                val birthday = param.get("birthday")
                if (birthday != null) {
                    userInfo.birthday = birthday.asString
                }
                JiaJiaLeApplication.saveUserInfo(this, userInfo)
                // An avatar save keeps the screen open and rebinds it to show the new picture. A
                // full save shows the server message and closes the screen.
                if (!isHeadIcon) {
                    showToast(this, base.getMessage())
                    finish()
                } else {
                    bindData()
                }
            } else {
                showError(this, result, base)
            }
        })
    }

}
