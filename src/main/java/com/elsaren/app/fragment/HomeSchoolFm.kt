/*
 * Shows a home tab whose header holds an advert list, a four-column module grid and a
 * loading/error block, followed by a paged list of decoration cases loaded from the server.
 * setHomeModuleData stores the module and, once initViews has built the views and set isInit,
 * fills the header adapters and starts loadData. loadData cancels earlier requests tagged with
 * this fragment and posts the module's applicationId with a page number. It then replaces or
 * appends items and hides the loading block on success, or shows the error text while that block
 * is still visible.
 */
package com.elsaren.app.fragment

import android.support.constraint.ConstraintLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.base.library.getError
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.LinearDecoration
import com.base.library.config.glide.GlideApp
import com.base.library.fragment.BaseFm
import com.base.library.http.HttpManager
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.base.library.view.HomeTabButton
import com.fensator.app.adapter.JiaJiaLeAdvertAdapter
import com.fensator.app.config.glide.BaseGlideApp
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.app.R
import com.elsaren.app.adapter.HomeChildModuleAdapter
import com.elsaren.app.bean.AppModule
import com.elsaren.app.bean.HomePageBeanV2
import com.elsaren.app.config.HttpConfig
import com.elsaren.decoration.ui.CaseDetailsUI

class HomeSchoolFm : BaseFm(), HomeModuleFmInter {
    override val layout = R.layout.fm_app_home_default
    private lateinit var headerView: View
    private lateinit var advertAdapter: JiaJiaLeAdvertAdapter
    private lateinit var childAdapter: HomeChildModuleAdapter
    private var module: AppModule? = null
    private lateinit var adapter: DecorateAdapter
    /**
     * Guards the lateinit views and adapters; it becomes true only at the end of initViews, so
     * earlier setHomeModuleData calls just store the module.
     */
    private var isInit = false

    /**
     * Retries only in the error state: blockLoading still visible means no load has succeeded yet,
     * and a hidden ivLoading means no request is in progress.
     */
    override fun onSelect(index: Int, button: HomeTabButton?) {
        if (!isInit) return
        if (headerView.findViewById<ConstraintLayout>(R.id.blockLoading).visibility != View.VISIBLE) return
        if (headerView.findViewById<ImageView>(R.id.ivLoading).visibility == View.VISIBLE) return
        loadData(true, 1)
    }

    override fun initViews() {
        //初始化HomeView的内容
        val p = DisplayUtil.dp2px(10F)
        requireView().findViewById<PullRecyclerView>(R.id.pullView).setPadding(p, 0, p, 0)
        requireView().findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView.layoutManager = LinearLayoutManager(context)
        requireView().findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView.addItemDecoration(LinearDecoration(context).setSize(7F))

        // Not attached to the parent here because addHeaderView attaches it to the list.
        val view = LayoutInflater.from(context).inflate(R.layout.header_app_home_default, requireView().findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView, false)
        view.findViewById<RecyclerView>(R.id.rvAdvert).layoutManager = LinearLayoutManager(view.context)
        // Turned off so the nested advert and module lists do not scroll on their own inside the
        // outer list.
        view.findViewById<RecyclerView>(R.id.rvAdvert).isNestedScrollingEnabled = false
        advertAdapter = JiaJiaLeAdvertAdapter(view.context)
        view.findViewById<RecyclerView>(R.id.rvAdvert).adapter = advertAdapter

        view.findViewById<RecyclerView>(R.id.rvChildModule).layoutManager = GridLayoutManager(view.context, 4)
        view.findViewById<RecyclerView>(R.id.rvChildModule).isNestedScrollingEnabled = false
        childAdapter = HomeChildModuleAdapter(view.context)
        view.findViewById<RecyclerView>(R.id.rvChildModule).adapter = childAdapter

        GlideApp.with(this).load(R.mipmap.ic_loading)
            .into(view.findViewById<ImageView>(R.id.ivLoading))

        headerView = view
        requireView().findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView.addHeaderView(headerView)

        adapter = DecorateAdapter()
        requireView().findViewById<PullRecyclerView>(R.id.pullView).adapter = adapter
        requireView().findViewById<PullRecyclerView>(R.id.pullView).setPullEnable(false,true)
        requireView().findViewById<PullRecyclerView>(R.id.pullView).setPullListener(object : PullRecyclerView.PullListener {
            override fun onLoadData(refresh: Boolean, page: Int) {
                loadData(refresh, page)
            }
        })

        // Set before the call below so that setHomeModuleData takes its isInit branch and replays
        // any module stored before the views existed, with a refresh.
        isInit = true
        setHomeModuleData(module, true)
    }

