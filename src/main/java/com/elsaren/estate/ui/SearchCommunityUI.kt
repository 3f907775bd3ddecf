/*
 * Searches buildings by keyword and hands the chosen one back to the screen that opened it. The
 * CommunityEvent passed in through the intent is kept, filled with the tapped building, posted on
 * EventBus, and then the activity closes. A search key on the keyboard stores the field text in
 * keyword and starts a fresh search. Each later page from the pull list reuses that stored
 * keyword. Both paths go through search(), whose callback either replaces the list (refresh) or
 * appends to it (more pages).
 */
package com.elsaren.estate.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.base.library.config.divider.LinearDecoration
import com.base.library.expansion.isEmpty
import com.base.library.http.HttpManager
import com.base.library.showError
import com.base.library.showToast
import com.base.library.ui.FullActionBarUI
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.estate.R
import com.elsaren.estate.adapter.SearchBuildingAdapter
import com.elsaren.estate.bean.BuildingBean
import com.elsaren.estate.config.HttpConfig
import com.elsaren.estate.event.CommunityEvent
import org.greenrobot.eventbus.EventBus

class SearchCommunityUI : FullActionBarUI() {
    private var event: CommunityEvent? = null
    private lateinit var adapter: SearchBuildingAdapter
    var keyword: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Null when start() was called without an event; item taps then do nothing, because
        // event?.apply skips its block.
        event = intent.getParcelableExtra<CommunityEvent>("Event")
        setContentView(R.layout.title_estate_search_white, R.layout.ui_estate_search_community)
        setNightStatus()
        findViewById<ImageView>(R.id.back).setOnClickListener {
            finish()
        }
        // The first press on a filled field only clears it; a press on an empty field closes the
        // screen.
        findViewById<TextView>(R.id.btnCancel).setOnClickListener {
            if (findViewById<EditText>(R.id.etSearch).isEmpty()) {
                finish()
            } else {
                findViewById<EditText>(R.id.etSearch).setText("")
            }
        }
        findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView.layoutManager = LinearLayoutManager(this)
        val dp11 = DisplayUtil.dp2px(11f)
        findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView.addItemDecoration(LinearDecoration(this).setDivider(android.R.color.white, R.color.divider, DisplayUtil.dp2px(0.5f), dp11))
        // On tap, the building is written into the received event, which is posted, and the
        // activity finishes; with no event, the screen stays open.
        adapter = SearchBuildingAdapter(this, { building ->
            event?.apply {
                this.building = building
                EventBus.getDefault().post(this)
                finish()
            }
        })
        findViewById<PullRecyclerView>(R.id.pullView).adapter = adapter
        findViewById<PullRecyclerView>(R.id.pullView).setPullEnable(false, true)
        findViewById<PullRecyclerView>(R.id.pullView).setPullListener(object : PullRecyclerView.PullListener {
            override fun onLoadData(isRefresh: Boolean, page: Int) {
                // Paging passes reset=false, so the list is not cleared, no dialog is shown and
                // the last submitted keyword is used again.
                search(false, isRefresh, page)
            }
        })
        findViewById<EditText>(R.id.etSearch).setOnEditorActionListener { view, actionId, event ->
            val etSearch = findViewById<EditText>(R.id.etSearch)
            // The empty check comes before the action check, so any editor action on a blank field
            // shows the hint as a toast and sends no request.
            if (etSearch.isEmpty()) {
                showToast(etSearch.hint)
                true
            } else if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // The keyword is captured only here, so editing the field afterwards does not
                // change what later pages query.
                keyword = etSearch.text.toString()
                search(true, true)
                true
            } else {
                false
            }
        }
    }

    /**
     * reset marks a new search. Example: search(true, true) clears the list and asks for page 1.
     * search(false, false, 3) keeps the list and appends page 3.
     */
    private fun search(reset: Boolean, isRefresh: Boolean, page: Int = 1) {
        if (reset) {
            // Drops requests still in flight under this activity's tag, so late pages of an older
            // keyword cannot land in the cleared list.
            HttpManager.cancelHttpWithTag(this)
            adapter.resetNotify(null)
        }
        val jsonParams = HttpConfig.createJsonParams()
        jsonParams.addProperty("page", page)
        jsonParams.addProperty("pageSize", 10)
        jsonParams.addProperty("keyword", keyword)
        // The result is parsed before the success check, so showError also receives the bean on a
        // failed or rejected response.
        val callback: (Boolean, String) -> Unit = { isSuccess, result ->
            val buildingBean = JsonUtil.getBean(result, BuildingBean::class.java)
            if (isSuccess && buildingBean != null && buildingBean.httpCheck() && buildingBean.data != null) {
                // hasNext(page) tells the pull list whether another page may be requested.
                findViewById<PullRecyclerView>(R.id.pullView).loadFinish(isRefresh, buildingBean.data.hasNext(page))
                if (isRefresh) {
                    adapter.resetNotify(buildingBean.data.items, keyword)
                } else {
                    adapter.addNotify(buildingBean.data.items)
                }
            } else {
                findViewById<PullRecyclerView>(R.id.pullView).loadError(isRefresh)
                this@SearchCommunityUI.showError(result, buildingBean)
            }
        }
        // New searches use the dialog variant; page loads run without it.
        if (reset) {
            dialogJsonHttp(true, HttpConfig.searchBuilding(jsonParams), jsonParams, callback)
        } else {
            jsonHttp(HttpConfig.searchBuilding(jsonParams), jsonParams, callback)
        }
    }


    companion object {
        fun start(context: Context, event: CommunityEvent? = null) {
            val intent = Intent(context, SearchCommunityUI::class.java)
            intent.putExtra("Event", event)
            context.startActivity(intent)
        }
    }
}
