/*
 * Builds the insurance home screen: a banner carousel, a five-column category grid and three
 * horizontal rows for sales, articles and brands. Data arrives through two chained requests. Tab
 * selection or pull-to-refresh calls loadBanner, which fills the banner and then calls
 * loadHomeData to fill all four adapters. Any failure goes through showError. The lateinit views,
 * adapters and loadingHelper are all created in initViews, which must run before onSelect, onStart
 * or onStop touch them.
 */
package com.elsaren.insurance.fragment

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.bean.BaseBean
import com.base.library.config.divider.LinearDecoration
import com.base.library.controller.LoadingHelper
import com.base.library.getError
import com.base.library.showToast
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.base.library.view.HomeTabButton
import com.bigkoo.convenientbanner.ConvenientBanner
import com.google.gson.JsonObject
import com.fensator.app.config.defaultInit
import com.fensator.app.config.glide.BaseGlideApp
import com.shihang.pulltorefresh.view.SwipeRefreshLayout
import com.elsaren.insurance.R
import com.elsaren.insurance.adapter.HomeBrandAdapter
import com.elsaren.insurance.adapter.HomeCategoryAdapter
import com.elsaren.insurance.adapter.HomeSaleAdapter
import com.elsaren.insurance.adapter.InsuranceBannerAdapter
import com.elsaren.insurance.bean.Article
import com.elsaren.insurance.bean.BannerBean
import com.elsaren.insurance.bean.Category
import com.elsaren.insurance.bean.HomeDataBean
import com.elsaren.insurance.ui.BrandListUI
import com.elsaren.insurance.ui.ConsultBrokerUI
import com.elsaren.insurance.ui.InsuranceCarAppointUI
import com.elsaren.insurance.ui.InsuranceHomeUI
import com.elsaren.insurance.ui.NewsDetailsUI
import kotlinx.android.synthetic.main.fm_insurance_home.view.*
import kotlinx.android.synthetic.main.item_insurance_home_article.view.*

class InsuranceHomeFm : InsuranceFullTitleFm() {

    override val layout: Int = R.layout.fm_insurance_home

    private lateinit var loadingHelper: LoadingHelper
    private lateinit var banner: ConvenientBanner<BannerBean.Banner>
    private lateinit var bannerAdapter: InsuranceBannerAdapter

    private lateinit var categoryAdapter: HomeCategoryAdapter
    private lateinit var saleAdapter: HomeSaleAdapter
    private lateinit var brandAdapter: HomeBrandAdapter
    private lateinit var articleAdapter: HomeArticleAdapter

    override fun onSelect(index: Int, button: HomeTabButton?) {
        setNightStatus()
        // Starts a full-screen load only when no request is in flight and no earlier load has
        // succeeded, so reselecting the tab after a successful load does not fetch again.
        if (!loadingHelper.isLoading && !loadingHelper.isSuccess) {
            loadingHelper.showLoadingView()
            // Passing false marks this as a first load, so a failure shows the error view rather
            // than only a toast.
            loadBanner(false)
        }
    }