    override fun setHomeModuleData(module: AppModule?, refresh: Boolean): HomeSchoolFm {
        this.module = module
        if (isInit) {
            //设置广告信息
            advertAdapter.resetNotify(module?.adGroup)
            // An adGroup that is null or empty gives false here, so the advert list is removed
            // from the layout.
            headerView.findViewById<RecyclerView>(R.id.rvAdvert).visibility = if (module?.adGroup?.isNotEmpty() == true) View.VISIBLE else View.GONE
            //设置模块信息
            childAdapter.resetNotify(module?.module)
            headerView.findViewById<RecyclerView>(R.id.rvChildModule).visibility = if (module?.module?.isNotEmpty() == true) View.VISIBLE else View.GONE
            //刷新数据
            if (refresh) {
                // The spinner is forced on only when no cases are shown yet, so a refresh over
                // existing items does not show it.
                if (adapter.getItemCount() == 0) {
                    headerView.findViewById<ImageView>(R.id.ivLoading).visibility = View.VISIBLE
                }
                loadData(true, 1)
            }
        }
        // Returns this so a call can be chained after creating the fragment.
        return this
    }

    private fun showLoading() {
        // After the first successful load hides blockLoading, this and showError do nothing, so
        // later loads never bring the header spinner or error back.
        if (headerView.findViewById<ConstraintLayout>(R.id.blockLoading).visibility != View.VISIBLE)
            return
        headerView.findViewById<ImageView>(R.id.ivLoading).visibility = View.VISIBLE
        headerView.findViewById<ConstraintLayout>(R.id.blockError).visibility = View.GONE
    }

    private fun showError(error:String){
        if (headerView.findViewById<ConstraintLayout>(R.id.blockLoading).visibility != View.VISIBLE)
            return
        headerView.findViewById<ImageView>(R.id.ivLoading).visibility = View.GONE
        headerView.findViewById<ConstraintLayout>(R.id.blockError).visibility = View.VISIBLE
        headerView.findViewById<TextView>(R.id.tvError).text = "$error"
    }

    private fun loadData(isRefresh: Boolean, page: Int) {
        showLoading()
        // Dropping the previous request keeps a slow older response from overwriting or appending
        // to the list after a newer load has started.
        HttpManager.cancelHttpWithTag(this)
        val params = HttpConfig.createJsonParams()
        params.addProperty("applicationId", module?.applicationId)
        params.addProperty("page", page)
        // Each request asks for 10 items, and hasNext(page) on the response decides whether the
        // list offers more pages.
        params.addProperty("pageSize", 10)
        context.jsonHttp(HttpConfig.v2HomePageData(params), params,
            { success: Boolean, result: String ->
                val bean = JsonUtil.getBean(result, HomePageBeanV2::class.java)
                // A failed request, a body that does not parse into HomePageBeanV2, and a failing
                // httpCheck all take the error branch.
                when(success && bean != null && bean.httpCheck()){
                    true ->{
                        // A refresh replaces the list, for example page 1 from onSelect or
                        // setHomeModuleData, while other loads from the pull listener append their
                        // items.
                        if (isRefresh) {
                            adapter.resetNotify(bean.data?.items)
                        } else {
                            adapter.addNotify(bean.data?.items)
                        }
                        requireView().findViewById<PullRecyclerView>(R.id.pullView).loadFinish(isRefresh, bean.data?.hasNext(page) ?: false)
                        // Hiding the block here is what ends the retry path in onSelect and the
                        // header states in showLoading and showError.
                        headerView.findViewById<ConstraintLayout>(R.id.blockLoading).visibility = View.GONE
                    }
                    false ->{
                        // The message is built from the raw result and the bean, which may be null
                        // when parsing failed.
                        val error = context.getError(result,bean)
                        showError(error)
                        requireView().findViewById<PullRecyclerView>(R.id.pullView).loadError(isRefresh)
                    }
                }
            }, tag = this
        )
    }

    /**
     * Declared inner so the base adapter can be given the fragment's context.
     */
    inner class DecorateAdapter : BaseRecyclerAdapter<HomePageBeanV2.HomeData>(context) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_app_home_decorate, parent, false))
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: HomePageBeanV2.HomeData) {
            val d = bean.decorationCase
            BaseGlideApp.load(
                holder.itemView.context,
                d?.logo, holder.itemView.findViewById<ImageView>(R.id.ivImage)
            )
            holder.itemView.findViewById<TextView>(R.id.tvName).text = d?.title

            holder.itemView.setOnClickListener {
                // The case id is passed as it stands, null included when decorationCase is null.
                CaseDetailsUI.start(holder.itemView.context, d?.id)
            }
        }
    }
}
