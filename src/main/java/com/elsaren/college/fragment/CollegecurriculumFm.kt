/*
 * Shows the user's own courses as a paged pull-to-refresh list and lets each row either open the
 * course's info screen or resume the chapter last reached. initViews builds the LoadingHelper,
 * adapter, empty view and pull listener, so it must run before onSelect or onResume reach
 * loadMycourse. loadMycourse fetches ten items per page and either replaces or appends them,
 * sending any failure to the private showError. loadCourse fetches one course's items and starts
 * the article, video or audio screen for the saved chapter at the saved second.
 */
package com.elsaren.college.fragment

import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.bean.BaseBean
import com.base.library.controller.LoadingHelper
import com.base.library.getError
import com.base.library.showError
import com.base.library.showToast
import com.base.library.ui.WebUI
import com.base.library.utils.JsonUtil
import com.base.library.view.HomeTabButton
import com.fensator.app.config.glide.BaseGlideApp
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.college.R
import com.elsaren.college.bean.CourseInfoBean
import com.elsaren.college.bean.MyCoursePageListBean
import com.elsaren.college.config.HttpConfig
import com.elsaren.college.music.MusicUi
import com.elsaren.college.ui.ChargeCourseInfoUi
import com.elsaren.college.ui.CollegeFullTitleFm
import com.elsaren.college.ui.SeriesChargeCourseInfoUi
import com.elsaren.college.video.VideoPlayerUi
import kotlinx.android.synthetic.main.fm_college_curriculum.*

class CollegecurriculumFm : CollegeFullTitleFm() {
    override fun getLayout(): Int {
        return R.layout.fm_college_curriculum
    }

    // Switches between the loading layout and pullView; isLoading and isSuccess() decide whether a
    // tab selection starts a load.
    private lateinit var loadingHelper: LoadingHelper
    // Loads only when no request is running and no load has succeeded yet. It passes isPull false,
    // so a failure here shows the full error view instead of only a toast.
    override fun onSelect(index: Int, button: HomeTabButton?) {
        setNightStatus()
        if (!loadingHelper.isLoading) {
            if (!loadingHelper.isSuccess()) {
                loadingHelper.showLoadingView()
                loadMycourse(false)
            }
        }
    }

    // isOne turns false only after the first successful list reply, so resuming before that starts
    // no request. After it, every resume reloads page 1 and replaces the list, which drops any
    // later pages already appended.
    override fun onResume() {
        if (!isOne) {
            loadMycourse(true, 1)
        }
        super.onResume()
    }


    override fun initViews() {
        super.initViews()
        setNightStatus()
        titleHelper.showTitle(true, "我的课程")
        titleHelper.showBack(true, 0)
        loadingHelper = LoadingHelper(context, getView<View>(R.id.loadingLayout), pullView)
        pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(context)
        adapter = HomeAdapter()
        val emptyview = LayoutInflater.from(context).inflate(R.layout.layout_empty, pullView, false)
        val tvMessage: TextView = emptyview.findViewById(R.id.tvMessage)
        tvMessage.text = "暂无课程"
        pullView.setAdapter(adapter, emptyview)
        pullView.setPullEnable(true, true)
        // The pull view supplies both the refresh flag and the page number, and they go straight
        // to loadMycourse.
        pullView.setPullListener(object : PullRecyclerView.PullListener {
            override fun onLoadData(isRefresh: Boolean, page: Int) {
                loadMycourse(isRefresh, page)
            }

        })
    }

    private var isOne = true
    // With isPull true the adapter content is replaced, otherwise it is appended. For example, a
    // load-more call for page 2 appends up to ten items, and hasNext(2) tells the pull view
    // whether to allow another page.
    private fun loadMycourse(isPull: Boolean, page: Int = 1) {
        val param = HttpConfig.createJsonParams()
        param.addProperty("page", page)
        param.addProperty("pageSize", 10)
        context.jsonHttp(HttpConfig.myCourseList(param), param,
            { isSuccess: Boolean, result: String ->
                val listbean = JsonUtil.getBean(result, MyCoursePageListBean::class.java)
                if (isSuccess && listbean != null && listbean.httpCheck()) {
                    // A reply that passes httpCheck but carries null data still falls through to
                    // showError, the same as a network failure.
                    if (listbean.data != null) {
                        isOne = false
                        loadingHelper.showContentView()
                        if (isPull) {
                            adapter.resetNotify(listbean.data!!.items)
                        } else {
                            adapter.addNotify(listbean.data!!.items)
                        }
                        pullView.loadFinish(isPull, listbean.data!!.hasNext(page))
                        // Leaving the lambda here keeps a successful reply out of the error path
                        // below.
                        return@jsonHttp
                    }
                }
                showError(isPull, result, listbean)
            })
    }

