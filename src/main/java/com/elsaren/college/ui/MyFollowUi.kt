/*
 * Shows a paged list of the members the user follows, backed by a PullRecyclerView that asks for
 * data through a pull listener. onCreate sets up the list and starts a refresh, which reaches
 * pullLoader; pullLoader requests pages of 10 and either replaces or appends the adapter's items.
 * Each row's follow button calls collect, which on success reloads from page 1. The adapter is
 * lateinit and must be set before the first refresh.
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
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.google.gson.JsonObject
import com.fensator.app.config.glide.BaseGlideApp
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.college.R
import com.elsaren.college.bean.CollectBean
import com.elsaren.college.bean.FllowListBean
import com.elsaren.college.config.HttpConfig

class MyFollowUi : CollegeFullActionbarUI() {


    /**
     * Assigned in onCreate before any load starts; pullLoader fills it and its rows call back into
     * collect.
     */
    private lateinit var adapter : HomeAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.freezone_home)
        getTitleHelper().showBack(true, 0)
        getTitleHelper().showTitle(true," 我关注的")
        DisplayUtil.dp2px(10f)
        findViewById<PullRecyclerView>(R.id.FreepullView).swipeRecyclerView.layoutManager=
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // The pull view is passed as parent only for layout params (attach is false); the inflated
        // view is handed to setAdapter as the empty view.
        var emptyView = LayoutInflater.from(this).inflate(
            R.layout.layout_empty,findViewById<PullRecyclerView>(R.id.FreepullView),false)
        var messageTV = emptyView.findViewById<TextView>(R.id.tvMessage)
        messageTV.setText("暂无关注")
        adapter = HomeAdapter()
        findViewById<PullRecyclerView>(R.id.FreepullView).setAdapter(adapter,emptyView)
        findViewById<PullRecyclerView>(R.id.FreepullView).setPullEnable(true,true)
        // Both pull-to-refresh and load-more reach pullLoader, with the page number supplied by
        // the view.
        findViewById<PullRecyclerView>(R.id.FreepullView).setPullListener(object :PullRecyclerView.PullListener{
            override fun onLoadData(isRefresh: Boolean, nextPage: Int) {
                pullLoader(isRefresh,nextPage)
            }
        })
        // Triggers the first load through the listener above, which is why the adapter is assigned
        // first.
        findViewById<PullRecyclerView>(R.id.FreepullView).pullRefreshing(true)
    }

    private fun pullLoader(isRefresh: Boolean, nextPage: Int = 1) {
        var Params = JsonObject()
        Params.addProperty("page",nextPage)
        Params.addProperty("pageSize",10)
        // The bean is parsed even on failure so that showError can report from it.
        jsonHttp(HttpConfig.myFllowPageList(Params),Params,{success, it->
            var bean = JsonUtil.getBean(it, FllowListBean::class.java)
            if (success && bean!=null && bean!!.httpCheck() && bean!!.data!=null){
                // A refresh replaces every item; a load-more of page 3 appends after the items of
                // pages 1 and 2.
                if (isRefresh){
                    adapter.resetNotify(bean!!.data!!.items)
                }else{
                    adapter.addNotify(bean!!.data!!.items)
                }
                // hasNext(nextPage) tells the view whether another load-more may follow.
                findViewById<PullRecyclerView>(R.id.FreepullView).loadFinish(isRefresh, bean!!.data!!.hasNext(nextPage))
            }else{
                showError(it,bean)
                // Passing isRefresh lets the view end whichever kind of load failed.
                findViewById<PullRecyclerView>(R.id.FreepullView).loadError(isRefresh)
            }
        })
    }
    // Sends a follow toggle for the given member, then reloads the list
    fun collect(headerId:String, type:String) {
        val jsonObject = HttpConfig.createJsonParams()
        jsonObject.addProperty("headerId", headerId)
        jsonObject.addProperty("type", type)
        dialogJsonHttp(true,
            HttpConfig.collect(jsonObject),jsonObject, { isSuccess, result ->
                val bean =
                    JsonUtil.getBean(result, CollectBean::class.java)
                if (isSuccess && (bean != null) && bean!!.httpCheck()) {
                    // Reloads as a refresh from page 1, so the list is rebuilt instead of appended
                    // to.
                    pullLoader(true,1)//页面刷新
                } else {
                    showError(result, bean)
                }
            })

    }
    /**
     * Inner class, so rows can call the activity's collect.
     */
    inner class HomeAdapter() : BaseRecyclerAdapter<FllowListBean.FllowList>(this@MyFollowUi) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_college_follow,parent,false))
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: FllowListBean.FllowList) {
            BaseGlideApp.loadCircleAvatar(mContext, bean.headIcon, holder.itemView.findViewById<ImageView>(R.id.ivAvatar))
            holder.itemView.findViewById<TextView>(R.id.tv_Title).setText(bean.nickName)
            holder.itemView.findViewById<TextView>(R.id.tv_follow_num).setText(bean.attentionSum)

            holder.itemView.findViewById<TextView>(R.id.tv_follow).setOnClickListener(View.OnClickListener {
                // The !! assertion throws when tapped if memberId is null; "2" is passed as the
                // type.
                collect(bean.memberId!!,"2")
            })
            holder.itemView.setOnClickListener {
                // Tapping the row opens the publisher screen for the same memberId, passed without
                // a null check.
                CollegePublisherUi.start(mContext,bean.memberId)
            }

        }
    }

}
