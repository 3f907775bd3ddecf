/*
 * Shows one category's goods as a two-column staggered grid, with a tab for each sub-category. The
 * screen is opened through start, and onCreate reads that intent's extras, sets up the views and
 * calls loadCate. Once the sub-categories arrive, loadCate adds one tab per entry, selects the
 * first and requests page 1. Later tab switches and the pull view's refresh and load-more
 * callbacks all go through getRecommendPageList. That method reads the shared classId, cateList
 * and selected tab, and replaces or appends the adapter's items.
 */
package com.elsaren.app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v7.widget.StaggeredGridLayoutManager
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.base.library.getError
import com.base.library.setMultipleClick
import com.base.library.showError
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.StaggeredGridDecoration
import com.base.library.controller.LoadingHelper
import com.base.library.expansion.setBold
import com.base.library.expansion.setMoneyStr
import com.base.library.http.HttpManager
import com.base.library.ui.FullUI
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.fensator.app.config.glide.BaseGlideApp
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.app.R
import com.elsaren.app.bean.OnLineCityCateBean
import com.elsaren.mall.bean.Commodity
import com.elsaren.mall.bean.CommodityBean
import com.elsaren.mall.http.HttpConfig
import com.elsaren.mall.ui.CommodityDetailsUI
import kotlinx.android.synthetic.main.online_center_class_tab.view.*
import kotlinx.android.synthetic.main.ui_online_center_class.*

class OnMuseumClassUi : FullUI() {
    companion object {

        /**
         * The extra keys "ID", "Title" and "Picture" must match the keys onCreate reads back, or
         * those values arrive as null.
         */
        fun start(context: Context, id: String?, title: String?, picture: String?) {
            val intent = Intent(context, OnMuseumClassUi::class.java)
            intent.putExtra("ID", id)
            intent.putExtra("Title", title)
            intent.putExtra("Picture", picture)
            context.startActivity(intent)
        }
    }

