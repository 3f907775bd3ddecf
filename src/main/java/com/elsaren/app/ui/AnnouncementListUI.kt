/*
 * Shows announcements in a pull-to-refresh list, ten per page, with an empty view when none are
 * loaded. The pull listener sends every refresh or load-more to announcementList, which posts the
 * page number and then either replaces or appends the adapter's items. It then tells pullView
 * whether another page exists. AnnouncementAdapter binds the title, the date and the optional
 * contents, and opens an item's url in WebUI when tapped.
 */
package com.elsaren.app.ui

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.LinearDecoration
import com.base.library.showError
import com.base.library.ui.WebUI
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.app.R
import com.elsaren.app.bean.Announcement
import com.elsaren.app.bean.AnnouncementListBean
import com.elsaren.app.config.HttpConfig
import kotlinx.android.synthetic.main.layout_app_pullview.*

class AnnouncementListUI : AppFullActionbarUI() {

    private lateinit var adapter: AnnouncementAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_app_pullview)
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "公告")
        pullView.setBackgroundColor(ContextCompat.getColor(this, R.color.layout_background))

        // One 10dp value, converted to pixels, serves as both the gap between items and the border
        // around the list.
        val space = DisplayUtil.dp2px(10f)

        pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(this)
        pullView.swipeRecyclerView.addItemDecoration(LinearDecoration(this).setDivider(space).setBorder(space))

        // Inflated against pullView without attaching it, then handed over with the adapter so
        // pullView can show it when no announcements are loaded.
        val emptyView = LayoutInflater.from(this).inflate(R.layout.app_announcement_layout_empty, pullView, false)
        adapter = AnnouncementAdapter()
        pullView.setAdapter(adapter,emptyView)
        pullView.setPullEnable(true, true)
        pullView.setPullListener(object : PullRecyclerView.PullListener {
            override fun onLoadData(isRefresh: Boolean, page: Int) {
                announcementList(isRefresh,page)
            }
        })

        // The first refresh starts only after the adapter and listener are in place.
        pullView.pullRefreshing(true)
    }

    /**
     * 公告列表
     */
    private fun announcementList(isRefresh: Boolean,page:Int) {
        val params = HttpConfig.createJsonParams()
        params.addProperty("page", page)
        // Page size is fixed at 10, so page 3 sends {"page":3,"pageSize":10}, and hasNext(page)
        // decides whether further pages are loaded.
        params.addProperty("pageSize", 10)
        jsonHttp(HttpConfig.announcementList(params), params, { success, json ->
            val bean = JsonUtil.getBean(json, AnnouncementListBean::class.java)
            // Data is applied only when the request succeeded, the body parsed, httpCheck passed
            // and data is present; otherwise the error is shown and the load is marked failed.
            if (success && bean != null && bean.httpCheck() && bean.data != null) {
                // A refresh replaces the list, while a load-more appends the new page to what is
                // already shown.
                if (isRefresh) {
                    adapter.resetNotify(bean.data!!.items)
                } else {
                    adapter.addNotify(bean.data!!.items)
                }
                pullView.loadFinish(isRefresh, bean.data!!.hasNext(page))
            } else {
                showError(json, bean)
                pullView.loadError(isRefresh)
            }
        })
    }

    inner class AnnouncementAdapter(): BaseRecyclerAdapter<Announcement>(this@AnnouncementListUI){
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_app_announcement,parent,false))
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: Announcement) {
            holder.itemView.findViewById<TextView>(R.id.tvTitle).text = bean.title
            holder.itemView.findViewById<TextView>(R.id.tvDate).text = bean.createDate
            // Holders are recycled, so the else branch must make the content view visible again
            // after an earlier item hid it.
            if(bean.contents.isNullOrEmpty()){
                holder.itemView.findViewById<TextView>(R.id.tvContent).visibility = View.GONE
            }else{
                holder.itemView.findViewById<TextView>(R.id.tvContent).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tvContent).text = bean.contents
            }

            holder.itemView.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // Items without a url do nothing when tapped.
                    if (bean.url.isNullOrEmpty()) return
                    WebUI.start(mContext, "详情", bean.url)
                }
            })
        }

    }
}
