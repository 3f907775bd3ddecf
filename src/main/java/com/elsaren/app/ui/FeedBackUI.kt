/*
 * Feedback screen that collects a question, a contact name and a phone number, plus images picked
 * into a three-column grid. Picks come in through GalleryManager callbacks. Edits made in
 * GalleryUI come back as an ImagesEvent over EventBus. Submitting validates the fields and, if
 * images exist, uploads them through OSSHelper first. The returned URLs are joined into the
 * "picture" parameter before the feedback request is posted.
 */
package com.elsaren.app.ui

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import com.base.library.bean.BaseBean
import com.base.library.config.divider.GridDecoration
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.base.library.isMobile
import com.base.library.showError
import com.base.library.showToast
import com.lanbetec.library.GalleryManager
import com.lanbetec.library.event.ImagesEvent
import com.lanbetec.library.ui.GalleryUI
import com.google.gson.JsonObject
import com.fensator.app.adapter.GalleryAddAdapter
import com.fensator.app.config.glide.OSSHelper
import com.fensator.app.dialog.SuccessDialog
import com.elsaren.app.R
import com.elsaren.app.config.HttpConfig
import kotlinx.android.synthetic.main.ui_app_feedback.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class FeedBackUI : AppFullActionbarUI() {
    private lateinit var galleryManager: GalleryManager
    private lateinit var galleryAdapter: GalleryAddAdapter
    private lateinit var params: JsonObject
    private lateinit var ossHelper: OSSHelper
    /**
     * The tag is this activity's hashCode, so onImageEvent can tell replies meant for this screen
     * from other ImagesEvent posts.
     */
    private val imageEvent: ImagesEvent = ImagesEvent(hashCode(), 3, null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_app_feedback)
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "意见反馈")
        titleHelper.showRightImage(false)
        ossHelper = OSSHelper(this)
        galleryManager = GalleryManager(this)
        galleryManager.setGalleryResultListener(object : GalleryManager.GalleryResultListener {
            override fun toDefaultGallery(tag: Any?): Boolean {
                // Before GalleryUI opens, the event is loaded with the adapter's current list, so
                // the gallery starts from what the grid shows.
                imageEvent.images = galleryAdapter.datas
                GalleryUI.start(this@FeedBackUI,imageEvent)
                return false
            }

            override fun photoResult(tag: Any?, path: String) {
                // Each picked photo path is appended to the grid.
                galleryAdapter.addNotify(path)
            }
        })
        val marginSize = DisplayUtil.dp2px(8f)
        galleryRecycler.layoutManager = GridLayoutManager(this, 3)
        galleryRecycler.addItemDecoration(GridDecoration(this).setDivider(marginSize, marginSize))
        // The clicked item passed to the callback is ignored; any click opens the same pick menu.
        galleryAdapter = GalleryAddAdapter(this, 3) { _ ->
            galleryManager.showMenuDialog(this)
        }
        galleryRecycler.adapter = galleryAdapter
        btnSubmit.setOnClickListener {
            upLoadImage()
        }
        // Registration here is paired with unregister in onDestroy, so no events reach a destroyed
        // activity.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is forwarded, so galleryManager sees the results it needs to report through
        // photoResult.
        galleryManager.onActivityResult(requestCode, resultCode, data)
    }

    @Subscribe
    fun onImageEvent(event: ImagesEvent) {
        // Only events carrying this screen's tag are applied. The event and the adapter are both
        // reset, so the next gallery opening starts from the edited list.
        if (event.tag == hashCode()) {
            imageEvent.images = event.images
            galleryAdapter.resetNotify(event.images)
        }
    }

    /**
     * 上传图片
     */
    private fun upLoadImage() {
        // Fields are checked in order: the first empty one shows its hint as a toast and stops the
        // submit, before the phone format check.
        if (etQuestion.text.isEmpty()) {
            showToast(this, etQuestion.hint)
            return
        }
        if (etContact.text.isEmpty()) {
            showToast(this, etContact.hint)
            return
        }
        if (etPhone.text.isEmpty()) {
            showToast(this, etPhone.hint)
            return
        }
        if (!etPhone.text.toString().isMobile()) {
            showToast(this, "请输入正确的手机号码")
            return
        }
        // A fresh params object is made on each attempt, so a "picture" value from an earlier
        // failed try is not sent again.
        params = HttpConfig.createJsonParams()
        if (galleryAdapter.datas.isNullOrEmpty()) {
            submit()
        } else {
            val dialog = showLoadingDialog(true, false)
            // Cancelling the loading dialog also cancels the upload.
            dialog.setOnCancelListener {
                ossHelper.cancel()
                dialog.resetCancelListener()
            }
            ossHelper.upLoadList(
                galleryAdapter.datas!!,
                object :
                    OSSHelper.UpLoadListener {
                    override fun progress(successCount: Int, count: Int) {
                        dialog.setMessage("正在上传$successCount/$count")
                    }

                    override fun callback(success: Boolean, urlList: List<String>?, message: String) {
                        // On failure, the dialog is closed and nothing is submitted.
                        if (!success) {
                            showToast(this@FeedBackUI, R.string.service_error)
                            dialog.resetCancelListener()
                            dialog.cancel()
                        } else {
                            // Each URL is prefixed with a comma, then the leading comma is
                            // dropped: ["a","b"] becomes ",a,b" and then "a,b". A null or empty
                            // list gives "".
                            var urlString = ""
                            if (urlList != null) {
                                for (url in urlList) {
                                    urlString += ",$url"
                                }
                            }
                            if (urlString.isNotEmpty()) {
                                urlString = urlString.substring(1)
                            }
                            params.addProperty("picture", urlString)
                            submit()
                        }
                    }
                }
            )
        }
    }

    /**
     * 提交给服务器
     */
    private fun submit() {
        // The text fields are added here, so both paths, with and without images, send them.
        params.addProperty("contents", etQuestion.text.toString())
        params.addProperty("userName", etContact.text.toString())
        params.addProperty("userTel", etPhone.text.toString())
        dialogJsonHttp(true, HttpConfig.feedback(params), params) { success, result ->
            val bean: BaseBean? = JsonUtil.getBean(result, BaseBean::class.java)
            // The request counts as failed if the call failed, the body did not parse into
            // BaseBean, or httpCheck rejects it.
            if (!success || bean == null || !bean.httpCheck()) {
                showError(this, result, bean)
            } else {
                SuccessDialog(this, bean.getMessage()).show()
            }
        }
    }
}
