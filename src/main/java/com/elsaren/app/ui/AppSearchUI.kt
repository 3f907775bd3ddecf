/*
 * Shows a search screen whose tabs and result pages come from a server list of modules. loadModule
 * fetches the list and keeps only four application ids, adding a tab and a search fragment in the
 * same order, so each tab position is also an index into fms. The tab listener and the keyboard
 * search action both reach the fragments through that shared index. A search is passed to every
 * fragment, and each one is told whether it is the page currently shown.
 */
package com.elsaren.app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.base.library.adapter.SupportFragmentAdapter
import com.base.library.encryption.base.TextUtils
import com.base.library.showError
import com.base.library.showToast
import com.base.library.ui.FullUI
import com.base.library.utils.JsonUtil
import com.base.library.view.MyViewPage
import com.fensator.app.emun.ModuleType
import com.elsaren.app.R
import com.elsaren.app.bean.AppModuleBean
import com.elsaren.app.config.HttpConfig
import com.elsaren.app.fragment.SearchBaseFm
import com.elsaren.app.fragment.SearchDecorateFm
import com.elsaren.app.fragment.SearchGoodsFm
import com.elsaren.app.fragment.SearchHouseFm

class AppSearchUI : FullUI() {

    /**
     * Holds one fragment per accepted module, in tab order; it stays empty until the module
     * request succeeds.
     */
    private val fms = ArrayList<SearchBaseFm>()

    companion object {
        fun startUI(context: Context) {
            val intent = Intent(context, AppSearchUI::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_app_search)
        setNightStatus()
        initStatusBarHeight(findViewById<LinearLayout>(R.id.titleLayout))
        findViewById<ImageView>(R.id.btnBack).setOnClickListener { onBackPressed() }
        // The cancel button works in two steps: first it clears any typed text, and a second tap
        // on the now empty field leaves the screen.
        findViewById<ImageView>(R.id.btnCancel).setOnClickListener {
            val content = findViewById<EditText>(R.id.etSearch).text
            if (content.isEmpty()) {
                onBackPressed()
            } else {
                findViewById<EditText>(R.id.etSearch).setText("")
            }
        }
        // Tabs stay hidden until loadModule receives a non-empty module list.
        findViewById<TabLayout>(R.id.tabLayout).visibility = View.GONE
        findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                // The first addTab selects its tab and fires this listener before that tab's
                // fragment is added to fms, so this guard stops the index lookup on an empty list.
                if (fms.isEmpty()) return
                fms[tab.position].onUnSelect(tab.position, null)
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                if (fms.isEmpty()) return
                fms[tab.position].onSelect(tab.position, null)
                // Passing false switches the pager page without a scroll animation.
                findViewById<MyViewPage>(R.id.vpModule).setCurrentItem(tab.position, false)
            }
        })
        loadModule()
        findViewById<EditText>(R.id.etSearch).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val content = findViewById<EditText>(R.id.etSearch).text.toString()
                    if (TextUtils.isEmpty(content)) {
                        showToast("请输入搜索内容")
                        // Returning false when the query is empty leaves the action unhandled.
                        return false
                    }
                    // Each fragment gets the query, and the flag is true only for the fragment at
                    // the pager's current page. For example, with three fragments and page 1
                    // shown, they are called in the order 2, 1, 0 with flags false, true, false.
                    for (i in fms.size - 1 downTo 0) {
                        fms[i].search(content, i == findViewById<MyViewPage>(R.id.vpModule).currentItem)
                    }
                }
                // Any action other than search also reaches this line and is reported as handled.
                return true
            }
        })
    }

    private fun loadModule() {
        val params = HttpConfig.createJsonParams()
        dialogJsonHttp(true, HttpConfig.getSearchModule(params), params, { isSuccess, responseInfo ->
            val result = JsonUtil.getBean(responseInfo, AppModuleBean::class.java)
            // The list is built only when isSuccess is true and httpCheck passes; otherwise the
            // error is shown.
            if (isSuccess && result != null && result.httpCheck()) {
                // The check uses the raw list before filtering, so the tabs can become visible
                // even if no entry passes the id filter below.
                if (!result.data.isNullOrEmpty()) {
                    findViewById<TabLayout>(R.id.tabLayout).visibility = View.VISIBLE
                }
                result.data?.forEach {
                    // Entries with any other application id get neither a tab nor a fragment,
                    // which keeps tab positions matched to fms indices.
                    if (it.applicationId !in listOf("0", ModuleType.Estate.applicationId, ModuleType.Mall.applicationId, ModuleType.Decoration.applicationId)) return@forEach
                    findViewById<TabLayout>(R.id.tabLayout).addTab(findViewById<TabLayout>(R.id.tabLayout).newTab().setText(it.name))
                    when (it.applicationId) {
                        "0" -> {
                            // Id "0" uses the same house search fragment as the estate module.
                            fms.add(SearchHouseFm().setModule_2(it))
                        }
                        ModuleType.Estate.applicationId -> {
                            fms.add(SearchHouseFm().setModule_2(it))
                        }
                        ModuleType.Mall.applicationId -> {
                            fms.add(SearchGoodsFm().setModule_2(it))
                        }
                        ModuleType.Decoration.applicationId -> {
                            fms.add(SearchDecorateFm().setModule_2(it))
                        }
                    }
                }
                // The adapter is set once, after the loop, so it gets the complete fragment list.
                findViewById<MyViewPage>(R.id.vpModule).adapter = SupportFragmentAdapter(supportFragmentManager, fms)
            } else {
                showError(responseInfo, result)
            }
        })
    }
}
