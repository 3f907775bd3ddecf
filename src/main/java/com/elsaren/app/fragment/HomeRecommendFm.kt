/*
 * Shows a home tab with a header and a feed of recommended sections, loaded page by page as JSON.
 * setHomeModuleData stores an AppModule and fills the header's advert list and four-column module
 * grid from it. Once views exist, it also starts a refresh of page 1. The header's blockLoading
 * stays visible until the first successful response hides it, and showLoading, showError and
 * onSelect act only while it is shown. Each section row holds its own nested RecyclerView, whose
 * RecommendAdapter picks a holder for each item from its applicationId.
 */
package com.elsaren.app.fragment

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.LinearDecoration
import com.base.library.config.divider.StaggeredGridDecoration
import com.base.library.config.glide.GlideApp
import com.base.library.fragment.BaseFm
import com.base.library.getError
import com.base.library.http.HttpManager
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.base.library.view.HomeTabButton
import com.fensator.app.adapter.JiaJiaLeAdvertAdapter
import com.fensator.app.emun.ModuleType
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.app.R
import com.elsaren.app.adapter.HomeChildModuleAdapter
import com.elsaren.app.adapter.holders.DecorationHolder
import com.elsaren.app.adapter.holders.EstateHolder
import com.elsaren.app.adapter.holders.GoodsHolder
import com.elsaren.app.bean.AppModule
import com.elsaren.app.bean.HomePageRecommendBeanV2
import com.elsaren.app.config.HttpConfig
import com.elsaren.estate.enum_.HouseType
import com.elsaren.estate.ui.EstateHomeUI
import com.elsaren.decoration.ui.DecorationHomeUI
import com.elsaren.mall.ui.MallHomeUI
import kotlinx.android.synthetic.main.fm_app_home_default.*
import kotlinx.android.synthetic.main.header_app_home_default.view.*
import kotlinx.android.synthetic.main.item_app_home_recommend.view.*

class HomeRecommendFm : BaseFm(), HomeModuleFmInter {
    override val layout: Int = R.layout.fm_app_home_default
    private var module: AppModule? = null
    // Set only at the end of initViews; every touch of the lateinit header and adapters is behind
    // this flag, since onSelect and setHomeModuleData may be called before the views exist.
    private var isInit: Boolean = false
    private lateinit var headerView: View
    private lateinit var recommendParentAdapter: RecommendParentAdapter
    private var adapter: RecommendAdapter? = null
    private lateinit var advertAdapter: JiaJiaLeAdvertAdapter
    private lateinit var childAdapter: HomeChildModuleAdapter
    override fun onSelect(index: Int, button: HomeTabButton?) {
        // Reloads page 1 only while the initial block is still up and the spinner is hidden, which
        // is the state left after a failed first load. After a success, blockLoading is gone and
        // selecting the tab does nothing.
        if (!isInit) return
        //是否初始加载错误
        if (headerView.blockLoading.visibility != View.VISIBLE) return
        //是否正在加载
        if (headerView.ivLoading.visibility == View.VISIBLE) return
        loadData(true, 1)
    }

    override fun initViews() {
        // The outer list is a plain vertical list; the header inflated next is added to it as a
        // header view rather than as an adapter item.
        pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        headerView = LayoutInflater.from(context).inflate(R.layout.header_app_home_default, pullView.swipeRecyclerView, false)
        headerView.rvAdvert.layoutManager = LinearLayoutManager(headerView.context)
        // Nested scrolling is off so the advert list scrolls with the outer list instead of on its
        // own; the module grid below is set up the same way.
        headerView.rvAdvert.isNestedScrollingEnabled = false
        advertAdapter = JiaJiaLeAdvertAdapter(headerView.context)
        headerView.rvAdvert.adapter = advertAdapter

        // Module entries are laid out four per row.
        headerView.rvChildModule.layoutManager = GridLayoutManager(headerView.context, 4)
        headerView.rvChildModule.isNestedScrollingEnabled = false
        childAdapter = HomeChildModuleAdapter(headerView.context)
        headerView.rvChildModule.adapter = childAdapter

        GlideApp.with(this)
                .load(R.mipmap.ic_loading)
                .into(headerView.ivLoading)
        pullView.swipeRecyclerView.addHeaderView(headerView)
        // Both pull flags are false; the listener below still routes any pull callback to loadData
        // with the refresh flag and page it is given.
        pullView.setPullEnable(false, false)
        pullView.setPullListener(object : PullRecyclerView.PullListener {
            override fun onLoadData(refresh: Boolean, page: Int) {
                loadData(refresh, page)
            }
        })
        recommendParentAdapter = RecommendParentAdapter()
        pullView.adapter = recommendParentAdapter
        // The flag is set before applying the stored module, because setHomeModuleData skips all
        // view work unless it is true. The module may have been stored before the views existed,
        // so it is applied here with refresh true, which starts the page 1 load.
        isInit = true
        setHomeModuleData(module, true)
    }

