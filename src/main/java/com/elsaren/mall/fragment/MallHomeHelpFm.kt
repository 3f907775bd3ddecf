/*
 * Shows a paged article list that can be filtered by category tabs and a search box. Views are set
 * up first, and loads are triggered by tab selection, the retry button, pulls and events. loadTab
 * fetches the categories, rebuilds the horizontal TabAdapter, then loads page 1 of articles.
 * loadArticles sends the page, the keywords and the selected category, then either replaces or
 * appends the list. Tab clicks and search actions clear the list and restart from page 1.
 */
package com.elsaren.mall.fragment

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import com.base.library.getError
import com.base.library.showError
import com.base.library.showToast
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.LinearDecoration
import com.base.library.controller.LoadingHelper
import com.base.library.encryption.base.TextUtils
import com.base.library.http.HttpManager
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.base.library.view.HomeTabButton
import com.google.gson.JsonObject
import com.fensator.app.bean.ArticlesHomeBean
import com.fensator.app.bean.City
import com.fensator.app.event.LoginEvent
import com.fensator.app.fm.JiaJiaLeFm
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.app.adapter.holders.MallArticlesHolder
import com.elsaren.mall.R
import com.elsaren.mall.bean.ArticlesBean
import com.elsaren.mall.bean.MallArticleHomeListBean
import com.elsaren.mall.bean.MallArticlesTabBean
import com.elsaren.mall.http.HttpConfig

