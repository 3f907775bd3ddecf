/*
 * Shows a list of artisans filtered by person-type tabs, with pull-to-refresh and paging. On
 * create the content stays hidden until loadTabs returns a non-empty "personType" group. Picking a
 * tab clears the list and reloads page 1. The pull view asks for further pages through
 * loadPersonList, and each response either replaces or appends adapter items. The right title text
 * fetches the user's type, stores it on the application instance and routes to CasePostUI or
 * JoinUI.
 */
package com.elsaren.decoration.ui

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.GridDecoration
import com.base.library.config.divider.LinearDecoration
import com.base.library.http.HttpManager
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.base.library.showError
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.gson.JsonObject
import com.fensator.app.config.glide.BaseGlideApp
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.decoration.DecorationApplication
import com.elsaren.decoration.R
import com.elsaren.decoration.adapter.PersonalLabelAdapter
import com.elsaren.decoration.adapter.TabAdapter
import com.elsaren.decoration.bean.Artisan
import com.elsaren.decoration.bean.ArtisanListBean
import com.elsaren.decoration.bean.FilterDataBean
import com.elsaren.decoration.bean.UserTypeBean
import com.elsaren.decoration.config.HttpConfig
import kotlinx.android.synthetic.main.ui_decoration_find_artisan.*

