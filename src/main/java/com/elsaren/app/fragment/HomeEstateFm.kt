/*
 * A home-page fragment that shows a paged, two-column staggered list of housing items beneath a
 * header holding an advert list, a four-column grid of child modules, and a loading/error block.
 * setHomeModuleData stores the module and, once initViews has set isInit, fills both header
 * adapters and can start loading page 1. loadData cancels the earlier request tagged with this
 * fragment, then posts applicationId, page and pageSize. On success it replaces or appends the
 * items and tells pullView whether more pages exist; on failure it shows the error text in the
 * header block. The header block stays visible until the first successful response hides it, and
 * onSelect retries only while that block shows and its spinner is hidden.
 */
package com.elsaren.app.fragment

import android.support.constraint.ConstraintLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.base.library.getError
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.StaggeredGridDecoration
import com.base.library.config.glide.GlideApp
import com.base.library.fragment.BaseFm
import com.base.library.http.HttpManager
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.base.library.view.HomeTabButton
import com.fensator.app.adapter.JiaJiaLeAdvertAdapter
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.app.R
import com.elsaren.app.adapter.HomeChildModuleAdapter
import com.elsaren.app.adapter.holders.EstateHolder
import com.elsaren.app.bean.AppModule
import com.elsaren.app.bean.HomePageBeanV2
import com.elsaren.app.config.HttpConfig
import com.elsaren.estate.enum_.HouseType
import kotlinx.android.synthetic.main.fm_app_home_default.*

class HomeEstateFm : BaseFm(), HomeModuleFmInter {
    private lateinit var adapter: EstateAdapter
    // The lateinit views and adapters exist only after initViews, so setHomeModuleData called
    // earlier just keeps the module; initViews then replays it with refresh set to true.
    private var isInit = false
    private var module: AppModule? = null

    private lateinit var headerView: View
    private lateinit var childAdapter: HomeChildModuleAdapter
    private lateinit var advertAdapter: JiaJiaLeAdvertAdapter

    override val layout: Int
        get() = R.layout.fm_app_home_default

    override fun initViews() {
        val margin = DisplayUtil.dp2px(10f)
        pullView.setPadding(margin, 0, margin, 0)
        // Two vertical spans, so the items flow as a two-column staggered grid.
        pullView.swipeRecyclerView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        pullView.swipeRecyclerView.addItemDecoration(StaggeredGridDecoration().setSizeDp(2f, 17f))

        val inflater = LayoutInflater.from(context)
        // Inflated against the recycler for its layout params, but not attached; addHeaderView
        // below adds it as the list header.
        headerView = inflater.inflate(R.layout.header_app_home_default, pullView.swipeRecyclerView, false)
        headerView.findViewById<RecyclerView>(R.id.rvAdvert).apply {
            layoutManager = LinearLayoutManager(context)
            // Nested scrolling is off, so these inner lists do not scroll inside the outer list.
            isNestedScrollingEnabled = false
            advertAdapter = JiaJiaLeAdvertAdapter(context)
            adapter = advertAdapter
        }
        headerView.findViewById<RecyclerView>(R.id.rvChildModule).apply {
            layoutManager = GridLayoutManager(context, 4)
            isNestedScrollingEnabled = false
            childAdapter = HomeChildModuleAdapter(context)
            adapter = childAdapter
        }
        //加载中动画
        GlideApp.with(this).load(R.mipmap.ic_loading).into(headerView.findViewById<ImageView>(R.id.ivLoading))
        pullView.swipeRecyclerView.addHeaderView(headerView)
        adapter = EstateAdapter()
        pullView.adapter = adapter
        pullView.setPullEnable(false, true)
        pullView.setPullListener(object : PullRecyclerView.PullListener {
            override fun onLoadData(isRefresh: Boolean, page: Int) {
                this@HomeEstateFm.loadData(isRefresh, page)
            }
        })
        isInit = true
        // Applies any module set before the views existed and starts the first page load.
        setHomeModuleData(module, true)
    }

    override fun setHomeModuleData(module: AppModule?, refresh: Boolean): HomeEstateFm {
        this.module = module
        if (isInit) {
            advertAdapter.resetNotify(module?.adGroup)
            // Each header section collapses when its list is null or empty.
            headerView.findViewById<RecyclerView>(R.id.rvAdvert).visibility = if (module?.adGroup.isNullOrEmpty()) View.GONE else View.VISIBLE
            childAdapter.resetNotify(module?.module)
            headerView.findViewById<RecyclerView>(R.id.rvChildModule).visibility = if (module?.module.isNullOrEmpty()) View.GONE else View.VISIBLE
            if (refresh) {
                // The spinner is forced visible only when no items are shown yet.
                if (adapter.itemCount == 0) {
                    headerView.findViewById<ImageView>(R.id.ivLoading).visibility = View.VISIBLE
                }
                loadData(true, 1)
            }
        }
        return this
    }