import kotlinx.android.synthetic.main.fm_articles_home.*
import kotlinx.android.synthetic.main.mall_articles_item_tab.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MallHomeHelpFm:JiaJiaLeFm() {

    override fun getLayout(): Int {
        return R.layout.fm_articles_home
    }

    override fun onSelect(index: Int, button: HomeTabButton?) {
         // onSelect can fire before initViews has run; loadingHelper and the synthetic views are
         // not ready until then.
         if (isInit.not()) return
        setDayStatus()

        // Loads only when nothing is in progress and no load has succeeded, so returning to this
        // tab keeps the existing content.
        if (loadingHelper.isLoading().not() &&
                loadingHelper.isSuccess().not()) {
            loadingHelper.showLoadingView()
            loadTab(false)
        }
    }

    /**
     * Shows the full overlay, then reloads the tabs, which in turn reloads page 1 of the articles.
     */
    fun refresh(){
        showLoading()
        loadTab(false)
    }

    private fun showLoading(){
        blockLoading.visibility = View.VISIBLE
        ivLoading.visibility = View.VISIBLE
        blockError.visibility = View.GONE
    }

    /**
     * This private String overload only drives the overlay; the three-argument showError calls
     * below go to the library function instead.
     */
    private fun showError(error:String){
        blockLoading.visibility = View.VISIBLE
        ivLoading.visibility = View.GONE
        blockError.visibility = View.VISIBLE
        tvError.text = error
    }

    internal lateinit var loadingHelper:LoadingHelper
    private var isInit:Boolean = false
    private var articlesHomeBean: ArticlesHomeBean? = null
    override fun initViews() {
        setDayStatus()
        val context = context as Context
        initStatusBarHeight(titleLayout)
        // The retry lambda reloads the tabs as well, because articles cannot be requested without
        // a selected category.
        loadingHelper = LoadingHelper(
                context,
                loadingLayout,
                pullView
        ){
            loadTab(false)
        }
        val empty = LayoutInflater.from(context)
                .inflate(R.layout.layout_empty,
                        pullView,
                        false)
        empty.findViewById<TextView>(R.id.tvMessage).text = "暂无事迹"
        pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        pullView.swipeRecyclerView.addItemDecoration(LinearDecoration(context).setBorder(0,0,0, DisplayUtil.dp2px(58f)))
        adapter = ArticlesAdapter()
        pullView.setAdapter(adapter,empty)
        pullView.setPullEnable(true, true)
        pullView.setPullListener(object : PullRecyclerView.PullListener {
            // If the tabs never loaded, a pull retries them with isPull true, so errors go to the
            // pull view. Otherwise the requested page loads with the current search text, without
            // clearing the list.
            override fun onLoadData(isRefresh: Boolean, page: Int) {
                if (!::tabadapter.isInitialized) {
                    loadTab(true)
                    return
                }
                loadArticles(false, isRefresh, page,etSearch.text.toString())
            }

        })

        etSearch.setOnEditorActionListener(object :TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the search action is handled. Empty input returns false so the editor keeps
                // its default handling; any other action returns true.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val searchContent = etSearch.text.toString()
                    if (TextUtils.isEmpty(searchContent)){
                        showToast(context,"请输入搜索内容")
                        return false
                    }else {
                        pullView.pullRefreshing(false)
                        // isReset clears the list and cancels tagged requests before page 1 of the
                        // search results is fetched.
                        loadArticles(true, true, 1,searchContent)
                    }
                }
                return true
            }

        })

        // Set last, so onSelect acts only after every lateinit field above has been assigned.
        isInit = true
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe
    fun cityEvent(city: City){
        // A city change reloads both the tabs and the articles.
        refresh()
    }

    @Subscribe
    fun loginEvent(event:LoginEvent){
        // Reloads only when the event carries login data.
        if (event.loginData != null){
            loadTab(false)
        }
    }

    private var tabBean:List<MallArticlesTabBean.ArticleCate>? = null
    private lateinit var tabadapter:TabAdapter
    /**
     * isPull picks where failures appear: the pull view for pull-triggered loads, the full-page
     * error view otherwise. Each success builds a new TabAdapter with selectCode "0", which drops
     * any earlier tab selection.
     */
    private fun loadTab(isPull:Boolean){
        context.jsonHttp(HttpConfig.getArticleCate,JsonObject()){
            isSuc,result->
            val bean = JsonUtil.getBean(result,
                    MallArticlesTabBean::class.java)
            if (isSuc && bean != null && bean.httpCheck() && bean.data != null){
                // Runs after the adapter has already stored the new category, so loadArticles
                // sends that category.
                tabadapter = TabAdapter(context as Context, "0"){

                    pullView.pullRefreshing(false)
                    loadArticles(true,true,1,etSearch.text.toString())
                }
                rvTab.isNestedScrollingEnabled = false
                // Orientation 0 is LinearLayoutManager.HORIZONTAL.
                rvTab.layoutManager = LinearLayoutManager(context, 0, false)
                rvTab.adapter = tabadapter
                // resetNotify works out mySelectCode before the rows are bound.
                tabadapter.resetNotify(bean.data!!)
                tabBean = bean.data

                // isPull is passed as isRefresh, so a pull-triggered tab load finishes as a pull
                // refresh.
                loadArticles(true,isPull,1,etSearch.text.toString())
            }else{
                val error = getError(context,result,bean)

                if (isPull){
                    pullView.loadError(true)
                    showError(context,result,bean)
                }else{
                    loadingHelper.showErrorView(error)
                }
            }
        }

    }

    private lateinit var adapter: ArticlesAdapter
     /**
      * isReset clears the list first; isRefresh replaces the items instead of appending them;
      * keywords may be null.
      */
     internal fun loadArticles(isReset:Boolean, isRefresh:Boolean, page:Int = 1, keywords:String? = null){
        if (isReset){
            adapter.resetNotify(null)
            HttpManager.cancelHttpWithTag(this)
        }

        val json = JsonObject()
        json.addProperty("page", page)
        json.addProperty("keywords", keywords)
        // Page size is fixed at 10; hasNext(page) below decides whether loading more stays
        // enabled.
        json.addProperty("pageSize", 10)
        // tabadapter is lateinit and only assigned after a successful tab load, so the pull
        // listener loads the tabs first while it is unset.
        json.addProperty("categoryId", tabadapter.mySelectCode)
        context.jsonHttp(HttpConfig.getArticlePageList(json),json){
            isSuc, result->
            val bean = JsonUtil.getBean(result,
                    MallArticleHomeListBean::class.java)
            if (isSuc && bean != null && bean.httpCheck() && bean.data != null){
                // Hides the overlay that showLoading made visible.
                blockLoading.visibility = View.GONE
                loadingHelper.setSuccess(true)
                // A refresh only ends the pull animation. A non-refresh load swaps the loading
                // view for the content view.
                if (isRefresh)pullView.loadFinish(true, false)
                else loadingHelper.showContentView()
                // A refresh replaces the rows, and a later page is appended after the rows already
                // shown.
                if (isRefresh)adapter.resetNotify(bean.data?.items)
                else adapter.addNotify(bean.data?.items)
                //上拉加载更多
                pullView.loadFinish(
                        isRefresh,
                        bean.data?.hasNext(page)!!
                )
            }else{
                val error = getError(context as Context, result, bean)

                // Refreshes and pages after the first report through the pull view, so rows
                // already shown stay visible. Only a first, non-refresh page switches to the full
                // error view. Example: page 3 failing while scrolling calls loadError(false).
                if (isRefresh || page > 1){
                    pullView.loadError(isRefresh)
                    showError(context as Context?, result, bean)
                }else loadingHelper.showErrorView(error)
            }
        }
    }

    private inner class ArticlesAdapter: BaseRecyclerAdapter<ArticlesBean.Article>(context as Context) {
        override fun getItemViewType(position: Int): Int {
            val bean = getItem(position)
            // An articleType of "2" maps to 4 whatever the template is. Template "1" to "3" maps
            // to types 1 to 3, and anything else, including a null item, maps to 5. For example,
            // articleType "2" with templateType "1" gives 4.
            return if (bean?.articleType == "2")4
            else when (bean?.templateType){
                "1"-> 1
                "2"-> 2
                "3"-> 3
                else-> 5
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return MallArticlesHolder.getInstance(parent,viewType)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
            val bean = getItem(position)
            // Uses the same type numbers that onCreateViewHolder passed to
            // MallArticlesHolder.getInstance, so each holder gets its matching bind call.
            when (getItemViewType(position)){
                1-> (holder as MallArticlesHolder).bindArticles1(bean, context.application)
                2-> (holder as MallArticlesHolder).bindArticles2(bean, context.application)
                3-> (holder as MallArticlesHolder).bindArticles3(bean, context.application)
                4-> (holder as MallArticlesHolder).bindArticles4(bean, context.application)
                5-> (holder as MallArticlesHolder).bindArticles5(bean, context.application)
            }
        }
    }

    /**
     * selectCode is the selection given at construction; mySelectCode is the live one, compared
     * against each categoryId.
     */
    class TabAdapter(
            context: Context,
            public var selectCode:String? = null,
            val tabChange:(bean: MallArticlesTabBean.ArticleCate)->Unit):
            BaseRecyclerAdapter<MallArticlesTabBean.ArticleCate>(context){

        public var mySelectCode:String? = null

        override fun resetNotify(resetBeans: List<MallArticlesTabBean.ArticleCate>?) {
            // Falls back to "0" when the numeric selectCode equals the list size; otherwise it
            // keeps selectCode. Example: "0" with an empty or null list gives 0 == 0, so "0"; "3"
            // with 5 items stays "3".
            mySelectCode = if ((selectCode?.toInt()?:0) == (resetBeans?.size?:0)) "0" else selectCode
            super.resetNotify(resetBeans)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val v = LayoutInflater.from(mContext)
                    .inflate(R.layout.mall_articles_item_tab,parent,false)
            return RecyclerHolder(v)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: MallArticlesTabBean.ArticleCate) {
            holder.itemView.tvTab.text = bean.name
            // Both the indicator view and the label get the selected state, so they highlight
            // together.
            holder.itemView.view2.isSelected = mySelectCode == bean.categoryId
            holder.itemView.tvTab.isSelected = mySelectCode == bean.categoryId
            holder.itemView.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View) {
                    // Tapping the selected tab does nothing. Otherwise the selection is stored
                    // before the callback, which reads it, and then every row is rebound to move
                    // the highlight.
                    if (mySelectCode == bean.categoryId) return
                    mySelectCode = bean.categoryId
                    tabChange(bean)
                    notifyDataSetChanged()
                }

            })
        }

    }
}
