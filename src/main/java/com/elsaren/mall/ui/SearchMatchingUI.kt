/*
 * Runs the search screen, which switches between a hot-keyword panel and a list of keyword
 * suggestions as the user types. Each text change in etSearch cancels any pending suggestion
 * lookup. It then shows the history panel if the field is empty, or requests suggestions, whose
 * response fills matchingAdapter through visibleResult. The hot-keyword request fills
 * historyAdapter and reveals its panel only while no suggestions are listed. Tapping a suggestion
 * puts its text back into the field, which starts another lookup. History tags, the search key and
 * btnCancel open SearchResultUI with the keyword; the last two show a toast instead when the field
 * is empty.
 */
package com.elsaren.mall.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import com.base.library.showError
import com.base.library.showToast
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.bean.BaseBean
import com.base.library.config.divider.GridDecoration
import com.base.library.expansion.hideSoftInputFromWindow
import com.base.library.http.HttpManager
import com.base.library.ui.FullUI
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.google.android.flexbox.FlexboxLayoutManager
import com.fensator.app.JiaJiaLeApplication
import com.umeng.analytics.MobclickAgent
import com.elsaren.mall.R
import com.elsaren.mall.adapter.SearchMatchingAdapter
import com.elsaren.mall.bean.MatchingKeywordBean
import com.elsaren.mall.bean.SearchHistoryBean
import com.elsaren.mall.http.HttpConfig
import kotlinx.android.synthetic.main.ui_mall_search_matching.*

class SearchMatchingUI : FullUI() {

    // Holds the hot keywords, shown as wrapped tags and filled by loadHotKey.
    private lateinit var historyAdapter: SearchHistoryAdapter
    // Holds the suggestion rows; its item count decides whether a late hot-key response may reveal
    // the history panel.
    private lateinit var matchingAdapter: SearchMatchingAdapter

    // Shared by the hot-key request, so onDestroy can cancel it by this one tag.
    private val historyHttpTag = "historyHttpTag"
    // Tags only the keyword lookups, so typing cancels an older lookup.
    private val matchingHttpTag = "matchingHttpTag"

    // Cancels pending requests under historyHttpTag before the base teardown runs.
    override fun onDestroy() {
        HttpManager.cancelHttpWithTag(historyHttpTag)
        super.onDestroy()
    }

    companion object {

        /**
         * Passing no keyword stores a null extra, which onNewIntent ignores, leaving the field
         * unchanged.
         */
        fun start(context: Context, keyword: String? = null) {
            val intent = Intent(context, SearchMatchingUI::class.java).apply {
                putExtra("KEYWORD", keyword)
            }
            context.startActivity(intent)
        }
    }

    // Also called from onCreate, so the same code applies the keyword whether the screen is new or
    // reused. The equality check avoids setting identical text again, which would fire the watcher
    // and repeat the lookup. The selection then puts the cursor after the last character.
    override fun onNewIntent(intent: Intent) {
        intent.getStringExtra("KEYWORD")?.apply {
            if (etSearch.text.toString() != this) {
                etSearch.setText(this)
                etSearch.setSelection(this.length)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_mall_search_matching)

        MobclickAgent.onEvent(JiaJiaLeApplication.instance, "033")

        initStatusBarHeight(titleLayout)
        setNightStatus()

        btnBack.setOnClickListener { finish() }
        btnQrCode.setOnClickListener {
            (applicationContext as JiaJiaLeApplication).openQrCodeUI(this)
        }

        // Every editor action is consumed and hides the keyboard, but only the search action opens
        // results; an empty field gives a toast instead.
        etSearch.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (etSearch.text.isEmpty()) {
                    showToast(getString(R.string.mall_ui_search_error))
                } else {
                    SearchResultUI.startUI(this, etSearch.text.toString())
                }
            }
            etSearch.hideSoftInputFromWindow()
            true
        }

        etSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

                // Cancelling before either branch stops a stale response from showing again. For
                // example, typing "a" and then deleting it drops the pending lookup for "a", so
                // the hot-key panel stays shown.
                HttpManager.cancelHttpWithTag(matchingHttpTag)

