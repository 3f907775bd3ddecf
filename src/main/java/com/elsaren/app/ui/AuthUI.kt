/*
 * A personal verification screen that collects a real name, an ID number and photos of both sides
 * of an ID card, uploads the photos and then posts everything for verification. Picked photos come
 * back through the gallery listener, which stores each local file path in the tapped ImageView's
 * contentDescription. The submit button reads those paths back, upLoad sends them through
 * ossHelper behind a cancellable loading dialog, and submit posts the result. The params object is
 * shared by the click handler, the upload callback and submit, so it must be built before upLoad
 * runs.
 */
package com.elsaren.app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.base.library.bean.BaseBean
import com.base.library.encryption.encode.Base64Util
import com.base.library.expansion.isEmpty
import com.base.library.expansion.setColorText
import com.base.library.showError
import com.base.library.showToast
import com.base.library.utils.GlideUtil
import com.base.library.utils.JsonUtil
import com.fensator.app.JiaJiaLeApplication
import com.lanbetec.library.GalleryManager
import com.google.gson.JsonObject
import com.fensator.app.oss.OSSHelper2
import com.fensator.app.oss.OssImage
import com.fensator.app.oss.UpLoadListener
import com.elsaren.app.R
import com.elsaren.app.config.HttpConfig
import kotlinx.android.synthetic.main.ui_app_auth.*
import java.io.File

/**
 * 个人认证
 */
class AuthUI : AppFullActionbarUI() {
  companion object {
    fun startUI(context: Context) {
      context.startActivity(Intent(context, AuthUI::class.java))
    }
  }

  private lateinit var galleryManager: GalleryManager
  private lateinit var ossHelper: OSSHelper2
  /**
   * Request body filled in stages: name and number in the click handler, remote image paths in the
   * upload callback, then sent by submit; it is rebuilt on every tap.
   */
  private lateinit var params: JsonObject

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.ui_app_auth)
    this.titleHelper.showRightImage(false, 0)
    this.titleHelper.showBack(true, 0)
    this.titleHelper.showTitle(true, "个人认证")

    val tv3 = findViewById<TextView>(R.id.tv3)!!
    tv3.setColorText("*", "实名认证通过后才可使用钱包", R.color.c_252525)

    this.ossHelper = OSSHelper2(this)
    this.galleryManager = GalleryManager(this)
    this.galleryManager.setGalleryResultListener(object : GalleryManager.GalleryResultListener {
      override fun toDefaultGallery(requestTag: Any?): Boolean {
        return super.toDefaultGallery(requestTag)
      }

      // requestTag is the view passed to showMenuDialog, so the photo lands in whichever ImageView
      // was tapped; any other tag type is ignored.
      override fun photoResult(requestTag: Any?, filePath: String) {
        val iv = requestTag as? ImageView
        if (iv != null) {
          // contentDescription doubles as storage for the picked path, and an empty one means no
          // photo yet, which the submit check relies on.
          iv.contentDescription = filePath
          GlideUtil.load(this@AuthUI, filePath, iv)
        }
      }
    })
    this.findViewById<ImageView>(R.id.ivFront)!!.setOnClickListener { this.galleryManager.showMenuDialog(it) }
    this.findViewById<ImageView>(R.id.ivOtherSide)!!.setOnClickListener { this.galleryManager.showMenuDialog(it) }
    this.findViewById<TextView>(R.id.btnSubmit)!!.setOnClickListener {
      if (this.etName.isEmpty() || this.etNumber.isEmpty()) {
        this.showToast("请填写身份证信息")
        return@setOnClickListener
      }
      if (this.ivFront.contentDescription.isNullOrEmpty() || this.ivOtherSide.contentDescription.isNullOrEmpty()) {
        this.showToast("请上传身份证正反面信息")
        return@setOnClickListener
      }
      params = HttpConfig.createJsonParams()
      params.addProperty("realName", this.etName.text.toString())
      params.addProperty("idCard", this.etNumber.text.toString())
      val front = this.ivFront.contentDescription.toString()
      val other = this.ivOtherSide.contentDescription.toString()
      // The keys become the request field names for the remote paths and decide which image also
      // gets a Base64 copy.
      val list: MutableList<OssImage> = mutableListOf(
          OssImage("idCardA", front),
          OssImage("idCardB", other))
      this.upLoad(list)
    }
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Forwarded so GalleryManager can turn a camera or gallery result into a photoResult call.
    this.galleryManager.onActivityResult(requestCode, resultCode, data)
  }

  private fun upLoad(lists: List<OssImage>) {
    val dialog = showLoadingDialog(true, false)
    // Cancelling the loading dialog also cancels the upload in progress.
    dialog.setOnCancelListener {
      this.ossHelper.cancel()
      dialog.resetCancelListener()
    }
    this.ossHelper.upLoadList(lists, object : UpLoadListener {
      override fun progress(finish: Int, total: Int) {
        // For example, after the first of two images the message reads 正在上传1/2.
        dialog.setMessage("正在上传$finish/$total")
      }

      override fun callback(success: Boolean, lists: List<OssImage>?, state: String) {
        // On failure params keep only the name and number; the next tap rebuilds them anyway.
        if (!success) {
          this@AuthUI.showToast(R.string.service_error)
          dialog.resetCancelListener()
          dialog.cancel()
        } else {
          lists?.forEach {
            // Each uploaded image adds its remote path under its own key, for example idCardA for
            // the front.
            params.addProperty(it.key, it.remotePath)
            if (it.key == "idCardA") {
              // Only the front side also gets its local upload file encoded as Base64 under
              // idCardABase64.
              params.addProperty("idCardABase64", Base64Util.base64EncodeFile(File(it.getUpLoadPath(this@AuthUI))))
            }
          }
          this@AuthUI.submit()
        }
      }
    })
  }

  private fun submit() {
    dialogJsonHttp(true, HttpConfig.auth(params), params, { success: Boolean, data: String ->
      val bean = JsonUtil.getBean(data, BaseBean::class.java)
      // Success needs all three: the transport result, a parsable body and a passing httpCheck.
      if (success && bean != null && bean.httpCheck()) {
        this@AuthUI.showToast("认证成功")
        // the cached user info still holds the old isAuth: dropped, so authCheck fetches it again
        JiaJiaLeApplication.saveUserInfo(this@AuthUI, null)
      } else {
        this@AuthUI.showError(data, bean)
      }
    })
  }
}
