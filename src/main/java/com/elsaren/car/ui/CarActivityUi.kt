/*
 * Shows a paged, pull-to-refresh list of activities, and tapping a row opens its link in a web
 * screen. onCreate wires the adapter and an empty view into pullView, registers a listener that
 * forwards each refresh or page request to loadActivity, and then starts a refresh. loadActivity
 * requests the given page, then replaces the rows on refresh or appends them otherwise, and tells
 * pullView whether more pages exist. A failed or unchecked response goes to showError. The
 * companion start method launches the screen from any Context.
 */
package com.elsaren.car.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.ViewGroup
import com.base.library.showError
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.LinearDecoration
import com.base.library.ui.WebUI
import com.base.library.utils.JsonUtil
import com.google.gson.JsonObject
import com.fensator.app.config.glide.BaseGlideApp
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.car.R
import com.elsaren.car.bean.CarActivityBean
import kotlinx.android.synthetic.main.car_activity.*
import kotlinx.android.synthetic.main.car_activity_item.view.*

class CarActivityUi : CarFullActionbarUI() {

    // Assigned in onCreate before any load is started, so loadActivity's callback can use it.
    private lateinit var adapter: ActivityAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.car_activity)
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "活动")

        adapter = ActivityAdapter()
        pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(this)
        pullView.swipeRecyclerView.addItemDecoration(LinearDecoration(this).footerLine(true))
        val emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty, pullView, false)

        pullView.setAdapter(adapter, emptyView)
        pullView.setPullEnable(true, true)
        pullView.setPullListener(object : PullRecyclerView.PullListener {
            override fun onLoadData(isRefresh: Boolean, page: Int) {
                loadActivity(isRefresh, page)
            }
        })

        // Called last, once the adapter, empty view and listener are in place.
        pullView.pullRefreshing(true)
    }

    private fun loadActivity(isRefresh: Boolean, page: Int = 1) {
        val params = JsonObject()
        params.addProperty("page", page)
        jsonHttp("http://clientcarapi.example/api/Car/GetActivityPageList", params) { isOk, result ->
            val bean = JsonUtil.getBean(result, CarActivityBean::class.java)
            // All three checks must pass; otherwise the raw result and the parsed bean, which may
            // be null, go to showError.
            if (isOk && bean != null && bean.httpCheck()) {
                // On a refresh, the page's items replace the list. On any other load, they are
                // appended to the rows already shown.
                if (isRefresh)
                    adapter.resetNotify(bean.data?.items)
                else
                    adapter.addNotify(bean.data?.items)
                // hasNext(page) tells pullView whether further loading stays possible. A missing
                // data block throws here instead of falling back to a default.
                pullView.loadFinish(isRefresh, bean.data?.hasNext(page) ?: throw NullPointerException())
            } else
                showError(result, bean)
        }
    }

    inner class ActivityAdapter : BaseRecyclerAdapter<CarActivityBean.CarActivity>(this@CarActivityUi) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val view = LayoutInflater.from(mContext).inflate(R.layout.car_activity_item, parent, false)
            return RecyclerHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: CarActivityBean.CarActivity) {
            // The listener is set again on every bind, so a recycled row always opens the bean it
            // currently shows.
            holder.itemView.setOnClickListener {
                WebUI.start(mContext, bean.name, bean.url)
            }
            // Loads the picture into the row's image view; name and introduce then fill the two
            // text fields.
            BaseGlideApp.load(mContext, bean.picture, holder.itemView.findViewById(R.id.iv_car))
            holder.itemView.tv_name.text = bean.name
            holder.itemView.tv_date.text = bean.introduce

        }


    }

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, CarActivityUi::class.java)
            context.startActivity(intent)
        }

    }
}
