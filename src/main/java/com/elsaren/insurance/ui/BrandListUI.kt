/*
 * Lists insurance brands in a pull-to-refresh list, ten per page. The pull view calls onLoadData
 * with a refresh flag and a page number, and loadBrandList requests that page. A successful
 * response replaces the list on refresh or is appended on load-more. No state is kept beyond the
 * adapter's items.
 */
package com.elsaren.insurance.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.base.library.config.divider.LinearDecoration
import com.base.library.showError
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.insurance.R
import com.elsaren.insurance.adapter.BrandAdapter
import com.elsaren.insurance.bean.BrandListBean
import com.elsaren.insurance.config.HttpConfig
import kotlinx.android.synthetic.main.layout_insurance_pullview.*

class BrandListUI : InsuranceFullActionbarWhiteUI() {
    private lateinit var adapter: BrandAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_insurance_pullview)
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "大牌制造")

        pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(this)
        pullView.swipeRecyclerView.addItemDecoration(LinearDecoration(this)
                .setDivider(DisplayUtil.dp2px(10f)))
        adapter = BrandAdapter(this)
        pullView.setAdapter(adapter)
        pullView.setPullEnable(true, true)
        pullView.setPullListener(object : PullRecyclerView.PullListener {
            override fun onLoadData(isRefresh: Boolean, page: Int) {
                loadBrandList(isRefresh, page)
            }
        })
        // onCreate issues no request directly, so the first page depends on this refresh reaching
        // onLoadData.
        pullView.pullRefreshing(true)
    }

    private fun loadBrandList(isRefresh: Boolean, page: Int) {
        val json = HttpConfig.createJsonParams()
        // The page number comes straight from the pull view; the size is fixed at 10 to match the
        // paging that hasNext checks below.
        json.addProperty("page", page)
        json.addProperty("pageSize", 10)
        jsonHttp(HttpConfig.brandList(json), json, { success, result ->
            val bean = JsonUtil.getBean(result, BrandListBean::class.java)
            if (success && null != bean && bean.httpCheck() && null != bean.data) {
                // loadFinish runs before the items are applied, with hasNext given the page that
                // was just requested.
                pullView.loadFinish(isRefresh, bean.data.hasNext(page))
                if (isRefresh) {
                    adapter.resetNotify(bean.data.items)
                } else {
                    adapter.addNotify(bean.data.items)
                }
            } else {
                // On failure the adapter keeps its current items; only the pull view state and an
                // error message change.
                pullView.loadError(isRefresh)
                showError(result, bean)
            }
        })
    }
}