    override fun onSelect(index: Int, button: HomeTabButton?) {
        if (!isInit) return
        val loadingView = headerView.findViewById<ConstraintLayout>(R.id.blockLoading)
        // Example: once the first page has loaded, the block is GONE and nothing happens; while
        // loading, the spinner is visible and nothing happens; after an error, the block shows
        // with the spinner hidden, so page 1 is requested again.
        if (loadingView.visibility != View.VISIBLE) return
        val loadingIcon = headerView.findViewById<ImageView>(R.id.ivLoading)
        if (loadingIcon.visibility == View.VISIBLE) return
        loadData(true, 1)
    }

    private fun showLoading() {
        val loadingView = headerView.findViewById<ConstraintLayout>(R.id.blockLoading)
        // showLoading and showError change the header only while its block is still visible, so
        // failures after the first successful page are reported only through pullView.loadError.
        if (loadingView.visibility != View.VISIBLE) return
        val loadingIcon = headerView.findViewById<ImageView>(R.id.ivLoading)
        loadingIcon.visibility = View.VISIBLE
        val errorView = headerView.findViewById<ConstraintLayout>(R.id.blockError)
        errorView.visibility = View.GONE
    }

    private fun showError(error: String) {
        val loadingView = headerView.findViewById<ConstraintLayout>(R.id.blockLoading)
        if (loadingView.visibility != View.VISIBLE) return
        val loadingIcon = headerView.findViewById<ImageView>(R.id.ivLoading)
        loadingIcon.visibility = View.GONE
        val errorView = headerView.findViewById<ConstraintLayout>(R.id.blockError)
        errorView.visibility = View.VISIBLE
        val errorText = headerView.findViewById<TextView>(R.id.tvError)
        errorText.text = error
    }

    private fun loadData(isRefresh: Boolean, page: Int) {
        showLoading()
        //取消上一个列表请求
        HttpManager.cancelHttpWithTag(this)
        //创建请求参数
        val params = HttpConfig.createJsonParams()
        params.addProperty("applicationId", module?.applicationId)
        params.addProperty("page", page)
        // The page size is fixed at 10, and hasNext(page) on the response decides whether pullView
        // may request the next page.
        params.addProperty("pageSize", 10)
        // tag = this ties the request to the cancelHttpWithTag call above, so a newer load drops
        // an older one still in flight.
        context!!.jsonHttp(HttpConfig.v2HomePageData(params),
                params,
                { success, result ->
                    val bean = JsonUtil.getBean(result, HomePageBeanV2::class.java)
                    // A response counts as good only when the transport succeeded, the JSON parsed
                    // into a bean, and httpCheck passes.
                    if (success && bean!= null &&bean.httpCheck()) {
                        if (isRefresh) {
                            // A refresh replaces the whole list, while a later page is appended.
                            adapter.resetNotify(bean.data?.items)
                        } else {
                            adapter.addNotify(bean.data?.items)
                        }
                        // A missing data block is treated as having no next page, which stops
                        // further paging.
                        pullView.loadFinish(isRefresh, bean.data?.hasNext(page) ?: false)
                        headerView.findViewById<ConstraintLayout>(R.id.blockLoading).visibility = View.GONE
                    } else {
                        // getError builds the message from the raw result and the parsed bean,
                        // which may be null.
                        showError(context!!.getError(result, bean))
                        pullView.loadError(isRefresh)
                    }
                },
                tag = this)
    }


    // Rows use view types 1, 2 and 3 for newHouse, saleHouse and rentHouse items and 0 otherwise;
    // each type gets an EstateHolder built for the matching HouseType.
    private inner class EstateAdapter : BaseRecyclerAdapter<HomePageBeanV2.HomeData>(context!!) {
        override fun onCreateViewHolder(p: ViewGroup, type: Int): RecyclerHolder {
            return when (type) {
                1 -> EstateHolder.getInstance(p, HouseType.New)
                2 -> EstateHolder.getInstance(p, HouseType.Second)
                3 -> EstateHolder.getInstance(p, HouseType.Rental)
                else -> EstateHolder.getInstance(p, HouseType.ShopSell)
            }
        }

        override fun getItemViewType(position: Int): Int {
            val item = getItem(position)
            // The checks run in a fixed order: an item with both newHouse and saleHouse set is
            // type 1.
            return if (item?.newHouse != null) 1 else if (item?.saleHouse != null) 2 else if (item?.rentHouse != null) 3 else 0
        }

        override fun onBindViewHolder(h: RecyclerHolder, position: Int) {
            val item = getItem(position)
            // The view type is worked out again here, so each holder gets the bind method for the
            // HouseType it was created with.
            when (getItemViewType(position)) {
                1 -> (h as EstateHolder).bindNewHouse(item?.newHouse)
                2 -> (h as EstateHolder).bindSaleHouse(item?.saleHouse)
                3 -> (h as EstateHolder).bindRentalHouse(item?.rentHouse)
            }
        }
    }
}
