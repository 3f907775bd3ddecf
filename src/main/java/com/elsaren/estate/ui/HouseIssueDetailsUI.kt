/*
 * Shows one estate question with its answers in a paged, pull-to-refresh list. start passes the
 * question and house type as extras; onCreate reads them, fills a header with the question's date
 * and title, sets up the list and the post button, and starts a refresh. Each pull calls
 * loadAnswer, which fetches one page of ten answers and either replaces or appends the adapter's
 * items. Coming back from IssueAnswerPostUI with RESULT_OK starts another refresh, so a newly
 * posted answer is loaded.
 */
package com.elsaren.estate.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import com.base.library.config.divider.LinearDecoration
import com.base.library.showError
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.elsaren.estate.R
import com.elsaren.estate.adapter.IssueAnswerAdapter
import com.elsaren.estate.bean.EstateIssue
import com.elsaren.estate.bean.IssueAnswerBean
import com.elsaren.estate.config.HttpConfig
import com.elsaren.estate.enum_.HouseType
import kotlinx.android.synthetic.main.header_estate_issue_house_details.view.*
import kotlinx.android.synthetic.main.ui_estate_issue_house_details.*

class HouseIssueDetailsUI : EstateFullActionBarOrangeUI() {
    companion object {
        /**
         * The "Data" and "Type" keys must match the reads in onCreate; the issue is read back as a
         * Parcelable and the type as a Serializable.
         */
        fun start(context: Context, type: HouseType, issue: EstateIssue) {
            val intent = Intent(context, HouseIssueDetailsUI::class.java)
            intent.putExtra("Data", issue)
            intent.putExtra("Type", type)
            context.startActivity(intent)
        }
    }

    private lateinit var issue: EstateIssue
    private lateinit var type: HouseType
    // This request code goes to IssueAnswerPostUI.start and is checked in onActivityResult; only
    // this code together with RESULT_OK triggers a reload.
    private val answerPostCode = 101
    private lateinit var adapter: IssueAnswerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both lateinit fields must be set here before any load, because loadAnswer uses issue.id
        // and type on every page request.
        issue = intent.getParcelableExtra("Data")
        type = intent.getSerializableExtra("Type") as HouseType
        setContentView(R.layout.ui_estate_issue_house_details)
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "问题详情")

        // The header is inflated against pullView for its layout params but not attached; it joins
        // the list only through addHeaderView below.
        headerView = LayoutInflater.from(this).inflate(R.layout.header_estate_issue_house_details, pullView, false)
        headerView.tvDate.text = issue.createDate
        headerView.tvQuestions.text = issue.title

        pullView.swipeRecyclerView.addHeaderView(headerView)
        pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(this)
        pullView.swipeRecyclerView.addItemDecoration(LinearDecoration(this)
                .setDivider(DisplayUtil.dp2px(0.5f))
                .setColor(R.color.divider)
                .footerLine(true))
        adapter = IssueAnswerAdapter(this)
        pullView.setAdapter(adapter)

        btnPost.setOnClickListener {
            IssueAnswerPostUI.start(this, type, issue, answerPostCode)
        }

        pullView.setPullEnable(true, true)
        pullView.setPullListener { isRefresh, page ->
            loadAnswer(isRefresh, page)
        }
        // This opens with a refresh, the same call onActivityResult makes after a new answer is
        // posted.
        pullView.pullRefreshing(true)
    }

    private fun loadAnswer(isRefresh: Boolean, page: Int) {
        val params = HttpConfig.createJsonParams()
        params.addProperty("questionId", issue.id)
        params.addProperty("page", page)
        params.addProperty("pageSize", 10)
        // The house type picks the request address through HttpConfig, while questionId, page and
        // a fixed pageSize of 10 go in the JSON body.
        jsonHttp(HttpConfig.houseIssueAnswerList(type, params), params) { success, result ->
            val bean = JsonUtil.getBean(result, IssueAnswerBean::class.java)
            // A response counts as usable only if the request succeeded, parsed, passed httpCheck
            // and carried data; anything else, including missing data, takes the error branch.
            if (success && bean != null && bean.httpCheck() && bean.data != null) {
                // bean.data.hasNext(page) tells pullView whether more pages follow. A refresh
                // replaces the items, while a later page is appended after those already shown.
                pullView.loadFinish(isRefresh, bean.data.hasNext(page))
                if (isRefresh)
                    adapter.resetNotify(bean.data.items)
                else
                    adapter.addNotify(bean.data.items)
            } else {
                // showError receives the raw result and the bean, which may be null when parsing
                // failed.
                pullView.loadError(isRefresh)
                showError(result, bean)
            }
        }
    }

    //发表问题的布局
    private lateinit var headerView: View

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == answerPostCode && resultCode == Activity.RESULT_OK) {
            pullView.pullRefreshing(true)
        }
    }
}
