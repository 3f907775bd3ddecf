/*
 * Shows a publisher's profile page: the activity is started with an optional member id, requests
 * that publisher's data, and fills a header, a single-course list and a series-course list.
 * onCreate attaches both recycler views to their adapters and shows the loading view before
 * loadCourse runs. The response callback either switches to the content view and binds data and
 * click handlers, or shows an error view. The follow button calls collect, which sets its label
 * from the returned state and makes it clickable again. Both inner adapters bind the same item
 * layout and open a course detail screen chosen by the item's type.
 */
package com.elsaren.college.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.controller.LoadingHelper
import com.base.library.getError
import com.base.library.showError
import com.base.library.ui.WebUI
import com.base.library.utils.JsonUtil
import com.google.gson.JsonObject
import com.fensator.app.config.glide.BaseGlideApp
import com.elsaren.college.R
import com.elsaren.college.bean.CollectBean
import com.elsaren.college.bean.PublisherBean
import com.elsaren.college.config.HttpConfig

class CollegePublisherUi : CollegeFullActionbarUI() {
    /**
     * Switches between the loadingLayout and contentView views; it is lateinit, so it must be
     * built in onCreate before loadCourse runs.
     */
    private lateinit var loadingHelper: LoadingHelper
    private lateinit var homeItemOneAdapter:HomeItemOneAdapter
    private lateinit var homeItemseriesAdapter: HomeItemseriesAdapter

    companion object {
        /**
         * A null memberId is stored as a null extra, so loadCourse reads it back as null and adds
         * it to the request as a null memberId property.
         */
        fun start(context: Context, memberId: String? = null) {
            val starter = Intent(context, CollegePublisherUi::class.java).apply {
                putExtra("MemberId", memberId)
            }
            context.startActivity(starter)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.college_publisher)
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "发布人主页")

        loadingHelper = LoadingHelper(this, findViewById(R.id.loadingLayout), findViewById<NestedScrollView>(R.id.contentView))

