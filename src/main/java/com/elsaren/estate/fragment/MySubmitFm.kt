/*
 * Shows a paged list of the user's own submissions, filtered by the type given to setType.
 * initViews builds the pull list with its divider, empty view and adapter, then starts a refresh
 * itself. onSelect is empty, so the load does not wait for tab selection. Every page request from
 * the pull view goes through loadHouse. loadHouse sends type, page and a page size of 10, then
 * replaces or appends rows. MySubmitAdapter binds each submission to a row and opens its detail
 * screen on tap.
 */
package com.elsaren.estate.fragment

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.base.library.showError
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.LinearDecoration
import com.base.library.fragment.BaseFm
import com.base.library.http.HttpManager
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.base.library.view.HomeTabButton
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.estate.R
import com.elsaren.estate.bean.EstateMySubmitBean
import com.elsaren.estate.config.HttpConfig
import com.elsaren.estate.ui.EstateMySubmitDetailsUI
import kotlinx.android.synthetic.main.fm_pager_pull.*
import kotlinx.android.synthetic.main.item_estate_submit.view.*

class MySubmitFm : BaseFm() {
    override val layout: Int = R.layout.fm_pager_pull
    private var isInit: Boolean = false
    private lateinit var adapter: MySubmitAdapter
    // Sent unchanged as the "type" request field, which picks which submissions the server
    // returns.
    private var type: String? = null

    fun setType(type: String) : MySubmitFm {
        this.type = type
        return this
    }

    override fun initViews() {
        myPullView.swipeRecyclerView.layoutManager = LinearLayoutManager(context)
        // 有关UI相关部分，由外界封装的recycleView添加线
        myPullView.swipeRecyclerView.addItemDecoration(LinearDecoration(context).setDivider(DisplayUtil.dp2px(10f)).setColor(R.color.divider).footerLine(false))
        adapter = MySubmitAdapter(context)
        val emptyView = LayoutInflater.from(context).inflate(R.layout.layout_empty, myPullView, false)
        val tvMsg = emptyView.findViewById<TextView>(R.id.tvMessage)
        tvMsg.text = "暂无数据"
        myPullView.setAdapter(adapter, emptyView)
        myPullView.setPullEnable(true,true)
        myPullView.setPullListener(object : PullRecyclerView.PullListener {
            override fun onLoadData(isRefresh: Boolean, page: Int) {
                loadHouse(isRefresh, page)
            }
        })
        // Starts the first load as soon as the views are built.
        myPullView.pullRefreshing(true)
        isInit = true
    }

    // 返回到顶部并刷新
    fun toTop() {
        if (!isInit) {
            return
        }
        myPullView.swipeRecyclerView.scrollToPosition(0)
        // Refreshes through the pull view, as the first load does, instead of calling loadHouse
        // directly.
        myPullView.pullRefreshing(true)
    }

    // 带网络处理
    private fun loadHouse(isRefresh: Boolean, page: Int) {
        // Drops any request still pending under this fragment's tag, so only the latest page
        // request stays active.
        HttpManager.cancelHttpWithTag(this)
        val params = HttpConfig.createJsonParams()
        params.addProperty("type", type)
        params.addProperty("page", page)
        params.addProperty("pageSize", 10)
        context.jsonHttp(HttpConfig.GetApplyPageList(params), params, { isSuccess, jsonStr ->
            val bean: EstateMySubmitBean? = JsonUtil.getBean(jsonStr, EstateMySubmitBean::class.java)
            // 网络返回结果
            if (isSuccess && bean != null && bean.httpCheck() && bean.data != null) {
                // Page 1 from a refresh replaces all rows; later pages are appended.
                if(isRefresh) adapter.resetNotify(bean.data!!.items)
                else adapter.addNotify(bean.data!!.items)
                // 设置完成
                myPullView.loadFinish(isRefresh, bean.data!!.hasNext(page))
            } else {
                // 错误
                myPullView.loadError(isRefresh)
                showError(context, jsonStr, bean)
            }
        })
    }

    // Selecting this tab starts no load; loading comes only from initViews, toTop and the pull
    // view.
    override fun onSelect(index: Int, button: HomeTabButton?) {
    }

    // Declared inner so item clicks can reach the enclosing fragment's context to open the detail
    // screen.
    inner class MySubmitAdapter(mContext: Context) : BaseRecyclerAdapter<EstateMySubmitBean.EstateMySubmit>(mContext)  {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_estate_submit, parent, false))
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: EstateMySubmitBean.EstateMySubmit) {
            super.onBindViewHolder(holder, bean)
            // The listener is set again on every bind, so a recycled row opens the submission it
            // now shows, not an older one.
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    EstateMySubmitDetailsUI.startUI(this@MySubmitFm.context, bean)
                }
            })
            // Types "1" and "2" show the building name; every other type value shows typeName
            // instead.
            holder.itemView.tvName.setText(if(bean.type == "1" || bean.type == "2") bean.buildingName else bean.typeName)
            holder.itemView.tvDate.setText("委托时间: " + bean.createDate)
            holder.itemView.tvPrice.setText("${bean.amount}")
            // Type "1" is labelled as selling and "2" as renting; any other value, null included,
            // falls through to house hunting.
            holder.itemView.tvType.setText(
                if(bean.type == "1") "卖房"
                else if(bean.type == "2") "出租"
                else "找房"
            )
        }
    }
}
