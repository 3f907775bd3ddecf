/*
 * Shows the user's own issues as a pull-to-refresh list split by two tabs, btnQuestion and
 * btnAnswer. A tab click resets the list and loads page 1. Pulls load either page 1 again or the
 * next page. Each load sends page and pageSize to HttpConfig.myIssue, with type 1 for btnQuestion
 * and 2 otherwise. Each response either replaces or extends the adapter's rows, or reports an
 * error to the pull view.
 */
package com.elsaren.estate.ui

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.LinearDecoration
import com.base.library.http.HttpManager
import com.base.library.showError
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.estate.R
import com.elsaren.estate.bean.EstateIssue
import com.elsaren.estate.bean.IssueListBean
import com.elsaren.estate.config.HttpConfig
import kotlinx.android.synthetic.main.item_estate_my_issue.view.*
import kotlinx.android.synthetic.main.ui_estate_my_issue.*

/**
 * Description: 我的帖子
 */
class MyIssueUI : EstateFullActionBarOrangeUI() {

    // Assigned in onCreate before the first load, because loadMyIssue reads it as soon as the
    // default tab is clicked.
    private lateinit var adapter: MyIssueAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_estate_my_issue)
        getTitleHelper().showBack(true, 0)
        getTitleHelper().showTitle(true, R.string.estate_mine_item3)

        pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(this@MyIssueUI)
        pullView.swipeRecyclerView.addItemDecoration(LinearDecoration(this@MyIssueUI).setColor(R.color.layout_background).setDivider(DisplayUtil.dp2px(10f)))
        adapter = MyIssueAdapter(this@MyIssueUI)
        pullView.setAdapter(adapter)
        pullView.setPullEnable(true, true)
        // Pull loads pass isReset false, so current rows stay visible until the response decides
        // whether to replace or append them.
        pullView.setPullListener(object : PullRecyclerView.PullListener {
            override fun onLoadData(isRefresh: Boolean, nextPage: Int) {
                loadMyIssue(isReset = false, isRefresh = isRefresh, page = nextPage)
            }
        })

        // Both tabs share tabClick, and the default tab click that follows depends on these
        // listeners already being set.
        btnQuestion.setOnClickListener { tabClick(it) }
        btnAnswer.setOnClickListener { tabClick(it) }

        /*设置默认页与数据加载*/
        btnQuestion.callOnClick()
    }

    // Clicking the already selected tab does nothing. Otherwise exactly one tab ends up selected,
    // and the list is reset and reloaded from page 1 for the new tab.
    private fun tabClick(tab: View) {
        if (tab.isSelected) {
            return
        }
        btnQuestion.isSelected = false
        btnAnswer.isSelected = false
        tab.isSelected = true
        pullView.pullRefreshing(false)
        loadMyIssue(isReset = true, isRefresh = true)
    }

    // page defaults to 1, so a tab switch always starts from the first page of 10 items.
    private fun loadMyIssue(isReset: Boolean, isRefresh: Boolean, page: Int = 1) {
        if (isReset) {/*清空数据与结束接口网络请求数据*/
            // Pending requests tagged with this activity are cancelled and the rows are cleared
            // before the new tab's first page is fetched.
            HttpManager.cancelHttpWithTag(this@MyIssueUI)
            adapter.resetNotify(null)
        }
        val params = HttpConfig.createJsonParams()
        params.addProperty("page", page)
        params.addProperty("pageSize", 10)

        // The type is read from the tab selection at request time. With btnAnswer selected, for
        // example, myIssue receives 2.
        jsonHttp(HttpConfig.myIssue(if (btnQuestion.isSelected) 1 else 2, params), params, { isSuccess, result ->
            val bean: IssueListBean? = JsonUtil.getBean(result, IssueListBean::class.java)
            // All four checks must pass before data is used, which makes the non-null assertion
            // below hold. hasNext is given the page that was requested.
            if (isSuccess && null != bean && bean.httpCheck() && null != bean.data) {
                pullView.loadFinish(isRefresh, bean.data!!.hasNext(page))
                if (isRefresh) {
                    adapter.resetNotify(bean.data?.items)
                } else {
                    adapter.addNotify(bean.data?.items)
                }

            } else {
                // A failed request, an unparsable body, a failed httpCheck or missing data all
                // take this path.
                showError(result, bean)
                pullView.loadError(isRefresh)
            }
        })
    }


    inner class MyIssueAdapter(mContext: Context) : BaseRecyclerAdapter<EstateIssue>(mContext) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder =
                RecyclerHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_estate_my_issue, parent, false))

        override fun onBindViewHolder(holder: RecyclerHolder, bean: EstateIssue) {
            holder.itemView.tvTitle.text = bean.title
            holder.itemView.tvContent.text = bean.content
            holder.itemView.tvDate.text = bean.createDate
            // A null answerCount is shown as 0.
            holder.itemView.tvCount.text = "共${bean.answerCount ?: 0}个回答"
            holder.itemView.setOnClickListener {
                IssueDetailsUI.start(mContext, bean)
            }
        }

    }
}