    private var classId: String? = null
    private var picture: String? = null
    private lateinit var loadingHelper: LoadingHelper
    // Stays null until loadCate succeeds, and getRecommendPageList then sends no goodsCateId.
    private var cateList: List<OnLineCityCateBean.Cate>? = null
    private var headerView: View? = null
    private lateinit var goodsAdapter: GoodsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_online_center_class)
        setDayStatus()
        initStatusBarHeight(titleLayout)
        // The loading helper swaps between its loading, error and content states and pullView.
        loadingHelper = LoadingHelper(this, findViewById<View>(com.base.library.R.id.loadingLayout), pullView)
        classId = intent.getStringExtra("ID")
        picture = intent.getStringExtra("Picture")
        BaseGlideApp.load(this, picture, view)
        tvTitle.text = intent.getStringExtra("Title")
        btnBack.setMultipleClick {
            finish()
        }
        val padding = DisplayUtil.dp2px(10f)
        pullView.setPadding(padding, padding, padding, 0)
        // Two columns, scrolling vertically.
        pullView.swipeRecyclerView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        pullView.swipeRecyclerView.addItemDecoration(StaggeredGridDecoration().setSizeDp(1f, 4f))
        // The pull view passes the page to load; a refresh passes isRefresh true.
        pullView.setPullListener(object : PullRecyclerView.PullListener {
            override fun onLoadData(isRefresh: Boolean, page: Int) {
                getRecommendPageList(isRefresh, page)
            }
        })
        goodsAdapter = GoodsAdapter()
        pullView.setAdapter(goodsAdapter)
        pullView.setPullEnable(true, true)
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            // Reverts the tab to 14sp, not bold, with its indicator image hidden.
            override fun onTabUnselected(tab: TabLayout.Tab) {
                tab.customView?.let {
                    it.tvTab.setBold(false)
                    it.ivTab.visibility = View.GONE
                    it.tvTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, it.context.resources.getDimensionPixelSize(R.dimen.sp14).toFloat())
                }
            }

            // Enlarges the chosen tab to 18sp, makes it bold and shows its image, then reloads
            // page 1 for the new sub-category.
            override fun onTabSelected(tab: TabLayout.Tab) {
                tab.customView?.let {
                    it.tvTab.setBold(true)
                    it.ivTab.visibility = View.VISIBLE
                    it.tvTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, it.context.resources.getDimensionPixelSize(R.dimen.sp18).toFloat())
                }
                pullView.pullRefreshing(false)
                getRecommendPageList(true)
            }

        })
        // The loading view stays up until loadCate reports success or an error.
        loadingHelper.showLoadingView()
        loadCate()
    }

    private fun loadCate() {
        val params = HttpConfig.createJsonParams()
        params.addProperty("cateId", classId)
        jsonHttp(HttpConfig.getSpecialtyCate(params), params, { success, data ->
            val bean = JsonUtil.getBean(data, OnLineCityCateBean::class.java)
            // Tabs are built only if the call succeeded, the bean parsed, httpCheck passed and
            // data is non-null; anything else shows the error view.
            if (success && bean != null && bean.httpCheck() && bean.data != null) {
                cateList = bean.data
                loadingHelper.showContentView()
                loadingHelper.setLoading(false)
                loadingHelper.setSuccess(true)
                bean.data?.forEachIndexed { index, cate ->
                    tabLayout.newTab().setCustomView(R.layout.online_center_class_tab).apply {
                        customView?.findViewById<TextView?>(R.id.tvTab)?.text = cate.name
                    }.let {
                        // Passing true only for index 0 selects the first tab, and selecting a tab
                        // runs onTabSelected.
                        tabLayout.addTab(it, index == 0)
                    }
                }
                getRecommendPageList(true)
            } else {
                val error = getError(data, bean)
                loadingHelper.showErrorView(error)
            }
        }, context = this)
    }

    // The page defaults to 1, so tab changes and loadCate always start from the first page.
    private fun getRecommendPageList(isRefresh: Boolean, page: Int = 1) {
        // Requests tagged with this activity are cancelled before a new request starts.
        HttpManager.cancelHttpWithTag(this)
        val params = HttpConfig.createJsonParams()
        // TabLayout reports -1 when no tab is selected, so the first sub-category is used then.
        val index = if (tabLayout.selectedTabPosition == -1) {
            0
        } else {
            tabLayout.selectedTabPosition
        }
        // If the user is on the third tab, index is 2 and cateList[2].goodsCateId is sent. With no
        // categories, goodsCateId is sent as null.
        val cate = if (cateList.isNullOrEmpty()) null else cateList!![index]
        params.addProperty("cateId", classId)
        params.addProperty("goodsCateId", cate?.goodsCateId)//分类id
        params.addProperty("page", page)
        // Ten items are requested per page.
        params.addProperty("pageSize", 10)

        jsonHttp(HttpConfig.getGoodsPageList(params), params, { success, data ->
            val bean = JsonUtil.getBean(data, CommodityBean::class.java)
            if (success && bean != null && bean.httpCheck() && bean.data != null) {
                // A refresh replaces the grid's contents, and a load-more call appends the new
                // page to them.
                if (isRefresh) {
                    goodsAdapter.resetNotify(bean.data!!.items)
                } else {
                    goodsAdapter.addNotify(bean.data!!.items)
                }
                // hasNext(page) tells the pull view whether another page can be loaded.
                pullView.loadFinish(isRefresh, bean.data!!.hasNext(page))
            } else {
                showError(data, bean)
                // On failure the pull view ends its refresh or load-more state, and the adapter's
                // items are left as they were.
                pullView.loadError(isRefresh)
            }
        })
    }

    // Inner class, so it can reach the activity for image loading and for opening the detail
    // screen.
    inner class GoodsAdapter : BaseRecyclerAdapter<Commodity>(this@OnMuseumClassUi) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(
                LayoutInflater.from(
                    parent.context
                ).inflate(
                    R.layout.item_app_home_goods,
                    parent,
                    false
                )
            )
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: Commodity) {
            super.onBindViewHolder(holder, bean)
            BaseGlideApp.load(this@OnMuseumClassUi,bean.picture,holder.itemView.findViewById<ImageView>(com.elsaren.car.R.id.ivImage))

            holder.itemView.findViewById<TextView>(R.id.tvTitle).text = bean.name
            // When salesPrice is null, only the currency sign is shown.
            holder.itemView.findViewById<TextView>(R.id.tvPrice).setMoneyStr(
                "¥${bean?.salesPrice ?: ""}",
                R.dimen.sp14
            )
            // The listener is set again on each bind, so a recycled view opens the goods it
            // currently shows.
            holder.itemView.setOnClickListener {
                CommodityDetailsUI.start(this@OnMuseumClassUi, bean?.goodsId)
            }
        }
    }
}
