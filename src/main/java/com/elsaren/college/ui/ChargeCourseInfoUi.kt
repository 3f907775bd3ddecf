/*
 * Shows the detail screen for one course. It fetches the course by the id in the launching intent,
 * then fills in the title, cover, author, price label and action buttons, and loads the contents
 * page into a WebView. The fetch runs in onCreate and again on every onRestart, and isRestart
 * stops the WebView from reloading after the first success. Collection and follow share one
 * request method, and each control stays disabled until that request answers. A paid course that
 * is not bought creates an order and opens the payment screen for a result; RESULT_OK for that
 * request code closes this screen.
 */
package com.elsaren.college.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.base.library.getError
import com.base.library.initDefaultSetting
import com.base.library.showError
import com.base.library.controller.LoadingHelper
import com.base.library.ui.FullUI
import com.base.library.ui.WebUI
import com.base.library.utils.JsonUtil
import com.google.gson.JsonObject
import com.fensator.app.config.glide.BaseGlideApp
import com.umeng.library.ShareDialog
import com.umeng.socialize.ShareAction
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.elsaren.college.R
import com.elsaren.college.bean.CollectBean
import com.elsaren.college.bean.CourseInfoBean
import com.elsaren.college.bean.PayBean
import com.elsaren.college.config.HttpConfig
import com.elsaren.college.music.MusicUi
import com.elsaren.college.video.VideoPlayerUi
import com.base.library.expansion.strikeLine

class ChargeCourseInfoUi : FullUI() {

