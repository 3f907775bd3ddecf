/*
 * Shows an article home screen: a header with an image banner, a horizontal category tab strip,
 * and a paged pull-to-refresh list of articles filtered by the selected tab and the search
 * keywords. Loading runs as a chain: loadIndex fetches the home data (search hint and share info),
 * then loadTab builds the tab adapter, then loadArticles fetches the first page. Each refreshing
 * article load also reloads the banners. The selected category lives in TabAdapter.mySelectCode,
 * which both loadArticles and getBannersList read. Tab clicks, search submits and pulls all end up
 * in loadArticles.
 */
package com.elsaren.app.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.LinearDecoration
import com.base.library.encryption.base.TextUtils
import com.base.library.http.HttpManager
import com.base.library.showError
import com.base.library.showToast
import com.base.library.ui.FullUI
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.bigkoo.convenientbanner.holder.Holder
import com.google.gson.JsonObject
import com.fensator.app.bean.ArticlesHomeBean
import com.fensator.app.bean.ArticlesHomeBean.ShareInfo
import com.fensator.app.config.PopMenuConfig
import com.fensator.app.config.defaultInit
import com.fensator.app.config.glide.BaseGlideApp
import com.fensator.app.dialog.PopMenu
import com.shihang.pulltorefresh.PullRecyclerView
import com.umeng.library.CopyShareDialog
import com.elsaren.app.R
import com.elsaren.app.adapter.holders.ArticlesHolder
import com.elsaren.app.bean.Article
import com.elsaren.app.bean.ArticleBanner
import com.elsaren.app.bean.ArticleHomeListBean
import com.elsaren.app.bean.ArticlesTabBean
import com.elsaren.app.bean.ArticlesTabBean.ArticleCate
import com.elsaren.app.config.HttpConfig

/**
 * Implements PopMenuConfig for the more button's menu and share dialog; the overrides below only
 * forward to the interface's default implementations.
 */
class AppArticlesHomeUI : FullUI(), PopMenuConfig {
    private lateinit var headerView: View
    /**
     * Storage for the two properties PopMenuConfig declares; this class only holds them.
     */
    override var menuPop: PopMenu? = null
    override var popShareDialog: CopyShareDialog? = null
    override fun initPopButton(
        context: Activity,
        more: View,
        isShowShare: Boolean,
        isShowMore: Boolean
    ) {
        super.initPopButton(context, more, isShowShare, isShowMore)
    }

    override fun showMenuPop(
        context: Activity,
        more: View,
        isShowShare: Boolean,
        isShowMore: Boolean
    ) {
        super.showMenuPop(context, more, isShowShare, isShowMore)
    }

    override fun showShareDialog(context: Activity, shareInfo: ShareInfo) {
        super.showShareDialog(context, shareInfo)
    }

    /**
     * Does nothing until loadIndex has stored articlesHomeBean; data was checked non-null there,
     * but shareInfo is asserted with !!, which throws if the response had none.
     */
    override fun shareClick() {
        articlesHomeBean?.run {
            showShareDialog(this@AppArticlesHomeUI, this.data!!.shareInfo!!)
        }
    }

    private lateinit var banner: ConvenientBanner<Article>
    private lateinit var bannerAdapter: BannerAdapter
    private lateinit var adapter: ArticlesAdapter
    /**
     * Set only by a successful loadIndex, so it stays null if the first request fails.
     */
    private var articlesHomeBean: ArticlesHomeBean? = null
    internal lateinit var tabadapter: TabAdapter
    /**
     * Stays null until loadTab succeeds; loadArticles treats null as "tabs not ready" and only
     * ends the pull.
     */
    internal var tabBean: List<ArticleCate>? = null

