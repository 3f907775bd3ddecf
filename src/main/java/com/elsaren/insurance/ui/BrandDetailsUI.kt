/*
 * Shows one insurance brand. The brand id from the intent extra "ID" drives a header request,
 * which fills the logo, name, introduction and category tabs. It also drives a paged product list
 * for the selected tab. The content view stays hidden until the header request succeeds. Products
 * are requested only from the tab callback, which resets the list to page one, and from the pull
 * listener, which refreshes or appends pages of ten.
 */
package com.elsaren.insurance.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.base.library.config.divider.LinearDecoration
import com.base.library.showError
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.base.library.http.HttpManager
import com.fensator.app.config.glide.BaseGlideApp
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.insurance.R
import com.elsaren.insurance.adapter.CategoryTabAdapter
import com.elsaren.insurance.adapter.ProductListAdapter
import com.elsaren.insurance.bean.BrandDetailsBean
import com.elsaren.insurance.bean.ProductListBean
import com.elsaren.insurance.config.HttpConfig
import kotlinx.android.synthetic.main.ui_insurance_brand_details.*

class BrandDetailsUI : InsuranceFullActionbarWhiteUI() {
    // Read once in onCreate and sent as companyId in both the header and product requests; it
    // stays null when the extra is absent.
    private var brandId: String? = null
    private lateinit var tabAdapter: CategoryTabAdapter
    private lateinit var adapter: ProductListAdapter

    companion object {
        /**
         * The screen should be opened through this method, because onCreate reads the id only from
         * the "ID" extra set here.
         */
        fun start(context: Context, brandId: String?) {
            val intent = Intent(context, BrandDetailsUI::class.java)
            intent.putExtra("ID", brandId)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        brandId = intent.getStringExtra("ID")
        setContentView(R.layout.ui_insurance_brand_details)
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "大牌制造")
        // Hidden until loadInfo succeeds, so a failed header request leaves only the title bar and
        // the error message.
        contentView.visibility = View.GONE

        val dp11 = DisplayUtil.dp2px(11f)
        tabRecycler.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        tabRecycler.addItemDecoration(LinearDecoration(this).setBorder(dp11, 0, dp11, 0))
        tabAdapter = CategoryTabAdapter(this) {
            // A tab change stops any pull refresh in progress, then clears the list and reloads
            // page one for the newly selected category.
            pullView.pullRefreshing(false)
            loadProduct(true, true, 1)
        }
        tabRecycler.adapter = tabAdapter

        pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(this)
        pullView.swipeRecyclerView.addItemDecoration(LinearDecoration(this)
                .setDivider(DisplayUtil.dp2px(0.5f)).setColor(R.color.divider).footerLine(true))
        adapter = ProductListAdapter(this)
        val emptyView = LayoutInflater.from(this)
                .inflate(R.layout.layout_empty, pullView, false)
        val tvMessage = emptyView.findViewById<TextView>(R.id.tvMessage)
        tvMessage.text = "暂无保险"
        pullView.setAdapter(adapter, emptyView)
        pullView.setPullEnable(true, true)
        pullView.setPullListener(object : PullRecyclerView.PullListener {
            override fun onLoadData(isRefresh: Boolean, page: Int) {
                loadProduct(false, isRefresh, page)
            }
        })
        loadInfo()
    }

    private fun loadInfo() {
        val json = HttpConfig.createJsonParams()
        json.addProperty("companyId", brandId)
        // Unlike the product requests, this one is made once per onCreate, and its success is what
        // fills the tabs that product loading depends on.
        dialogJsonHttp(true, HttpConfig.brandInfo(json), json, { success, result ->
            val bean = JsonUtil.getBean(result, BrandDetailsBean::class.java)
            if (success && null != bean && bean.httpCheck() && null != bean.data) {
                BaseGlideApp.load(this, bean.data.logo, ivLogo)
                tvName.text = bean.data.name
                tvDesc.text = bean.data.introduction
                contentView.visibility = View.VISIBLE
                tabAdapter.resetNotify(bean.data.categoryList)
            } else {
                showError(result, bean)
            }
        })
    }

    private fun loadProduct(isReset: Boolean, isRefresh: Boolean, page: Int) {
        if (isReset) {
            // Cancels requests tagged with this screen and empties the list, so a late response
            // for the previous tab is not mixed into the new one.
            HttpManager.cancelHttpWithTag(this)
            adapter.resetNotify(null)
        }
        val json = HttpConfig.createJsonParams()
        json.addProperty("companyId", brandId)
        // Sends the currently selected tab; the safe call passes null when no tab is selected.
        json.addProperty("categoryId", tabAdapter.selectTab?.categoryId)
        json.addProperty("page", page)
        json.addProperty("pageSize", 10)
        jsonHttp(HttpConfig.brandProductList(json), json, { success, result ->
            val bean = JsonUtil.getBean(result, ProductListBean::class.java)
            if (success && null != bean && bean.httpCheck() && null != bean.data) {
                // The pull view is told the request mode and whether more pages follow the one
                // just requested, before the items are applied.
                pullView.loadFinish(isRefresh, bean.data.hasNext(page))
                // A refresh, including a tab reset, replaces the items; a load-more appends them
                // after the existing ones.
                if (isRefresh) {
                    adapter.resetNotify(bean.data.items)
                } else {
                    adapter.addNotify(bean.data.items)
                }
            } else {
                showError(result, bean)
                // The list is left unchanged on failure; only the error message and the pull
                // view's state for the failed mode change.
                pullView.loadError(isRefresh)
            }
        })
    }
}
