/*
 * An activity that fetches the project list from the server ten items per page and shows it in a
 * pull-to-refresh list, where tapping a row opens that project's details. onCreate sets up the
 * title bar, the loading helper, the adapter and the pull listener, then starts the first load.
 * Every load goes through getProjectPageList, whose flags decide whether the list is cleared,
 * replaced or appended to. Its response callback switches LoadingHelper between the loading,
 * content and error views and tells the pull view when a pull has finished.
 */
package com.elsaren.mall.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.controller.LoadingHelper
import com.base.library.getError
import com.base.library.http.HttpManager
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
import kotlinx.android.synthetic.main.ui_projects.*

class ProjectsListUi : MallFullActionbarUI() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDefaultFullBarBg(R.color.c_e50101, R.layout.ui_projects)
        titleHelper.setLightMode(true)
        setDayStatus()
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "招商引资")
        titleHelper.setActionBarLine(true)

        btnPost.visibility = View.GONE
        val c: Context = this
        // Retry clears the list, cancels pending requests and reloads page 1.
        loadingHelper = LoadingHelper(c, findViewById<View>(R.id.loadingLayout), pullView, { getProjectPageList(true, true) })
        // The dialog is built on the first click and reused after that. Its choice "1" opens
        // PostProjectsUi with "2", and any other choice opens it with "1".
        btnPost.setMultipleClick {
            if (postProjectsDialog == null) {
                postProjectsDialog = PostProjectsDialog(this) {
                    when (it) {
                        "1" -> PostProjectsUi.start(this, "2")
                        else -> PostProjectsUi.start(this, "1")
                    }
                }
            }
            postProjectsDialog!!.show()
        }
        pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(c)
        // The view is inflated without attaching it, and pullView shows it when the adapter has no
        // items.
        val emptyView = LayoutInflater.from(c).inflate(R.layout.layout_empty, pullView, false)
        emptyView.findViewById<TextView>(R.id.tvMessage).text = "暂无项目"
        adapter = ProjectsAdapter(c)
        pullView.setAdapter(adapter, emptyView)
        pullView.setPullEnable(true, true)
        pullView.setPullListener(object : PullRecyclerView.PullListener {
            // Pull callbacks never reset, so the current rows stay visible until the response
            // arrives. A pull-down passes isRefresh true, and load-more passes the next page
            // number.
            override fun onLoadData(isRefresh: Boolean, page: Int) {
                getProjectPageList(false, isRefresh, page)
            }
        })
        getProjectPageList(true, true)
    }

    // isReset is used by the first load and by retry: it shows the loading view, empties the list
    // and cancels requests tagged with this activity, so a late older response cannot overwrite
    // the new one.
    private fun getProjectPageList(isReset: Boolean, isRefresh: Boolean, page: Int = 1, keywords: String? = null) {
        if (isReset) {
            loadingHelper.showLoadingView()
            adapter.resetNotify(null)
            HttpManager.cancelHttpWithTag(this)
        }
        val params = JsonObject()
        params.addProperty("page", page)
        params.addProperty("pageSize", 10)
        jsonHttp(HttpConfig.getProjectPageList(params), params, { success: Boolean, result: String ->
            val bean = JsonUtil.getBean<MallProjectListBean>(result, MallProjectListBean::class.java)
            if (success && bean?.httpCheck() == true && bean.data != null) {
                loadingHelper.showContentView()
                // loadFinish is only called for loads the pull view started. For example,
                // load-more on page 3 calls loadFinish(false, hasNext(3)), which decides whether
                // more pages can be pulled.
                if (!isReset) pullView.loadFinish(isRefresh, bean.data?.hasNext(page)!!)
                // A refresh or reset replaces the rows, and load-more appends the new page after
                // them.
                if (isRefresh) {
                    adapter.resetNotify(bean.data?.items)
                } else {
                    adapter.addNotify(bean.data?.items)
                }
            } else {
                val error = getError(result, bean)
                // A failed pull refresh keeps the list and reports through the pull view and a message;
                // a failed first load or load-more swaps in the full error view.
                if (isRefresh && !isReset) {
                    pullView.loadError(true)
                    showError(result, bean)
                } else {
                    loadingHelper.showErrorView(error)
                }
            }
        })
    }

    // Set in onCreate before the first request, and read by the request callbacks afterwards.
    private lateinit var loadingHelper: LoadingHelper
    internal var postProjectsDialog: PostProjectsDialog? = null
    private lateinit var adapter: ProjectsAdapter


    inner class ProjectsAdapter(context: Context) : BaseRecyclerAdapter<MallProjectListBean.MallProject>(context) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val itemView = LayoutInflater.from(mContext).inflate(R.layout.item_projects, parent, false)
            return RecyclerHolder(itemView)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: MallProjectListBean.MallProject) {
            super.onBindViewHolder(holder, bean)
            // Each bind sets a new listener, so a reused row opens the project bound to it most
            // recently.
            holder.itemView.setMultipleClick {
                ProjectsDetailsUI.start(this@ProjectsListUi, bean.projectId)
            }
            BaseGlideApp.loadRound(this@ProjectsListUi, bean.icon, holder.itemView.findViewById<View>(R.id.iv) as ImageView)
            holder.itemView.findViewById<TextView>(R.id.tvTitle).text = bean.name
            holder.itemView.findViewById<TextView>(R.id.tv1).text = bean.introduction
            holder.itemView.findViewById<TextView>(R.id.tv2).text = bean.typeName
            // The amount is shown after a yuan sign and before the 万 suffix, so an amount of 50
            // reads "¥ 50万".
            holder.itemView.findViewById<TextView>(R.id.tvPrice).text = "¥ " + bean.amount + "万"

        }
    }

    companion object {
        /**
         * orderId goes into the intent extra "ID" and may be null.
         */
        fun start(context: Context, orderId: String? = null) {
            val it = Intent(context, ProjectsListUi::class.java)
            it.putExtra("ID", orderId)
            context.startActivity(it)
        }
    }
}