    // Always keeps the module, but touches views only after initViews; returns the fragment so
    // calls can be chained.
    override fun setHomeModuleData(module: AppModule?, refresh: Boolean): HomeRecommendFm {
        this.module = module
        if (isInit) {
            // Each header list is hidden when its data is null or empty, and its adapter is still
            // reset with that value.
            headerView.rvAdvert.visibility = if (module?.adGroup == null || module?.adGroup.isNullOrEmpty()) View.GONE else View.VISIBLE
            advertAdapter.resetNotify(module?.adGroup)

            headerView.rvChildModule.visibility = if (module?.module == null || module?.module.isNullOrEmpty()) View.GONE else View.VISIBLE
            childAdapter.resetNotify(module?.module)
            if (refresh) {
                //是否有内容
                if (recommendParentAdapter.datas?.size != 1) {
                    headerView.ivLoading.visibility = View.VISIBLE
                }
                loadData(true, 1)
            }
        }
        return this
    }

    // Does nothing once blockLoading is hidden, so later loads do not bring back the header
    // spinner.
    private fun showLoading() {
        //是否加载错误
        if (headerView.blockLoading.visibility != View.VISIBLE) return
        headerView.ivLoading.visibility = View.VISIBLE
        headerView.blockError.visibility = View.GONE
    }

    private fun showError(error: String) {
        //是否加载错误
        if (headerView.blockLoading.visibility != View.VISIBLE) return
        headerView.ivLoading.visibility = View.GONE
        headerView.blockError.visibility = View.VISIBLE
        headerView.tvError.text = error

    }

    // Requests carrying this fragment's tag are cancelled first, and the new request uses the same
    // tag. The page size is fixed at 10.
    private fun loadData(isRefresh: Boolean, page: Int) {
        showLoading()
        HttpManager.cancelHttpWithTag(this)
        val params = HttpConfig.createJsonParams()
        params.addProperty("page", page)
        params.addProperty("pageSize", 10)
        context.jsonHttp(
                HttpConfig.v2HomeRecommendPageData(params),
                params,
                { success, result ->
                    val bean = JsonUtil.getBean(result, HomePageRecommendBeanV2::class.java)
                    // A load counts as successful only when the call succeeded, the JSON parsed
                    // into a bean and httpCheck passes; anything else goes to the error branch
                    // with the raw result.
                    if (success && bean != null && bean.httpCheck()) {
                        // Sections are replaced only on a refresh; for any other page the returned
                        // data is not passed to the adapter.
                        if (isRefresh) {
                            recommendParentAdapter.resetNotify(bean.data)
                        }
                        pullView.loadFinish(isRefresh, false)
                        // Hiding blockLoading ends the initial state for good; from here on,
                        // showLoading, showError and onSelect all return early.
                        headerView.blockLoading.visibility = View.GONE
                    } else {
                        // The message shown comes from getError on the raw result and the parsed
                        // bean, which may be null here.
                        showError(context.getError(result, bean))
                        pullView.loadError(isRefresh)
                    }
                },
                tag = this)
    }


    // Maps each HomeData to a holder type. Estate items are split by which house field is
    // non-null, checked in the order new, sale, rent. Decoration is 4, Mall is 5, and anything
    // else is 0. For example, an estate item with both newHouse and rentHouse set gets type 1.
    private inner class RecommendAdapter : BaseRecyclerAdapter<HomePageRecommendBeanV2.HomeData>(context) {
        override fun getItemViewType(position: Int): Int {
            val item: HomePageRecommendBeanV2.HomeData? = getItem(position)
            val applicationId = item?.applicationId
            return when {
                applicationId == ModuleType.Estate.applicationId -> if (item?.newHouse != null) 1 else if (item?.saleHouse != null) 2 else if (item?.rentHouse != null) 3 else 0
                applicationId == ModuleType.Decoration.applicationId -> 4
                applicationId == ModuleType.Mall.applicationId -> 5
                else -> 0
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return when (viewType) {
                1 -> EstateHolder.getInstance(parent, HouseType.New)
                2 -> EstateHolder.getInstance(parent, HouseType.Second)
                3 -> EstateHolder.getInstance(parent, HouseType.Rental)
                4 -> DecorationHolder(parent)
                5 -> GoodsHolder(parent)
                else -> {
                    // Type 0 gets a plain layout, and onBindViewHolder has no branch for it, so
                    // nothing is bound.
                    val view = LayoutInflater.from(parent.context).inflate(R.layout.item_app_home_estate_other, parent, false)
                    RecyclerHolder(view)
                }
            }
        }

        override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
            val item: HomePageRecommendBeanV2.HomeData? = getItem(position)
            when (getItemViewType(position)) {
                // These casts hold only because onCreateViewHolder builds the matching holder for
                // the same type number; changing one mapping means changing both.
                1 -> (holder as EstateHolder).bindNewHouse(item?.newHouse)
                2 -> (holder as EstateHolder).bindSaleHouse(item?.saleHouse)
                3 -> (holder as EstateHolder).bindRentalHouse(item?.rentHouse)
                4 -> (holder as DecorationHolder).bindDecorationInfo(item?.decorationCase)
                5 -> (holder as GoodsHolder).bindGoodsInfo(item?.goods)
            }
        }
    }

