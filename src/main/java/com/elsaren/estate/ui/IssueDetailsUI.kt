/*
 * Shows one estate question taken from the launching intent, with its title, content, date and tag
 * chips in a list header, and pages its answers below in a pull-to-refresh list. onCreate builds
 * the header and list, then starts a refresh; each refresh or load-more calls loadAnswer, which
 * replaces the adapter rows on refresh and appends them otherwise. The title bar's right icon
 * opens a report dialog whose categories are fetched on first use, and picking one posts a
 * complaint tied to the question's id. issue must be read before any answer or complaint request,
 * since both send issue.id.
 */
package com.elsaren.estate.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.base.library.config.divider.GridDecoration
import com.base.library.config.divider.LinearDecoration
import com.base.library.showError
import com.base.library.showToast
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.google.android.flexbox.FlexboxLayoutManager
import com.fensator.app.JiaJiaLeApplication
import com.shihang.pulltorefresh.PullRecyclerView
import com.umeng.analytics.MobclickAgent
import com.elsaren.estate.R
import com.elsaren.estate.adapter.IssueAnswerAdapter
import com.elsaren.estate.adapter.IssueTagAdapter
import com.elsaren.estate.bean.EstateIssue
import com.elsaren.estate.bean.IssueAnswerBean
import com.elsaren.estate.bean.ReportBean
import com.elsaren.estate.config.HttpConfig
import com.elsaren.estate.dialog.ReportDialog
import kotlinx.android.synthetic.main.layout_estate_pullview.*

class IssueDetailsUI : EstateFullActionBarOrangeUI() {

    companion object {

        /**
         * The question travels under the "Data" extra, which onCreate reads back with
         * getParcelableExtra, so the key must match in both places.
         */
        fun start(context: Context, issue: EstateIssue) {
            val intent = Intent(context, IssueDetailsUI::class.java)
            intent.putExtra("Data", issue)
            context.startActivity(intent)
        }
    }