    override fun initViews() {
        super.initViews()

        getTitleHelper().showBack(true, 0)
        getTitleHelper().showTitle(true, "首页")
        getTitleHelper().showRightImage(false)

        // Built before onSelect(0) runs at the end of this method, because onSelect reads
        // loadingHelper's flags.
        loadingHelper = LoadingHelper(context, getView(R.id.loadingLayout), view!!.refreshLayout)
        view!!.refreshLayout.setColorSchemeResources(R.color.loadingColor)

        view!!.refreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                loadBanner(true)
            }
        })

        banner = getView(R.id.banner)
        banner.defaultInit()

        bannerAdapter = InsuranceBannerAdapter(context)

        view!!.menuRecycler.layoutManager = GridLayoutManager(context, 5)
        // The callback casts context to InsuranceHomeUI, so a category tap throws
        // ClassCastException if this fragment is hosted by any other activity.
        categoryAdapter = HomeCategoryAdapter(context) { category: Category? ->
            (context as InsuranceHomeUI).tabCategoryCallback(category)
        }
        view!!.menuRecycler.adapter = categoryAdapter

        // Shared horizontal list setup for the sale, article and brand rows
        fun <T : RecyclerView.Adapter<*>> setupRecycler(recycler: RecyclerView, adapter: T): T {
            // The same 12dp value is used for the left and right border and for the gap between
            // items.
            val padding = DisplayUtil.dp2px(12f)
            recycler.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            recycler.addItemDecoration(
                LinearDecoration(context).setBorder(padding, 0, padding, 0).setDivider(padding))
            recycler.adapter = adapter
            // Returning the adapter typed as T lets each caller store it in its concrete field
            // without a cast.
            return adapter
        }
        saleAdapter = setupRecycler(view!!.saleRecycler, HomeSaleAdapter(context))
        // The article adapter is attached to brokerRecycler.
        articleAdapter = setupRecycler(view!!.brokerRecycler, HomeArticleAdapter(context))
        brandAdapter = setupRecycler(view!!.brandRecycler, HomeBrandAdapter(context))

        view!!.btnBrandMore.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                context.openUI(BrandListUI::class.java)
            }
        })

        view!!.btnArticleMore.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                (context as InsuranceHomeUI).tabArticleCallback()
            }
        })

        view!!.btnConsult.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                context.openUI(ConsultBrokerUI::class.java)
            }
        })

        view!!.btnCarAppoint.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                context.openUI(InsuranceCarAppointUI::class.java)
            }
        })

        // Triggers the first load as soon as the views are wired.
        onSelect(0)
    }

    override fun onStart() {
        super.onStart()
        // Banner auto-scrolling runs only between onStart and onStop, so it does not turn while
        // the fragment is not visible.
        banner.startTurning()
    }

    override fun onStop() {
        super.onStop()
        banner.stopTurning()
    }

    private fun showError(isPull: Boolean, json: String, bean: BaseBean?) {
        // Ends any pull-to-refresh spinner as a failure.
        view!!.refreshLayout.setRefreshResult(false)
        val message = context.getError(json, bean)
        context.showToast(message)
        // After a pull-to-refresh, the current content stays visible and only the toast reports
        // the error; a first load replaces the screen with the error view.
        if (!isPull) {
            loadingHelper.showErrorView(message)
        }
        // Clearing the flag lets the next onSelect retry the load.
        loadingHelper.isLoading = false
    }

    private fun loadBanner(isPull: Boolean) {
        // Set before the request starts, so an onSelect arriving during the request does not start
        // a second load.
        loadingHelper.isLoading = true
        context.jsonHttp("http://insuranceapi.example/api/Insurance/GetBannerList", JsonObject(),
        { success: Boolean, json: String ->

            val bean: BannerBean? = JsonUtil.getBean(json, BannerBean::class.java)
            // The bean is null when the body cannot be parsed, and the check also requires the
            // network success flag and the bean's own httpCheck.
            if (success && bean != null && bean.httpCheck()) {

                // A null data list becomes an empty list, which clears the banner pages.
                banner.setPages(bannerAdapter, bean.data?: arrayListOf())
                // Home data is requested only after the banner request succeeds, so a banner
                // failure leaves every row unloaded.
                loadHomeData(isPull)
            } else {
                showError(isPull, json, bean)
            }
        })
    }

    private fun loadHomeData(isPull: Boolean) {
        context.jsonHttp("http://insuranceapi.example/api/Insurance/GetIndex", JsonObject(),
        { success: Boolean, json: String ->

            val bean: HomeDataBean? = JsonUtil.getBean(json, HomeDataBean::class.java)
            // Also requires data to be non-null, because the four lists below are read from it
            // with !!.
            if (success && bean != null && bean.httpCheck() && bean.data != null) {

                // On a first load the loading view is swapped for the content; on a
                // pull-to-refresh the spinner ends as a success.
                if (!isPull) {
                    loadingHelper.showContentView()
                } else {
                    view!!.refreshLayout.setRefreshResult(true)
                }

                // Each resetNotify call replaces that adapter's whole list with the new one.
                categoryAdapter.resetNotify(bean.data!!.categoryList)
                saleAdapter.resetNotify(bean.data!!.productList)
                articleAdapter.resetNotify(bean.data!!.articleList)
                brandAdapter.resetNotify(bean.data!!.companyList)
            } else {
                showError(isPull, json, bean)
            }
        })
    }

    // Binds each Article to an icon, a title and a comment count. Tapping a row opens
    // NewsDetailsUI with that article's id and url.
    private inner class HomeArticleAdapter(context: Context) : BaseRecyclerAdapter<Article>(context) {

        override fun onCreateViewHolder(parent: ViewGroup, itemType: Int): RecyclerHolder {
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_insurance_home_article, parent, false)
            return RecyclerHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: Article) {

            BaseGlideApp.load(mContext, bean.picture, holder.itemView.ivIcon)
            holder.itemView.tvTitle.text = bean.title
            // Shows the article's commentNum after a fixed label.
            holder.itemView.tvIssue.text = "问答:${bean.commentNum}"

            // The listener is set again on every bind, so a recycled holder opens the article it
            // currently shows.
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    NewsDetailsUI.start(mContext, bean.articleId, bean.url)
                }
            })
        }
    }
}
