/*
 * Shows the current user's projects as a paged pull-to-refresh list and offers a button that opens
 * a dialog for posting a new project. onCreate wires the loading helper, the post button, the
 * recycler view and its pull listener, then requests the first page. getMyProjectPageList sends
 * page and pageSize as JSON and sends the outcome to the loading helper (reset loads) or to the
 * pull view (pull loads). Rows are then replaced or appended in the adapter, and tapping a row
 * opens that project's details screen.
 */
package com.elsaren.mall.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.controller.LoadingHelper
import com.base.library.http.HttpManager
import com.base.library.getError
import com.base.library.setMultipleClick
import com.base.library.showError
import com.base.library.utils.JsonUtil
import com.google.gson.JsonObject
import com.fensator.app.config.glide.BaseGlideApp
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.mall.R
import com.elsaren.mall.bean.MallProjectListBean
import com.elsaren.mall.dialog.PostProjectsDialog
import com.elsaren.mall.http.HttpConfig

class MyProjectsUi : MallFullActionbarUI() {

    /**
     * Both lateinit fields are assigned in onCreate before the first fetch, so
     * getMyProjectPageList must not run earlier or it throws.
     */
    private lateinit var adapter: MyProjectsUi.ProjectsAdapter
    private lateinit var loadingHelper: LoadingHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDefaultFullBarBg(R.color.c_e50101, R.layout.ui_projects)
        titleHelper.setLightMode(true)
        setDayStatus()
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "招商引资")
        titleHelper.setActionBarLine(true)

        // The loading helper's retry callback reloads page one as a full reset, like the initial
        // load.
        loadingHelper = LoadingHelper(this, findViewById(R.id.loadingLayout), findViewById(R.id.pullView)) {
            getMyProjectPageList(reset = true, refresh = true, page = 1)
        }

        findViewById<ImageView>(R.id.btnPost).setMultipleClick {
            // The dialog is built lazily on the first tap and reused on later taps.
            if (postProjectsDialog == null) {
                postProjectsDialog = PostProjectsDialog(this) {
                    // A dialog choice of "1" opens the post screen with "2", and any other value
                    // opens it with "1".
                    when (it) {
                        "1" -> PostProjectsUi.start(this, "2")
                        else -> PostProjectsUi.start(this, "1")
                    }
                }
            }
            postProjectsDialog?.show()
        }
        findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView.layoutManager = LinearLayoutManager(this)
        // The empty view is inflated against pullView for layout params but not attached to it,
        // then handed to setAdapter together with the adapter.
        val view = LayoutInflater.from(this).inflate(R.layout.layout_empty,
                findViewById(R.id.pullView), false)
        view.findViewById<TextView>(R.id.tvMessage).text = "暂无项目"
        adapter = ProjectsAdapter(this)
        findViewById<PullRecyclerView>(R.id.pullView).setAdapter(adapter, view)
        findViewById<PullRecyclerView>(R.id.pullView).setPullEnable(true, true)
        // Pull gestures keep reset false, so they neither show the full-screen loading view nor
        // cancel other requests.
        findViewById<PullRecyclerView>(R.id.pullView).setPullListener(object : PullRecyclerView.PullListener {
            override fun onLoadData(isRefresh: Boolean, page: Int) {
                getMyProjectPageList(refresh = isRefresh, page = page)
            }
        })
        getMyProjectPageList(reset = true, refresh = true, page = 1)
    }

    private fun getMyProjectPageList(reset: Boolean = false, refresh: Boolean = false, page: Int = 1, searchStr: String? = null) {
        // A reset shows the loading view, clears the rows and cancels requests tagged with this
        // activity, so an older response cannot arrive after the new one.
        if (reset) {
            loadingHelper.showLoadingView()
            adapter.resetNotify(null)
            HttpManager.cancelHttpWithTag(this)
        }

        val jsonParams = JsonObject()
        jsonParams.addProperty("page", page)
        // The page size is fixed at 10 rows per request.
        jsonParams.addProperty("pageSize", 10)

        jsonHttp(HttpConfig.getMyProjectPageList(jsonParams), jsonParams) { isSuccess, data ->
            val projectBean = JsonUtil.getBean(data, MallProjectListBean::class.java)
            // Success needs the HTTP result, a parsed bean, a passing httpCheck and a non-null
            // data block.
            if (isSuccess && projectBean != null && projectBean.httpCheck() && projectBean.data != null) {
                // Example: the initial load (reset true, refresh true) shows the content view and
                // replaces the rows. Loading page 2 (reset false, refresh false) calls
                // loadFinish(false, hasNext(2)) and appends the rows.
                if (!reset) {
                    findViewById<PullRecyclerView>(R.id.pullView).loadFinish(refresh, projectBean.data?.hasNext(page)!!)
                } else {
                    loadingHelper.showContentView()
                }
                if (refresh) {
                    adapter.resetNotify(projectBean.data?.items)
                } else {
                    adapter.addNotify(projectBean.data?.items)
                }
            } else {
                val error = getError(data, projectBean)
                // A failed pull-to-refresh marks the pull view's error and shows the message. Any
                // other failure goes to the loading helper's error view with the text from
                // getError.
                if (refresh && !reset) {
                    findViewById<PullRecyclerView>(R.id.pullView).loadError(true)
                    showError(data, projectBean)
                } else {
                    loadingHelper.showErrorView(error)
                }
            }
        }
    }

    internal var postProjectsDialog: PostProjectsDialog? = null


    /**
     * It is an inner class so row clicks and image loads can use the enclosing activity as their
     * context.
     */
    inner class ProjectsAdapter(context: Context) : BaseRecyclerAdapter<MallProjectListBean.MallProject>(context) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(mContext)
                    .inflate(R.layout.item_projects, parent, false))
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: MallProjectListBean.MallProject) {
            super.onBindViewHolder(holder, bean)
            // The listener is set again on every bind so it captures the bean now in this row.
            holder.itemView.setMultipleClick {
                ProjectsDetailsUI.start(this@MyProjectsUi, bean.projectId)
            }
            BaseGlideApp.loadRound(this@MyProjectsUi, bean.icon, holder.itemView.findViewById(R.id.iv))
            holder.itemView.findViewById<TextView>(R.id.tvTitle).text = bean.name
            holder.itemView.findViewById<TextView>(R.id.tv1).text = bean.introduction
            holder.itemView.findViewById<TextView>(R.id.tv2).text = bean.typeName
            // The amount is shown after a currency sign and followed by the 万 unit.
            holder.itemView.findViewById<TextView>(R.id.tvPrice).text = "¥ ${bean.amount}万"
        }
    }

    companion object {
        /**
         * The optional orderId travels in the "ID" extra of the launch intent.
         */
        fun start(context: Context, orderId: String? = null) {
            context.startActivity(Intent(context, MyProjectsUi::class.java).apply {
                putExtra("ID", orderId)
            })
        }
    }
}
