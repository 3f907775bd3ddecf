/*
 * Runs the house search screen. It shows saved keyword history, requests matching listings as the
 * user types, and opens either a result list or a single listing's details according to the
 * selected house type. Every text change in etSearch goes through loadHouseHint, which stores the
 * active keyword, cancels requests tagged with this screen and fetches page one. Paging reuses
 * that stored keyword. The type popup's options are fetched once from the server, and choosing an
 * option resets the screen by clearing the search text.
 */
package com.elsaren.estate.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.GridDecoration
import com.base.library.config.divider.LinearDecoration
import com.base.library.dialog.MessageDialog
import com.base.library.expansion.hideSoftInputFromWindow
import com.base.library.expansion.isEmpty
import com.base.library.expansion.setMatchingText
import com.base.library.http.HttpManager
import com.base.library.ui.BaseUI
import com.base.library.ui.FullActionBarUI
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.base.library.utils.PreferenceUtils
import com.base.library.showError
import com.base.library.showToast
import com.base.library.toList
import com.base.library.toStr
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.fensator.app.JiaJiaLeApplication
import com.shihang.pulltorefresh.PullRecyclerView
import com.umeng.analytics.MobclickAgent
import com.elsaren.estate.R
import com.elsaren.estate.adapter.SearchHouseHintAdapter
import com.elsaren.estate.bean.EstateHomeModule
import com.elsaren.estate.bean.HouseBean
import com.elsaren.estate.bean.HouseHint
import com.elsaren.estate.bean.HouseListBean
import com.elsaren.estate.bean.HouseResidentNew
import com.elsaren.estate.bean.HouseResidentRental
import com.elsaren.estate.bean.HouseResidentSecond
import com.elsaren.estate.bean.HouseShopBean
import com.elsaren.estate.config.HttpConfig
import com.elsaren.estate.dialog.SearchTypePop
import com.elsaren.estate.enum_.HouseType
import kotlinx.android.synthetic.main.item_estate_search_history_label.view.*
import kotlinx.android.synthetic.main.ui_estate_search_house.*

/**
 * 搜索
 */
class SearchHouseUI : FullActionBarUI() {

    companion object {

        /**
         * The request code is the type's status, or 0 when type is null, so the caller can tell
         * which kind of search returned RESULT_OK.
         */
        fun start(context: BaseUI, type: HouseType? = HouseType.New, keyword: String? = null) {
            val intent = Intent(context, SearchHouseUI::class.java)
            intent.putExtra("Type", type)
            intent.putExtra("Keyword", keyword)
            context.startActivityForResult(intent, type?.status ?: 0)
        }

    }

    private lateinit var adapter: SearchHouseHintAdapter
    // Clicking a history label only puts it into etSearch; the text watcher then shows the hint
    // list and fires the lookup.
    private val historyAdapter = SearchHistoryAdapter { label -> etSearch.setText(label) }

    // Set in onCreate before any listener can read it, and replaced later when the user picks
    // another type in the popup.
    private lateinit var type: HouseType
    private var typePop: SearchTypePop? = null
    // Stays false until bindModule has filled the popup, so a failed module request is retried on
    // the next tap of the type button.
    private var isloadModule = false
    // Last keyword sent as a refresh; load-more pages reuse it.
    private lateinit var keyword: String

