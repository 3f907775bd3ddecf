/*
 * Shows a ranked course list in a pull-to-refresh screen that loads ten courses per page from the
 * server. Creating the screen wires the pull view to an adapter and an empty-state layout, then
 * starts a refresh. Each pull, whether a refresh or a load-more, goes through the listener into
 * pullLoader. pullLoader either replaces the adapter's list or appends to it, then reports to the
 * pull view whether more pages exist. The adapter draws each row with a rank badge for the first
 * three positions, free or struck-through pricing, and a tap handler chosen by course type.
 */
package com.elsaren.college.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.showError
import com.base.library.utils.JsonUtil
import com.google.gson.JsonObject
import com.fensator.app.config.glide.BaseGlideApp
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.college.R
import com.elsaren.college.bean.CoursePageListBean
import com.elsaren.college.config.HttpConfig
import kotlinx.android.synthetic.main.freezone_home.*
import com.base.library.expansion.strikeLine

class RankingListUi : CollegeFullActionbarUI() {
    private lateinit var adapter: HomeAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.freezone_home)
        titleHelper.showBack(true)
        titleHelper.showTitle(true, " 排行榜")

        // The empty layout is inflated without attaching and handed to setAdapter, so the pull
        // view can show it when the list has no items.
        val emptyVIew = LayoutInflater.from(this).inflate(R.layout.layout_empty, FreepullView, false)
        val swipeRecyclerView = FreepullView.getSwipeRecyclerView()
        swipeRecyclerView.layoutManager = LinearLayoutManager(this)
        adapter = HomeAdapter()
        FreepullView.setAdapter(adapter, emptyVIew)
        // Enables both pull-down refresh and pull-up load-more; each gesture reaches onLoadData
        // with the page to fetch.
        FreepullView.setPullEnable(true, true)
        FreepullView.setPullListener(object : PullRecyclerView.PullListener {
            override fun onLoadData(isRefresh: Boolean, page: Int) {
                pullLoader(isRefresh, page)
            }
        })
        // Triggers the first load on open; it reaches pullLoader through the listener above rather
        // than by a direct call.
        FreepullView.pullRefreshing(true)

    }

    /**
     * Page numbers come from the pull view; the default of 1 applies only to direct calls without
     * a page.
     */
    private fun pullLoader(isRefresh: Boolean, page: Int = 1) {
        val param = JsonObject()
        param.addProperty("cateId","ph")
        param.addProperty("page", page)
        param.addProperty("pageSize", 10)
        jsonHttp(HttpConfig.myCoursePageList(param), param, { isSuccess, json ->
            val bean: CoursePageListBean? = JsonUtil.getBean(json, CoursePageListBean::class.java)
            // A response counts only if the transport succeeded, it parsed into a bean, httpCheck
            // passes and data is present; anything else takes the error branch.
            if (isSuccess && bean != null && bean.httpCheck() && bean.data != null) {
                if (isRefresh) {
                    // A refresh replaces the whole list, so positions restart at 0 and the rank
                    // badges attach to the new first three items.
                    adapter.resetNotify(bean.data.items)//刷新
                } else {
                    // Load-more appends, so the second page's ten items land at positions 10 to 19
                    // and get no badge.
                    adapter.addNotify(bean.data.items)
                }
                // hasNext(page) decides whether the pull view keeps offering load-more after this
                // page.
                FreepullView.loadFinish(isRefresh, bean.data.hasNext(page))

            } else {
                showError(json, bean)
                // Passing isRefresh lets the pull view end the matching indicator, either refresh
                // or load-more.
                FreepullView.loadError(isRefresh)

            }

        })
    }

    inner class HomeAdapter : BaseRecyclerAdapter<CoursePageListBean.CourseList>(this@RankingListUi) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_college_tj_it, parent, false)
            return RecyclerHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: CoursePageListBean.CourseList) {
            holder.itemView.findViewById<TextView>(R.id.tv_originalPrice).visibility = View.INVISIBLE
            // The badge is hidden first because holders are recycled; only positions 0, 1 and 2
            // set it visible with "1", "2" or "3".
            holder.itemView.findViewById<TextView>(R.id.tv).visibility = View.GONE
            if (holder.adapterPosition == 0) {
                holder.itemView.findViewById<TextView>(R.id.tv).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv).text = "1"
            }
            if (holder.adapterPosition == 1) {
                holder.itemView.findViewById<TextView>(R.id.tv).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv).text = "2"
            }
            if (holder.adapterPosition == 2) {
                holder.itemView.findViewById<TextView>(R.id.tv).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv).text = "3"
            }
            holder.itemView.findViewById<TextView>(R.id.tv_Title).text = bean.courseName
            holder.itemView.findViewById<TextView>(R.id.tv_quantity).text = bean.typeName
            // feeType "2" shows the free label and hides the original price; any other value shows
            // both prices, with the original one struck through.
            if (bean.feeType == "2") {
                holder.itemView.findViewById<TextView>(R.id.tv_originalPrice).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.tv_salesPrice).text = "免费"
            } else {
                holder.itemView.findViewById<TextView>(R.id.tv_originalPrice).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_originalPrice).strikeLine()
                holder.itemView.findViewById<TextView>(R.id.tv_originalPrice).text = "￥" + bean.originalPrice
                holder.itemView.findViewById<TextView>(R.id.tv_salesPrice).text = "￥" + bean.salesPrice
            }


            BaseGlideApp.load(mContext, bean.picture, holder.itemView.findViewById<ImageView>(R.id.college_iv_course))
            // The tap target depends on type: "1" opens the single-course page, "2" the series
            // page, and any other value does nothing.
            holder.itemView.setOnClickListener {
                if (bean.type == "1") {
                    ChargeCourseInfoUi.start(mContext, bean.courseId)
                }
                if (bean.type == "2") {
                    SeriesChargeCourseInfoUi.start(mContext, bean.courseId)
                }

            }

        }
    }
}
