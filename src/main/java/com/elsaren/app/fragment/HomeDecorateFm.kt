/*
 * A home tab that shows a paged list of decoration cases below a header holding an advert list, a
 * four-column grid of child modules and a loading/error block. The host passes an AppModule
 * through setHomeModuleData, which fills the header lists and, when refresh is requested, fetches
 * page 1, while the pull view asks loadData for later pages. isInit guards every path that touches
 * views, so a module set before initViews is stored and applied at the end of initViews.
 */
package com.elsaren.app.fragment

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.LinearDecoration
import com.base.library.config.glide.GlideApp
import com.base.library.fragment.BaseFm
import com.base.library.getError
import com.base.library.http.HttpManager
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.base.library.view.HomeTabButton
import com.fensator.app.adapter.JiaJiaLeAdvertAdapter
import com.fensator.app.config.glide.BaseGlideApp
import com.elsaren.app.R
import com.elsaren.app.adapter.HomeChildModuleAdapter
import com.elsaren.app.bean.AppModule
import com.elsaren.app.bean.HomePageBeanV2
import com.elsaren.app.config.HttpConfig
import com.elsaren.decoration.ui.CaseDetailsUI
import kotlinx.android.synthetic.main.fm_app_home_default.*
import kotlinx.android.synthetic.main.header_app_home_default.view.*
import kotlinx.android.synthetic.main.item_app_home_decorate.view.*

/**
 * 装修
 */
class HomeDecorateFm : BaseFm(), HomeModuleFmInter {

    /**
     * 是否初始化
     */
    private var isInit = false
    // Kept so a module set before the views exist can be applied later; its applicationId goes
    // into every request.
    private var module: AppModule? = null
    private lateinit var headerView: View
    private lateinit var adapter: DecorateAdapter
    private lateinit var childAdapter: HomeChildModuleAdapter
    private lateinit var advertAdapter: JiaJiaLeAdvertAdapter

    override val layout: Int = R.layout.fm_app_home_default

    // Reloads page 1 only while the header block still shows the error, that is, no page has
    // loaded yet and the spinner is not running.
    override fun onSelect(index: Int, button: HomeTabButton?) {
        if (!isInit) return
        if (headerView.blockLoading.visibility != View.VISIBLE) return
        if (headerView.ivLoading.visibility == View.VISIBLE) return//正在加载不点了
        loadData(true, 1)
    }

    override fun initViews() {
        val space = DisplayUtil.dp2px(10f)
        pullView.setPadding(space, 0, space, 0)
        pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(context!!)
        pullView.swipeRecyclerView.addItemDecoration(LinearDecoration(context!!).setSize(7f))
        // Inflated with the list as parent only for layout params and not attached; addHeaderView
        // places it above the items.
        headerView = LayoutInflater.from(context!!).inflate(R.layout.header_app_home_default, pullView.swipeRecyclerView, false)
        headerView.rvAdvert.layoutManager = LinearLayoutManager(headerView.context)
        // The header lists scroll with the outer list instead of on their own.
        headerView.rvAdvert.isNestedScrollingEnabled = false
        advertAdapter = JiaJiaLeAdvertAdapter(headerView.context)
        headerView.rvAdvert.adapter = advertAdapter
        headerView.rvChildModule.layoutManager = GridLayoutManager(headerView.context, 4)
        headerView.rvChildModule.isNestedScrollingEnabled = false
        childAdapter = HomeChildModuleAdapter(headerView.context)
        headerView.rvChildModule.adapter = childAdapter
        GlideApp.with(this).load(R.mipmap.ic_loading).into(headerView.ivLoading)
        pullView.swipeRecyclerView.addHeaderView(headerView)
        adapter = DecorateAdapter()
        pullView.adapter = adapter
        pullView.setPullEnable(false, true)
        pullView.setPullListener { isRefresh, page -> loadData(isRefresh, page) }
        // Must be set before setHomeModuleData, or the stored module would be skipped; with
        // refresh true this starts the first load.
        isInit = true
        setHomeModuleData(module, true)
    }

    override fun setHomeModuleData(module: AppModule?, refresh: Boolean): HomeDecorateFm {
        this.module = module
        if (isInit) {//如果被初始化了
            advertAdapter.resetNotify(module?.adGroup)
            // A null or empty ad group hides the advert list, and the same rule applies to the
            // child modules below.
            headerView.rvAdvert.visibility = if (module?.adGroup.isNullOrEmpty()) View.GONE else View.VISIBLE
            childAdapter.resetNotify(module?.module)
            headerView.rvChildModule.visibility = if (module?.module.isNullOrEmpty()) View.GONE else View.VISIBLE
            if (refresh) {
                // The header spinner is shown only when no items are on screen yet.
                if (adapter.itemCount == 0) {
                    headerView.ivLoading.visibility = View.VISIBLE
                }
                loadData(true, 1)
            }
        }
        return this
    }

    /**
     * 显示加载数据view
     */
    private fun showLoading() {
        // Both this and showError do nothing once blockLoading is hidden after the first
        // successful load, so later failures are reported only through pullView.loadError.
        if (headerView.blockLoading.visibility != View.VISIBLE) return
        headerView.ivLoading.visibility = View.VISIBLE
        headerView.blockError.visibility = View.GONE
    }

    /**
     * 显示加载失败view
     */
    private fun showError(error: String) {
        if (headerView.blockLoading.visibility != View.VISIBLE) return
        headerView.ivLoading.visibility = View.GONE
        headerView.blockError.visibility = View.VISIBLE
        headerView.tvError.text = error
    }

    private fun loadData(isRefresh: Boolean, page: Int) {
        showLoading()
        // Drops any earlier request carrying this fragment's tag, so a late response for an older
        // page cannot overwrite newer results.
        HttpManager.cancelHttpWithTag(this)
        val params = HttpConfig.createJsonParams()
        params.addProperty("applicationId", module?.applicationId)
        params.addProperty("page", page)
        params.addProperty("pageSize", 10)//每页数据大小
        context.jsonHttp(HttpConfig.v2HomePageData(params), params,
                { success, result ->
                    val bean = JsonUtil.getBean(result, HomePageBeanV2::class.java)
                    // The transport must succeed, the JSON must parse and the bean's own check
                    // must pass; anything else goes to the error branch.
                    if (success && bean != null && bean.httpCheck()) {
                        // A refresh replaces the list and a later page appends to it.
                        if (isRefresh) {
                            adapter.resetNotify(bean.data?.items)
                        } else {
                            adapter.addNotify(bean.data?.items)
                        }
                        // A missing data object makes the comparison false, so no more pages are
                        // offered.
                        pullView.loadFinish(isRefresh, bean.data?.hasNext(page) == true)
                        headerView.blockLoading.visibility = View.GONE
                    } else {
                        showError(context!!.getError(result, bean))
                        pullView.loadError(isRefresh)
                    }
                }, tag = this)
    }

    // An inner class so it can use the fragment's context; each row shows a case's logo and title.
    inner class DecorateAdapter : BaseRecyclerAdapter<HomePageBeanV2.HomeData>(context!!) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_app_home_decorate, parent, false))
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: HomePageBeanV2.HomeData) {
            val decorationCase = bean.decorationCase
            BaseGlideApp.load(holder.itemView.context, decorationCase?.logo, holder.itemView.ivImage)
            holder.itemView.tvName.text = decorationCase?.title
            // A tap opens the case details with the case id, which is passed as null when the item
            // has no case.
            holder.itemView.setOnClickListener { CaseDetailsUI.start(holder.itemView.context, decorationCase?.id) }
        }
    }
}