    private lateinit var adapter: IssueAnswerAdapter
    private lateinit var issue: EstateIssue
    private var reportDialog: ReportDialog<String>? = null
    // Becomes true once the complaint categories have been put into reportDialog; while false,
    // showReport fetches them instead of showing the dialog.
    private var load = false
    private lateinit var headerView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_estate_pullview)
        MobclickAgent.onEvent(JiaJiaLeApplication.instance, "038")
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "问题详情")
        titleHelper.showRightImage(true, R.mipmap.report_icon)
        titleHelper.ivRight?.setOnClickListener { showReport() }
        // Read before the header is filled, since the header texts, the tag list and every later
        // request depend on it.
        issue = intent.getParcelableExtra("Data")
        // Inflated with attachToRoot false so pullView only supplies layout params; the view is
        // added to the list by addHeaderView below.
        headerView = LayoutInflater.from(this).inflate(R.layout.header_estate_issue_details, pullView, false)

        headerView.findViewById<TextView>(R.id.tvTitle).text = issue.title
        headerView.findViewById<TextView>(R.id.tvAnswer).text = issue.content
        headerView.findViewById<TextView>(R.id.tvDate).text = issue.createDate
        headerView.findViewById<RecyclerView>(R.id.tagRecycler).layoutManager = FlexboxLayoutManager(this)
        headerView.findViewById<RecyclerView>(R.id.tagRecycler).isNestedScrollingEnabled = false
        val dividerWidth = DisplayUtil.dp2px(10f)
        headerView.findViewById<RecyclerView>(R.id.tagRecycler).addItemDecoration(GridDecoration(this).setDivider(dividerWidth, 0))
        headerView.findViewById<RecyclerView>(R.id.tagRecycler).adapter = IssueTagAdapter(this, issue.tags_2)
        // The header becomes the list's first row and scrolls with the answers; loadAnswer later
        // writes the answer count into its tvAnswerCount.
        pullView.swipeRecyclerView.addHeaderView(headerView)
        pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(this)
        pullView.swipeRecyclerView.addItemDecoration(LinearDecoration(this).setDivider(DisplayUtil.dp2px(0.5f)).setColor(R.color.divider))
        pullView.setPullEnable(true, true)
        pullView.setPullListener(object : PullRecyclerView.PullListener {
            // The pull view supplies the mode and the page to fetch, so paging state lives in the
            // library rather than in this class.
            override fun onLoadData(isRefresh: Boolean, nextPage: Int) {
                loadAnswer(isRefresh, nextPage)
            }
        })
        adapter = IssueAnswerAdapter(this)
        pullView.adapter = adapter
        // Triggers the first load through the listener, so the adapter must already be attached
        // here.
        pullView.pullRefreshing(true)
    }

    private fun showReport() {
        if (reportDialog == null) {
            // Created lazily and kept; the category chosen in the dialog is passed to addReport.
            reportDialog = ReportDialog<String>(this, { addReport(it) })
        }
        // Complaint categories are fetched once, then the dialog is reused
        if (load) {
            reportDialog!!.show()
        } else {
            getType()
        }
    }

    private fun getType() {
        // On success load is set and the dialog shows the fetched categories; on failure load
        // stays false, so the next tap retries the fetch.
        dialogJsonHttp(true, "http://estate-api.example/api/QA/ComplaintCateList", HttpConfig.createJsonParams(), { isSuccess, result ->
            val bean: ReportBean? = JsonUtil.getBean(result, ReportBean::class.java)
            if (isSuccess && bean != null && bean.httpCheck() && bean.data != null) {
                load = true
                reportDialog?.setData("请选择投诉原因", bean.data)
                reportDialog!!.show()
            } else {
                closeLoadingDialog()
                showError(result, bean)
            }
        }, true)
    }

    private fun addReport(complaintCate: String) {
        val params = HttpConfig.createJsonParams()
        params.addProperty("type", 1)
        // The complaint is tied to this question by its id, with the category string handed back
        // by the dialog.
        params.addProperty("relationId", issue.id)
        params.addProperty("complaintCate", complaintCate)
        dialogJsonHttp(true, HttpConfig.AddComplaint(params), params, { isSuccess, result ->
            val bean: ReportBean? = JsonUtil.getBean(result, ReportBean::class.java)
            // Success also needs a non-null data field; the toast shows the server's message.
            if (isSuccess && bean != null && bean.httpCheck() && bean.data != null) {
                showToast(bean.getMessage())
            } else {
                closeLoadingDialog()
                showError(result, bean)
            }
        }, true)
    }

    private fun loadAnswer(isRefresh: Boolean, page: Int) {
        val params = HttpConfig.createJsonParams()
        params.addProperty("questionId", issue.id)
        params.addProperty("page", page)
        // With 10 rows per page, bean.data.hasNext(page) decides whether more pages may be
        // requested.
        params.addProperty("pageSize", 10)
        jsonHttp(HttpConfig.issueAnswerList(params), params, { isSuccess, result ->
            val bean: IssueAnswerBean? = JsonUtil.getBean(result, IssueAnswerBean::class.java)
            if (isSuccess && bean != null && bean.httpCheck() && bean.data != null) {
                // The pull view is told to stop its spinner and whether more pages remain before
                // the adapter changes.
                pullView.loadFinish(isRefresh, bean.data.hasNext(page))
                if (isRefresh) {
                    adapter.resetNotify(bean.data.items)
                    // Only refreshes update the total, e.g. a totalCount of 23 shows 共23个回答;
                    // load-more just appends rows.
                    headerView.findViewById<TextView>(R.id.tvAnswerCount).text = "共${bean.data.totalCount}个回答"
                } else {
                    adapter.addNotify(bean.data.items)
                }
            } else {
                // On failure the pull view leaves the same refresh or load-more state, and the
                // adapter keeps its earlier rows.
                pullView.loadError(isRefresh)
                showError(result, bean)
            }
        })
    }
}
