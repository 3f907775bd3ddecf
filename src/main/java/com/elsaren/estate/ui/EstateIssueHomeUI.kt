/*
 * Shows a list of hot questions under a header that holds a banner and a two-column grid of common
 * questions. A refresh runs a chain of requests: loadBanner, then loadIssueCommon on success, then
 * loadIssue for page 1; pull-up paging calls loadIssue directly with the page number. The scroll
 * listener adds up the list's vertical offset and uses it to fade the title bar, resize the back
 * button's background and switch the status bar style. createHeaderView must run in onCreate
 * before onStart, because it sets the banner and header fields that later calls use.
 */
package com.elsaren.estate.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.GridDecoration
import com.base.library.config.divider.LinearDecoration
import com.base.library.showError
import com.base.library.setMultipleClick
import com.base.library.ui.FullUI
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.bigkoo.convenientbanner.ConvenientBanner
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.gson.JsonObject
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.config.defaultInit
import com.shihang.pulltorefresh.PullRecyclerView
import com.umeng.analytics.MobclickAgent
import com.elsaren.estate.R
import com.elsaren.estate.adapter.EstateBannerAdapter
import com.elsaren.estate.adapter.IssueCommonAdapter
import com.elsaren.estate.adapter.IssueTagAdapter
import com.elsaren.estate.bean.BannerBean
import com.elsaren.estate.bean.EstateIssue
import com.elsaren.estate.bean.IssueBean
import com.elsaren.estate.bean.IssueListBean
import com.elsaren.estate.config.HttpConfig
import kotlinx.android.synthetic.main.ui_estate_issue_home.*
import kotlin.math.max

/**
 * 房屋问答
 */
