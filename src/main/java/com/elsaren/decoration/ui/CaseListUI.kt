/*
 * Shows a paged, pull-to-refresh list of decoration cases, optionally limited to one reference id
 * passed in the launching intent. onCreate sets up the list, the empty view and a pull listener
 * that feeds each requested page into loadCase. Filter options for style, room type and area are
 * fetched on the first tap of any filter button, and that tap is then replayed so the panel opens.
 * Closing a filter panel updates its label and can clear the list and reload page 1 using the
 * saved filter values.
 */
package com.elsaren.decoration.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.LinearDecoration
import com.base.library.http.HttpManager
import com.base.library.showError
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.google.gson.JsonObject
import com.fensator.app.config.glide.BaseGlideApp
import com.fensator.app.view.FiltrateView
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.decoration.R
import com.elsaren.decoration.bean.Case
import com.elsaren.decoration.bean.CaseLiseBean
import com.elsaren.decoration.bean.FilterDataBean
import com.elsaren.decoration.config.HttpConfig
import kotlinx.android.synthetic.main.item_decoration_case_list.view.*
import kotlinx.android.synthetic.main.ui_decoration_company_case.*

class CaseListUI : DecorationFullActionbarUI()
{
    // Null means the general list; a non-null value hides tabLayout, changes the title and is sent
    // as the refId request parameter.
    private var refId: String? = null
    // Becomes true only after a successful filter request, so a failed request leaves the buttons
    // fetching again on their next tap.
    private var isLoadFilter = false
    private lateinit var adapter: CaseListAdapter
    companion object
    {
        // The id travels under the "ID" extra that onCreate reads back; passing null opens the
        // general list.
        fun start(context: Context, id: String?)
        {
            val intent = Intent(context, CaseListUI::class.java)
            intent.putExtra("ID", id)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        refId = intent.getStringExtra("ID")
        setContentView(R.layout.ui_decoration_company_case)
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, if (refId == null) "装修案例" else "全部设计方案")
        if (refId != null)
        {
            tabLayout.visibility = View.GONE
        }
        // 10dp converted to pixels, used for both the outer border and the gap between items.
        val do10 = DisplayUtil.dp2px(10f)

        val layoutManager = LinearLayoutManager(this)
        pullView.swipeRecyclerView.layoutManager = layoutManager
        pullView.swipeRecyclerView.addItemDecoration(LinearDecoration(this).setBorder(do10).setDivider(do10))

        val emptyView =
            LayoutInflater.from(this).inflate(R.layout.layout_empty, pullView, false)
        emptyView.findViewById<TextView>(R.id.tvMessage).text = "暂无案例"
        adapter = CaseListAdapter(this)
        pullView.setAdapter(adapter, emptyView)
        pullView.setPullEnable(true, true)

        // Paging goes through here with isReset false, so loading more neither cancels requests
        // nor clears the items already shown.
        pullView.setPullListener(object : PullRecyclerView.PullListener
        {
            override fun onLoadData(isPull: Boolean, page: Int)
            {
                loadCase(false, isPull, page)
            }
        })
        pullView.pullRefreshing(true)

        filterGroup.setDataSelectListener(filterResult)
        // All three buttons follow the same rule: fetch filter data while none is loaded,
        // otherwise toggle their own panel.
        btnStyle.setOnClickListener {
            if (!isLoadFilter)
            {
                loadFilter(it)
            } else
            {
                filterGroup.showOrDismiss(tvStyle, filterStyle)
            }
        }
        btnType.setOnClickListener {
            if (!isLoadFilter)
            {
                loadFilter(it)
            } else
            {
                filterGroup.showOrDismiss(tvType, filterType)
            }
        }
        btnAcreage.setOnClickListener {
            if (!isLoadFilter)
            {
                loadFilter(it)
            } else
            {
                filterGroup.showOrDismiss(tvAcreage, filterAcreage)
            }
        }
    }

    // On success the three panels are filled from the "styleType", "roomType" and "houseArea"
    // entries. callOnClick then reruns the tapped button's handler, which now opens its panel
    // because isLoadFilter is already true.
    private fun loadFilter(filterBtn: View)
    {
        val param = JsonObject()
        dialogJsonHttp(true, url = HttpConfig.filterData(param), param = param,
            action = { isSuccess, r ->
                val bean = JsonUtil.getBean(r, FilterDataBean::class.java)
                if (isSuccess && bean != null && bean.httpCheck())
                {
                    isLoadFilter = true
                    filterStyle.setFilterData(bean.getFilterData("styleType"))
                    filterType.setFilterData(bean.getFilterData("roomType"))
                    filterAcreage.setFilterData(bean.getFilterData("houseArea"))
                    filterBtn.callOnClick()
                } else
                {
                    showError(r, bean)
                }
            })
    }

