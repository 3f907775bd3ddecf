/*
 * Shows the detail screen of a series course. The course id arrives as an intent extra, and
 * loadCourse posts it to the course endpoint; the response fills the header and the introduction
 * WebView, and it wires the tap handlers for sharing, collecting, following and starting the
 * current chapter. Two tab rows switch between the WebView and a course list whose adapter draws
 * five fixed rows. collect sends a collect or follow toggle and updates the icon or label that
 * matches the returned state.
 */
package com.elsaren.college.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.ui.BaseUI
import com.base.library.ui.FullUI
import com.base.library.ui.WebUI
import com.base.library.utils.JsonUtil
import com.base.library.initDefaultSetting
import com.base.library.showError
import com.base.library.showToast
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
 * @Description: 系列课程详情
 */
class SeriesCourseInfoUi : FullUI() {

    companion object {
        /**
         * The extra key "CourseId" must match the key that loadCourse reads; a null id is stored
         * as it is.
         */
        fun start(context: Context, courseId: String?) {
            val intent = Intent(context, SeriesCourseInfoUi::class.java)
            intent.putExtra("CourseId", courseId)
            context.startActivity(intent)
        }
    }

    /**
     * The tab listeners are set before the course request starts; the request callback touches
     * only the header views and the WebView, not the course list, so configuring the list
     * afterwards does not conflict with it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_college_series_course)

        setNightStatus()

        // 点击头像进入大学主页
        findViewById<ImageView>(R.id.iv_head).setOnClickListener { openUI(CollegePublisherUi::class.java) }
        // 点击返回
        findViewById<ImageView>(R.id.back).setOnClickListener { finish() }

        // Introduction tab: shows indicator view1 and hides view2 with INVISIBLE so the tab row
        // keeps its spacing, swaps the list for the WebView with GONE, and colours this tab's
        // title as active.
        findViewById<LinearLayout>(R.id.ll_course_introduce).setOnClickListener {
            findViewById<View>(R.id.view1).visibility = View.VISIBLE
            findViewById<View>(R.id.view2).visibility = View.INVISIBLE
            findViewById<RecyclerView>(R.id.rv_course_list).visibility = View.GONE
            findViewById<WebView>(R.id.webView).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_course_introduce).setTextColor(getResColor(R.color.c_fd5353))
            findViewById<TextView>(R.id.tv_course_list).setTextColor(getResColor(R.color.c_252525))
        }
        // Mirror of the introduction tab; each handler sets all six views, so either tab may
        // follow the other in any order and the screen stays consistent.
        findViewById<LinearLayout>(R.id.ll_course_list).setOnClickListener {
            findViewById<View>(R.id.view2).visibility = View.VISIBLE
            findViewById<View>(R.id.view1).visibility = View.INVISIBLE
            findViewById<WebView>(R.id.webView).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rv_course_list).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_course_list).setTextColor(getResColor(R.color.c_fd5353))
            findViewById<TextView>(R.id.tv_course_introduce).setTextColor(getResColor(R.color.c_252525))
        }

        // 课程简介
        findViewById<WebView>(R.id.webView).initDefaultSetting()
        // loadCourse reads the id from the intent, so the screen relies on being opened through
        // start or an intent that uses the same extra key.
        loadCourse()

        //课程列表
        findViewById<RecyclerView>(R.id.rv_course_list).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.rv_course_list).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // The adapter's row count is fixed and does not depend on the loaded course.
        findViewById<RecyclerView>(R.id.rv_course_list).adapter = CourselistAdapter()

    }

    /**
     * 获取课程详情
     */
    private fun loadCourse() {
        val params = HttpConfig.createJsonParams()
        params.addProperty("courseId", intent.getStringExtra("CourseId"))
        // The response is used only when the request succeeded, the JSON parsed into a bean,
        // httpCheck passes and data is non-null; every other case goes to showError with the raw
        // result and a bean that may be null. The top title shows the paid label only when feeType
        // is "1"; any other value, null included, gives the free label.
        dialogJsonHttp(true, HttpConfig.getCourse(params), params, { isSuccess, result ->
            val bean = JsonUtil.getBean(result, CourseInfoBean::class.java)
            // 业务状态码 错误，请求失败， 请求返回对象null 判断
            if (isSuccess && bean != null && bean.httpCheck() && bean.data != null) {
                // 课程类型
                findViewById<TextView>(R.id.tv_title_top).text = if (bean.data.feeType == "1") "系列课程详情(收费)" else "系列课程详情(免费)"
                // 课程名称
                findViewById<TextView>(R.id.tv_title).text = bean.data.courseName
                // 课程图片
                BaseGlideApp.load(this, bean.data.picture, findViewById<ImageView>(R.id.iv_course))
                // 几个课程
                findViewById<TextView>(R.id.tv_quantity).text = bean.data.typeName
                // 课程简介
                findViewById<WebView>(R.id.webView).loadUrl(bean.data.contentsUrl)
                // 分享
                findViewById<ImageView>(R.id.iv_share).setOnClickListener {
                    // The dialog is built on the first share tap only, and its lambda captures the
                    // bean from that response, so later taps reuse the data of the course loaded
                    // at that time.
                    if (shareDialog == null) {
                        shareDialog = ShareDialog(this@SeriesCourseInfoUi) {
                            // The platform chosen in the dialog arrives as it; the shared link
                            // uses the course name as both title and description, and the
                            // thumbnail URL is the picture path appended to a fixed host.
                            var web = UMWeb(bean.data.shareUrl)
                            web.title = bean.data.courseName
                            var imageUrl = "https://files.example/${bean.data.picture}"
                            var thumb = UMImage(this@SeriesCourseInfoUi, imageUrl)
                            web.setThumb(thumb)
                            web.description = bean.data.courseName
                            ShareAction(this@SeriesCourseInfoUi)
                                    .setPlatform(it)
                                    .withMedia(web)
                                    .setCallback(null).share()
                        }
                    }
                    // The non-null assertion holds because the branch above assigns the dialog
                    // whenever it is null.
                    shareDialog!!.show()
                }
                // 用户姓名
                findViewById<TextView>(R.id.tv_Title).text = bean.data.nickName
                // 用户头像
                BaseGlideApp.loadCircle(this, bean.data.headIcon, findViewById<ImageView>(R.id.iv_head))
                // 粉丝数
                findViewById<TextView>(R.id.tv_attentionNum).text = bean.data.attentionNum
                // 是否收藏
                if (bean.data.isCollections == "0") findViewById<ImageView>(R.id.iv_collection).setImageResource(R.mipmap.un_collection) else findViewById<ImageView>(R.id.iv_collection).setImageResource(R.mipmap.collection)
                // 点击收藏
                findViewById<ImageView>(R.id.iv_collection).setOnClickListener {
                    // courseId must be present or the assertion throws on tap; type "1" marks a
                    // course collection, while the follow button sends "2".
                    collect(bean.data.courseId!!, "1")
                }
                // 点击开始课程
                findViewById<TextView>(R.id.tv_commint).setOnClickListener {
                    // currentChapter must be a numeric string within courseItems, for example "2"
                    // selects the third item. If courseItems is null, the when matches nothing and
                    // the tap does nothing. Type "1" opens the item's contentsUrl in WebUI, types
                    // "2" and "3" only toast the filePath, and any other type is ignored.
                    when (bean.data.courseItems?.get(bean.data.currentChapter!!.toInt())?.type) {
                        "1" -> WebUI.start(this, "查看文章", bean.data.courseItems[bean.data.currentChapter!!.toInt()].contentsUrl)
                        "2" -> showToast(bean.data.courseItems[bean.data.currentChapter!!.toInt()].filePath)
                        "3" -> showToast(bean.data.courseItems[bean.data.currentChapter!!.toInt()].filePath)
                    }
                }
                // 是否关注
                if (bean.data.isAttention == "1") findViewById<TextView>(R.id.tv_follow).text = "取消关注"
                // 点击关注
                findViewById<TextView>(R.id.tv_follow).setOnClickListener {
                    // Follows or unfollows the publisher by memberId; the label starts as the
                    // unfollow text only when isAttention is "1", otherwise it keeps the layout's
                    // text.
                    collect(bean.data.memberId!!, "2")
                }
            } else showError(result, bean)
        })
    }

