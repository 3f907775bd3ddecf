/*
 * Shows course search results for the text in the search field, filtered by fee type and loaded
 * page by page. start passes a course name as the "Course" extra, and onCreate copies it into the
 * field before the first refresh. Every trigger (the search button, the keyboard search action, a
 * fee tab) only calls pullRefreshing(true). The PullRecyclerView then calls back into pullLoader,
 * which reads the field and the selected tab, posts the request, and resets or appends rows in
 * SearchItemAdapter. searchTabAdapter is assigned before the first refresh because pullLoader
 * reads its selected tab.
 */
package com.elsaren.college.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.showError
import com.base.library.showToast
import com.base.library.ui.FullActionBarUI
import com.base.library.utils.JsonUtil
import com.google.gson.JsonObject
import com.fensator.app.config.glide.BaseGlideApp
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.college.R
import com.elsaren.college.adapter.SearchTabAdapter
import com.elsaren.college.bean.CoursePageListBean
import com.elsaren.college.bean.SearchValue
import com.elsaren.college.config.HttpConfig
import com.base.library.expansion.strikeLine

class CollegeSearchListUi : FullActionBarUI() {
    private lateinit var searchTabAdapter: SearchTabAdapter
    private lateinit var searchadapter: SearchItemAdapter
    companion object {
        /**
         * The course name may be null and is stored under the "Course" key that onCreate reads
         * back into the search field.
         */
        fun start(context: Context, course: String?) {
            val intent = Intent(context, CollegeSearchListUi::class.java)
            intent.putExtra("Course", course)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.search_list_home)
        setNightStatus()
        // ivQrCode acts as a back button on this screen and closes it.
        findViewById<ImageView>(R.id.ivQrCode).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_search).setOnClickListener {
            val etSearch = findViewById<EditText>(R.id.etSearch)
            if (etSearch.text.isEmpty()) {
                showToast("请输入课程名")
            } else {
                // Nothing loads directly here: the refresh makes the pull view call onLoadData,
                // which runs pullLoader with the current text.
                findViewById<PullRecyclerView>(R.id.pullView).pullRefreshing(true)
            }
        }
        findViewById<EditText>(R.id.etSearch).setText(intent.getStringExtra("Course"))
        // Returning false on empty text leaves the key to default handling, and every other action
        // is reported as consumed.
        findViewById<EditText>(R.id.etSearch).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val etSearch = findViewById<EditText>(R.id.etSearch)
                if (TextUtils.isEmpty(etSearch.text.toString())) {
                    // On empty text the field's own hint is used as the toast message.
                    showToast(findViewById<EditText>(R.id.etSearch).hint)

                    return@setOnEditorActionListener false
                }
                findViewById<PullRecyclerView>(R.id.pullView).pullRefreshing(true)

            }
            true
        }
        // The fee tabs appear in this order. The first is built without a type argument, and the
        // others carry types 1 and 2, which pullLoader sends as feeType.
        val indexlist = ArrayList<SearchValue>()
        indexlist.add(SearchValue("不限"))
        indexlist.add(SearchValue("收费", 1))
        indexlist.add(SearchValue("免费", 2))
        // Choosing a tab triggers a refresh, so page 1 is requested again with the newly selected
        // tab's type.
        searchTabAdapter = SearchTabAdapter(this) { isCash ->
            findViewById<PullRecyclerView>(R.id.pullView).pullRefreshing(true)
        }
        val search_rv = findViewById<RecyclerView>(R.id.search_rv)
        initRecycler(search_rv, searchTabAdapter)
        searchTabAdapter.resetNotify(indexlist)
        searchadapter=SearchItemAdapter()
        // apply returns the pull view, so the chained pullRefreshing(true) after setup starts the
        // first load with the text received from start.
        findViewById<PullRecyclerView>(R.id.pullView).apply {
            swipeRecyclerView.layoutManager = LinearLayoutManager(this@CollegeSearchListUi, RecyclerView.VERTICAL, false)
            setAdapter(
                searchadapter,
                LayoutInflater.from(this@CollegeSearchListUi).inflate(
                    R.layout.layout_empty,
                    findViewById(R.id.pullView), false
                )
            )
            setPullEnable(true, true)
            setPullListener(object : PullRecyclerView.PullListener {
                override fun onLoadData(isReflash: Boolean, currentPage: Int) {
                    pullLoader(isReflash, currentPage)
                }
            })
        }.pullRefreshing(true)

    }
    /**
     * Lays out the fee tab strip horizontally and turns off nested scrolling on it.
     */
    private fun initRecycler(recycle: RecyclerView, adapter: RecyclerView.Adapter<RecyclerHolder>) {
        recycle.isNestedScrollingEnabled = false
        recycle.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recycle.adapter = adapter
    }
    /**
     * Requests ten items per page. A refresh (isReflash true) replaces the list and a later page
     * is appended. hasNext(page) tells the pull view whether more pages remain.
     */
    private fun pullLoader(isReflash: Boolean, page: Int = 1) {
        val params = JsonObject().apply {
            addProperty("courseName",findViewById<EditText>(R.id.etSearch).text.toString())
            // With no tab selected, the safe call yields null and Gson stores a JSON null for
            // feeType.
            addProperty("feeType", searchTabAdapter.selectTab?.type)
            addProperty("page", page)
            addProperty("pageSize",10)
        }
        jsonHttp(HttpConfig.myCoursePageList(params), params, boolean@{ httpStatus, json ->
            val data = JsonUtil.getBean(json, CoursePageListBean::class.java)
            // A failed status, an unparsable body, a failed httpCheck or a missing data field all
            // count as errors and leave the list unchanged.
            if (!httpStatus || data == null || !data.httpCheck() || data.data == null) {
                showError(json, data)
                findViewById<PullRecyclerView>(R.id.pullView).loadError(isReflash)
                return@boolean
            }
            if (isReflash) {
                searchadapter.resetNotify(data.data.items)
            } else {
                searchadapter.addNotify(data.data.items)
            }
            findViewById<PullRecyclerView>(R.id.pullView).loadFinish(
                isReflash,
                data.data.hasNext(page)
            )
        })
    }
    /**
     * The class is inner so that the this passed to BaseRecyclerAdapter is the enclosing activity.
     */
    inner class SearchItemAdapter : BaseRecyclerAdapter<CoursePageListBean.CourseList>(this) {
        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(
            holder: RecyclerHolder,
            itemData: CoursePageListBean.CourseList
        ) {
            holder.itemView.findViewById<TextView>(R.id.tv_Title).text = itemData.courseName
            holder.itemView.findViewById<TextView>(R.id.tv_quantity).text = itemData.typeName
            // A feeType of "2" marks a free course: the price reads 免费 and the original price is
            // hidden.
            if (itemData.feeType == "2") {
                // recycled rows may still show a struck-through original price
                holder.itemView.findViewById<TextView>(R.id.tv_originalPrice).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.tv_salesPrice).text = "免费"
            }else{
                itemData.originalPrice

                // Visibility is restored here because this recycled row may have been hidden by a
                // free course.
                holder.itemView.findViewById<TextView>(R.id.tv_originalPrice).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_originalPrice).strikeLine()
                holder.itemView.findViewById<TextView>(R.id.tv_originalPrice).text = "￥"+itemData.originalPrice
                holder.itemView.findViewById<TextView>(R.id.tv_salesPrice).text = "￥"+itemData.salesPrice
            }
            BaseGlideApp.load(mContext, itemData.picture, holder.itemView.findViewById(R.id.college_iv_course))

            // Type "1" opens ChargeCourseInfoUi and type "2" opens SeriesChargeCourseInfoUi, both
            // with the course id. Any other type does nothing on tap.
            holder.itemView.setOnClickListener {
                if (itemData.type == "1"){
                    ChargeCourseInfoUi.start(mContext, itemData.courseId)
                }
                if (itemData.type == "2"){
                    SeriesChargeCourseInfoUi.start(mContext, itemData.courseId)
                }
            }
        }
        /**
         * Inflating against the parent without attaching gives the row the parent's layout params,
         * as RecyclerView requires.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(
                LayoutInflater.from(mContext).inflate(R.layout.item_college_tj_it,
                    parent, false)
            )
        }
    }
}
