/*
 * Shows a paginated, pull-to-refresh list of user questions about one house, ten per page, and
 * offers a button that opens the screen for posting a new question. The start helper packs the
 * house type, name and id into the extras "Type", "Title" and "ID", which onCreate reads back
 * before it builds the list. Each pull reaches loadIssue through the PullListener. The response
 * either replaces or extends the adapter's items and tells pullView whether another page exists.
 * Setup ends by starting a refresh, so the first page loads without user action.
 */
package com.elsaren.estate.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.widget.TextView

import com.base.library.config.divider.LinearDecoration
import com.base.library.showError
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.estate.R
import com.elsaren.estate.adapter.HouseIssueAdapter
import com.elsaren.estate.bean.IssueListBean
import com.elsaren.estate.config.HttpConfig
import com.elsaren.estate.enum_.HouseType
import kotlinx.android.synthetic.main.ui_estate_issue_house_list.*

class IssueHouseListUI : EstateFullActionBarOrangeUI() {

    companion object {
        /**
         * These extra keys must match the ones onCreate reads, and the house type travels as a
         * Serializable enum.
         */
        fun start(context: Context, houseType: HouseType, houseName: String?, houseId: String?) {
            val intent = Intent(context, IssueHouseListUI::class.java)
            intent.putExtra("Type", houseType)
            intent.putExtra("Title", houseName)
            intent.putExtra("ID", houseId)
            context.startActivity(intent)
        }
    }

    private var id: String? = null
    private var name: String? = null
    private lateinit var houseType: HouseType
    private lateinit var adapter: HouseIssueAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        id = intent.getStringExtra("ID")
        name = intent.getStringExtra("Title")
        // The non-null cast throws if the activity was started without a "Type" extra, so start is
        // the expected way in.
        houseType = intent.getSerializableExtra("Type") as HouseType
        setContentView(R.layout.ui_estate_issue_house_list)

        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "大家都在问")

        pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(this)
        pullView.swipeRecyclerView.addItemDecoration(LinearDecoration(this).setDivider(DisplayUtil.dp2px(0.5f)).setColor(R.color.divider).footerLine(true))

        // The empty view is inflated against pullView for layout params but not attached, since
        // setAdapter takes it as the list's empty state.
        val empty = LayoutInflater.from(this).inflate(R.layout.layout_empty, pullView, false)
        empty.findViewById<TextView>(R.id.tvMessage).text = "暂无用户提问"

        adapter = HouseIssueAdapter(this, houseType, true)
        pullView.setAdapter(adapter, empty)
        pullView.setPullEnable(true, true)
        pullView.setPullListener(object : PullRecyclerView.PullListener {
            override fun onLoadData(isRefresh: Boolean, page: Int) {
                loadIssue(isRefresh, page)
            }
        })
        pullView.pullRefreshing(true)

        btnPostIssue.setOnClickListener {
            // The same house name and id are passed on, so the posted question targets this house.
            IssueHousePost.start(this, houseType, name, id)
        }
    }

    //加载问题
    private fun loadIssue(isRefresh: Boolean, page: Int) {
        val json = HttpConfig.createJsonParams()
        json.addProperty("id", id)
        json.addProperty("page", page)
        json.addProperty("pageSize", 10)
        jsonHttp(HttpConfig.houseIssueList(houseType, json), json) { success, data ->
            val bean = JsonUtil.getBean(data, IssueListBean::class.java)
            // Only a successful call whose body parses, passes httpCheck and carries data counts
            // as success; an unparsable body falls to the error branch.
            if (success && bean != null && bean.httpCheck() && bean.data != null) {
                // hasNext is judged from the response together with the requested page, which lets
                // pullView decide whether load-more stays available.
                pullView.loadFinish(isRefresh, bean.data.hasNext(page))
                if (isRefresh) {
                    // A refresh replaces all items, while a page load appends to them.
                    adapter.resetNotify(bean.data.items)
                } else {
                    adapter.addNotify(bean.data.items)
                }
            } else {
                showError(data, bean)
                // isRefresh is passed back so pullView ends whichever kind of load failed.
                pullView.loadError(isRefresh)
            }

        }
    }

}
