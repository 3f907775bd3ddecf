/*
 * Store search screen with a search box that opens the result screen for the typed text, above a
 * list of the store's categories loaded from the server. The store id comes from the "ID" extra
 * and goes both to the category adapter and to the result screen. The adapter is created before
 * loadCategory starts the request, so the response callback finds the lateinit field already
 * assigned.
 */
package com.elsaren.mall.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.base.library.expansion.hideSoftInputFromWindow
import com.base.library.showError
import com.base.library.showToast
import com.base.library.ui.FullUI
import com.base.library.utils.JsonUtil
import com.elsaren.mall.R
import com.elsaren.mall.adapter.StoreCategoryAdapter
import com.elsaren.mall.bean.MallCategoryBean
import com.elsaren.mall.http.HttpConfig

class StoreSearchUI : FullUI() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_mall_store_search)

        val storeId = intent.getStringExtra("ID")

        initStatusBarHeight(findViewById(R.id.titleLayout))
        setNightStatus()

        findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            finish()
        }

        findViewById<EditText>(R.id.etSearch).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the search action starts a search; empty text shows a toast instead of
                // opening the result screen.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (findViewById<EditText>(R.id.etSearch).text.isEmpty()) {
                        showToast(getString(R.string.mall_ui_search_error))
                    } else {
                        StoreSearchResultUI.startUI(this@StoreSearchUI, storeId, null, findViewById<EditText>(R.id.etSearch).text.toString())
                    }
                }
                // This runs for every editor action, not just search, and returning true consumes
                // the action so the default handling is skipped.
                findViewById<EditText>(R.id.etSearch).hideSoftInputFromWindow()
                return true
            }
        })

        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(this@StoreSearchUI)
            adapter = StoreCategoryAdapter(this@StoreSearchUI, storeId).also {
                // The adapter is also kept in a field so the category callback can refill it
                // through resetNotify.
                this@StoreSearchUI.adapter = it
            }
        }

        loadCategory(storeId)
    }

    private lateinit var adapter: StoreCategoryAdapter

    private fun loadCategory(storeId: String) {
        val params = HttpConfig.createJsonParams()
        params.addProperty("id", storeId)
        dialogJsonHttp(true, HttpConfig.storeCategory(params), params,
                { success, result ->
                    val bean = JsonUtil.getBean(result, MallCategoryBean::class.java)
                    // A failed request, parsing, httpCheck or missing data leaves the list as it
                    // was created and shows the error instead.
                    if (success && bean != null && bean.httpCheck() && bean.data != null) {
                        adapter.resetNotify(bean.data!!)
                    } else {
                        showError(result, bean)
                    }
                })
    }
}
