/*
 * Lets the user search estate questions by keyword, showing a grid of labels while the search
 * field is empty and a paged result list once it has text. Typing toggles between the two views. A
 * search key press or a label tap stores the keyword and calls search for page one, and the pull
 * view's load callback calls search for later pages. loadLabel runs once from onCreate to fill the
 * label grid.
 */
package com.elsaren.estate.ui

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.base.library.showError
import com.base.library.showToast
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.GridDecoration
import com.base.library.config.divider.LinearDecoration
import com.base.library.expansion.hideSoftInputFromWindow
import com.base.library.expansion.isEmpty
import com.base.library.http.HttpManager
import com.base.library.ui.FullUI
import com.base.library.utils.JsonUtil
import com.google.gson.JsonObject
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.estate.R
import com.elsaren.estate.bean.EstateIssue
import com.elsaren.estate.bean.IssueListBean
import com.elsaren.estate.bean.LabelBean
import com.elsaren.estate.config.HttpConfig
import kotlinx.android.synthetic.main.item_estate_issue_search.view.*
import kotlinx.android.synthetic.main.ui_estate_issue_search.*

/**
 * 提问 搜索
 */
class EstateIssueSearchUI : FullUI() {

    private lateinit var adapter: ResultAdapter
    private lateinit var labelAdapter: LabelAdapter
    // Holds the text of the last submitted search rather than the live field text; later pages
    // reuse it, so typing without submitting does not change what further pages fetch.
    private var keyword = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_estate_issue_search)
        setNightStatus()

        initStatusBarHeight(findViewById<FrameLayout>(R.id.titleLayout))

        findViewById<ImageView>(R.id.back).setOnClickListener { onBackPressed() }

        // With an empty field the button opens IssuePostUI to ask a question; otherwise it clears
        // the field, and the text watcher then switches back to the labels.
        findViewById<TextView>(R.id.btnCancel).setOnClickListener {
            if (etSearch.isEmpty()) {
                openUI(IssuePostUI::class.java)
            } else {
                etSearch.setText("")
            }
        }


        etSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Any non-empty text shows the result list before a search is submitted, so the
                // list can still hold results from an earlier keyword.
                showSearchResult(s.toString().isNotEmpty())
                val btnCancel = findViewById<TextView>(R.id.btnCancel)
                // The button reads "去提问" for an empty field and "取消" otherwise, matching what its
                // click handler does in each case.
                btnCancel.text = if (s.toString().isEmpty()) "去提问" else "取消"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // An empty field gets a toast and sends no request.
                if (etSearch.isEmpty()) {
                    this@EstateIssueSearchUI.showToast("请输入搜索内容")
                    return@setOnEditorActionListener true
                }
                etSearch.hideSoftInputFromWindow()
                keyword = etSearch.text.toString()
                search(true, true)
            }
            // Returns true for every action id, not only for search, so every editor action is
            // reported as handled.
            return@setOnEditorActionListener true
        }

        pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(this)
        pullView.swipeRecyclerView.addItemDecoration(LinearDecoration(this)
                .setSize(0.5f).setColor(R.color.divider))
        adapter = ResultAdapter()
        pullView.setAdapter(adapter)
        pullView.setPullEnable(false, true)
        // Load requests from the pull view pass their page number to search with dialogEnable
        // false, so the list is kept and new items are appended or replaced by isRefresh.
        pullView.setPullListener(object : PullRecyclerView.PullListener {
            override fun onLoadData(isRefresh: Boolean, page: Int) {
                search(false, isRefresh, page)
            }
        })

        labelRecycler.layoutManager = GridLayoutManager(this, 4)
        labelRecycler.addItemDecoration(GridDecoration(this).setSize(16f, 22f))
        // A label tap fills the field with the label name and searches it at once; setText already
        // triggers the text watcher, and showSearchResult is also called directly.
        labelAdapter = LabelAdapter {
            etSearch.setText(it.name)
            showSearchResult(etSearch.text.isNotEmpty())
            keyword = etSearch.text.toString()
            search(true, true)
        }
        labelRecycler.adapter = labelAdapter
        loadLabel()
    }

    // Binds each label name to tvLabel and hands the tapped label to labelClick.
    private inner class LabelAdapter(val labelClick: (LabelBean.Label) -> Unit) : BaseRecyclerAdapter<LabelBean.Label>(this@EstateIssueSearchUI) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_estate_issue_search_label, parent, false)
            return RecyclerHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: LabelBean.Label) {
            holder.setText(R.id.tvLabel, bean.name)
            holder.itemView.setOnClickListener { labelClick(bean) }
        }

    }

    /**
     * 标签列表
     */
    private fun loadLabel() {
        val params = JsonObject()
        val callback: (Boolean, String) -> Unit = { success, result ->
            val bean = JsonUtil.getBean(result, LabelBean::class.java)
            if (success && bean != null && bean.httpCheck()) {
                labelAdapter.resetNotify(bean.data)
            } else {
                this.showError(result, bean)
            }
        }
        dialogJsonHttp(true, HttpConfig.issueTag(params), params, callback)
    }

    // Keeps exactly one of the label grid and the result list visible.
    private fun showSearchResult(resultEnable: Boolean) {
        if (resultEnable) {
            labelRecycler.visibility = View.GONE
            pullView.visibility = View.VISIBLE
        } else {
            labelRecycler.visibility = View.VISIBLE
            pullView.visibility = View.GONE
        }
    }

    // Fills title, answer content, date and answer count for each issue; a tap opens
    // IssueDetailsUI with that issue.
    private inner class ResultAdapter : BaseRecyclerAdapter<EstateIssue>(this@EstateIssueSearchUI) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_estate_issue_search, parent, false)
            return RecyclerHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: EstateIssue) {
            holder.itemView.run {
                tvTitle.setText(bean.title)
                tvContent.setText(bean.answerContent)
                tvDate.setText(bean.createDate)
                tvAnswerNum.setText(bean.answerCount)
            }
            holder.itemView.setOnClickListener {
                IssueDetailsUI.start(mContext, bean)
            }
        }

    }

    private fun search(dialogEnable: Boolean, isRefresh: Boolean, page: Int = 1) {
        // HttpManager.cancelHttpWithTag is called with this screen before each new request is
        // built.
        HttpManager.cancelHttpWithTag(this)

        // Only searches started by the user, not paging, clear the list before the request so the
        // previous keyword's results are not shown while loading.
        if (dialogEnable) {
            adapter.resetNotify(null)
        }

        val params = HttpConfig.createJsonParams()
        params.addProperty("keyword", keyword)
        params.addProperty("page", page)
        // Page size is fixed at 10; for example a paging call with page 3 sends the stored
        // keyword, page 3 and pageSize 10.
        params.addProperty("pageSize", 10)
        val callback: (Boolean, String) -> Unit = { success, result ->
            val bean = JsonUtil.getBean(result, IssueListBean::class.java)
            if (success && bean != null && bean.httpCheck() && bean.data != null) {
                // hasNext(page) tells the pull view whether another page follows; a refresh
                // replaces the items, and any other load appends them.
                pullView.loadFinish(isRefresh, bean.data!!.hasNext(page))
                if (isRefresh)
                    adapter.resetNotify(bean.data!!.items)
                else
                    adapter.addNotify(bean.data!!.items)

            } else {
                // A failed request, a failed check or missing data ends the pull view's load with
                // an error and shows the raw result together with the parsed bean, which may be
                // null.
                pullView.loadError(isRefresh)
                this.showError(result, bean)
            }
        }
        // Searches started by the user go through dialogJsonHttp, while paging goes through
        // jsonHttp.
        if (dialogEnable) {
            dialogJsonHttp(true, HttpConfig.issueList(params), params, callback)
        } else {
            jsonHttp(HttpConfig.issueList(params), params, callback)
        }
    }
}
