/*
 * Shows the user's own reviews in a paged pull-to-refresh list. onCreate sets up the list, an
 * empty-state view and a pull listener that sends every load to pullLoader, then starts the first
 * load. pullLoader requests one page of 10 items and parses the reply into EvaluateListBean. On
 * success, a refresh replaces the rows and a load-more appends them, and the list view is told
 * whether another page exists. On failure it shows the error and clears the loading state. The
 * inner adapter fills each row with its text and three star ratings.
 */
package com.elsaren.decoration.ui

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.LinearDecoration
import com.base.library.showError
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.google.gson.JsonObject
import com.fensator.app.JiaJiaLeApplication
import com.shihang.pulltorefresh.PullRecyclerView
import com.umeng.analytics.MobclickAgent
import com.elsaren.decoration.R
import com.elsaren.decoration.bean.EvaluateListBean
import com.elsaren.decoration.config.HttpConfig
import com.elsaren.decoration.view.RatingView

class MyEvaluateUI : DecorationFullActionbarUI() {
    /**
     * Assigned in onCreate before the pull listener is set, so it is ready before any pullLoader
     * callback reads it.
     */
    private lateinit var adapter: MyEvaluateAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_decoration_pullview)
        MobclickAgent.onEvent(JiaJiaLeApplication.getInstance(), "022")
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "我的点评")
        findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView.layoutManager = LinearLayoutManager(this)
        findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView
                .addItemDecoration(LinearDecoration(this).setSize(0.5f)
                        .footerLine(true))
        // Inflated with the pull view as parent only for layout parameters, without attaching it.
        // setAdapter receives it as the view shown when the list has no rows.
        val emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty, findViewById<PullRecyclerView>(R.id.pullView), false)
        (emptyView.findViewById<TextView>(R.id.tvMessage)).text = "暂无评价"
        adapter = MyEvaluateAdapter(this@MyEvaluateUI)
        findViewById<PullRecyclerView>(R.id.pullView).setAdapter(adapter, emptyView)
        findViewById<PullRecyclerView>(R.id.pullView).setPullEnable(true, true)
        findViewById<PullRecyclerView>(R.id.pullView).setPullListener(object : PullRecyclerView.PullListener {
            override fun onLoadData(isRefresh: Boolean, page: Int) {
                pullLoader(isRefresh, page)
            }
        })
        // Called last, so the adapter, empty view and listener are all in place before any load
        // begins.
        findViewById<PullRecyclerView>(R.id.pullView).pullRefreshing(true)
    }

    /**
     * The default page of 1 is not used by the listener, which always passes its own page number.
     */
    private fun pullLoader(isRefresh: Boolean, page: Int = 1) {
        val params = JsonObject()
        params.addProperty("pageNo", page)
        params.addProperty("pageSize", 10)
        // The callback gets a success flag and the raw result. That result is parsed even when the
        // request failed, so the error branch can read the bean.
        jsonHttp(HttpConfig.myEvaluateList(params), params) { isSuccess, result ->
            val bean = JsonUtil.getBean(result, EvaluateListBean::class.java)
            // All four checks must pass. A failed request, an unparsable body, a failed server
            // check or null data all lead to the error branch.
            if (isSuccess && bean != null && bean.httpCheck() && bean.data != null) {
                // A refresh discards the current rows. A load-more keeps them and adds the new
                // page after them.
                if (isRefresh) {
                    adapter.resetNotify(bean.data!!.items)
                } else {
                    adapter.addNotify(bean.data!!.items)
                }
                // The bean works out from the page just loaded whether a next page exists, and
                // this tells the view whether more loading should stay possible.
                findViewById<PullRecyclerView>(R.id.pullView).loadFinish(isRefresh, bean.data!!.hasNext(page))
            } else {
                showError(result, bean)
                // isRefresh is passed so the view ends the matching indicator, either the top
                // refresh or the bottom load-more.
                findViewById<PullRecyclerView>(R.id.pullView).loadError(isRefresh)
            }
        }
    }

    private inner class MyEvaluateAdapter(mContext: Context) : BaseRecyclerAdapter<EvaluateListBean.Evaluate>(mContext) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_decoration_my_evaluate, parent, false))
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: EvaluateListBean.Evaluate) {
            holder.itemView.findViewById<TextView>(R.id.tvName).text = bean.name
            holder.itemView.findViewById<TextView>(R.id.tvDate).text = bean.createDate
            holder.itemView.findViewById<TextView>(R.id.tvContent).text = bean.content
            // Each grade is turned into a whole-number progress for its rating view.
            setRatingProgress(holder.itemView.findViewById(R.id.workRating), bean.buildGrade.toInt())
            setRatingProgress(holder.itemView.findViewById(R.id.serviceRating), bean.serviceGrade.toInt())
            setRatingProgress(holder.itemView.findViewById(R.id.designRating), bean.designGrade.toInt())
        }

        /**
         * Gap, drawable and progress are set on every bind because holders are recycled. The gap
         * is 3dp, converted to pixels for the current screen density.
         */
        private fun setRatingProgress(rating: RatingView, progress: Int) {
            rating.setRatingGap(DisplayUtil.dp2px(3f))
            rating.setRatingResource(R.drawable.decoration_rating)
            rating.checkProgress = progress
        }
    }
}
