/*
 * Screen for composing a message with recipients, a title, text content and optional images, and
 * posting it to the server. Recipients come back from ContactsSelectUI through an EventBus
 * ContactsEvent. Images come from GalleryManager, either directly into the adapter or through an
 * ImagesEvent. All request fields build up in the shared jsonParams object. When "finish" is
 * tapped, rightClick checks the inputs, uploads any images through OSSHelper, and only then calls
 * send. EventBus registration in onCreate must be matched by the unregister in onDestroy.
 */
package com.elsaren.mall.ui

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.view.View

import com.base.library.showError
import com.base.library.showToast
import com.base.library.bean.BaseBean
import com.base.library.dialog.LoadingDialog
import com.base.library.expansion.isEmpty
import com.base.library.utils.JsonUtil
import com.lanbetec.library.GalleryManager
import com.lanbetec.library.event.ImagesEvent
import com.lanbetec.library.ui.GalleryUI
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.fensator.app.config.glide.OSSHelper
import com.elsaren.mall.R
import com.elsaren.mall.adapter.EmailImageAdapter
import com.elsaren.mall.bean.ContactsBean
import com.elsaren.mall.enum_.ContactsSelectType
import com.elsaren.mall.event.ContactsEvent
import com.elsaren.mall.http.HttpConfig

import kotlinx.android.synthetic.main.ui_mall_edit_email.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 发布Email
 */
class EditEmailUI : MallActionBarUI() {
    /**
     * Recipients from the last Email-type ContactsEvent, and null until one arrives. The list is
     * handed back to ContactsSelectUI when the selection is reopened, and rightClick will not send
     * while it is null or empty.
     */
    private var contacts: ArrayList<ContactsBean.Contacts>? = null
    /**
     * One request body reused for every attempt: acceptIdList is written on contact selection,
     * picturesList in rightClick or the upload callback, and title and contents in send. Each
     * retry overwrites the same keys.
     */
    private lateinit var jsonParams: JsonObject

    private lateinit var galleryManager: GalleryManager
    private lateinit var adapter: EmailImageAdapter

