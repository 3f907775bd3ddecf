/*
 * Shows a pull-to-refresh, paged list of courses, filtered by optional category, subcategory,
 * member and type values passed in as intent extras. onCreate connects the list view to
 * HomeAdapter and, through a pull listener, to pullLoader, then starts a first refresh. Each pull
 * calls pullLoader with a page number; it builds a JSON request, posts it, and then either
 * replaces or appends the adapter's items. Tapping a row opens a detail screen chosen by the
 * course's type. Launch it through start so the extra keys match the ones pullLoader reads.
 */
package com.elsaren.college.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.OrientationHelper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import kotlinx.android.synthetic.main.item_college_tj_it.view.*
import com.base.library.expansion.strikeLine

class FreeZoneUi : CollegeFullActionbarUI() {

    private lateinit var adapter: HomeAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.freezone_home)

        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, intent.getStringExtra("Title"))
        val activity = this
        // Inflated against FreepullView only for layout params (attachToRoot is false), then
        // handed to setAdapter as the empty view.
        val emptyView = LayoutInflater.from(activity).inflate(R.layout.layout_empty, FreepullView, false)
        FreepullView.swipeRecyclerView.layoutManager = LinearLayoutManager(activity, OrientationHelper.VERTICAL, false)
        adapter = HomeAdapter()
        FreepullView.setAdapter(adapter, emptyView)
        FreepullView.setPullEnable(true, true)
        FreepullView.setPullListener(object : PullRecyclerView.PullListener {
            override fun onLoadData(isRefresh: Boolean, page: Int) {
                pullLoader(isRefresh, page)
            }
        })
        // Starts the first load at once, so the list fills without a manual pull; it reaches
        // pullLoader through the listener above.
        FreepullView.pullRefreshing(true)
    }

    inner class HomeAdapter : BaseRecyclerAdapter<CoursePageListBean.CourseList>(this@FreeZoneUi) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_college_tj_it, parent, false);
            return RecyclerHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: CoursePageListBean.CourseList) {
            holder.itemView.tv_Title.text = bean.courseName;
            holder.itemView.tv_quantity.text = bean.typeName;

            // A feeType of "2" counts as free; any other value, null included, shows the
            // struck-through original price and the sale price. Rows are recycled, so visibility
            // must be set in both branches or a paid row could keep a hidden original price.
            if (bean.feeType == "2") {
                //免费
                holder.itemView.tv_originalPrice.visibility = View.GONE
                holder.itemView.tv_salesPrice.text = "免费"
            } else {
                //付费
                holder.itemView.tv_originalPrice.visibility = View.VISIBLE
                holder.itemView.tv_originalPrice.strikeLine()
                holder.itemView.tv_originalPrice.text = "￥${bean.originalPrice}"
                holder.itemView.tv_salesPrice.text = "￥${bean.salesPrice}"
            }

            BaseGlideApp.load(mContext, bean.picture, holder.itemView.college_iv_course);

            // Types other than "1" and "2" make the tap do nothing.
            holder.itemView.setOnClickListener {
                if (bean.type == "1") {
                    ChargeCourseInfoUi.start(mContext, bean.courseId)
                }

                //系列
                if (bean.type == "2") {
                    SeriesChargeCourseInfoUi.start(mContext, bean.courseId)
                }
            }
        }
    }

    private fun pullLoader(isRefresh: Boolean, page: Int = 1) {
        val json = JsonObject()
        // Each filter is added only when its extra is present, so a missing filter is left out of
        // the request rather than sent as null.
        if (intent.getStringExtra("CateId") != null) {
            json.addProperty("cateId", intent.getStringExtra("CateId"))
        }
        if (intent.getStringExtra("SubCateId") != null) {
            json.addProperty("subCateId", intent.getStringExtra("SubCateId"))
        }
        if (intent.getStringExtra("MemberId") != null) {
            json.addProperty("memberId", intent.getStringExtra("MemberId"))
        }
        if (intent.getStringExtra("Type") != null) {
            json.addProperty("type", intent.getStringExtra("Type"))
        }
        json.addProperty("page", page)
        // The page size is fixed at 10; hasNext(page) on the response decides whether the view
        // allows another load-more.
        json.addProperty("pageSize", 10)
        jsonHttp(HttpConfig.myCoursePageList(json), json, { isSuccess, result ->
            val bean = JsonUtil.getBean(result, CoursePageListBean::class.java)
            // All four checks must pass; otherwise the error is shown and the view is told the
            // load failed. A refresh replaces the items, and a load-more appends to them.
            if (isSuccess && bean != null && bean.httpCheck() && bean.data != null) {
                if (isRefresh) {
                    adapter.resetNotify(bean.data.items)
                } else {
                    adapter.addNotify(bean.data.items)
                }
                FreepullView.loadFinish(isRefresh, bean.data.hasNext(page))
            } else {
                showError(result, bean)
                FreepullView.loadError(isRefresh)
            }
        })
    }

    companion object {
        /**
         * title has no default, so a caller that omits cateId must pass title by name. Null
         * arguments are still put as extras, and pullLoader skips them.
         */
        fun start(context: Context, cateId: String? = null, title: String?, subCateId: String? = null, memberId: String? = null ,type : String? = null) {
            val i = Intent(context, FreeZoneUi::class.java)
            i.putExtra("CateId", cateId)
            i.putExtra("SubCateId", subCateId)
            i.putExtra("Title", title)
            i.putExtra("MemberId", memberId)
            i.putExtra("Type", type)
            context.startActivity(i)
        }

    }
}
