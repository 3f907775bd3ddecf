/*
 * Shows one course's details. start puts a course id into the launching intent. onCreate sets up
 * the layout and web view, then calls loadCourse, which posts that id; on a valid response it
 * fills the title, images, member info and content page, and wires the share, collect, follow and
 * study buttons. The collect and follow buttons both go through collect, which posts a target id
 * with type "1" or "2" and updates the matching view from the state the server returns. Views are
 * looked up by id on each use rather than held in fields.
 */
package com.elsaren.college.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.base.library.initDefaultSetting
import com.base.library.showError
import com.base.library.showToast
import com.base.library.ui.FullUI
import com.base.library.ui.WebUI
import com.base.library.utils.JsonUtil
import com.fensator.app.config.glide.BaseGlideApp
import com.umeng.library.ShareDialog
import com.umeng.socialize.ShareAction
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.elsaren.college.R
import com.elsaren.college.bean.CollectBean
import com.elsaren.college.bean.CourseInfoBean
import com.elsaren.college.config.HttpConfig

/**
课程详情
 */
class CourseInfoUi : FullUI() {

    /**
     * Created on the first share click and reused after that, so its callback keeps the course
     * data from the response that was current when it was built.
     */
    var shareDialog: ShareDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_college_course)
        setNightStatus()
        findViewById<ImageView>(R.id.back).setOnClickListener {
            finish()
        }
        val wv = findViewById<WebView>(R.id.webView)
        // Settings are applied here, before loadCourse's response calls loadUrl on the same view.
        wv.initDefaultSetting()
        loadCourse()
    }

    companion object {
        /**
         * The id goes under the "CourseId" extra, the same key loadCourse reads back, so the two
         * keys must stay in step.
         */
        fun start(context: Context, courseId: String?) {
            val intent = Intent(context, CourseInfoUi::class.java)
            intent.putExtra("CourseId", courseId)
            context.startActivity(intent)
        }
    }

    /**
     * 加载课程详情
     */
    private fun loadCourse() {
        val jsonParams = HttpConfig.createJsonParams()
        jsonParams.addProperty("courseId", intent.getStringExtra("CourseId"))
        dialogJsonHttp(true, HttpConfig.getCourse(jsonParams), jsonParams,
            { isSuccess, result ->
                val bean = JsonUtil.getBean(result, CourseInfoBean::class.java)
                // Views are filled only when the request succeeded, the body parsed, httpCheck
                // passes and data is present; any other outcome goes to showError with the raw
                // result and a bean that may be null.
                if (isSuccess && bean != null && bean.httpCheck() && bean.data != null) {
                    findViewById<TextView>(R.id.tv_title).text = (bean.data.courseName)
                    val picture = bean.data.picture
                    BaseGlideApp.load(
                        this, picture, findViewById<ImageView>(R.id.iv_course)
                    )
                    findViewById<TextView>(R.id.tv_quantity).text = (bean.data.typeName)

                    findViewById<WebView>(R.id.webView).loadUrl(bean.data.contentsUrl);

                    /**
                     * 分享
                     */
                    findViewById<ImageView>(R.id.iv_share).setOnClickListener {
                        if (shareDialog == null) {
                            shareDialog = ShareDialog(this) { share_media ->
                                val umWeb = UMWeb(bean.data.shareUrl)
                                umWeb.title = bean.data.courseName//标题
                                // The thumbnail address is built by formatting picture into a
                                // fixed base address, whereas the course image above is loaded
                                // from picture as given.
                                umWeb.setThumb(UMImage(this, String.format("https://cdn.example/%s", bean.data.picture)))  //缩略图
                                umWeb.description = bean.data.courseName//描述
                                ShareAction(this)//传入context
                                    .setPlatform(share_media)//传入平台
                                    .withMedia(umWeb)
                                    .setCallback(null)//回调监听器
                                    .share();
                            }
                        }
                        shareDialog!!.show()
                    }

                    findViewById<TextView>(R.id.tv_Title).text =(bean.data.nickName)
                    val headIcon = bean.data.headIcon
                    BaseGlideApp.loadCircle(this, headIcon, findViewById<ImageView>(R.id.iv_head))
                    findViewById<TextView>(R.id.tv_attentionNum).text =(bean.data.attentionNum)

                    // Kotlin's equals on a nullable string is true only for an exact "0", so a
                    // null or any other value shows the collected icon.
                    if (bean.data.isCollections.equals("0")) {
                        findViewById<ImageView>(R.id.iv_collection).setImageResource(R.mipmap.un_collection)
                    } else {
                        findViewById<ImageView>(R.id.iv_collection).setImageResource(R.mipmap.collection)
                    }
                    findViewById<ImageView>(R.id.iv_collection).setOnClickListener {
                        // Type "1" tells collect to update iv_collection rather than tv_follow.
                        collect(bean.data.courseId!!, "1")
                    }

                    /**
                     * 点击去学习
                     */
                    findViewById<TextView>(R.id.tv_commint).setOnClickListener {
                        // Only the first course item decides the action. If courseItems is null or
                        // empty, getOrNull yields null, so no branch matches and the click does
                        // nothing; the same happens for any type other than "1", "2" or "3".
                        when (bean.data.courseItems?.getOrNull(0)?.type) {
                            //文章
                            "1" -> WebUI.start(
                                this,
                                "\u67e5\u770b\u6587\u7ae0",
                                bean.data.courseItems[0].contentsUrl
                            )
                            "2" -> showToast(bean.data.courseItems[0].filePath)
                            "3" -> showToast(bean.data.courseItems[0].filePath)
                        }
                    }


                    // The follow label is changed only when isAttention is "1"; otherwise the
                    // layout's text stays.
                    if (bean.data.isAttention.equals("1")) {
                        findViewById<TextView>(R.id.tv_follow).text = ("\u53d6\u6d88\u5173\u6ce8")
                    }
                    /**
                     * 点击关注
                     */
                    findViewById<TextView>(R.id.tv_follow).setOnClickListener {
                        // Type "2" sends memberId instead of the course id, so collect updates
                        // tv_follow.
                        collect(bean.data.memberId!!, "2")
                    }
                } else {
                    showError(result, bean)
                }

            })
    }

    /**
     * Posts headerId and type, then sets the collect icon when type is "1" or the follow label for
     * any other type, from the returned state. For example, type "2" with state "0" resets
     * tv_follow to its follow text. A state other than "1" or "0", or null data, leaves every view
     * unchanged.
     */
    fun collect(headerId: String, type: String) {
        val jsonParams = HttpConfig.createJsonParams()
        jsonParams.addProperty("headerId", headerId)
        jsonParams.addProperty("type", type)
        dialogJsonHttp(true, HttpConfig.collect(jsonParams), jsonParams,
            { isSuccess, result ->
                val bean = JsonUtil.getBean(result, CollectBean::class.java)
                if (isSuccess && bean != null && bean.httpCheck()) {
                    when (bean.data?.state) {
                        "1" -> {
                            if (type == "1") {
                                findViewById<ImageView>(R.id.iv_collection).setImageResource(R.mipmap.collection)
                            } else {
                                findViewById<TextView>(R.id.tv_follow).text = ("\u53d6\u6d88\u5173\u6ce8")
                            }
                        }
                        "0" -> {
                            if (type == "1") {
                                findViewById<ImageView>(R.id.iv_collection).setImageResource(R.mipmap.un_collection)
                            } else {
                                findViewById<TextView>(R.id.tv_follow).text = ("+ \u5173\u6ce8")
                            }
                        }
                    }
                } else {
                    // A failed request or check changes no view and is only reported through
                    // showError.
                    showError(result, bean)
                }

            })
    }
}