    // One row per section, typed by applicationId: Estate is 1, Decoration is 2, Mall is 4, and
    // anything else is 0.
    inner class RecommendParentAdapter : BaseRecyclerAdapter<HomePageRecommendBeanV2.HomePageRecommend>(context) {
        override fun getItemViewType(position: Int): Int {
            val item = getItem(position)
            val applicationId = item?.applicationId
            return when {
                applicationId == ModuleType.Estate.applicationId -> 1
                applicationId == ModuleType.Decoration.applicationId -> 2
                applicationId == ModuleType.Mall.applicationId -> 4
                else -> 0
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return when (viewType) {
                2 -> {
                    val view = LayoutInflater.from(parent.context).inflate(R.layout.item_app_home_recommend, parent, false)
                    // The nested list gets 10 dp of horizontal padding.
                    view.rv.setPadding(DisplayUtil.dp2px(10f), 0, DisplayUtil.dp2px(10f), 0)
                    // Decoration sections list their items vertically with a spacing of 7 between
                    // them.
                    view.rv.layoutManager = LinearLayoutManager(this@HomeRecommendFm.context)
                    view.rv.addItemDecoration(LinearDecoration(this@HomeRecommendFm.context).setSize(7f))
                    view.rv.isNestedScrollingEnabled = false
                    view.rv.adapter = RecommendAdapter()
                    RecyclerHolder(view)
                }
                1, 4 -> {
                    val view = LayoutInflater.from(parent.context).inflate(R.layout.item_app_home_recommend, parent, false)
                    view.rv.setPadding(DisplayUtil.dp2px(10f), 0, DisplayUtil.dp2px(10f), 0)
                    // Estate and Mall sections use a two-column staggered grid with 2 and 17 dp
                    // spacing.
                    view.rv.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
                    view.rv.addItemDecoration(StaggeredGridDecoration().setSizeDp(2F, 17F))
                    view.rv.isNestedScrollingEnabled = false
                    // Each row creates its own RecommendAdapter once, at creation; binding only
                    // resets that adapter's data.
                    view.rv.adapter = RecommendAdapter()
                    RecyclerHolder(view)
                }
                else -> {
                    val view = LayoutInflater.from(parent.context).inflate(R.layout.item_app_home_recommend, parent, false)
                    // Rows of type 0 get no layout manager or adapter, so the safe cast at the end
                    // of binding gives null and no list is filled.
                    RecyclerHolder(view)
                }
            }
        }

        override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
            val recommend = getItem(position)!!
            when (getItemViewType(position)) {
                1 -> {
                    // The title is fixed per section type, and the listener is set again on every
                    // bind, so a recycled row opens the screen for its current section.
                    holder.itemView.tvTitle.text = "房产"
                    holder.itemView.tvMore.setOnClickListener {
                        EstateHomeUI.start(this@HomeRecommendFm.context)
                    }
                }
                2 -> {
                    holder.itemView.tvTitle.text = "装修"
                    holder.itemView.tvMore.setOnClickListener {
                        DecorationHomeUI.start(this@HomeRecommendFm.context)
                    }
                }
                4 -> {
                    holder.itemView.tvTitle.text = "好物"
                    holder.itemView.tvMore.setOnClickListener {
                        MallHomeUI.start(this@HomeRecommendFm.context)
                    }
                }
                else -> holder.itemView.tvTitle.text = ""
            }
            (holder.itemView.rv.adapter as? RecommendAdapter)?.resetNotify(recommend.list)
        }
    }
}
