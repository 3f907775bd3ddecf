/*
 * Shows one series course: loadCourse fetches it by the id passed to start(), then fills the
 * header, the intro web page, the chapter list and the price or action button from the reply. The
 * reply also sets the shared fields courseId, currentChapter, currentTime, picture and text, which
 * the list adapter and the click handlers read when they open a web, video or audio screen. The
 * collection icon and follow button call collect(), which locks them until the request ends and
 * then sets icon and label from the returned state. Buying goes through buy() and PayModeUI, and
 * onActivityResult closes this page when payment returns RESULT_OK; onRestart reloads the course
 * each time the page comes back.
 */
package com.elsaren.college.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.controller.LoadingHelper
import com.base.library.getError
import com.base.library.initDefaultSetting
import com.base.library.showError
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
import kotlinx.android.synthetic.main.ui_college_series_course_charge.*
import com.base.library.expansion.strikeLine

/**
 * Full-screen activity opened through start(), which supplies the "CourseId" extra that loadCourse
 * sends to the server.
 */
class SeriesChargeCourseInfoUi : FullUI() {
    /**
     * Becomes true after the first successful load, so later reloads from onRestart leave the
     * intro web page as it is instead of loading its URL again.
     */
    private var isRestart = false
    val url = "http://client.example/app/Client/Agreement.html"
    private lateinit var loadingHelper: LoadingHelper
    /**
     * Passed to PayModeUI in buy() and matched in onActivityResult to tell the payment result
     * apart from other results.
     */
    private val requestCode = 1
    private lateinit var adapter: CourselistAdapter
    /**
     * Taken from the server reply rather than the intent extra, and passed to every player or web
     * screen opened from a chapter.
     */
    private var courseId: String? = null
    /**
     * Item id of the chapter to resume. It is only assigned when the reply has a non-empty value,
     * so once set it keeps that value across reloads. It drives the row highlight and the
     * "continue" label on the action button.
     */
    private var currentChapter: String? = null
    private var shareDialog: ShareDialog? = null
    private var text: String? = null
    /**
     * Resume position passed to the video and audio players, but only when a chapter is resumed,
     * not when the first chapter starts.
     */
    private var currentTime: Int? = null
    private var picture: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_college_series_course_charge)
        setNightStatus()
        back.setOnClickListener {
            finish()
        }
        // The two tabs are toggled by hand: view1 and view2 mark the active tab, and only one of
        // the web page and the chapter list is shown at a time.
        ll_course_introduce.setOnClickListener {
            view1.visibility = View.VISIBLE
            view2.visibility = View.INVISIBLE
            rv_course_list.visibility = View.GONE
            webView.visibility = View.VISIBLE
            tv_course_introduce.setTextColor(getResColor(R.color.c_fd5353))
            tv_course_list.setTextColor(getResColor(R.color.c_252525))
        }
        ll_course_list.setOnClickListener {
            view2.visibility = View.VISIBLE
            view1.visibility = View.INVISIBLE
            webView.visibility = View.GONE
            rv_course_list.visibility = View.VISIBLE

            tv_course_list.setTextColor(getResColor(R.color.c_fd5353))
            tv_course_introduce.setTextColor(getResColor(R.color.c_252525))
        }
        webView.initDefaultSetting()
        // The loading view stays up until the loadCourse callback switches to the content view or
        // the error view.
        loadingHelper = LoadingHelper(this, findViewById(R.id.loadingLayout), findViewById(R.id.contentView))
        loadingHelper.showLoadingView()

        rv_course_list.isNestedScrollingEnabled = false
        rv_course_list.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapter = CourselistAdapter()
        rv_course_list.adapter = adapter
        loadCourse()
    }

    /**
     * Binds each CourseItem to a row. It reads currentChapter, courseId, picture and text from the
     * activity, so rows reflect whatever the latest loadCourse reply stored there.
     */
    private inner class CourselistAdapter : BaseRecyclerAdapter<CourseInfoBean.CourseItem>(this@SeriesChargeCourseInfoUi) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val itemView = LayoutInflater.from(mContext).inflate(R.layout.item_college_series_course, parent, false)
            return RecyclerHolder(itemView)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: CourseInfoBean.CourseItem) {
            // Sets the default color first because holders are reused, so a row that was
            // highlighted before would otherwise keep the red color.
            holder.itemView.findViewById<TextView>(R.id.it_tv_title).setTextColor(mContext.resources.getColor(R.color.c_333333))
            // Numbers rows from one, e.g. the third row shows "3、" followed by the chapter name.
            holder.itemView.findViewById<TextView>(R.id.it_tv_title).text = (holder.adapterPosition + 1).toString() + "、" + bean.name

            if (currentChapter == bean.itemId) {
                holder.itemView.findViewById<TextView>(R.id.it_tv_title).setTextColor(mContext.resources.getColor(R.color.c_fd5353))
            }
            // Type "1" is the article kind opened in a web screen, "2" the video kind and "3" the
            // audio kind, matching the click handler below.
            when (bean.type) {
                "1" -> holder.itemView.findViewById<TextView>(R.id.tv_course_type).text = "文章"
                "2" -> holder.itemView.findViewById<TextView>(R.id.tv_course_type).text = "视频"
                "3" -> holder.itemView.findViewById<TextView>(R.id.tv_course_type).text = "音频"

            }
            // Only "0" hides the trial tag; any other value, null included, shows it.
            if (bean.isTry == "0") {
                holder.itemView.findViewById<TextView>(R.id.tv_isTry).visibility = View.GONE
            } else {
                holder.itemView.findViewById<TextView>(R.id.tv_isTry).visibility = View.VISIBLE
            }
            // isLook "1" means the chapter may be opened; the lock icon shows in every other case,
            // and the click handler does nothing for those rows.
            if (bean.isLook == "1") {
                holder.itemView.findViewById<ImageView>(R.id.iv_lock).visibility = View.GONE
            } else {
                holder.itemView.findViewById<ImageView>(R.id.iv_lock).visibility = View.VISIBLE
            }
            // A row opens nothing when it is locked, when its type is not 1 to 3, or when its URL
            // or file path is null. Media file paths are prefixed with the media host before being
            // handed to the player.
            holder.itemView.setOnClickListener {
                if (bean.isLook == "1") {
                    when (bean.type) {
                        "1" -> {
                            if (bean.contentsUrl != null) {
                                CollegeWebUI.start(mContext, "查看文章", bean.contentsUrl, courseId, bean.itemId)
                            }
                        }
                        "2" -> {
                            if (bean.filePath != null) {
                                VideoPlayerUi.start(mContext, courseId, bean.itemId, "http://media.example/" + bean.filePath)
                            }
                        }
                        "3" -> {
                            if (bean.filePath != null) {
                                MusicUi.start(mContext, "http://media.example/" + bean.filePath, courseId, bean.itemId, picture, text)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Called from onCreate and onRestart. Each successful reply rebuilds the list and reattaches
     * every click listener, so the handlers always use the bean of the latest reply.
     */
    private fun loadCourse() {
        val params = HttpConfig.createJsonParams().apply {
            addProperty("courseId", intent.getStringExtra("CourseId"))
        }
        jsonHttp(HttpConfig.getCourse(params), params, { success, result ->
            val bean = JsonUtil.getBean(result, CourseInfoBean::class.java)
            // All four checks must pass; a failed request, an unparsable body, a failed status
            // check or missing data all go to the error branch.
            if (success && bean != null && bean.httpCheck() && bean.data != null) {
                loadingHelper.showContentView()
                courseId = bean.data.courseId
                adapter.resetNotify(bean.data.courseItems)
                if (bean.data.currentChapter != null) {
                    if (!bean.data.currentChapter.isNullOrEmpty()) {
                        currentChapter = bean.data.currentChapter
                    }
                }
                if (!bean.data.currentTime.toString().isNullOrEmpty()) {
                    currentTime = bean.data.currentTime?.toInt()


                }
                // feeType "1" selects the paid-course title; any other value, including null,
                // selects the free one.
                tv_title_top.text = if (bean.data.feeType == "1") "系列课程详情(收费)" else "系列课程详情(免费)"
                tv_title.text = bean.data.courseName
                text = bean.data.courseName
                BaseGlideApp.load(this@SeriesChargeCourseInfoUi, bean.data.picture, ivSeriesCourse)
                picture = bean.data.picture
                tv_quantity.text = bean.data.typeName
                // The web page is loaded only on the first successful reply, see isRestart.
                if (!isRestart) {
                    webView.loadUrl(bean.data.contentsUrl)
                    isRestart = true
                }
                iv_share.setOnClickListener {
                    // The dialog is built once, on the first tap, and its callback keeps the bean
                    // of that load; later reloads reuse the same dialog.
                    if (shareDialog == null) {
                        shareDialog = ShareDialog(this@SeriesChargeCourseInfoUi) { share_media ->
                            val web = UMWeb(bean.data.shareUrl)
                            web.setTitle(bean.data.courseName)//标题
                            // The thumbnail URL is the media host plus the picture path from the
                            // reply.
                            val url = String.format("https://media.example/%s", bean.data.picture)
                            val image = UMImage(this@SeriesChargeCourseInfoUi, url)
                            web.setThumb(image)  //缩略图

                            web.setDescription(bean.data.courseName)//描述
                            ShareAction(this@SeriesChargeCourseInfoUi)
                                .setPlatform(share_media)
                                .withMedia(web)
                                .setCallback(null)
                                .share()
                        }
                    }
                    shareDialog!!.show()
                }
                tv_Title.text = bean.data.nickName
                BaseGlideApp.loadCircle(this@SeriesChargeCourseInfoUi, bean.data.headIcon, findViewById<ImageView>(R.id.iv_head))
                iv_head.setOnClickListener {
                    CollegePublisherUi.start(this@SeriesChargeCourseInfoUi, bean.data.memberId)
                }
                tv_attentionNum.text = bean.data.attentionNum
                // Only "0" shows the empty collection icon; any other value shows the filled one.
                if (bean.data.isCollections == "0") {
                    iv_collection.setImageResource(R.mipmap.un_collection)

                } else {
                    iv_collection.setImageResource(R.mipmap.collection)

                }
                iv_collection.setOnClickListener {
                    // Disabled to block repeat taps while the request is pending. collect() turns
                    // it back on when the request finishes.
                    iv_collection.isClickable = false
                    // Type "1" with the course id collects the course; the follow button below
                    // sends type "2" with the publisher's member id.
                    collect(bean.data.courseId!!, "1")
                }
                // feeType "2" hides the original price and shows a start or continue label
                // depending on currentChapter. feeType "1" shows both prices, the original one
                // struck through, until the course is bought, then behaves like the free case.
                // Other values leave the button text unchanged.
                when (bean.data.feeType) {
                    "2" -> {
                        tv_originalPrice.visibility = View.GONE
                        if (currentChapter == null) {
                            tv_salesPrice.text = "免费学习"


                        } else {
                            tv_salesPrice.text = "继续学习"

                        }
                    }
                    "1" -> {
                        if (bean.data.isBuy == "0") {
                            tv_originalPrice.visibility = View.VISIBLE
                            tv_salesPrice.visibility = View.VISIBLE
                            tv_salesPrice.text = "购买￥" + bean.data.salesPrice
                            tv_originalPrice.text = "￥" + bean.data.originalPrice
                            tv_originalPrice.strikeLine() //中划线

                        } else {
                            tv_originalPrice.visibility = View.GONE
                            if (currentChapter == null) {
                                tv_salesPrice.text = "立即学习"


                            } else {
                                tv_salesPrice.text = "继续学习"

                            }
                        }
                    }
                }
                // For a paid course not yet bought the button creates an order. Otherwise it
                // resumes the chapter whose itemId equals currentChapter, passing currentTime, or,
                // with no saved chapter, starts the first chapter from the beginning.
                ll_commint.setOnClickListener {
                    when (bean.data.feeType) {
                        "1" -> {
                            if (bean.data.isBuy == "0") {
                                buy(bean.data.courseId)
                            } else {
                                // Walks every chapter and opens the one matching currentChapter by
                                // its type; if none matches, nothing opens.
                                if (bean.data.currentChapter != null) {
                                    if (!bean.data.currentChapter.isNullOrEmpty()) {
                                        for (data in bean.data.courseItems!!) {
                                            if (data.itemId == currentChapter) {
                                                when (data.type) {
                                                    "1" -> WebUI.start(this@SeriesChargeCourseInfoUi, "查看文章", data.contentsUrl)
                                                    "2" -> VideoPlayerUi.start(this@SeriesChargeCourseInfoUi, courseId, data.itemId, "http://media.example/" + data.filePath, currentTime)
                                                    "3" -> MusicUi.start(this@SeriesChargeCourseInfoUi, "http://media.example/" + data.filePath, courseId, data.itemId, picture, text, currentTime)

                                                }
                                            }

                                        }
                                    }
                                }
                                if (bean.data.currentChapter.isNullOrEmpty()) {
                                    // getOrNull(0) makes an empty or null chapter list open
                                    // nothing, and the indexing in the branches below only runs
                                    // once the first item exists.
                                    when (bean.data.courseItems?.getOrNull(0)?.type) {
                                        "1" -> WebUI.start(this@SeriesChargeCourseInfoUi, "查看文章", bean.data.courseItems[0].contentsUrl)
                                        "2" -> VideoPlayerUi.start(this@SeriesChargeCourseInfoUi, courseId, bean.data.courseItems[0].itemId, "http://media.example/" + bean.data.courseItems[0].filePath)
                                        "3" -> MusicUi.start(this@SeriesChargeCourseInfoUi, "http://media.example/" + bean.data.courseItems[0].filePath, courseId, bean.data.courseItems[0].itemId, picture, text)
                                    }
                                }
                            }
                        }
                        "2" -> {
                            if (!bean.data.currentChapter.isNullOrEmpty()) {
                                for (data in bean.data.courseItems!!) {
                                    if (data.itemId == currentChapter) {
                                        when (data.type) {
                                            "1" -> WebUI.start(this@SeriesChargeCourseInfoUi, "查看文章", data.contentsUrl)
                                            "2" -> VideoPlayerUi.start(this@SeriesChargeCourseInfoUi, courseId, data.itemId, "http://media.example/" + data.filePath, currentTime)
                                            "3" -> MusicUi.start(this@SeriesChargeCourseInfoUi, "http://media.example/" + data.filePath, courseId, data.itemId, picture, text, currentTime)

                                        }
                                    }

                                }
                            }
                            if (bean.data.currentChapter.isNullOrEmpty()) {
                                when (bean.data.courseItems?.getOrNull(0)?.type) {
                                    "1" -> WebUI.start(this@SeriesChargeCourseInfoUi, "查看文章", bean.data.courseItems[0].contentsUrl)
                                    "2" -> VideoPlayerUi.start(this@SeriesChargeCourseInfoUi, courseId, bean.data.courseItems[0].itemId, "http://media.example/" + bean.data.courseItems[0].filePath)
                                    "3" -> MusicUi.start(this@SeriesChargeCourseInfoUi, "http://media.example/" + bean.data.courseItems[0].filePath, courseId, bean.data.courseItems[0].itemId, picture, text)
                                }
                            }
                        }
                    }
                }
                // "1" means the publisher is already followed, so the button offers to unfollow;
                // any other value offers to follow.
                if (bean.data.isAttention == "1") {
                    tv_follow.text = "取消关注"
                } else {
                    tv_follow.text = "+ 关注"
                }
                tv_follow.setOnClickListener {
                    // Same repeat-tap guard as the collection icon. collect() re-enables both
                    // views when the request finishes.
                    tv_follow.isClickable = false

                    collect(bean.data.memberId!!, "2")
                }

            } else {
                showError(result, bean)
                val error = getError(result, bean)
                loadingHelper.showErrorView(error)
            }
        })
    }

    override fun onRestart() {
        // Reloads before the super call so values such as purchase state and resume position are
        // fetched again whenever the page comes back to the front.
        loadCourse()
        super.onRestart()
    }

    /**
     * Sends a toggle request: type "1" for the course collection, "2" for following the publisher.
     * Both views are made clickable again on every outcome, whichever one was tapped. A returned
     * state of "1" shows the on look and "0" the off look for the matching view; any other state
     * leaves the views unchanged.
     */
    private fun collect(headId: String, type: String) {
        val params = HttpConfig.createJsonParams().apply {
            addProperty("headerId", headId)
            addProperty("type", type)
        }
        dialogJsonHttp(true, HttpConfig.collect(params), params, { success, result ->
            val bean = JsonUtil.getBean(result, CollectBean::class.java)
            if (success && bean != null && bean.httpCheck()) {
                tv_follow.isClickable = true
                iv_collection.isClickable = true
                var state = bean.data?.state
                when (state) {
                    "1" -> {
                        if (type == "1") {
                            iv_collection.setImageResource(R.mipmap.collection)
                        } else {
                            tv_follow.text = "取消关注"

                        }
                    }
                    "0" -> {
                        if (type == "1") {
                            iv_collection.setImageResource(R.mipmap.un_collection)

                        } else {
                            tv_follow.text = "+ 关注"

                        }
                    }
                }
            } else {
                tv_follow.isClickable = true
                iv_collection.isClickable = true
                showError(result, bean)
            }
        })
    }

    /**
     * Creates an order for the course and, with the returned orderId, opens PayModeUI for a result
     * under requestCode; on any failure only the error is shown.
     */
    private fun buy(courseId: String?) {
        val params = JsonObject()
        params.addProperty("courseId", courseId)
        dialogJsonHttp(true, HttpConfig.AddOrder(params), params, { httpSuccess, result ->
            val bean = JsonUtil.getBean(result, PayBean::class.java)
            if (httpSuccess && bean != null && bean.httpCheck() && bean.data != null) {
                PayModeUI.start(this@SeriesChargeCourseInfoUi, bean.data.orderId, requestCode)
            } else {
                showError(result, bean)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK for this page's request code closes the page; a cancelled payment keeps
        // it open.
        if (this.requestCode == requestCode && resultCode == Activity.RESULT_OK) {
            finish()
        }
    }

    companion object {
        /**
         * Stores the id under "CourseId", the key loadCourse reads; a null id is stored and sent
         * as is.
         */
        fun start(context: Context, courseId: String?) {
            val intent = Intent(context, SeriesChargeCourseInfoUi::class.java)
            intent.putExtra("CourseId", courseId)
            context.startActivity(intent)
        }
    }
}
