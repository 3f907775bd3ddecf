/*
 * Shows common questions grouped by category in an expandable pull-to-refresh list, with buttons
 * that open AnnouncementListUI or dial customer service. Each pull calls loadIssue, which fetches
 * every category in one request and hands the result to IssueAdapter. The adapter treats each
 * category as a group and its problemList entries as children, and tapping a question opens its
 * url in WebUI. getServicePhone fetches the number through dialogJsonHttp and, on success, opens
 * the system dialer with the number filled in.
 */
package com.elsaren.app.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.base.library.adapter.ExpandableAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.ExpandableDecoration
import com.base.library.showError
import com.base.library.ui.WebUI
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.google.gson.JsonObject
import com.fensator.app.bean.ServicePhoneBean
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.app.R
import com.elsaren.app.bean.IssueBean
import com.elsaren.app.config.HttpConfig
import kotlinx.android.synthetic.main.ui_app_issue.*

class AppIssueListUI : AppFullActionbarUI() {
    private lateinit var adapter: IssueAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_app_issue)
        // This call must follow setContentView, because the base class shows the right image there
        // and this screen hides it again.
        titleHelper.showRightImage(false, 0)
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "常见问题")

        pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(this)
        pullView.swipeRecyclerView.addItemDecoration(
            ExpandableDecoration(this).setDivider(DisplayUtil.dp2px(0.5f))
                .setColor(R.color.divider)
                .footerLine(true))

        adapter = IssueAdapter()
        pullView.setAdapter(adapter)
        pullView.setPullEnable(true,false)
        pullView.setPullListener(object : PullRecyclerView.PullListener {
            override fun onLoadData(isRefresh: Boolean, page: Int) {
                // The page argument is ignored, because each load fetches the full category list
                // and loadFinish is told there is no next page.
                loadIssue(isRefresh)
            }
        })
        btnAnnouncement.setOnClickListener { openUI(AnnouncementListUI::class.java) }
        btnCall.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                getServicePhone()
            }

        })
        pullView.pullRefreshing(true)
    }

    /**
     * 常见问题
     */
    private fun loadIssue(isRefresh: Boolean) {
        val json = HttpConfig.createJsonParams()
        jsonHttp(HttpConfig.issueList(json), json, { success, data ->
            val bean = JsonUtil.getBean(data, IssueBean::class.java)
            if (success && bean != null && bean.httpCheck()) {
                adapter.setIssueCategory(bean.data)
                pullView.loadFinish(isRefresh, false)
            } else {
                showError(data, bean)
                pullView.loadError(isRefresh)
            }
        })
    }

    /**
     *获取客服电话号码
     */
    private fun getServicePhone() {
        // The request body is built directly here, unlike the other requests, which start from
        // HttpConfig.createJsonParams.
        val json = JsonObject()
        dialogJsonHttp(true, HttpConfig.servicePhone(json), json, { success, data ->
            val bean = JsonUtil.getBean(data, ServicePhoneBean::class.java)
            if (success && bean != null && bean.httpCheck() && bean.data != null) {
                val context: Context = this@AppIssueListUI
                val tel = bean.data!!.tel
                // 打开拨号界面
                val intent = Intent(Intent.ACTION_DIAL)
                // For example, tel "123" becomes "tel:123"; ACTION_DIAL only fills in the dialer,
                // and the user must still place the call.
                intent.data = Uri.parse("tel:$tel")
                context.startActivity(intent)
            } else {
                showError(data, bean)
            }
        })
    }

    inner class IssueAdapter : ExpandableAdapter<IssueBean.IssueCategory>(this@AppIssueListUI) {

        /**
         * Stays null until the first successful load and is replaced only through
         * setIssueCategory, which also refreshes the whole adapter.
         */
        var issueCategoryList: List<IssueBean.IssueCategory>? = null
            private set

        fun setIssueCategory(data: List<IssueBean.IssueCategory>?) {
            issueCategoryList = data
            notifyDataSetChanged()
        }

        override fun getGroupCount(): Int {
            // A null list gives zero groups, so nothing binds before data arrives.
            return issueCategoryList?.size ?: 0
        }

        override fun getChildCount(groupPosition: Int): Int {
            // A missing category or a null problemList counts as zero questions.
            return issueCategoryList?.get(groupPosition)?.problemList?.size ?: 0
        }

        override fun onBindChild(holder: RecyclerHolder, groupPosition: Int, childPosition: Int) {
            // The non-null assertions depend on the positions coming from the counts above, which
            // are computed from the same list.
            val issue = issueCategoryList!![groupPosition].problemList!![childPosition]
            holder.setText(R.id.tvTitle, issue.title)
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    WebUI.start(mContext, "详情", issue.url)
                }
            })
        }

        override fun getChildLayout(): Int {
            return R.layout.item_app_issue_question
        }

        override fun getGroupLayout(): Int {
            return R.layout.item_app_issue_category
        }

        override fun onBindGroup(holder: RecyclerHolder, groupPosition: Int) {
            // Each group row shows only the category name.
            val cate = issueCategoryList!![groupPosition]
            holder.setText(R.id.tvTitle, cate.cateName)
        }
    }


}
