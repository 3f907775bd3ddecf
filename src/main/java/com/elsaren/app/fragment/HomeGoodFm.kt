/*
 * Shows a home tab page: a header with an advert list, a four-column grid of child modules and a
 * loading/error block, above a two-column staggered grid of goods loaded page by page.
 * setHomeModuleData stores the module, but only fills the header and reloads once initViews has
 * set isInit; initViews replays whatever module was stored earlier. loadData cancels earlier
 * requests tagged with this fragment, posts applicationId, page and a page size of 10, then resets
 * or appends goods, or shows the error text. onSelect retries page 1 only while the loading block
 * is still showing and its spinner is hidden.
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
import com.elsaren.app.adapter.holders.GoodsHolder
import com.elsaren.app.bean.AppModule
import com.elsaren.app.bean.HomePageBeanV2
import com.elsaren.app.config.HttpConfig
import kotlinx.android.synthetic.main.fm_app_home_default.*

class HomeGoodFm : BaseFm(), HomeModuleFmInter {

    override val layout: Int = R.layout.fm_app_home_default

    // Assigned in initViews; every header lookup goes through it, so it must only be touched after
    // isInit is true.
    private lateinit var headerView: View

    // Kept even before the views exist so initViews can apply it.
    private var module: AppModule? = null

    // Guards onSelect and setHomeModuleData against reaching lateinit fields before initViews
    // finishes.
    private var isInit = false

    private lateinit var childAdapter: HomeChildModuleAdapter

    private lateinit var advertAdapter: JiaJiaLeAdvertAdapter

    // Retries only when the first load has not succeeded (blockLoading still visible) and no
    // request is running (spinner hidden), which means after a failure.
    override fun onSelect(index: Int, button: HomeTabButton?) {
        if (!isInit) return
        val blockLoading = headerView.findViewById<ConstraintLayout>(R.id.blockLoading)
        if (blockLoading.visibility != View.VISIBLE) return
        val ivLoading = headerView.findViewById<ImageView>( R.id.ivLoading)
        if (ivLoading.visibility == View.VISIBLE) return

        showLoading()
        loadData(true, 1)
    }

    override fun initViews() {
        val hp = DisplayUtil.dp2px(10f)
        pullView.setPadding(hp, 0 , hp, 0)
        // Two columns of goods, with 10dp side padding on the pull view.
        pullView.swipeRecyclerView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        pullView.swipeRecyclerView.addItemDecoration(StaggeredGridDecoration().setSizeDp(2f, 17f))
        val layoutInflater = LayoutInflater.from(context)
        val header =
            layoutInflater.inflate(R.layout.header_app_home_default, pullView.swipeRecyclerView, false)
        header.findViewById<RecyclerView>(R.id.rvAdvert).layoutManager =
            LinearLayoutManager(header.context)
        // The inner lists scroll with the outer goods list instead of scrolling on their own.
        header.findViewById<RecyclerView>(R.id.rvAdvert).isNestedScrollingEnabled = false
        advertAdapter = JiaJiaLeAdvertAdapter(header.context)
        header.findViewById<RecyclerView>(R.id.rvAdvert).adapter = advertAdapter

        header.findViewById<RecyclerView>(R.id.rvChildModule).layoutManager =
            GridLayoutManager(header.context, 4)
        header.findViewById<RecyclerView>(R.id.rvChildModule).isNestedScrollingEnabled =
            false
        childAdapter = HomeChildModuleAdapter(header.context)
        header.findViewById<RecyclerView>(R.id.rvChildModule).adapter = childAdapter

        // The loading image is loaded once here; afterwards only its visibility changes.
        GlideApp.with(this).load(R.mipmap.ic_loading)
            .into(header.findViewById<ImageView>( R.id.ivLoading))

        this.headerView = header
        pullView.swipeRecyclerView.addHeaderView(header)

        adapter = GoodsAdapter()
        pullView.adapter = adapter
        pullView.setPullEnable(false, true)
        pullView.setPullListener(object: PullRecyclerView.PullListener {
            override fun onLoadData(isRefresh: Boolean, page: Int) {
                loadData(isRefresh, page)
            }
        })
        // Set before setHomeModuleData so the stored module is applied now, and refresh=true loads
        // page 1.
        isInit = true

        setHomeModuleData(module, true)
    }

    override fun setHomeModuleData(module: AppModule?, refresh: Boolean): HomeGoodFm {
        this.module = module
        if (!isInit) return this
        // A null module or an empty list hides that list with GONE.
        advertAdapter.resetNotify(module?.adGroup)
        headerView.findViewById<RecyclerView>(R.id.rvAdvert).visibility = if (module?.adGroup?.isNotEmpty() == true)
            View.VISIBLE
        else View.GONE

        childAdapter.resetNotify(module?.module)
        headerView.findViewById<RecyclerView>(R.id.rvChildModule).visibility = if (module?.module?.isNotEmpty() == true)
            View.VISIBLE
        else View.GONE

        if (refresh) {
            // The spinner appears only when no goods are listed yet.
            if (adapter.itemCount == 0) {
                headerView.findViewById<ImageView>( R.id.ivLoading).visibility = View.VISIBLE
            }
            loadData(true, 1)
        }
        return this
    }

    private fun showLoading() {
        val blockLoading = headerView.findViewById<ConstraintLayout>(R.id.blockLoading)
        // Acts only until the first successful load hides blockLoading; later failures are
        // reported only through pullView.loadError.
        if (blockLoading.visibility != View.VISIBLE) return
        headerView.findViewById<ImageView>( R.id.ivLoading).visibility = View.VISIBLE
        headerView.findViewById<ConstraintLayout>(R.id.blockError).visibility = View.GONE
    }

    private fun showError(error: String) {
        val blockLoading = headerView.findViewById<ConstraintLayout>(R.id.blockLoading)
        if (blockLoading.visibility != View.VISIBLE) return
        headerView.findViewById<ImageView>( R.id.ivLoading).visibility = View.GONE
        headerView.findViewById<ConstraintLayout>(R.id.blockError).visibility = View.VISIBLE
        headerView.findViewById<TextView>(R.id.tvError).text = error
    }

    private fun loadData(isRefresh: Boolean, page: Int) {
        // Drops any request still in flight, so an older page response cannot land after a new
        // refresh.
        HttpManager.cancelHttpWithTag(this)
        val params = HttpConfig.createJsonParams()
        params.addProperty("applicationId", module?.applicationId)
        params.addProperty("page", page)
        params.addProperty("pageSize", 10)
        context.jsonHttp(HttpConfig.v2HomePageData(params), params, { success, result ->
            val bean = JsonUtil.getBean(result, HomePageBeanV2::class.java)
            if (success && bean != null && bean.httpCheck()) {
                if (isRefresh) {
                    adapter.resetNotify(bean.data?.items)
                } else {
                    adapter.addNotify(bean.data?.items)
                }
                // More pages are reported only when data is present and hasNext(page) is true;
                // null data counts as no more pages.
                pullView.loadFinish(isRefresh, bean.data?.hasNext(page) == true)
                // Once hidden, this block also turns off showLoading, showError and the onSelect
                // retry for good.
                headerView.findViewById<ConstraintLayout>(R.id.blockLoading).visibility = View.GONE
            } else {
                val error = getError(context, result, bean)
                showError(error)
                pullView.loadError(isRefresh)
            }
        }, tag = this)
    }

    // Assigned in initViews; loadData callbacks reset or append into it.
    private lateinit var adapter: GoodsAdapter

    private inner class GoodsAdapter : BaseRecyclerAdapter<HomePageBeanV2.HomeData>(context) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder
            = GoodsHolder(parent)

        /**
         * The cast holds because onCreateViewHolder always creates a GoodsHolder.
         */
        override fun onBindViewHolder(holder: RecyclerHolder, bean: HomePageBeanV2.HomeData) {
            (holder as GoodsHolder).bindGoodsInfo(bean.goods)
        }

    }
}