        val rvOne = findViewById<RecyclerView>(R.id.rv_one)
        // Nested scrolling is turned off on both lists so they scroll with the surrounding
        // NestedScrollView instead of scrolling on their own.
        rvOne.isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.rv_series).isNestedScrollingEnabled = false

        findViewById<RecyclerView>(R.id.rv_one).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        homeItemOneAdapter = HomeItemOneAdapter()
        findViewById<RecyclerView>(R.id.rv_one).adapter = homeItemOneAdapter

        findViewById<RecyclerView>(R.id.rv_series).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        homeItemseriesAdapter = HomeItemseriesAdapter()
        findViewById<RecyclerView>(R.id.rv_series).adapter = homeItemseriesAdapter

        // The loading view stays up until the request callback shows either the content view or
        // the error view.
        loadingHelper.showLoadingView()
        loadCourse()

    }

    private fun loadCourse() {
        val params = JsonObject()
        params.addProperty("memberId", intent.getStringExtra("MemberId"))
        // The callback receives a success flag and the raw response string, which is parsed here
        // into a PublisherBean.
        dialogJsonHttp(true, HttpConfig.getLectorIndex(params), params, { isSuccess: Boolean, result: String ->
            val courseBeen = JsonUtil.getBean<PublisherBean>(result, PublisherBean::class.java)

            // All four checks must pass. A response that fails to parse gives a null bean and
            // falls through to the error branch.
            if (isSuccess && courseBeen != null && courseBeen.httpCheck() && courseBeen.data != null) {
                loadingHelper.showContentView()

                // courseList1 fills the single-course list and courseList2 fills the series list.
                homeItemOneAdapter.resetNotify(courseBeen.data.courseList1)
                homeItemseriesAdapter.resetNotify(courseBeen.data.courseList2)

                // A missing lector or abstract shows empty text, because the elvis operator passes
                // "" to Html.fromHtml.
                findViewById<TextView>(R.id.tv_abstract).text = Html.fromHtml(courseBeen.data.lectorInfo?.abstract ?: "")
                BaseGlideApp.load(this@CollegePublisherUi, courseBeen.data.lectorInfo?.picture, findViewById(R.id.iv_course))
                BaseGlideApp.loadCircle(this@CollegePublisherUi,courseBeen.data.lectorInfo?.headIcon,findViewById(R.id.ivAvatar))
                findViewById<TextView>(R.id.tv_follow_num).text = courseBeen.data.lectorInfo?.attentionNum

                findViewById<TextView>(R.id.tv_Title).text = courseBeen.data.lectorInfo?.nickName

                // The label is only set here when isAttention is "0". For any other value, the
                // label from the layout stays until collect changes it.
                if (courseBeen.data.lectorInfo?.isAttention=="0"){
                    findViewById<TextView>(R.id.tv_follow).text="+ 关注"
                }

                findViewById<TextView>(R.id.tv_follow).setOnClickListener {
                    // Blocks repeat taps while the follow request is pending. It is made clickable
                    // again when collect gets its response.
                    findViewById<TextView>(R.id.tv_follow).isClickable=false
                    // The lector's memberId is sent to collect as the headerId of the follow
                    // request.
                    collect(courseBeen.data.lectorInfo?.memberId!!)
                }

                findViewById<TextView>(R.id.tv_more_abstract).setOnClickListener {
                    // The "more" text and the ll_jinjie row open the same introduction page.
                    WebUI.start(this,"简介",courseBeen.data.lectorInfo?.introductionUrl)
                }
                findViewById<LinearLayout>(R.id.ll_jinjie).setOnClickListener {
                    WebUI.start(this,"简介",courseBeen.data.lectorInfo?.introductionUrl)
                }

                findViewById<LinearLayout>(R.id.ll_one).setOnClickListener {
                    // Code "1" asks FreeZoneUi for single courses. tv_more_one below opens the
                    // same listing.
                    FreeZoneUi.start(this@CollegePublisherUi,null,"单次课",null,courseBeen.data.lectorInfo?.memberId,"1")
                }
                findViewById<LinearLayout>(R.id.ll_series).setOnClickListener {
                    // Code "2" asks for series courses, matching tv_more_series below.
                    FreeZoneUi.start(this@CollegePublisherUi,null,"系列课",null,courseBeen.data.lectorInfo?.memberId,"2")
                }

                findViewById<TextView>(R.id.tv_more_one).setOnClickListener {
                    FreeZoneUi.start(this@CollegePublisherUi,null,"单次课",null,courseBeen.data.lectorInfo?.memberId,"1")
                }
                findViewById<TextView>(R.id.tv_more_series).setOnClickListener {
                    FreeZoneUi.start(this@CollegePublisherUi,null,"系列课",null,courseBeen.data.lectorInfo?.memberId,"2")
                }

            } else {
                // The error message is built from the same result and bean for both the popup and
                // the error view.
                showError(result, courseBeen)
                loadingHelper.showErrorView(getError(result, courseBeen))

            }

        })
    }

    /**
     * Sends a follow toggle for headerId with type "2". Its params start from
     * HttpConfig.createJsonParams, while loadCourse starts from a bare JsonObject.
     */
    fun collect(headerId: String) {
        val params = HttpConfig.createJsonParams()
        params.addProperty("headerId", headerId)
        params.addProperty("type", "2")
        dialogJsonHttp(true, HttpConfig.collect(params), params, { isSuccess: Boolean, result: String ->
            val homeBeen = JsonUtil.getBean<CollectBean>(result, CollectBean::class.java)
            if (isSuccess && homeBeen != null && homeBeen.httpCheck()) {
                // Clickability is restored in both branches, so a failed request does not leave
                // the follow button disabled.
                findViewById<TextView>(R.id.tv_follow).isClickable=true

                // State "1" shows the unfollow label and "0" shows the follow label. A null data
                // object or any other state leaves the text unchanged.
                when (homeBeen.data?.state) {
                    "1" -> findViewById<TextView>(R.id.tv_follow).text="取消关注"
                    "0" -> findViewById<TextView>(R.id.tv_follow).text="+ 关注"
                }
            } else {
                // If parsing fails, homeBeen is null and showError gets only the raw result to
                // work with.
                findViewById<TextView>(R.id.tv_follow).isClickable=true
                showError(result, homeBeen)
            }

        })
    }

    /**
     * Binds one course per row. feeType "2" shows the free label. Any other feeType shows the yuan
     * sign before salesPrice, so a salesPrice of "9.9" is shown as "￥9.9".
     */
    inner class HomeItemOneAdapter : BaseRecyclerAdapter<PublisherBean.CourseList>(this@CollegePublisherUi) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_college_tj_it, parent, false))
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: PublisherBean.CourseList) {
            holder.itemView.findViewById<TextView>(R.id.tv_Title).text = bean.courseName
            holder.itemView.findViewById<TextView>(R.id.tv_quantity).text = bean.typeName
            if (bean.feeType=="2"){
                holder.itemView.findViewById<TextView>(R.id.tv_salesPrice).text ="免费"
            }else{
                holder.itemView.findViewById<TextView>(R.id.tv_salesPrice).text ="￥"+bean.salesPrice
            }

            BaseGlideApp.load(mContext, bean.picture, holder.itemView.findViewById(R.id.college_iv_course))
            // Type "1" opens ChargeCourseInfoUi and type "2" opens SeriesChargeCourseInfoUi.
            // Tapping an item of any other type does nothing.
            holder.itemView.setOnClickListener {
                if (bean.type=="1"){
                    ChargeCourseInfoUi.start(mContext,bean.courseId)
                }
                if (bean.type=="2"){
                    SeriesChargeCourseInfoUi.start(mContext,bean.courseId)
                }
            }
        }
    }

    /**
     * Uses the same layout, price rule and tap routing as HomeItemOneAdapter. The only difference
     * is the list it receives from loadCourse.
     */
    inner class HomeItemseriesAdapter : BaseRecyclerAdapter<PublisherBean.CourseList>(this@CollegePublisherUi) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_college_tj_it, parent, false))
        }
        override fun onBindViewHolder(holder: RecyclerHolder, bean: PublisherBean.CourseList) {
            holder.itemView.findViewById<TextView>(R.id.tv_Title).text = bean.courseName
            holder.itemView.findViewById<TextView>(R.id.tv_quantity).text = bean.typeName
            if (bean.feeType=="2"){
                holder.itemView.findViewById<TextView>(R.id.tv_salesPrice).text ="免费"
            }else{
                holder.itemView.findViewById<TextView>(R.id.tv_salesPrice).text ="￥"+bean.salesPrice
            }
            BaseGlideApp.load(mContext, bean.picture, holder.itemView.findViewById(R.id.college_iv_course))
            holder.itemView.setOnClickListener {
                // The route depends on each item's own type, not on which list it is in, so a
                // series item still opens the series detail screen.
                if (bean.type=="1"){
                    ChargeCourseInfoUi.start(mContext,bean.courseId)
                }
                if (bean.type=="2"){
                    SeriesChargeCourseInfoUi.start(mContext,bean.courseId)
                }
            }
        }
    }
}