    inner class SearchHistoryAdapter(val labelClick: (String) -> Unit) : BaseRecyclerAdapter<String>(this@SearchHouseUI) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val itemView = LayoutInflater.from(mContext).inflate(R.layout.item_estate_search_history_label, parent, false)
            return RecyclerHolder(itemView)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, s: String) {
            holder.itemView.tvLabel.text = s
            holder.itemView.setOnClickListener {
                labelClick(s)
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MobclickAgent.onEvent(JiaJiaLeApplication.instance, "049")
        // Falls back to HouseType.New when the extra is missing or is not a HouseType.
        type = intent.getSerializableExtra("Type") as? HouseType ?: HouseType.New
        setContentView(R.layout.ui_estate_search_house)
        setNightStatus()
        initStatusBarHeight(titleLayout)
        // The screen opens on the history panel; the text watcher toggles between the two panels
        // from then on.
        searchLayout.visibility = View.GONE
        historyLayout.visibility = View.VISIBLE
        etSearch.hint = "请输入您要搜索的内容"
        tvSearchType.text = type.type
        historyRecycler.layoutManager = FlexboxLayoutManager(this)
        historyRecycler.addItemDecoration(GridDecoration(this).setSize(20.0f, 20.0f))
        historyRecycler.adapter = historyAdapter
        loadHistory()

        pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(this)
        val divider = DisplayUtil.dp2px(11.0f)

        pullView.swipeRecyclerView.addItemDecoration(LinearDecoration(this).setDivider(android.R.color.white, R.color.divider, DisplayUtil.dp2px(0.5f), divider).footerLine(true))
        adapter = SearchHouseHintAdapter(this) { searchHouse(it.name, it) }
        pullView.adapter = adapter
        pullView.setPullEnable(false, true)
        pullView.setPullListener(object : PullRecyclerView.PullListener {
            override fun onLoadData(isRefresh: Boolean, page: Int) {
                // Paging uses the stored keyword, not the live field text, so later pages continue
                // the query that was last refreshed.
                loadHouseHint(keyword, isRefresh, page)
            }
        })


        etSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val keyword = s.toString()
                if (TextUtils.isEmpty(keyword)) {
                    searchLayout.visibility = View.GONE
                    historyLayout.visibility = View.VISIBLE
                } else {
                    historyLayout.visibility = View.GONE
                    searchLayout.visibility = View.VISIBLE
                    tvSearch.visibility = View.VISIBLE
                    tvSearch.setMatchingText(
                            "搜索\"$keyword\"", keyword, R.color.c_ed4040
                    )
                }
                // Every edit, including clearing the field, restarts the hint list from page one;
                // with empty text, loadHouseHint only cancels pending requests and returns.
                adapter.resetNotify(null)
                loadHouseHint(keyword, true)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        etSearch.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(p0: TextView?, actionId: Int, p2: KeyEvent?): Boolean {
                // An empty search action returns false after the toast. Any other IME action, and
                // a non-empty search, returns true.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val keyword = etSearch.text.toString()
                    if (TextUtils.isEmpty(keyword)) {
                        showToast(etSearch.hint)
                        return false
                    }
                    searchHouse(keyword)
                }
                return true
            }
        })

        back.setOnClickListener {
            finish()
        }

        btnSearchType.setOnClickListener {
            etSearch.hideSoftInputFromWindow()
            showTypePop()
        }

        tvSearch.setOnClickListener {
            searchHouse(keyword)
        }

        btnCancel.setOnClickListener {
            // The first tap clears the text and a second tap on an empty field closes the screen.
            if (etSearch.isEmpty()) {
                finish()
            } else {
                etSearch.setText("")
            }
        }

        btnDelete.setOnClickListener { clearHistory() }

        // Assigns the lateinit keyword before any click can read it. The setText below already
        // triggers a refresh through the watcher, and the explicit call then replaces that
        // request, because each refresh cancels earlier tagged requests.
        keyword = intent.getStringExtra("Keyword") ?: ""
        etSearch.setText(keyword)
        if (!TextUtils.isEmpty(keyword)) {
            loadHouseHint(keyword, true)
        }
    }

    // Used for a whole-keyword search: industrial types open the industrial list, New, Second and
    // Rental open HouseListUI, and every other type opens the commercial list. Afterwards it
    // reports RESULT_OK and closes this screen.
    private fun searchHouse(keyword: String?) {
        if (keyword != null) {
            saveHistory(keyword)
        }
        when (type) {
            HouseType.IndustrialSell, HouseType.IndustrialRental ->
                HouseListIndustrialUI.start(this, type, keyword)
            HouseType.New, HouseType.Second, HouseType.Rental ->
                HouseListUI.start(this, type, keyword)
            else ->
                HouseListCommercialUI.start(this, type, keyword)

        }
        setResult(Activity.RESULT_OK)
        finish()
    }

    // Used when a hint row is tapped. It saves the hint's name as history and opens that listing's
    // detail screen for the current type, without finishing this screen. A type with no matching
    // branch saves history but opens nothing.
    private fun searchHouse(keyword: String?, houseHint: HouseHint?) {
        if (keyword != null) {
            saveHistory(keyword)
        }
        when (type) {
            HouseType.New ->
                HouseDetailsNewUI.start(this, houseHint?.id)
            HouseType.Second ->
                HouseDetailsSecondUI.start(this, houseHint?.id)
            HouseType.Rental ->
                HouseDetailsRentalUI.start(this, houseHint?.id)
            HouseType.ShopNew, HouseType.OfficeNew ->
                HouseDetailsCommercialNewUI.start(this, type, houseHint?.id)
            HouseType.ShopSell, HouseType.OfficeSell, HouseType.ShopRental, HouseType.OfficeRental ->
                HouseDetailsCommercialUI.start(this, type, houseHint?.id)
            HouseType.IndustrialSell, HouseType.IndustrialRental ->
                HouseDetailsIndustrialUI.start(this, type, houseHint?.id)
            else -> {
            }
        }
    }

    private fun showTypePop() {
        // The popup is built once. Its callback switches the type, clears the hints and empties
        // the text, which returns the screen to the history panel.
        if (typePop == null) {
            typePop = SearchTypePop(this, type) { houseType, name ->
                type = houseType
                tvSearchType.text = name
                adapter.resetNotify(null)
                etSearch.setText("")
            }
        }
        if (isloadModule) {
            typePop!!.showAsDropDown(back)
        } else {
            loadModule()
        }
    }

    /**
     * 加载模块
     */
    private fun loadModule() {
        // The empty JSON body is sent as is; the popup appears only after a successful response.
        jsonHttp("http://house-api.example/api/Other/GetModule", JsonObject()) { result, jsonStr ->
            val bean = JsonUtil.getBean(jsonStr, EstateHomeModule::class.java)
            if (result && bean != null && bean.httpCheck() && bean.data != null) {
                bindModule(bean.data!!)
            } else {
                showError(jsonStr, bean)
            }
        }
    }

    /**
     * 绑定数据
     */
    private fun bindModule(data: List<EstateHomeModule.EstateModule>) {
        // Maps each module value to the types it enables, in server order; unknown values add
        // nothing. Business adds the sell and rental shop and office types but not ShopNew or
        // OfficeNew. For example, modules ["NewHouse", "Industry"] give [New, IndustrialSell,
        // IndustrialRental].
        val types = mutableListOf<HouseType>()
        data.forEach {
            when (it.value) {
                "NewHouse" -> types.add(HouseType.New)
                "SaleHouse" -> types.add(HouseType.Second)
                "RentHouse" -> types.add(HouseType.Rental)
                "Business" -> {
                    types.add(HouseType.ShopSell)
                    types.add(HouseType.ShopRental)
                    types.add(HouseType.OfficeSell)
                    types.add(HouseType.OfficeRental)
                }
                "Industry" -> {
                    types.add(HouseType.IndustrialSell)
                    types.add(HouseType.IndustrialRental)
                }
                else -> {
                }
            }
        }
        typePop!!.setData(types)!!.showAsDropDown(back)
        // Set only after the popup is shown with data, so later taps skip the request.
        isloadModule = true
    }

    private fun loadHouseHint(
        keyword: String,
        isRefresh: Boolean,
        page: Int = 1
    ) {
        // Only a refresh records the keyword and resets the list. A load-more keeps both, so the
        // new page is appended to the current results.
        if (isRefresh) {
            this.keyword = keyword
            adapter.resetNotify(null)
        }
        // Runs before the empty check, so clearing the text also drops any reply still pending for
        // an earlier keyword.
        HttpManager.cancelHttpWithTag(this)
        if (keyword.isEmpty()) return

        val jsonParams = HttpConfig.createJsonParams()
        jsonParams.addProperty("keyword", keyword)
        jsonParams.addProperty("cityName", JiaJiaLeApplication.city?.areaName)
        jsonParams.addProperty("page", page)
        jsonParams.addProperty("pageSize", 10)
        // Only shop and office searches send a type field, carrying the type's status; the other
        // types rely on the endpoint chosen by HttpConfig.getHouseList.
        when (type) {
            HouseType.ShopNew, HouseType.ShopRental, HouseType.ShopSell,
            HouseType.OfficeNew, HouseType.OfficeRental, HouseType.OfficeSell ->
                jsonParams.addProperty("type", type.status)
            else -> {}
        }
        jsonHttp(HttpConfig.getHouseList(type, jsonParams), jsonParams) { result, jsonStr ->
            val bean = when (type) {
                HouseType.New -> JsonUtil.getTypeBean(jsonStr, object :
                    TypeToken<HouseListBean<HouseResidentNew>>() {})
                HouseType.Second -> JsonUtil.getTypeBean(jsonStr, object :
                    TypeToken<HouseListBean<HouseResidentSecond>>() {})
                HouseType.Rental -> JsonUtil.getTypeBean(jsonStr, object :
                    TypeToken<HouseListBean<HouseResidentRental>>() {})
                HouseType.ShopNew, HouseType.ShopSell -> JsonUtil.getTypeBean(jsonStr, object :
                    TypeToken<HouseListBean<HouseShopBean.HouseShop>>() {})
                HouseType.ShopRental -> JsonUtil.getTypeBean(jsonStr, object :
                    TypeToken<HouseListBean<HouseShopBean.HouseShop>>() {})
                HouseType.OfficeNew, HouseType.OfficeSell -> JsonUtil.getTypeBean(jsonStr, object :
                    TypeToken<HouseListBean<HouseShopBean.HouseShop>>() {})
                HouseType.OfficeRental -> JsonUtil.getTypeBean(jsonStr, object :
                    TypeToken<HouseListBean<HouseShopBean.HouseShop>>() {})
                HouseType.IndustrialSell -> JsonUtil.getTypeBean(jsonStr, object :
                    TypeToken<HouseListBean<HouseBean>>() {})
                HouseType.IndustrialRental -> JsonUtil.getTypeBean(jsonStr, object :
                    TypeToken<HouseListBean<HouseBean>>() {})
                else -> JsonUtil.getTypeBean(jsonStr, object :
                    TypeToken<HouseListBean<HouseResidentNew>>() {})
            }
            val list = mutableListOf<HouseHint>()
            bean?.data?.items?.forEach {
                val houseHint = HouseHint()
                houseHint.id = it.houseId
                houseHint.name = it.houseTitle
                houseHint.address = it.houseAddress
                list.add(houseHint)
            }
            if (result && bean != null && bean.httpCheck() && bean.data != null) {
                bean.data?.let {
                    if (isRefresh) adapter.resetNotify(list) else adapter.addNotify(list)
                    // hasNext is given the page just loaded, so the pull view decides from this
                    // response whether to offer another page.
                    pullView.loadFinish(isRefresh, it.hasNext(page))
                }
            } else {
                pullView.loadError(isRefresh)
                // A failed page after the first only marks the load as failed; the error message
                // is shown only for a refresh.
                if (isRefresh) showError(jsonStr, bean)
            }
        }
    }

    private fun loadHistory() {
        val history = PreferenceUtils.getPrefString(this, "History")
        // History is stored as a single string under the key "History" and turned back into a list
        // with toList.
        historyAdapter.resetNotify(toList(history))
    }

    // Keeps the history free of duplicates and puts the newest entry first. For example, [a, b, c]
    // plus "b" becomes [b, a, c]. The loop stops at the first match, so the list is not modified
    // while the loop goes on, and only one copy is removed.
    private fun saveHistory(keyword: String) {
        val history = historyAdapter.datas
        if (history != null) {
            for (item in history) {
                if (keyword == item) {
                    history.remove(item)
                    break
                }
            }
        }
        historyAdapter.addNotify(keyword, 0)
        historyAdapter.notifyDataSetChanged()
        // The whole reordered list is written back with toStr on each search, so the saved order
        // matches what the screen shows.
        PreferenceUtils.setPrefString(this, "History", toStr(historyAdapter.datas))
    }

    private fun clearHistory() {
        // Nothing is removed until the user confirms. Confirming clears the shown labels and
        // stores null under "History", so the next loadHistory starts from that value.
        MessageDialog(this).setMessage("确定清除历史吗?").setConfirmClick(View.OnClickListener {
            historyAdapter.cleanNotify()
            PreferenceUtils.setPrefString(this, "History", null)
        }).show()
    }

}