    // Every failure ends the pull state and shows a toast. Only a non-pull load switches to the
    // error view, so a failed refresh keeps the current list on screen; isLoading is cleared so
    // onSelect can try again.
    private fun showError(isPull: Boolean, result: String?, bean: BaseBean?) {
        pullView.loadError(true)
        val error: String = getError(context, result, bean)
        showToast(context, error)
        if (!isPull) {
            loadingHelper.showErrorView(error)
        }
        loadingHelper.isLoading = false
    }
    private var text: String? = null
    private var picture: String? = null

    //课程ID, 当前看到的chapterId, 看到的第几秒
    internal fun loadCourse(courseId: String?, currentChapter: String?, currentTime: Int?,picture:String?,courseName:String?) {
        // Every item whose itemId equals currentChapter opens a screen chosen by type: "1" an
        // article page, "2" the video player, "3" the audio player. Media URLs are the fixed host
        // prefix plus filePath, and currentTime is the resume second. Other types or no matching
        // item open nothing and show no error.
        val param = HttpConfig.createJsonParams()
        param.addProperty("courseId", courseId)
        context.jsonHttp(
            HttpConfig.getCourse(param),
            param,
            { isSuccess: Boolean, result: String ->
                val course = JsonUtil.getBean(result, CourseInfoBean::class.java)
                if (isSuccess && course != null && course.httpCheck() && course.data != null && course.data!!.courseItems != null) {
                    // courseItems was checked above, so a course reply without items ends in the
                    // error path.
                    val list = course.data!!.courseItems!!
                    for (i in list) {
                        if (i.itemId == currentChapter) {
                            when (i.type) {
                                "1" ->
                                    //文章
                                    WebUI.start(context, "查看文章", i.contentsUrl)
                                "2" ->
                                    //视频
                                    VideoPlayerUi.start(context, courseId, i.itemId, "http://media.example/" + i.filePath, currentTime)
                                "3" ->
                                    //音频
                                    MusicUi.start(context, "http://media.example/" + i.filePath, courseId, i.itemId, picture,courseName,currentTime)
                            }
                        }
                    }
                    return@jsonHttp
                }
                // The error view is shown only while the list itself has never loaded
                // successfully; otherwise existing content stays visible.
                showError(context, result, course)
                val error = getError(context, result, course)
                if (!loadingHelper.isSuccess()) {
                    loadingHelper.showErrorView(error)
                }
            })
    }

    inner class HomeAdapter : BaseRecyclerAdapter<MyCoursePageListBean.MyCourseList>(context) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val view =
                LayoutInflater.from(mContext).inflate(R.layout.item_college_kc_it, parent, false)
            return RecyclerHolder(view)
        }

        /**
         * Clicking a row opens the single-course info screen for type "1" and the series info
         * screen for type "2". Any other type does nothing.
         */
        override fun onBindViewHolder(holder: RecyclerHolder, bean: MyCoursePageListBean.MyCourseList) {
            (holder.itemView.findViewById(R.id.tv_Title) as TextView).text=bean.courseName
            (holder.itemView.findViewById(R.id.tv_quantity) as TextView).text=bean.typeName
            BaseGlideApp.load(mContext,bean.picture,holder.itemView.findViewById(R.id.college_iv_course) as ImageView )
            holder.itemView.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    if(bean.type=="1"){
                        ChargeCourseInfoUi.start(mContext,bean.courseId)

                    }
                    if(bean.type=="2"){
                        SeriesChargeCourseInfoUi.start(mContext,bean.courseId)
                    }
                }

            })
            // These fields are overwritten on every bind, so they hold the values of the most
            // recently bound row, not of a clicked one.
            picture=bean.picture
            text=bean.courseName
            // The resume time is converted once at bind time and captured by the listener below. A
            // bean without currentTime passes null on to loadCourse.
            var currentTime:Int?=null
            if(bean.currentTime!=null){
                currentTime=bean.currentTime?.toInt()
            }

            // The tv_keep button resumes the course using this row's own courseId, chapter,
            // picture and name.
            holder.itemView.findViewById<TextView>(R.id.tv_keep).setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    loadCourse(bean.courseId,bean.currentChapter,currentTime,bean.picture,bean.courseName)
                }
            })

        }
    }


    private var headerView: View? = null
    // Assigned in initViews; loadMycourse and the pull view both read it.
    private lateinit var adapter: HomeAdapter
}
