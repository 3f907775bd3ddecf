/*
 * Shows the user's collected courses as a paged list with pull-to-refresh and load-more. onCreate
 * builds the list and its empty view, then starts a refresh. Every load, first or later, runs
 * through pullLoader, which either replaces or appends rows in the adapter. The delete icon on a
 * row calls collect, which reloads from page 1 on success. Tapping a row opens a course detail
 * screen chosen by the row's type.
 */
package com.elsaren.college.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.showError
import com.base.library.utils.JsonUtil
import com.fensator.app.config.glide.BaseGlideApp
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.college.R
import com.elsaren.college.bean.CollectBean
import com.elsaren.college.bean.CollectPageListBean
import com.elsaren.college.config.HttpConfig
import kotlinx.android.synthetic.main.freezone_home.*

class MyCollectionUI : CollegeFullActionbarUI() {
    // Created in onCreate before the first refresh is started, because both pullLoader and collect
    // use it.
    private lateinit var adapter: HomeAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.freezone_home)

        getTitleHelper().showBack(true, 0)
        getTitleHelper().showTitle(true, "我的收藏")

        // Inflated with FreepullView as parent only for layout params and not attached; setAdapter
        // receives it as the view for an empty list.
        val emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty, FreepullView, false)
        val tvMessage = emptyView.findViewById<TextView>(R.id.tvMessage)
        tvMessage.text = "暂无收藏"

        FreepullView.swipeRecyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        adapter = HomeAdapter()
        FreepullView.setAdapter(adapter, emptyView)
        FreepullView.setPullEnable(true, true)
        // PullRecyclerView supplies the refresh flag and page number; both are passed to
        // pullLoader unchanged.
        FreepullView.setPullListener(object : PullRecyclerView.PullListener {
            override fun onLoadData(isRefresh: Boolean, page: Int) {
                pullLoader(isRefresh, page)
            }
        })

        // 加载数据
        FreepullView.pullRefreshing(true)
    }

    // Requests one page of 10 items. On success, a refresh replaces the rows and a load-more
    // appends them, and hasNext(page) tells the pull view whether another page can load. A network
    // failure, an unparsable body, a failed httpCheck or null data all show an error and call
    // loadError with the same flag, so the pull view leaves its loading state.
    private fun pullLoader(isRefresh: Boolean, page: Int = 1) {
        val params = HttpConfig.createJsonParams()
        params.addProperty("page", page)
        params.addProperty("pageSize", 10)
        jsonHttp(HttpConfig.myCollectPageList(params), params, { isSuccess, data ->
            val bean = JsonUtil.getBean(data, CollectPageListBean::class.java)
            if (isSuccess && null != bean && bean.httpCheck() && bean.data != null) {
                if (isRefresh) {
                    adapter.resetNotify(bean.data.items)
                } else {
                    adapter.addNotify(bean.data.items)
                }

                FreepullView.loadFinish(isRefresh, bean.data.hasNext(page))
            } else {
                showError(data, bean)

                FreepullView.loadError(isRefresh)
            }
        })
    }

    // Sends headerId and type behind a dialog. On success it reloads page 1 rather than removing
    // one row, so paging starts over.
    fun collect(headerId: String, type: String) {
        val params = HttpConfig.createJsonParams()
        params.addProperty("headerId", headerId)
        params.addProperty("type", type)
        dialogJsonHttp(true, HttpConfig.collect(params), params, { isSuccess, data ->
            val bean = JsonUtil.getBean(data, CollectBean::class.java)
            if (isSuccess && null != bean && bean.httpCheck()) {
                pullLoader(true, 1)
            } else {
                showError(data, bean)
            }
        })
    }


    private inner class HomeAdapter : BaseRecyclerAdapter<CollectPageListBean.CollectList>(this) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val itemView = LayoutInflater.from(mContext).inflate(R.layout.item_college_tj_it, parent, false)
            return RecyclerHolder(itemView)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: CollectPageListBean.CollectList) {
            holder.itemView.findViewById<ImageView>(R.id.iv_del).visibility= View.VISIBLE
            BaseGlideApp.load(mContext, bean.picture, holder.itemView.findViewById<ImageView>(R.id.college_iv_course))
            holder.itemView.findViewById<TextView>(R.id.tv_Title).text = bean.courseName
            holder.itemView.findViewById<TextView>(R.id.tv_quantity).text = bean.typeName
            // Example: null, "" or "0.00" show the free label, and "12.50" shows "￥12.50"; "0"
            // does not match and shows "￥0".
            if (bean.salesPrice.isNullOrEmpty() || bean.salesPrice == "0.00") {
                holder.itemView.findViewById<TextView>(R.id.tv_salesPrice).text = "免费"
            } else
                holder.itemView.findViewById<TextView>(R.id.tv_salesPrice).text = "￥" + bean.salesPrice
            // Toggling the collection again removes it, then the list is reloaded
            holder.itemView.findViewById<ImageView>(R.id.iv_del).setOnClickListener { collect(bean.courseId!!, "1") }
            // Type "1" opens ChargeCourseInfoUi and type "2" opens SeriesChargeCourseInfoUi, both
            // with courseId. Any other type, including null, does nothing on tap.
            holder.itemView.setOnClickListener {
                if(bean.type.equals("1"))
                    ChargeCourseInfoUi.Companion.start(mContext!!,bean.courseId)
                if(bean.type.equals("2"))
                    SeriesChargeCourseInfoUi.Companion.start(mContext!!,bean.courseId)
            }
        }
    }
}