    private lateinit var ossHelper: OSSHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_mall_edit_email)
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, R.string.mall_ui_edit_email_title)
        titleHelper.showRightText(true, R.string.finish)
        titleHelper.tvRight?.setTextColor(ContextCompat.getColor(this, R.color.c_f81231))
        titleHelper.setActionBarLine(true)

        // Created before the handlers below, which write into it, can run.
        jsonParams = HttpConfig.createJsonParams()
        ossHelper = OSSHelper(this)

        //初始化图片等列表
        recyclerView.layoutManager = GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false)
        // The click lambda reads galleryManager, which is assigned only further down. It still
        // works because the lambda runs on a user click after onCreate has finished.
        adapter = EmailImageAdapter(this) {
            galleryManager.showMenuDialog(adapter)
        }
        recyclerView.adapter = adapter
        btnAddReceiver.setOnClickListener({
            ContactsSelectUI.start(this, ContactsSelectType.Email, contacts)
        })
        galleryManager = GalleryManager(this)
        galleryManager.setGalleryResultListener(object : GalleryManager.GalleryResultListener {
            public override fun toDefaultGallery(tag: Any?): Boolean {
                // The tag is whatever was given to showMenuDialog, here the adapter. Its hashCode
                // therefore becomes the tag that onImageEvent matches against.
                GalleryUI.start(this@EditEmailUI, ImagesEvent(tag.hashCode(), 5, adapter.getDatas()))
                return false
            }

            public override fun photoResult(tag: Any?, path: String) {
                adapter.addNotify(path)
            }
        })
        // Needed for both @Subscribe handlers to receive events. The unregister in onDestroy keeps
        // the bus from holding this finished activity.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarded so GalleryManager can deliver camera or picker results through photoResult.
        galleryManager.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * 图片回调
     */
    @Subscribe
    fun onImageEvent(event: ImagesEvent) {
        val tag: Any? = event.tag
        // Only events tagged with this adapter's hashCode replace the image list; any other
        // ImagesEvent is ignored.
        if (adapter.hashCode() == tag) {
            adapter.resetNotify(event.images)
        }
    }

    @Subscribe
    fun onContactsEvent(event: ContactsEvent) {
        if (event.type == ContactsSelectType.Email) {
            contacts = event.datas

            // For contacts A and B the loop builds ",A,B", which the trim below turns into "A,B".
            // An empty list leaves "" and an empty acceptIdList array.
            var users: String = ""
            val array: JsonArray = JsonArray()

            if (contacts != null) {
                for (contacts: ContactsBean.Contacts in contacts!!) {
                    users += "," + contacts.nickName
                    array.add(contacts.memberId)
                }
            }
            if (users.length > 1) {
                users = users.substring(1)
            }

            jsonParams.add("acceptIdList", array)
            etReceiver.text = users
        }
    }

    public override fun rightClick(v: View) {
        // Checks run in order (recipients, then title, then content), and the first failure shows
        // its toast and stops.
        if (contacts == null || contacts!!.size == 0) {
            showToast(this, R.string.mall_ui_edit_email_receive_empty)
        } else {
            if (etTitle.isEmpty()) {
                showToast(this, R.string.mall_ui_edit_email_title_empty)
            } else if (etContent.isEmpty()) {
                showToast(this, R.string.mall_ui_edit_email_content_empty)
            } else {
                if (adapter.getDatas() == null || adapter.getDatas()!!.isEmpty()) {
                    // With no images, picturesList is sent as a JSON null and the request goes out
                    // at once, without the upload step.
                    jsonParams.add("picturesList", null)
                    send() //发送数据
                } else {
                    val loadingDialog: LoadingDialog = showLoadingDialog(true, false)
                    // Cancelling the loading dialog aborts the image upload.
                    loadingDialog.setOnCancelListener {
                        ossHelper.cancel()
                        loadingDialog.resetCancelListener()
                    }
                    ossHelper.upLoadList(adapter.getDatas()!!, object : OSSHelper.UpLoadListener {
                        public override fun progress(successCount: Int, count: Int) {
                            // Shows upload progress as a count, for example "2/5" after two of
                            // five images.
                            loadingDialog.setMessage(String.format(getString(R.string.mall_uploading, "" + successCount + "/" + count)))
                        }

                        public override fun callback(success: Boolean, urlList: List<String>?, message: String) {
                            // On upload failure the dialog is closed and nothing is sent, so the
                            // user can tap finish again.
                            if (!success) {
                                showToast(this@EditEmailUI, R.string.service_error)
                                loadingDialog.resetCancelListener()
                                loadingDialog.cancel()
                            } else {
                                val array: JsonArray = JsonArray()
                                // The uploaded URLs are copied in the order OSSHelper returned
                                // them. A null list yields an empty array.
                                if (urlList != null) {
                                    for (string in urlList) {
                                        array.add(string)
                                    }
                                }
                                jsonParams.add("picturesList", array)
                                send() //发送数据
                            }
                        }
                    })
                }
            }
        }
    }

    /**
     * 发送Email至服务器
     */
    private fun send() {
        // Title and content are read at send time, so they hold the latest text even after a slow
        // upload.
        jsonParams.addProperty("title", etTitle.text.toString())
        jsonParams.addProperty("contents", etContent.text.toString())
        dialogJsonHttp(true, HttpConfig.sendEmail(jsonParams), jsonParams, { b, json ->
            val bean: BaseBean? = JsonUtil.getBean<BaseBean>(json, BaseBean::class.java)
            // A failed request, an unparsable body or a failed httpCheck shows the error and keeps
            // the screen open. Success shows the server's message and closes it.
            if (!b || bean == null || !bean.httpCheck()) {
                showError(json, bean)
            } else {
                showToast(this@EditEmailUI, bean.getMessage())
                finish()
            }
        })
    }
}