    companion object {
        /**
         * The index extra is read back in loadTab and handed to TabAdapter as its initial
         * selectCode.
         */
        fun startUI(context: Context, index: String) {
            val intent = Intent(context, AppArticlesHomeUI::class.java)
            intent.putExtra("Index", index)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_app_articles_home)
        setDayStatus()
        initStatusBarHeight(findViewById<LinearLayout>(R.id.titleLayout))
        findViewById<ImageView>(R.id.btnBack).setOnClickListener { onBackPressed() }
        // The cancel button clears a non-empty search first, so a second press is needed to leave
        // the screen.
        findViewById<ImageView>(R.id.btnCancel).setOnClickListener {
            if (findViewById<EditText>(R.id.etSearch).text.isEmpty()) {
                onBackPressed()
            } else {
                findViewById<EditText>(R.id.etSearch).setText("");
            }
        }
        findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView.addItemDecoration(
            LinearDecoration(this).setBorder(
                0, 0, 0, DisplayUtil.dp2px(58f)
            )
        )
        // Inflated against the list for its layout params but not attached, because addHeaderView
        // adds it to the list.
        headerView = LayoutInflater.from(this).inflate(
            R.layout.header_app_home_articles,
            findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView, false
        )
        findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView.addHeaderView(headerView);
        banner = headerView.findViewById(com.base.library.R.id.banner)
        headerView.findViewById<ConvenientBanner<Article>>(R.id.banner).defaultInit()
        bannerAdapter = BannerAdapter(this)
        adapter = ArticlesAdapter()
        findViewById<PullRecyclerView>(R.id.pullView).adapter = adapter
        findViewById<PullRecyclerView>(R.id.pullView).setPullEnable(true, true)
        findViewById<PullRecyclerView>(R.id.pullView).setPullListener(object :
            PullRecyclerView.PullListener {
            // Pull loads pass isReset false, so the current items stay on screen while the pull
            // view supplies the page number.
            override fun onLoadData(isRefresh: Boolean, page: Int) {
                loadArticles(false, isRefresh, page, findViewById<EditText>(R.id.etSearch).text.toString())
            }

        })
        // For the search action, empty keywords return false so the key event is not consumed; any
        // other action, or a non-empty search, returns true.
        findViewById<EditText>(R.id.etSearch).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val keywords = findViewById<EditText>(R.id.etSearch).text.toString()
                if (TextUtils.isEmpty(keywords)) {
                    showToast("请输入搜索内容")
                    return@setOnEditorActionListener false
                } else {
                    // The pull indicator is stopped before the reset load so it does not show
                    // alongside the new page-1 request.
                    findViewById<PullRecyclerView>(R.id.pullView).pullRefreshing(false)
                    loadArticles(true, true, 1, keywords)
                }
            }
            true
        }
        loadIndex()
    }

    private fun loadIndex() {
        // A response only counts when the request succeeded, the JSON parsed, httpCheck passed and
        // data is non-null; otherwise showError runs and the chain stops, so tabs and articles
        // never load.
        dialogJsonHttp(
            true,
            HttpConfig.getIndex,
            JsonObject(),
            { isSuccess, json ->
                val bean = JsonUtil.getBean(json, ArticlesHomeBean::class.java)
                if (isSuccess && bean != null && bean.httpCheck() && bean.data != null) {
                    findViewById<EditText>(R.id.etSearch).hint = bean.data!!.keyword
                    articlesHomeBean = bean
                    // The share and more buttons are wired only after the home bean exists, which
                    // is what shareClick depends on.
                    initPopButton(this, findViewById<ImageView>(R.id.btnMore), true, true)
                    loadTab()
                } else {
                    showError(json, bean)
                }
            }
        )
    }

    private fun loadTab() {
        dialogJsonHttp(
            true,
            HttpConfig.getArticleCate,
            JsonObject(),
            { isSuccess, json ->
                val bean = JsonUtil.getBean(json, ArticlesTabBean::class.java)
                if (isSuccess && bean != null && bean.httpCheck() && bean.data != null) {
                    closeLoadingDialog()
                    // Any tab change restarts the list from page 1 with the current keywords,
                    // clearing old items first.
                    tabadapter = TabAdapter(this, intent.getStringExtra("Index")) {
                        findViewById<PullRecyclerView>(R.id.pullView).pullRefreshing(false)
                        loadArticles(
                            true,
                            true,
                            1,
                            findViewById<EditText>(R.id.etSearch).text.toString()
                        )
                    }
                    findViewById<RecyclerView>(R.id.rvTab).isNestedScrollingEnabled = false
                    findViewById<RecyclerView>(R.id.rvTab).layoutManager = LinearLayoutManager(
                        this,
                        LinearLayoutManager.HORIZONTAL,
                        false
                    )
                    findViewById<RecyclerView>(R.id.rvTab).adapter = tabadapter
                    // resetNotify computes mySelectCode from the new list before tabBean is set;
                    // tabBean must be non-null before the loadArticles call below, or that call
                    // only ends the pull.
                    tabadapter.resetNotify(bean.data)
                    tabBean = bean.data
                    loadArticles(true, true, 1, findViewById<EditText>(R.id.etSearch).text.toString())
                } else {
                    showError(json, bean)
                }
            }
        )
    }

    /**
     * tabadapter is lateinit and only set in loadTab. A pull or search that calls this before the
     * tab list has loaded only ends the pull indicator.
     */
    fun loadArticles(isReset: Boolean, isRefresh: Boolean, page: Int = 1, keywords: String? = null) {
        if (tabBean == null) {
            findViewById<PullRecyclerView>(R.id.pullView).loadError(isRefresh)
            return
        }
        // A reset empties the list at once and cancels requests registered under this activity's
        // tag, so a slower response for the previous tab or query is not shown.
        if (isReset) {
            adapter.resetNotify(null);
            HttpManager.cancelHttpWithTag(this);
        }
        val jsonObject = JsonObject()
        // Keywords may be null, which Gson stores as a JSON null; page size is fixed at 10.
        jsonObject.addProperty("page", page);
        jsonObject.addProperty("keywords", keywords);
        jsonObject.addProperty("pageSize", 10);
        jsonObject.addProperty("categoryId", tabadapter.mySelectCode);
        jsonHttp(HttpConfig.getPageList(jsonObject), jsonObject, { isSuccess, json ->
            val bean = JsonUtil.getBean(json, ArticleHomeListBean::class.java)
            if (isSuccess && bean != null && bean.httpCheck() && bean.data != null) {
                // A refresh replaces the items; a load-more appends them to the end.
                if (isRefresh) {
                    adapter.resetNotify(bean.data?.items);
                }else{
                    adapter.addNotify(bean.data?.items);
                }
                // Banners reload only on refreshing loads, so paging further down the list leaves
                // them unchanged.
                if (isRefresh) {
                   getBannersList()
                }
                // hasNext(page) tells the pull view whether another page exists, which controls
                // further load-more pulls.
                findViewById<PullRecyclerView>(R.id.pullView).loadFinish(
                    isRefresh,
                    bean.data?.hasNext(page)!!
                )
            } else {
                showError(json, bean)
                // Failure still notifies the pull view so its indicator stops.
                findViewById<PullRecyclerView>(R.id.pullView).loadError(isRefresh)
            }
        })
    }

    private fun getBannersList() {
        val params = JsonObject()
        // The banners follow the tab the user picked, like the list.
        params.addProperty("categoryId", tabadapter.mySelectCode)
        jsonHttp(HttpConfig.getBannersList, params, {isSuccess, json ->
            val  bean = JsonUtil.getBean(json,  ArticleBanner::class.java)
            if(isSuccess&&bean!=null&&bean.httpCheck()&&bean.data!=null){
                // An empty banner list hides the banner; a failed request leaves its current
                // visibility and pages unchanged.
                if (bean.data!!.size>0){
                    banner.visibility = View.VISIBLE
                    banner.setPages(bannerAdapter, bean.data)
                }else{
                    banner.visibility = View.GONE
                }
            }else{
                showError(json, bean)
            }
        })
    }


    private inner class ArticlesAdapter :
        BaseRecyclerAdapter<Article>(this@AppArticlesHomeUI) {


        /**
         * articleType "2" wins over templateType: it always gives type 4. Otherwise templateType
         * "1" to "3" map to 1 to 3, and anything else, including null, gives 5. Example:
         * articleType "1" with templateType "7" gives 5.
         */
        override fun getItemViewType(position: Int): Int {
            return if (getItem(position)?.articleType.equals("2"))
                4
            else
                when (getItem(position)?.templateType) {
                    "1" -> 1
                    "2" -> 2
                    "3" -> 3
                    else -> 5
                }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            // ArticlesHolder.getInstance chooses the holder layout from the view type computed
            // above.
            return ArticlesHolder.getInstance(parent, viewType)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
            val bean = getItem(position)
            // Each of the five view types has a matching bind method, and the cast assumes
            // getInstance always returns an ArticlesHolder.
            when (getItemViewType(position)) {
                1 -> (holder as ArticlesHolder).bindArticles1(bean)
                2 -> (holder as ArticlesHolder).bindArticles2(bean)
                3 -> (holder as ArticlesHolder).bindArticles3(bean)
                4 -> (holder as ArticlesHolder).bindArticles4(bean)
                5 -> (holder as ArticlesHolder).bindArticles5(bean)
            }
        }

    }


    /**
     * Gives the banner one BannerHolder per page, each inflated from item_banner_image.
     */
    inner class BannerAdapter(val mContext: Context) : CBViewHolderCreator {
        override fun createHolder(itemView: View): Holder<Article> {
            return BannerHolder(itemView);
        }

        override fun getLayoutId(): Int {
            return R.layout.item_banner_image;
        }

        inner class BannerHolder(itemView: View) : Holder<Article>(itemView) {
            /**
             * Wraps the page view in a RecyclerHolder so its getView lookup can be reused.
             */
            private var holder = RecyclerHolder(itemView);
            override fun initView(itemView: View) {

            }

            override fun updateUI(bean: Article) {
                val banner = holder.getView(com.elsaren.financial.R.id.ivBanner) as ImageView
                BaseGlideApp.loadRound(mContext, bean.indexPicture, banner);
                // A tap opens ArticlesInfoUI for the article id, or an empty id if it is null;
                // articles of type "2" pass an extra true flag.
                banner.setOnClickListener {
                    bean.apply {
                        if (articleType.equals("2"))
                            ArticlesInfoUI.start(
                                itemView.context,
                                articleId ?: "",
                                "新闻",
                                "http://www.baidu.com",
                                true
                            )
                        else
                            ArticlesInfoUI.start(
                                itemView.context,
                                articleId ?: "",
                                "新闻",
                                "http://www.baidu.com"
                            )
                    }
                }
            }

        }

    }
    /**
     * selectCode is the initial selection passed in from the intent; mySelectCode is the live
     * selection, compared against each tab's categoryId.
     */
    class TabAdapter(
        context: Context,
        var selectCode: String? = null,
        val tabChange: (ArticleCate) -> Unit
    ) :
        BaseRecyclerAdapter<ArticleCate>(context) {
        var mySelectCode: String? = null

        override fun resetNotify(resetBeans: List<ArticleCate>?) {
            // Elvis binds tighter than ==, so this compares (selectCode as Int, or 0) with (list
            // size, or 0). selectCode "5" with 5 tabs gives "0", "2" with 5 tabs keeps "2", and
            // null with 3 tabs keeps null, so no tab is highlighted. A non-numeric selectCode
            // makes toInt throw.
            mySelectCode = if(selectCode?.toInt()?:0==resetBeans?.size?:0) "0" else selectCode
            super.resetNotify(resetBeans)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(
                LayoutInflater.from(mContext)
                    .inflate(R.layout.articles_item_tab, parent, false)
            )
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: ArticleCate) {

            holder.itemView.findViewById<TextView>(R.id.tvTab).text = bean.name;
            // The indicator view and the label share one selected state, so the highlight shows
            // only on the tab whose categoryId equals mySelectCode.
            holder.itemView.findViewById<View>(R.id.view2).isSelected =
                mySelectCode == bean.categoryId
            holder.itemView.findViewById<TextView>(R.id.tvTab).isSelected =
                mySelectCode == bean.categoryId
            holder.itemView.setOnClickListener {
                // Clicking the already selected tab does nothing. Otherwise the selection is
                // updated before tabChange, so the reload it triggers reads the new categoryId.
                // Then every row is redrawn to move the highlight.
                if (mySelectCode == bean.categoryId)
                    return@setOnClickListener
                mySelectCode = bean.categoryId;
                tabChange(bean)
                notifyDataSetChanged()
            }
        }

    }
}
