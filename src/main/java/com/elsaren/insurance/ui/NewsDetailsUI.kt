/*
 * Shows an article page in a WebView header above a paged list of its comments, and lets the user
 * post a new comment. The start helper passes the article id and url through the intent, and
 * onCreate reads them back and wires the pull view so that its load callback reloads the page on
 * refresh and calls pullLoader for the requested page. pullLoader asks for ten comments per page
 * and either replaces or appends adapter rows. postEvaluate sends the dialog text and, on success,
 * reloads the first page of comments.
 */
package com.elsaren.insurance.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.bean.BaseBean
import com.base.library.initDefaultSetting
import com.base.library.showError
import com.base.library.utils.JsonUtil
import com.fensator.app.config.glide.BaseGlideApp
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.insurance.R
import com.elsaren.insurance.bean.EvaluateListBean
import com.elsaren.insurance.config.HttpConfig
import com.elsaren.insurance.dialog.EvaluateDialog
import kotlinx.android.synthetic.main.ui_insurance_news_details.*

class NewsDetailsUI:InsuranceFullActionbarWhiteUI() {

    companion object {
        /**
         * The extra keys "ID" and "Url" must match the ones onCreate reads; either value may be
         * null.
         */
        fun start(context: Context, id: String?, url: String?) {
            val intent = Intent(context, NewsDetailsUI::class.java)
            intent.putExtra("ID", id)
            intent.putExtra("Url", url)
            context.startActivity(intent)
        }
    }

    private lateinit var adapter: EvaluateAdapter
    private lateinit var headerView: View
    private var newsId: String? = null
    private var url: String? = null
    // Created on the first tap of the post button and reused afterwards, so its send callback is
    // bound only once.
    var evaluateDialog: EvaluateDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both extras may be null; with a null url the header WebView is never given a page to
        // load.
        newsId = intent.getStringExtra("ID")
        url = intent.getStringExtra("Url")
        setContentView(R.layout.ui_insurance_news_details)
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "详情")
        pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(this)
        adapter = EvaluateAdapter()
        // Inflated against the list but not attached, so that addHeaderView can place it; it is
        // kept in a field because pullLoader later updates its comment-total label.
        headerView = LayoutInflater.from(this).inflate(R.layout.header_insurance_news_details, pullView.swipeRecyclerView, false)
        headerView.findViewById<WebView>(R.id.webView).initDefaultSetting()
        pullView.swipeRecyclerView.addHeaderView(headerView)
        pullView.setPullEnable(true, true)
        pullView.setPullListener(object : PullRecyclerView.PullListener {
            override fun onLoadData(isRefresh: Boolean, page: Int) {
                // A refresh also reloads the article page shown in the header
                if (isRefresh && url != null) {
                    headerView.findViewById<WebView>(R.id.webView).loadUrl(url)
                }
                pullLoader(isRefresh, page)
            }

        })
        // No data is requested directly in onCreate; loading goes through the pull listener set
        // above.
        pullView.pullRefreshing(true)
        findViewById<ImageView>(R.id.btnEvaluatePost).setOnClickListener {
            if (evaluateDialog == null) {
                evaluateDialog = EvaluateDialog(this) {
                    postEvaluate(it)
                }
            }
            // The non-null assertion holds because the branch above assigns the dialog whenever it
            // is null.
            evaluateDialog!!.show()
        }
    }

    // The default page of 1 is what postEvaluate relies on when it reloads after a successful
    // post.
    private fun pullLoader(isRefresh: Boolean, page: Int = 1) {
        val params = HttpConfig.createJsonParams()
        params.addProperty("articleId", newsId)
        params.addProperty("pageNo", page)
        params.addProperty("pageSize", 10)
        jsonHttp(HttpConfig.evaluateList(params), params, { success, result ->
            val bean = JsonUtil.getBean(result, EvaluateListBean::class.java)
            if (success && bean != null && bean.httpCheck() && bean.data != null) {
                // A null or "0" total hides the label; for example, "3" shows it with the text
                // 共3个回答, and a null total writes "*" into the hidden label.
                if (bean.data.totalCount != null && bean.data.totalCount != "0") {
                    headerView.findViewById<TextView>(R.id.tvEvaluateTotal).visibility = View.VISIBLE
                } else {
                    headerView.findViewById<TextView>(R.id.tvEvaluateTotal).visibility = View.GONE
                }
                headerView.findViewById<TextView>(R.id.tvEvaluateTotal).text = "共${bean.data.totalCount ?: "*"}个回答"
                // The adapter is attached on the first successful response, not in onCreate.
                if (pullView.swipeRecyclerView.adapter == null) {
                    pullView.setAdapter(adapter)
                }
                if (isRefresh) {
                    adapter.resetNotify(bean.data.items)
                } else {
                    adapter.addNotify(bean.data.items)
                }
                // hasNext(page) tells the pull view whether another page may be requested.
                pullView.loadFinish(isRefresh, bean.data.hasNext(page))
            } else {
                showError(result, bean)
                // On failure no rows change; only the refresh or load-more state is reset.
                pullView.loadError(isRefresh)
            }
        })
    }

    fun postEvaluate(content: String) {
        val params = HttpConfig.createJsonParams()
        params.addProperty("articleId", newsId)
        params.addProperty("contents", content)
        dialogJsonHttp(true, HttpConfig.evaluatePost(params), params, { success, result ->
            val bean = JsonUtil.getBean(result, BaseBean::class.java)
            if (success && bean != null && bean.httpCheck()) {
                pullView.pullRefreshing(false)
                // This calls pullLoader directly rather than going through onLoadData, so this
                // call reloads page 1 of the comments but not the header WebView.
                pullLoader(true)
            } else {
                showError(result, bean)
            }
        })
    }

    // It is an inner class so it can pass the activity as its context.
    private inner class EvaluateAdapter : BaseRecyclerAdapter<EvaluateListBean.Evaluate>(this@NewsDetailsUI) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_insurance_evaluate, parent, false)
            return RecyclerHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: EvaluateListBean.Evaluate) {
            val headIcon = bean.headIcon
            // Each bind looks up the row's views again and loads the avatar as a circle.
            BaseGlideApp.loadCircleAvatar(mContext, headIcon, holder.itemView.findViewById<ImageView>(R.id.ivAvatar))
            holder.itemView.findViewById<TextView>(R.id.tvNickName).text = bean.memberName
            holder.itemView.findViewById<TextView>(R.id.tvContent).text = bean.contents
        }
    }
}
