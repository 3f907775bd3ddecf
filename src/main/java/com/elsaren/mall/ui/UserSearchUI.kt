/*
 * Lets the user search contacts by keyword and lists the matches. The keyboard's search action
 * calls loadData, which sends the keyword. A successful response is handed to the adapter, and
 * failures go to showError. The adapter is created in onCreate, before any search can run.
 */
package com.elsaren.mall.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.inputmethod.EditorInfo
import com.base.library.expansion.hideSoftInputFromWindow
import com.base.library.showError
import com.base.library.showToast
import com.base.library.utils.JsonUtil
import com.elsaren.mall.R
import com.elsaren.mall.adapter.UserSearchAdapter
import com.elsaren.mall.bean.ContactsBean
import com.elsaren.mall.http.HttpConfig
import kotlinx.android.synthetic.main.ui_mall_user_search.*

class UserSearchUI : MallFullActionbarUI() {
    private lateinit var adapter: UserSearchAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_mall_user_search)
        setNightStatus()
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, R.string.mall_menu_add_friend)

        // Only the search action sends a request; if the field is empty, a hint toast is shown
        // instead.
        etSearch.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // 进行搜索操作的方法实现
                if (etSearch.text.isEmpty()) {
                    showToast(getString(R.string.mall_ui_user_search_hint))
                } else {
                    loadData(etSearch.text.toString(), 1)
                }
            }
            // Runs for every editor action, not just search: it hides the keyboard and returns
            // true, so the action is consumed.
            etSearch.hideSoftInputFromWindow()
            return@setOnEditorActionListener true
        }

        pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(this)
        // Created after the listener is registered, but the listener fires only on later input, so
        // the adapter exists by the first search.
        adapter = UserSearchAdapter(this)
        pullView.setAdapter(adapter)
    }

    /**
     * 加载数据
     */
    private fun loadData(keyword: String?, currentPage: Int) {
        val params = HttpConfig.createJsonParams()
        params.addProperty("keyword", keyword)
        dialogJsonHttp(true, HttpConfig.messageSearchContact(params), params,
            { success, json ->
                val entity = JsonUtil.getBean(json, ContactsBean::class.java)
                // Results are applied only when the request succeeded, the body parsed and
                // httpCheck passed.
                if (success && entity != null && entity.httpCheck()) {
                    adapter.resetNotify(entity.data)
                } else {
                    showError(json, entity)
                }
            })
    }
}
