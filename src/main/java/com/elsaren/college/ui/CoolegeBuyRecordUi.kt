/*
 * Shows the user's purchase records in a pull-to-refresh list, fetching them from the server ten
 * per page. onCreate sets up the PullRecyclerView with a vertical layout, an empty-state view and
 * a listener that sends each refresh or load-more to pullLoader, then calls pullRefreshing(true).
 * The callback in pullLoader either replaces or appends the adapter items and reports whether
 * another page exists, or shows the error and tells the list the load failed. HomeAdapter inflates
 * one row per order and fills it from the order's fields.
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
import com.elsaren.college.bean.OrderListBean
import com.elsaren.college.config.HttpConfig

/**
 * 购买记录
 */
 class CoolegeBuyRecordUi : CollegeFullActionbarUI() {


    private lateinit var  adapter:HomeAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.freezone_home)
        getTitleHelper().showBack(true, 0)
        getTitleHelper().showTitle(true, "购买记录")


        // Orientation 1 is LinearLayoutManager.VERTICAL, so records stack top to bottom.
        findViewById<PullRecyclerView>(R.id.FreepullView).getSwipeRecyclerView().setLayoutManager(LinearLayoutManager(this, 1, false))
        // This inflated view is the empty state, handed to the list together with the adapter.
        val layoutInflater: View = LayoutInflater.from(this).inflate(R.layout.layout_empty, findViewById<PullRecyclerView>(R.id.FreepullView), false)

        layoutInflater.findViewById<TextView>(R.id.tvMessage).setText("暂无购买记录")
        adapter= HomeAdapter()

        findViewById<PullRecyclerView>(R.id.FreepullView).setAdapter(adapter,layoutInflater)
        findViewById<PullRecyclerView>(R.id.FreepullView).setPullEnable(true, true)
        findViewById<PullRecyclerView>(R.id.FreepullView).setPullListener(object : PullRecyclerView.PullListener {


            override fun onLoadData(
                isRefresh: Boolean,
                index: Int
            ) {
                // The list supplies the page index, so the default page of 1 in pullLoader is not
                // used on this path.
                pullLoader(isRefresh, index)

            }
        })
        // Comes last so that the adapter, empty view and listener are in place before the refresh
        // is requested.
        findViewById<PullRecyclerView>(R.id.FreepullView).pullRefreshing(true)
    }

    /*
    分页加载购买记录
     */
    private fun pullLoader(
        isRefresh:Boolean,
        page:Int=1
    ) {
        val jsonParams: JsonObject = HttpConfig.createJsonParams()
        jsonParams.addProperty("page", page)
        jsonParams.addProperty("pageSize", 10)

        jsonHttp(
            HttpConfig.myOrderPageList(jsonParams),
            jsonParams,
            { s: Boolean, msg: String ->
            val bean: OrderListBean? = JsonUtil.getBean(msg, OrderListBean::class.java)
            // Only a successful call with a passing httpCheck and non-null data counts. A refresh
            // replaces all items, while a later page such as 3 appends its items, and loadFinish
            // receives hasNext(page) to decide about further pages.
            if (s && bean != null && (bean.httpCheck()) &&(bean.data!=null)) {
                if (isRefresh) {
                    adapter.resetNotify(bean.data!!.items)
                } else {
                    adapter.addNotify(bean.data!!.items)
                }

                findViewById<PullRecyclerView>(R.id.FreepullView).loadFinish(
                    isRefresh, bean.data!!.hasNext(page)
                )
            } else {

                // Any failure, including an unparseable reply where bean is null, shows the error
                // and lets the list end its refresh or load-more through loadError.
                showError(msg, bean)
                findViewById<PullRecyclerView>(R.id.FreepullView).loadError(isRefresh)
            }
        })
    }
   private inner class HomeAdapter : BaseRecyclerAdapter<OrderListBean.OrderList>(this@CoolegeBuyRecordUi) {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerHolder {
            val view = LayoutInflater.from(getMContext()).inflate(R.layout.item_college_tj_it, parent, false)
            return RecyclerHolder(view)
        }

        override fun onBindViewHolder(
            holder: RecyclerHolder,
            bean: OrderListBean.OrderList
        ) {
            holder.itemView.findViewById<TextView>(R.id.tv_quantity).setText(bean.createDate)
            holder.itemView.findViewById<TextView>(R.id.tv_Title).setText(bean.courseName)
            holder.itemView.findViewById<TextView>(R.id.tv_salesPrice).setText(bean.salesPrice)
            holder.itemView.findViewById<TextView>(R.id.tv_quantity).setText(bean.typeName)
            // The picture is loaded through the app's Glide helper into the course image view.
            BaseGlideApp.load(getMContext(),bean.picture,holder.itemView.findViewById<ImageView>(R.id.college_iv_course))
        }
    }
}