    /**
     * 收藏
     */
    private fun collect(headerId: String, type: String) {
        val params = HttpConfig.createJsonParams()
        params.addProperty("headerId", headerId)
        params.addProperty("type", type)
        // The same toggle endpoint serves collecting and following; headerId is a course id for
        // type "1" and a member id for type "2".
        dialogJsonHttp(true, HttpConfig.collect(params), params, { isSuccess, result ->
            val bean = JsonUtil.getBean(result, CollectBean::class.java)
            // 业务状态码 错误，请求失败， 请求返回对象null 判断
            if (isSuccess && bean != null && bean.httpCheck()) {
                // State "1" means the item is now collected or followed, and "0" means it was
                // removed. A null data or any other state leaves the UI unchanged. Type "1"
                // updates the collection icon, and any other type updates the follow label; for
                // example, collecting a course that returns "1" shows the filled collection icon.
                when (bean.data?.state) {
                    "1" -> {
                        if (type == "1") findViewById<ImageView>(R.id.iv_collection).setImageResource(R.mipmap.collection) else
                            findViewById<TextView>(R.id.tv_follow).text = "取消关注"
                    }
                    "0" -> {
                        if (type == "1") findViewById<ImageView>(R.id.iv_collection).setImageResource(R.mipmap.un_collection) else
                            findViewById<TextView>(R.id.tv_follow).text = "+ 关注"
                    }
                }
            } else showError(result, bean)
        })
    }