class EstateIssueHomeUI : FullUI() {
    //Banner
    private lateinit var bannerAdapter: EstateBannerAdapter
    /**
     * Set in createHeaderView during onCreate, so onStart and onStop can start and stop turning
     * without a null check.
     */
    private lateinit var banner: ConvenientBanner<BannerBean.Banner>
    private lateinit var issueCommonAdapter: IssueCommonAdapter
    private lateinit var issueCommonLayout: View
    private lateinit var headerView: View
    private lateinit var adapter: IssueAdapter //列表数据适配器

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_estate_issue_home)
        //友盟
        MobclickAgent.onEvent(JiaJiaLeApplication.instance, "037")

        setNightStatus()
        pullView.swipeRecyclerView.addOnScrollListener(scrollListener)
        //等待视图绘制完成
        titleLayout.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                //主动调用刷新一次状态栏
                scrollListener.onScrolled(pullView.swipeRecyclerView, 0, 0)
                // Removed at once so this first sync runs only on the first layout pass.
                titleLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
        //RecyclerView
        pullView.refreshLayout.setProgressViewEndTarget(false, DisplayUtil.dp2px(140f))
        pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(this)
        pullView.swipeRecyclerView.addItemDecoration(
            LinearDecoration(this)
                .setDivider(DisplayUtil.dp2px(10f))
                .footerLine(true)
        )
        // The header is attached before the adapter is set, so the banner and grid fields exist
        // before any request callback touches them.
        pullView.swipeRecyclerView.addHeaderView(createHeaderView())
        adapter = IssueAdapter(this)
        pullView.swipeRecyclerView.adapter = adapter

        btnBack.setOnClickListener { finish() }
        etSearch.setOnClickListener { openUI(EstateIssueSearchUI::class.java) }
        btnCreateQuestion.setOnClickListener {
            // Posting a question needs a logged-in user; when there is no login data, the login
            // flow is started instead of IssuePostUI.
            if (JiaJiaLeApplication.loginData == null) {
                (application as JiaJiaLeApplication).toLogin(null)
            } else {
                openUI(
                    IssuePostUI::class.java
                )
            }
        }

        pullView.setPullEnable(true, false)
        pullView.setPullListener(object : PullRecyclerView.PullListener {
            override fun onLoadData(isRefresh: Boolean, page: Int) {
                // A refresh only starts the banner request, and the issue list reloads at the end
                // of that chain. A page load skips the header and fetches the list page directly.
                if (isRefresh) loadBanner()
                else loadIssue(isRefresh, page)
            }
        })
        // Starts the first refresh, which reaches onLoadData with isRefresh true and so begins the
        // request chain.
        pullView.pullRefreshing(true) //开启自动刷新
    }

    override fun onStart() {
        super.onStart()
        banner.startTurning()
    }

    override fun onStop() {
        super.onStop()
        banner.stopTurning()
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        // Running total of every dy since creation. It is never reset, so it is meant to track the
        // list's absolute scroll offset.
        private var moveY: Double = 0.0

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            var alpha = 0 //当前背景透明度
            var iconAlpha = 255 //返回按钮的icon透明度
            moveY += dy
            val h = titleLayout.measuredHeight
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The status bar switches style at half the title height, and only on API 23 and
                // above.
                if (moveY > h / 2) setNightStatus()
                else setDayStatus()
            }
            val maxWidthHeight = max(btnBack.defaultImageView.width, btnBack.defaultImageView.height) //默认的宽度或者高度
            var bgWidth = maxWidthHeight//返回按钮的背景
            // Within the title height the two alphas change in opposite directions. For example,
            // with h=100 and moveY=25: alpha=(75/100*255)=191, iconAlpha=63, scale≈0.25, so
            // bgWidth lies about a quarter of the way from bgMaxWidth to the image size. Past h,
            // alpha stays 0, iconAlpha stays 255 and bgWidth equals the image size.
            if (moveY < h) {
                alpha = ((h - moveY) / h * 255).toInt()
                iconAlpha = (moveY / h * 255).toInt()

                // Before the back icon is measured its size is 0, so the full background width is
                // used.
                bgWidth = if (maxWidthHeight > 0) {
                    val scale = 1 - alpha / 255f
                    (btnBack.bgMaxWidth - (btnBack.bgMaxWidth - maxWidthHeight) * scale).toInt()
                } else btnBack.bgMaxWidth
            }
            // The title background and divider use iconAlpha, so they become opaque as the list
            // scrolls down; alpha controls the back button's own background.
            titleLayout.background.alpha = iconAlpha
            btnBack.setAlpha(iconAlpha, alpha, bgWidth, bgWidth)
            actionBarLine.alpha = iconAlpha / 255f
        }
    }

    private fun createHeaderView(): View {
        val context = this@EstateIssueHomeUI
        headerView = LayoutInflater.from(context).inflate(
            R.layout.header_estate_issue,
            pullView.swipeRecyclerView,
            false
        )
        //Banner
        banner = headerView.findViewById(R.id.banner) as ConvenientBanner<BannerBean.Banner>
        banner.defaultInit()
        banner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)
        bannerAdapter = EstateBannerAdapter(context)

        // The header stays hidden until loadIssueCommon succeeds, so a failed chain shows no empty
        // banner.
        headerView.visibility = View.GONE
        //房屋问答信息
        issueCommonLayout = headerView.findViewById(R.id.issueCommonLayout)
        issueCommonLayout.visibility = View.GONE
        val recyclerView = headerView.findViewById(R.id.recyclerView) as RecyclerView
        // Nested scrolling is off, so the grid moves with the outer list instead of scrolling on
        // its own.
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.layoutManager = GridLayoutManager(context, 2)
        val dp9 = DisplayUtil.dp2px(9f)
        recyclerView.addItemDecoration(GridDecoration(context).setDivider(dp9, dp9))
        issueCommonAdapter = IssueCommonAdapter(context)
        recyclerView.adapter = issueCommonAdapter

        return headerView
    }

    private fun loadBanner() {
        val jsonParam = JsonObject()
        jsonHttp(HttpConfig.issueBanner(jsonParam), jsonParam, { isSuccess: Boolean, result: String ->
            val bannerBean = JsonUtil.getBean(result, BannerBean::class.java)
            if (isSuccess && bannerBean != null && bannerBean.httpCheck()) {
                // A null banner list is replaced by an empty list.
                banner.setPages(bannerAdapter, bannerBean.data ?: ArrayList()) // 设置数据
                // The common questions are requested only after the banner succeeds. Any failure
                // ends the chain and reports the refresh as failed.
                loadIssueCommon()
            } else {
                pullView.loadError(true)
                showError(result, bannerBean)
            }
        })
    }

    private fun loadIssueCommon() {
        val jsonParam = HttpConfig.createJsonParams()
        jsonHttp(HttpConfig.issueCommon(jsonParam), jsonParam, { isSuccess: Boolean, result: String ->
            val issueBean = JsonUtil.getBean(result, IssueBean::class.java)
            if (isSuccess && issueBean != null && issueBean.httpCheck()) {
                // The header becomes visible whenever this request succeeds. Only the
                // common-question block inside it depends on whether data came back.
                headerView.visibility = View.VISIBLE
                issueCommonAdapter.resetNotify(issueBean.data)
                //调整Header的显示状态
                if (!issueBean.data.isNullOrEmpty()) {
                    issueCommonLayout.visibility = View.VISIBLE
                } else issueCommonLayout.visibility = View.GONE
                adapter.notifyDataSetChanged()
                //加载第一页数据
                loadIssue()
            } else {
                pullView.loadError(true)
                showError(result, issueBean)
            }
        })
    }

    //加载房屋问答数据
    private fun loadIssue(isRefresh: Boolean = true, page: Int = 1) {
        val jsonParam = HttpConfig.createJsonParams()
        // Asks only for hot questions, 10 per page. The page comes from the pull view, or is 1 on
        // refresh.
        jsonParam.addProperty("isHot", "1")
        jsonParam.addProperty("page", page)
        jsonParam.addProperty("pageSize", 10)
        jsonHttp(HttpConfig.issueList(jsonParam), jsonParam, { isSuccess: Boolean, result: String ->
            val issueListBean = JsonUtil.getBean(result, IssueListBean::class.java)
            if (isSuccess && issueListBean != null && issueListBean.httpCheck() && issueListBean.data != null) {
                // Paging state is updated before the items, using hasNext(page) to decide whether
                // further pull-ups are allowed.
                pullView.loadFinish(isRefresh, issueListBean.data.hasNext(page))
                // A refresh replaces the list; any other page appends to it.
                if (isRefresh) adapter.resetNotify(issueListBean.data.items)
                else adapter.addNotify(issueListBean.data.items)
            } else {
                // Unlike the header requests, which always report a refresh error, this passes
                // isRefresh so a failed page load can be told apart from a failed refresh.
                pullView.loadError(isRefresh)
                showError(result, issueListBean)
            }
        })
    }

    /**
     * 列表数据适配器
     */
    inner class IssueAdapter(mContext: Context) : BaseRecyclerAdapter<EstateIssue>(mContext) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(
                LayoutInflater.from(mContext).inflate(R.layout.item_estate_issue, parent, false)
            )
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun onBindViewHolder(
            holder: RecyclerHolder,
            bean: EstateIssue
        ) {
            holder.itemView.findViewById<TextView>(R.id.tvQuestions).text = bean.title
            holder.itemView.findViewById<TextView>(R.id.tvAnswer).text =
                bean.answerContent ?: "暂无回答"
            holder.setVisibility(R.id.bottomLayout, View.VISIBLE)
            holder.itemView.findViewById<TextView>(R.id.tvDate).text = bean.createDate
            val tagRecycler = holder.itemView.findViewById<RecyclerView>(R.id.tagRecycler)
            // Holders are recycled, so the tag list is set up only the first time. Later binds
            // just swap the data, and no extra decoration is stacked on each rebind.
            val tagAdapter = tagRecycler.adapter as IssueTagAdapter?
            if (tagAdapter == null) {
                tagRecycler.layoutManager = FlexboxLayoutManager(mContext)
                tagRecycler.isNestedScrollingEnabled = false
                tagRecycler.addItemDecoration(
                    GridDecoration(mContext).setDivider(DisplayUtil.dp2px(8f), 0)
                )
                tagRecycler.adapter = IssueTagAdapter(mContext, bean.tags_2)
                // Touches on the tag area are passed to the item view, so the tag list does not
                // take away the row's own touch handling.
                tagRecycler.setOnTouchListener { _, event -> holder.itemView.onTouchEvent(event) }
            } else tagAdapter.resetNotify(bean.tags_2)

            // The whole row opens the detail screen for this question.
            holder.itemView.setMultipleClick {
                IssueDetailsUI.start(mContext, bean)
            }
        }
    }

    companion object {
        /**
         * Convenience starter that needs only a Context; the screen takes no extras.
         */
        fun startUI(context: Context) {
            context.startActivity(Intent(context, EstateIssueHomeUI::class.java))
        }
    }
}