    // With isReset, requests tagged with this screen are cancelled and the adapter is emptied
    // first, so a late page from the old filter cannot be appended to the new results.
    private fun loadCase(isReset: Boolean, isRefresh: Boolean, page: Int = 1)
    {
        if (isReset)
        {
            HttpManager.cancelHttpWithTag(this)
            adapter.resetNotify(null)
        }
        val param = JsonObject()
        // When a panel has no saved selection, the value is null and Gson stores a JSON null for
        // that key.
        param.addProperty("styleType", filterStyle.getSaveData()?.value)
        param.addProperty("roomType", filterType.getSaveData()?.value)
        param.addProperty("houseArea", filterAcreage.getSaveData()?.value)
        param.addProperty("refId", refId)
        param.addProperty("page", page)
        // With 10 items per page, hasNext(page) below tells the pull view whether another page can
        // be requested.
        param.addProperty("pageSize", 10)
        jsonHttp(url = HttpConfig.caseList(param),
            param = param, action = { isSuccess, r ->
                val bean = JsonUtil.getBean(r, CaseLiseBean::class.java)
                if (isSuccess && bean != null && bean.httpCheck() && bean.data != null)
                {
                    // A refresh replaces all items, and a load-more appends. For example, page 3
                    // appends to the 20 items already shown.
                    pullView.loadFinish(isRefresh, bean.data.hasNext(page))
                    if (isRefresh)
                    {
                        adapter.resetNotify(bean.data.items)
                    } else
                    {
                        adapter.addNotify(bean.data.items)
                    }
                } else
                {
                    showError(r, bean)
                    // The pull view is told whether the failed load was a refresh or a load-more
                    // so it can end the matching state.
                    pullView.loadError(isRefresh)
                }
            })
    }

    private inner class CaseListAdapter(mContext: Context) : BaseRecyclerAdapter<Case>(mContext)
    {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerHolder
        {
            val itemView = LayoutInflater.from(mContext).inflate(R.layout.item_decoration_case_list, parent, false)
            return RecyclerHolder(itemView)
        }

        override fun onBindViewHolder(
            holder: RecyclerHolder,
            bean: Case
        )
        {
            BaseGlideApp.loadCircleAvatar(mContext, bean.refAvatar, holder.itemView.ivAvatar)
            holder.itemView.tvAuthorName.text = bean.refName
            BaseGlideApp.loadRound(mContext, bean.logo, holder.itemView.ivIcon)
            holder.itemView.tvTitle.text = bean.title
            // For example, area 90, no room type and style "Modern" gives "90㎡   -/Modern".
            holder.itemView.tvDesc.text =
                "${bean.houseArea ?: "-"}㎡   ${bean.roomType ?: "-"}/${bean.styleType ?: "-"}"

            holder.itemView.setOnClickListener {
                CaseDetailsUI.start(mContext, bean.id)
            }
        }
    }

    // Created during construction, so it already exists when onCreate registers it on filterGroup.
    private val filterResult = object : FiltrateView.DataSelectListener
    {
        override fun dismiss(view: FiltrateView, groupDismissEnable: Boolean, needLoad: Boolean)
        {
            // Matches the panel that closed. Its label is marked selected and shows the saved text
            // only when a value was saved.
            when (view)
            {
                filterStyle ->
                {
                    tvStyle.isSelected = filterStyle.getSaveData() != null
                    tvStyle.text = filterStyle.getSaveData()?.text
                }
                filterType  ->
                {
                    tvType.isSelected = filterType.getSaveData() != null
                    tvType.text = filterType.getSaveData()?.text
                }
                filterAcreage ->
                {
                    tvAcreage.isSelected = filterAcreage.getSaveData() != null
                    tvAcreage.text = filterAcreage.getSaveData()?.text
                }
            }
            if (groupDismissEnable)
            {
                filterGroup.dismiss()
            }
            // Ends any running pull state, then reloads page 1 with a reset so the new filter
            // values replace the old list.
            if (needLoad)
            {
                pullView.pullRefreshing(false)
                loadCase(isReset = true, isRefresh = true)
            }
        }
    }
}