class FindArtisanUI : DecorationFullActionbarUI() {
    // Holds the person-type options; its selectTab supplies the "type" value for every list
    // request.
    private lateinit var tabAdapter: TabAdapter<FilterDataBean.FilterData>
    private lateinit var adapter: FindArtisanAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_decoration_find_artisan)
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "找人")
        titleHelper.showRightText(true, "我要加入")
        titleHelper.showRightImage(false, 0)
        // Stays hidden if the tab request fails or returns no "personType" entries, so the list is
        // never shown without tabs.
        contentView.visibility = View.GONE
        val mContext = this@FindArtisanUI
        tabRecycler.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
        val dp12 = DisplayUtil.dp2px(12f)
        tabRecycler.addItemDecoration(LinearDecoration(mContext).setBorder(dp12, 0, dp12, 0).setDivider(DisplayUtil.dp2px(10f)))
        // On each tab pick, the pull view's refreshing state is set off and the list is reset and
        // reloaded as a refresh, using the default page of 1.
        tabAdapter = TabAdapter(mContext) {
            pullView.pullRefreshing(false)
            loadPersonList(true, true)
        }
        tabRecycler.adapter = tabAdapter

        val dp10 = DisplayUtil.dp2px(10f)
        pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(mContext)
        pullView.swipeRecyclerView.addItemDecoration(LinearDecoration(mContext).setBorder(dp10).setDivider(dp10))
        val emptyView = LayoutInflater.from(mContext).inflate(R.layout.layout_empty, pullView, false)
        emptyView.findViewById<TextView>(R.id.tvMessage).text = "暂无人员"
        adapter = FindArtisanAdapter(mContext)
        pullView.setAdapter(adapter, emptyView)
        pullView.setPullEnable(true, true)
        // Paging from the pull view passes isReset as false, so current items stay visible until
        // the response arrives.
        pullView.setPullListener(object : PullRecyclerView.PullListener {
            override fun onLoadData(isRefresh: Boolean, page: Int) {
                loadPersonList(false, isRefresh, page)
            }
        })
        loadTabs()
    }

    // Any type other than "0" opens CasePostUI and "0" opens JoinUI, always after the fetched data
    // is stored as the application's userType.
    override fun rightClick(v: View) {
        val params = HttpConfig.createJsonParams()
        dialogJsonHttp(true, HttpConfig.userType(params), params, { isSuccess: Boolean, result: String ->
            val userTypeBean = JsonUtil.getBean<UserTypeBean>(result, UserTypeBean::class.java)
            if (isSuccess && userTypeBean != null && userTypeBean.httpCheck() && userTypeBean.data != null) {
                DecorationApplication.instance.userType = userTypeBean.data
                if (userTypeBean.data.type != "0") {
                    CasePostUI.start(this)
                } else {
                    openUI(JoinUI::class.java)
                }
            } else {
                showError(result, userTypeBean)
            }
        })
    }

    // Sends an empty JsonObject as params, unlike the list and user-type requests, which use
    // createJsonParams.
    private fun loadTabs() {
        val params = JsonObject()
        dialogJsonHttp(true, HttpConfig.filterData(params), params, { isSuccess: Boolean, result: String ->
            val filterDataBean = JsonUtil.getBean<FilterDataBean>(result, FilterDataBean::class.java)
            if (isSuccess && filterDataBean != null && filterDataBean.httpCheck()) {
                // Only the "personType" group of the filter data is used for tabs.
                val filterData: List<FilterDataBean.FilterData>? = filterDataBean.getFilterData("personType")
                if (filterData != null && filterData.isNotEmpty()) {
                    contentView.visibility = View.VISIBLE
                    tabAdapter.resetNotify(filterData)
                }
            } else {
                showError(result, filterDataBean)
            }
        })
    }

    // Loads one page of artisans for the selected tab; isRefresh decides whether the result
    // replaces or extends the list.
    private fun loadPersonList(isReset: Boolean, isRefresh: Boolean, page: Int = 1) {
        if (isReset) {
            // Cancels requests tagged with this screen and empties the adapter before a new tab's
            // data is requested.
            HttpManager.cancelHttpWithTag(this@FindArtisanUI)
            adapter.resetNotify(null)
        }
        val params = HttpConfig.createJsonParams()
        val filterData = tabAdapter.selectTab
        // If no tab is selected, "type" is added with a null value.
        params.addProperty("type", filterData?.value)
        params.addProperty("page", page)
        // The page size is fixed at 10; for example, loading page 3 asks for the third block of 10
        // items.
        params.addProperty("pageSize", 10)
        jsonHttp(HttpConfig.personList(params), params, { isSuccess: Boolean, result: String ->
            val artisanListBean = JsonUtil.getBean<ArtisanListBean>(result, ArtisanListBean::class.java)
            if (isSuccess && artisanListBean != null && artisanListBean.httpCheck() && artisanListBean.data != null) {
                // hasNext(page) tells the pull view whether another page may be requested after
                // this one.
                pullView.loadFinish(isRefresh, artisanListBean.data.hasNext(page))
                if (isRefresh) {
                    adapter.resetNotify(artisanListBean.data.items)
                } else {
                    // A load-more appends items, so page 2 adds the next 10 after the first 10.
                    adapter.addNotify(artisanListBean.data.items)
                }
            } else {
                showError(result, artisanListBean)
                // Reports the failure to the pull view for the same mode, refresh or load-more,
                // that was attempted.
                pullView.loadError(isRefresh)
            }
        })
    }

    // Binds one Artisan per row, with a nested flexbox list of tag labels.
    internal inner class FindArtisanAdapter(mContext: Context) : BaseRecyclerAdapter<Artisan>(mContext) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder =
                RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_decoration_find_artisan, parent, false))

        override fun onBindViewHolder(holder: RecyclerHolder, bean: Artisan) {
            BaseGlideApp.load(mContext, bean.avatar, holder.itemView.findViewById<ImageView>(R.id.ivAvatar))
            holder.itemView.findViewById<TextView>(R.id.tvName).text = bean.name
            holder.itemView.findViewById<TextView>(R.id.tvDescribe).text = bean.sumary
            val tagRecycle = holder.itemView.findViewById<RecyclerView>(R.id.tagRecycle)
            // Recycled rows keep their tag list set up, so layout, decoration and adapter are
            // created only on first bind, and the decoration is not added twice.
            var labelAdapter = tagRecycle.adapter as PersonalLabelAdapter?
            if (labelAdapter == null) {
                tagRecycle.layoutManager = FlexboxLayoutManager(mContext)
                tagRecycle.isNestedScrollingEnabled = false
                tagRecycle.addItemDecoration(GridDecoration(mContext).setDivider(DisplayUtil.dp2px(10f), DisplayUtil.dp2px(5f)))
                labelAdapter = PersonalLabelAdapter(mContext)
                tagRecycle.adapter = labelAdapter
            }
            // Reset on every bind so a recycled row never keeps the previous artisan's tags.
            labelAdapter.resetNotify(bean.tagList)
            // Rebinding replaces the listener, so a recycled row always opens the details of its
            // current artisan by id.
            holder.itemView.setOnClickListener { ArtisanDetailsUI.start(mContext, bean.id) }
        }
    }
}
