/*
 * Shows a paged, pull-to-refresh list of theme activities, and tapping a row opens that activity's
 * page in WebUI. onCreate sets up pullView's recycler with a vertical layout, spaced dividers and
 * an empty view, then routes every pull through the listener to pullLoader and starts the first
 * refresh. pullLoader asks for one page of ten items, parses the reply into ActivityListBean, and
 * either replaces or appends the adapter's rows before telling pullView whether more pages follow.
 * On any failure it shows the error and reports the failed load to pullView instead.
 */
package com.elsaren.travel.ui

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
import com.base.library.config.divider.LinearDecoration
import com.base.library.showError
import com.base.library.ui.WebUI
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.google.gson.JsonObject
import com.fensator.app.config.glide.BaseGlideApp
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.travel.R
import com.elsaren.travel.bean.ActivityListBean
import kotlinx.android.synthetic.main.ui_travel_activity.*

class TraveActivityUI : TravelFullActionbarUI() {

    // Assigned in onCreate before the first refresh, because pullLoader's callback writes to it.
    private lateinit var adapter: ActivityAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_travel_activity)
        titleHelper.apply {
            showBack(true, 0)
            showTitle(true,"主题活动")
        }

        val context : Context = this
        // The view is inflated against pullView without being attached, so it gets the right
        // layout params; it is then handed to setAdapter with the adapter.
        val emptyView = LayoutInflater.from(context).inflate(R.layout.layout_empty, pullView, false)
        pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        pullView.swipeRecyclerView.addItemDecoration(LinearDecoration(context)
                .setDivider(DisplayUtil.dp2px(38f))
                .footerLine(true)
        )
        adapter = ActivityAdapter(context)
        pullView.setAdapter(adapter, emptyView)
        pullView.setPullEnable(true,true)
        pullView.setPullListener(object : PullRecyclerView.PullListener{
            override fun onLoadData(isRefresh: Boolean, page: Int) {
                pullLoader(isRefresh,page)
            }
        })
        // Runs only after the adapter and listener are in place, because the refresh reaches
        // pullLoader through the listener, and that callback needs the adapter.
        pullView.pullRefreshing(true)
    }

    // The default of 1 applies only to direct calls; the listener always passes pullView's own
    // page number.
    private fun pullLoader(isRefresh : Boolean, page: Int=1) {
        val param = JsonObject()
        param.addProperty("page", page)
        param.addProperty("pageSize",10)
        jsonHttp("http://api.example/api/Tourism/GetActivityPageList", param, listener =  { isSuccess, response ->
            val bean = JsonUtil.getBean(response, ActivityListBean::class.java)
          if (isSuccess && bean != null && bean.httpCheck() && bean.data != null){
              // A refresh replaces every row with the new page; a load-more keeps the existing
              // rows and appends.
              if (isRefresh) {
                  adapter.resetNotify(bean.data.items)
              } else {
                  adapter.addNotify(bean.data.items)
              }
              // hasNext decides from the page just loaded whether pullView should still offer
              // another page.
              pullView.loadFinish(isRefresh, bean.data.hasNext(page))
          }else{
              // This branch also covers a successful call whose body fails to parse or fails
              // httpCheck.
              showError(response, bean)
              pullView.loadError(isRefresh)
          }
        }
        )
    }

    class ActivityAdapter(context: Context) : BaseRecyclerAdapter<ActivityListBean.ThemeActivity>(context) {
        override fun onCreateViewHolder(parent: ViewGroup, itemType: Int): RecyclerHolder {
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_travel_home_activity, parent, false)
            return RecyclerHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: ActivityListBean.ThemeActivity) {
            // The picture loads into ivIcon with a corner radius of 4.
            BaseGlideApp.loadRound(mContext, bean.picture, holder.itemView.findViewById<ImageView>(R.id.ivIcon), 4f)
            holder.itemView.findViewById<TextView>(R.id.tvName).text = bean.name
            // The listener is set again on every bind because holders are recycled, so each tap
            // opens the url of the item currently bound.
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    WebUI.start(mContext, "主题活动", bean.url)
                }
            })
        }

    }

    companion object {
        /**
         * No extras are needed, since the screen loads its own list.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, TraveActivityUI::class.java))
        }
    }
}