    private lateinit var loadingHelper: LoadingHelper
    private var shareDialog: ShareDialog? = null
    /**
     * Becomes true after the first successful load, so later loads from onRestart leave the
     * current WebView page in place.
     */
    private var isRestart = false
    private var courseId: String? = null
    /**
     * Null or non-zero selects the continue label, 0 selects a start label, and the value is
     * passed to the video and audio players.
     */
    private var currentTime: Int? = null
    /**
     * Passed to PayModeUI.start and matched in onActivityResult, so only results from the payment
     * screen can close this one.
     */
    private val requestCode = 1
    /**
     * Holds the course name; it and picture are cached from the last load so the audio player can
     * be given them.
     */
    private var text: String? = null
    private var picture: String? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results from other request codes, or a cancelled payment, leave the screen open.
        if (this.requestCode == requestCode &&  resultCode == RESULT_OK)
            finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_college_course_charge)
        setNightStatus()
        findViewById<ImageView>(R.id.back).setOnClickListener { finish() }

        val webView: WebView = findViewById(R.id.webView)
        webView.initDefaultSetting()

        val loadingLayout: View = findViewById(R.id.loadingLayout)
        val contentLayout: LinearLayout = findViewById(R.id.contentView)
        // LoadingHelper switches between the loading, content and error views, and loadCourse's
        // callback chooses content or error.
        loadingHelper = LoadingHelper(this, loadingLayout, contentLayout)

        loadingHelper.showLoadingView()

        loadCourse()
    }

    /**
     * Reloads before calling super so the shown state is fetched again after returning from
     * another screen, such as the players.
     */
    override fun onRestart() {
        loadCourse()
        super.onRestart()
    }

    private fun loadCourse() {
        val params = HttpConfig.createJsonParams()
        // Reads the key that start() writes.
        params.addProperty("courseId", intent.getStringExtra("CourseId"))
        jsonHttp(HttpConfig.getCourse(params), params, { success, result ->
            val bean = JsonUtil.getBean(result, CourseInfoBean::class.java)
            // All four checks must pass; a failed request, an unparsable body, a failed httpCheck
            // or a missing data object goes to the error view instead.
            if (success && (null != bean) && bean.httpCheck() && bean.data != null) {
                findViewById<TextView>(R.id.tv_title_top).text = if(bean.data.feeType == "1") "单课程详情(收费)" else "单课程详情(免费)"
                loadingHelper.showContentView()
                findViewById<TextView>(R.id.tv_title).text = bean.data.courseName
                text = bean.data.courseName
                BaseGlideApp.load(this, bean.data.picture, findViewById<ImageView>(R.id.iv_course))
                picture = bean.data.picture
                courseId = bean.data.courseId
                findViewById<TextView>(R.id.tv_quantity).text = bean.data.typeName
                val currentTimeText = bean.data.currentTime
                // A null currentTime becomes the text "null", which is not empty, so currentTime
                // is set to null; an empty string skips the assignment and keeps the value from an
                // earlier load.
                if (currentTimeText.toString().isNotEmpty()) {
                    currentTime = currentTimeText?.toInt()
                }

                if (!isRestart) {
                    findViewById<WebView>(R.id.webView).loadUrl(bean.data.contentsUrl)
                    isRestart = true
                }

                // Listeners are set again on each load and replace the old ones, so taps use the
                // latest bean.
                findViewById<ImageView>(R.id.iv_share).setOnClickListener {
                    if (shareDialog == null)
                        // The dialog is built on the first tap only, so its lambda keeps the bean
                        // from that load and later reloads do not change what is shared.
                        shareDialog = ShareDialog(this) {
                            val web = UMWeb(bean.data.shareUrl)
                            web.title = bean.data.courseName
                            // The thumbnail is the cover path placed on the media host.
                            val s = String.format("https://media.example/%s", bean.data.picture)
                            val image = UMImage(this, s)
                            web.setThumb(image)
                            web.description = bean.data.courseName
                            ShareAction(this)
                                .setPlatform(it)
                                .withMedia(web)
                                .setCallback(null)
                                .share()
                        }
                    shareDialog!!.show()
                }

                findViewById<TextView>(R.id.tv_Title).text = bean.data.nickName
                BaseGlideApp.loadCircle(this, bean.data.headIcon, findViewById<ImageView>(R.id.iv_head))
                findViewById<ImageView>(R.id.iv_head).setOnClickListener {
                    CollegePublisherUi.start(this, bean.data.memberId)
                }
                findViewById<TextView>(R.id.tv_attentionNum).text = bean.data.attentionNum
                // Only "0" shows the empty icon; any other value shows the collected icon.
                if (bean.data.isCollections == "0")
                    findViewById<ImageView>(R.id.iv_collection).setImageResource(R.mipmap.un_collection)
                else
                    findViewById<ImageView>(R.id.iv_collection).setImageResource(R.mipmap.collection)
                // The course is sent as the headerId with type "1", which collect() treats as the
                // collection toggle.
                findViewById<ImageView>(R.id.iv_collection).setOnClickListener {
                    // Disabled until collect() gets a response, which re-enables both
                    // the collection and follow controls.
                    findViewById<ImageView>(R.id.iv_collection).isClickable = false
                    collect(headerId = bean.data.courseId!!, type = "1")
                }

                // Any feeType other than "1" or "2" leaves both price views as the layout defines
                // them.
                when (bean.data.feeType) {
                    "1" -> {
                        if (bean.data.isBuy == "0") {
                            findViewById<TextView>(R.id.tv_originalPrice).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv_salesPrice).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv_salesPrice).text = "购买￥${bean.data.salesPrice}"
                            findViewById<TextView>(R.id.tv_originalPrice).text = "￥${bean.data.originalPrice}"
                            // For an unbought paid course both prices are shown, with the original
                            // price struck through.
                            findViewById<TextView>(R.id.tv_originalPrice).strikeLine()
                        } else {
                            findViewById<TextView>(R.id.tv_originalPrice).visibility = View.GONE
                            // For example, currentTime 0 gives 立即学习, while 125 or null gives 继续学习.
                            if (currentTime == null || currentTime != 0)
                                findViewById<TextView>(R.id.tv_salesPrice).text = "继续学习"
                            else
                                findViewById<TextView>(R.id.tv_salesPrice).text = "立即学习"
                        }
                    }
                    "2" -> {
                        findViewById<TextView>(R.id.tv_originalPrice).visibility = View.GONE
                        if (currentTime == null || currentTime != 0)
                            findViewById<TextView>(R.id.tv_salesPrice).text = "继续学习"
                        else
                            findViewById<TextView>(R.id.tv_salesPrice).text = "免费学习"
                    }
                }

                // A paid course that is not bought starts an order. Otherwise the first course
                // item opens by its type: "1" as an article in WebUI, "2" in the video player and
                // "3" in the audio player. An empty item list or any other type does nothing.
                findViewById<LinearLayout>(R.id.ll_commint).setOnClickListener {
                    when (bean.data.feeType) {
                        "1" -> {
                            if (bean.data.isBuy == "0") {
                                buy(bean.data.courseId)
                            } else {
                                when(bean.data.courseItems?.firstOrNull()?.type) {
                                    "1" -> WebUI.start(this, "查看文章", bean.data.courseItems[0].contentsUrl)
                                    "2" -> VideoPlayerUi.start(this, bean.data.courseId, bean.data.courseItems[0].itemId, "http://media.example/${bean.data.courseItems[0].filePath}", currentTime)
                                    "3" -> {
                                        MusicUi.start(this, "http://media.example/${bean.data.courseItems[0].filePath}", courseId, bean.data.courseItems[0].itemId, picture, text, currentTime)
                                    }
                                }
                            }
                        }
                        "2" -> {
                            when(bean.data.courseItems?.firstOrNull()?.type) {
                                "1" -> WebUI.start(this, "查看文章", bean.data.courseItems[0].contentsUrl)
                                "2" -> VideoPlayerUi.start(this, bean.data.courseId, bean.data.courseItems[0].itemId, "http://media.example/${bean.data.courseItems[0].filePath}", currentTime)
                                "3" -> MusicUi.start(this, "http://media.example/${bean.data.courseItems[0].filePath}", courseId, bean.data.courseItems[0].itemId, picture, text,  currentTime)
                            }
                        }
                    }
                }

                // Only "1" counts as followed; any other value shows the follow label.
                if (bean.data.isAttention == "1") {
                    findViewById<TextView>(R.id.tv_follow).text = "取消关注"
                } else {
                    findViewById<TextView>(R.id.tv_follow).text = "+ 关注"
                }

                findViewById<TextView>(R.id.tv_follow).setOnClickListener {
                    findViewById<TextView>(R.id.tv_follow).isClickable = false
                    // The member, not the course, is the headerId, with type "2" marking a follow.
                    collect(headerId = bean.data.memberId!!, type = "2")
                }

            } else {
                showError(result, bean)
                loadingHelper.showErrorView(getError(result, bean))
            }
        })
    }

    /**
     * The server reply decides the new state instead of a local flip. State "0" shows the off look
     * and "1" the on look for the kind of toggle given by type. Any other state leaves the UI
     * unchanged.
     */
    private fun collect(headerId: String, type: String) {
        val params = HttpConfig.createJsonParams()
        params.addProperty("headerId", headerId)
        params.addProperty("type", type)
        dialogJsonHttp(true, HttpConfig.collect(params), params, { success, result ->
            val bean = JsonUtil.getBean(result, CollectBean::class.java)
            // Both controls are enabled again before success is checked, so a failed request does
            // not leave them disabled.
            findViewById<ImageView>(R.id.iv_collection).isClickable = true
            findViewById<TextView>(R.id.tv_follow).isClickable = true
            if (success && (null != bean) && bean.httpCheck()) {

                when (bean.data?.state) {
                    "0" ->  {
                        if (type == "1")
                            findViewById<ImageView>(R.id.iv_collection).setImageResource(R.mipmap.un_collection)
                        else
                            findViewById<TextView>(R.id.tv_follow).text = "+ 关注"
                    }
                    "1" ->  {
                        if (type == "1")
                            findViewById<ImageView>(R.id.iv_collection).setImageResource(R.mipmap.collection)
                        else
                            findViewById<TextView>(R.id.tv_follow).text = "取消关注"
                    }
                }
            } else {
                showError(result, bean)
            }

        })
    }

    /**
     * Unlike the other requests, params start from an empty JsonObject that holds only courseId.
     */
    private fun buy(courseId: String?) {
        val params = JsonObject()
        params.addProperty("courseId", courseId)
        dialogJsonHttp(true, HttpConfig.AddOrder(params), params, { success, result ->
            val bean = JsonUtil.getBean(result, PayBean::class.java)
            if (success && (null != bean) && bean.httpCheck() && bean.data != null) {
                // Started with requestCode so that a successful payment reaches onActivityResult
                // and closes this screen.
                PayModeUI.start(this, bean.data.orderId, requestCode)
            } else {
                showError(result, bean)
            }
        })
    }
    companion object {
        /**
         * Stores the id under "CourseId", the key that loadCourse reads. A null id is stored as
         * is.
         */
        fun start(context: Context, courseId: String?) {
            val intent = Intent(context, ChargeCourseInfoUi::class.java)
            intent.putExtra("CourseId", courseId)
            context.startActivity(intent)
        }
    }
}