                if (s.toString().isEmpty()) {
                    visibleHotKey()
                } else {
                    loadKeywords(s.toString())
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        // Tapping a suggestion writes its text into the field, which fires the watcher and
        // requests suggestions for that text.
        matchingAdapter = SearchMatchingAdapter(this) {
            etSearch.setText(it)
        }

        resultRecycler.layoutManager = LinearLayoutManager(this)
        resultRecycler.adapter = matchingAdapter

        historyRecycler.layoutManager = FlexboxLayoutManager(this)
        // The same 10dp, converted to pixels, is used for both divider sizes between tags.
        val space = DisplayUtil.dp2px(10f)
        historyRecycler.addItemDecoration(GridDecoration(this).setDivider(space, space))
        historyAdapter = SearchHistoryAdapter(this)
        historyRecycler.adapter = historyAdapter

        // Runs after the watcher and both adapters are set up, so an incoming keyword at once
        // triggers a lookup whose result can be shown.
        onNewIntent(intent)

        loadHotKey()

        btnCancel.setOnClickListener {
            if (etSearch.text.isNullOrEmpty()) {
                showToast("请输入搜索商品")
            } else {
                SearchResultUI.startUI(this, etSearch.text.toString())
            }
        }

    }

    // Hides the hot-key panel and replaces the suggestion rows with the beans for this keyword.
    private fun visibleResult(keyword: String, beans: List<MatchingKeywordBean.Matching>) {
        historyLayout.visibility = View.GONE
        resultRecycler.visibility = View.VISIBLE
        matchingAdapter.resetNotify(keyword, beans)
    }

    private fun visibleHotKey() {
        resultRecycler.visibility = View.GONE
        historyLayout.visibility = View.VISIBLE
    }

    private fun loadHotKey() {
        val params = HttpConfig.createJsonParams()
        jsonHttp(HttpConfig.searchHotKey(params), params, { success, result ->
            val bean = JsonUtil.getBean(result, SearchHistoryBean::class.java)

            if (success && bean != null && bean.httpCheck() && bean.data != null) {
                historyAdapter.resetNotify(bean.data)
                // The panel is shown only while no suggestions are listed, so a hot-key response
                // that arrives after the results for "ab" leaves those results visible.
                if (matchingAdapter.itemCount == 0) {
                    visibleHotKey()
                }
            }
        }, httpTag = historyHttpTag)
    }

    private fun loadKeywords(keyword: String) {
        val params = HttpConfig.createJsonParams()
        // The whole current field text is sent, so every keystroke produces a new, complete query.
        params.addProperty("keyword", keyword)
        jsonHttp(HttpConfig.searchMatching(params), params, { success, result ->
            val bean = JsonUtil.getBean(result, MatchingKeywordBean::class.java)
            // A failed or empty response changes nothing and leaves whichever panel is showing.
            if (success && bean != null && bean.httpCheck() && bean.data != null) {
                visibleResult(keyword, bean.data)
            }
        }, httpTag = matchingHttpTag)
    }

    private fun loadHistory() {
        val params = HttpConfig.createJsonParams()
        jsonHttp(HttpConfig.searchHistory(params), params, { success, result ->
            val bean = JsonUtil.getBean(result, SearchHistoryBean::class.java)
            if (success && bean != null && bean.httpCheck() && bean.data != null) {
                historyAdapter.resetNotify(bean.data)
                if (matchingAdapter.itemCount == 0) {
                    visibleHotKey()
                }
            }
        }, httpTag = historyHttpTag)
    }

    private fun deleteHistory() {
        val params = HttpConfig.createJsonParams()
        dialogJsonHttp(true, HttpConfig.deleteHistory(params), params, { success, result ->
            val bean = JsonUtil.getBean(result, BaseBean::class.java)
            if (success && bean != null && bean.httpCheck()) {
                historyAdapter.resetNotify(null)
                visibleHotKey()
            } else {
                showError(result, bean)
            }
        })
    }

    // An inner class, so its tap handler can reach etSearch on the enclosing screen.
    private inner class SearchHistoryAdapter(context: Context) : BaseRecyclerAdapter<SearchHistoryBean.History>(context) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(
                LayoutInflater.from(mContext).inflate(
                    R.layout.item_mall_search_history,
                    parent,
                    false
                )
            )
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: SearchHistoryBean.History) {
            holder.itemView.findViewById<TextView>(R.id.tvTag).text = bean.name
            holder.itemView.setOnClickListener {
                // A null name becomes an empty string in both the field and the search. Setting
                // the text also starts a suggestion lookup before the results screen opens.
                etSearch.setText(bean.name ?: "")
                SearchResultUI.startUI(mContext, bean.name ?: "")
            }
        }
    }
}
