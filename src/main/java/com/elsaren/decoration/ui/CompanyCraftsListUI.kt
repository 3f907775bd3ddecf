/*
 * Shows a company's crafts as a paged list with pull-to-refresh and load-more. start passes the
 * company id in the intent under "ID", and onCreate stores it and wires the pull view. The pull
 * view's listener calls loadCrafts with a refresh flag and a page number. Each good response
 * either replaces the adapter's items on refresh or appends them on load-more, and tells the pull
 * view whether another page follows.
 */
package com.elsaren.decoration.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.widget.TextView
import com.base.library.showError
import com.base.library.utils.JsonUtil
import com.google.gson.JsonObject
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.decoration.R
import com.elsaren.decoration.adapter.CraftsAdapter
import com.elsaren.decoration.bean.CraftsListBean
import com.elsaren.decoration.config.HttpConfig
import kotlinx.android.synthetic.main.layout_decoration_pullview.*

class CompanyCraftsListUI:DecorationFullActionbarUI() {
    private lateinit var adapter: CraftsAdapter
    // Kept as a field because loadCrafts runs later from the pull listener, not only inside
    // onCreate; it stays null if the intent had no "ID" extra.
    private var companyId:String ?= null

    companion object {
        fun start(context: Context, companyId:String ?) {
            val intent = Intent(context, CompanyCraftsListUI::class.java)
            // The "ID" key must match the key read back in onCreate.
            intent.putExtra("ID", companyId)
            context.startActivity(intent)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        companyId = intent.getStringExtra("ID")
        setContentView(R.layout.layout_decoration_pullview)
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "工艺展示")


        pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(this)
        val emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty, pullView, false)

        emptyView.findViewById<TextView>(R.id.tvMessage).text = "暂无工艺"

        adapter = CraftsAdapter(this)
        pullView.setAdapter(adapter,emptyView)
        // Both flags are true, so the list takes both refresh and load-more gestures, and each
        // ends in onLoadData.
        pullView.setPullEnable(true,true)
        pullView.setPullListener(object :PullRecyclerView.PullListener{
            override fun onLoadData(isRefresh: Boolean, page: Int) {
                loadCrafts(isRefresh, page)
            }
        })
        // The first request is not made directly here; it goes through the pull view and its
        // listener.
        pullView.pullRefreshing(true)
    }

    private fun loadCrafts(isRefresh: Boolean, page:Int=1) {
        val json= JsonObject()
        json.addProperty("companyId", companyId)
        json.addProperty("page", page)
        // A page holds at most 10 items, and hasNext is checked against the page number sent in
        // the same request.
        json.addProperty("pageSize", 10)
        jsonHttp(HttpConfig.companyCraftsList(json),json,callback = { isSuccess, jsonStr ->
            val bean = JsonUtil.getBean(jsonStr,CraftsListBean::class.java)
            if (isSuccess&&bean!=null&&bean.httpCheck()&&bean.data!=null) {
                // The pull view is told first whether more pages exist, and then the items are
                // replaced on refresh or appended otherwise.
                pullView.loadFinish(isRefresh,bean.data.hasNext(page))
                if (isRefresh) {
                    adapter.resetNotify(bean.data.items)
                }else adapter.addNotify(bean.data.items)
            }else{
                // A failed call, an unparsable body, a failed httpCheck or a null data all land
                // here, and the pull view is told which kind of load failed.
                showError(jsonStr,bean)
                pullView.loadError(isRefresh)
            }
        })
    }
}