    /**
     * The String item type is not read anywhere; each row's content depends only on its position.
     */
    inner class CourselistAdapter : BaseRecyclerAdapter<String>(this@SeriesCourseInfoUi) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder =
                RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_college_series_course, parent, false))

        /**
         * Every branch hides the lock and trial markers and sets a new click listener, so a
         * recycled holder never keeps the previous row's handler; row 0 is video with an empty
         * handler, rows 1 and 2 are audio opening CollegePlayMusicUi, and rows 3 and 4 are
         * articles opened in WebUI.
         */
        override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
            if (position == 0) {
                holder.itemView.findViewById<TextView>(R.id.tv_course_type).setText("视频")
                holder.itemView.findViewById<ImageView>(R.id.iv_lock).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.tv_isTry).visibility = View.GONE
                holder.itemView.setOnClickListener { }
            }
            if (position == 1) {
                holder.itemView.findViewById<TextView>(R.id.tv_course_type).setText("音频")
                holder.itemView.findViewById<ImageView>(R.id.iv_lock).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.tv_isTry).visibility = View.GONE
                holder.itemView.setOnClickListener { (mContext as BaseUI).openUI(CollegePlayMusicUi::class.java) }
            }
            if (position == 2) {
                holder.itemView.findViewById<TextView>(R.id.tv_course_type).setText("音频")
                holder.itemView.findViewById<ImageView>(R.id.iv_lock).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.tv_isTry).visibility = View.GONE
                holder.itemView.setOnClickListener { (mContext as BaseUI).openUI(CollegePlayMusicUi::class.java) }
            }
            if (position == 3) {
                holder.itemView.findViewById<TextView>(R.id.tv_course_type).setText("文章")
                holder.itemView.findViewById<ImageView>(R.id.iv_lock).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.tv_isTry).visibility = View.GONE
                holder.itemView.setOnClickListener { WebUI.start(mContext, "查看文章", "http://www.baidu.com") }
            }
            if (position == 4) {
                holder.itemView.findViewById<TextView>(R.id.tv_course_type).setText("文章")
                holder.itemView.findViewById<ImageView>(R.id.iv_lock).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.tv_isTry).visibility = View.GONE
                holder.itemView.setOnClickListener { WebUI.start(mContext, "查看文章", "http://www.baidu.com") }
            }
        }

        /**
         * Five rows match the position branches 0 through 4 above, so every bound row sets its own
         * type label and listener.
         */
        override fun getItemCount(): Int = 5
    }

    /**
     * Stays null until the first share tap, after which it is reused for the rest of the screen's
     * life.
     */
    var shareDialog: ShareDialog? = null

}
