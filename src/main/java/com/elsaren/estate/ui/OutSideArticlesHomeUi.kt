/*
 * Shows a paged, pull-to-refresh list of overseas property articles. onCreate builds the title
 * bar, a vertical list with dividers, an empty-state view and the adapter, then requests the first
 * page. Each later pull calls loadArticles with the page the pull view supplies. A successful
 * response either replaces or extends the adapter's items and tells the pull view whether more
 * pages remain. The inner adapter derives one of five view types per article and calls the
 * matching bind method on the shared holder class.
 */
package com.elsaren.estate.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.LinearDecoration
import com.base.library.http.HttpManager
import com.base.library.showError
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.google.gson.JsonObject
import com.fensator.app.bean.ArticlesHomeBean
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.estate.R
import com.elsaren.estate.adapter.holder.OutSideArticlesHolder
import com.elsaren.estate.bean.OutSideArticle
import com.elsaren.estate.bean.OutSideArticlesBean
import com.elsaren.estate.config.HttpConfig

class OutSideArticlesHomeUi:EstateFullActionBarWhiteUI() {

    private var articlesHomeBean: ArticlesHomeBean?=null
    /**
     * Assigned in onCreate before the first loadArticles call, which reads it; calling
     * loadArticles earlier would throw because the property is not yet initialised.
     */
    private lateinit var adapter:ArticlesAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_outside_articles)
        setNightStatus()

        titleHelper.showBack(true, R.mipmap.icon_back_black)
        titleHelper.showTitle(true, "海外地产")
        titleHelper.showRightImage(true, R.drawable.title_jiajiale_more)
        titleHelper.setLightMode(false)

        findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView.layoutManager=LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false)
        // Adds a divider decoration whose last border argument is 58dp converted to pixels for the
        // current screen density.
        findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView.addItemDecoration(LinearDecoration(this).setBorder(0,0,0,DisplayUtil.dp2px(58f)))

        // Inflated against the pull view for layout parameters but not attached, because
        // setAdapter below takes it as the view shown when the list is empty.
        val emptyView= LayoutInflater.from(this).inflate(R.layout.layout_empty,findViewById<PullRecyclerView>(R.id.pullView),false)
        val tvMessage=emptyView.findViewById<TextView>(R.id.tvMessage)
        tvMessage.text="暂无资讯"

        adapter= ArticlesAdapter()
        findViewById<PullRecyclerView>(R.id.pullView).setAdapter(adapter,emptyView)
        findViewById<PullRecyclerView>(R.id.pullView).setPullEnable(true,true)
        // Pull-driven loads pass isReset false, so current items stay visible until the new page's
        // response arrives.
        findViewById<PullRecyclerView>(R.id.pullView).setPullListener(object :PullRecyclerView.PullListener{
            override fun onLoadData(isRefresh: Boolean, page: Int) {
                loadArticles(false,isRefresh,page)
            }
        })

        // Initial load: reset clears the list and cancels pending requests, and page falls back to
        // its default of 1.
        loadArticles(true, true)
    }

    private fun loadArticles(isReset:Boolean,isRefresh:Boolean,page:Int=1){
        // A reset empties the adapter and cancels in-flight requests tagged with this activity, so
        // an older response cannot be applied after the list is cleared.
        if (isReset){
            adapter.resetNotify(null)
            HttpManager.cancelHttpWithTag(this)
        }
        // Request body carries the application code, the requested page and a fixed page size of
        // 10.
        val params= JsonObject()
        params.addProperty("applicationCode","AbroadHouse")
        params.addProperty("page",page)
        params.addProperty("pageSize", 10)

        // Treated as success only when the request succeeded, the result parses into
        // OutSideArticlesBean, httpCheck passes and data is present.
        jsonHttp(HttpConfig.getPageList(params), params,resultFunction = { isSuccess, result ->

            val articlesBean=JsonUtil.getBean(result,OutSideArticlesBean::class.java)

            if(isSuccess && articlesBean!=null && articlesBean.httpCheck() && articlesBean.data!=null){
                val data=articlesBean.data
                // A refresh replaces the whole list, while a load-more appends the new page's
                // items after the existing ones.
                if (isRefresh) {
                    adapter.resetNotify(data?.items)
                } else {
                    adapter.addNotify(data?.items)
                }
                // hasNext(page) decides whether the pull view keeps load-more available after this
                // page.
                findViewById<PullRecyclerView>(R.id.pullView).loadFinish(isRefresh,data?.hasNext(page)?: throw  NullPointerException())
            }else{
                showError(result,articlesBean)
                // Ends the pull view's loading state for the failed refresh or load-more.
                findViewById<PullRecyclerView>(R.id.pullView).loadError(isRefresh)
            }
        })

    }

    /**
     * Inner class, so it can reach the activity for its context and application.
     */
    private inner class ArticlesAdapter:BaseRecyclerAdapter<OutSideArticle>(this@OutSideArticlesHomeUi){
        override fun getItemViewType(position: Int): Int {
            val articles=getItem(position)
            // articleType "2" wins over templateType: an item with articleType "2" and
            // templateType "1" still gets type 4.
            if (articles?.articleType=="2"){
                return 4
            }
            // templateType "1" to "3" map to the same numbers; any other value, or a null item or
            // field, falls back to 5.
            return when(articles?.templateType){
                "1"->{
                    1
                }
                "2"->{
                    2
                }
                "3"->{
                    3
                }
                else->{
                    5
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return OutSideArticlesHolder.getInstance(parent,viewType)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
            val data=getItem(position)
            // Recomputes the view type so the bind method matches the layout the holder was
            // created with for that type.
            when(getItemViewType(position)){
                1->{
                    (holder as OutSideArticlesHolder).bindArticles1(data,this@OutSideArticlesHomeUi.application)
                }
                2->{
                    (holder as OutSideArticlesHolder).bindArticles2(data,this@OutSideArticlesHomeUi.application)
                }
                3->{
                    (holder as OutSideArticlesHolder).bindArticles3(data,this@OutSideArticlesHomeUi.application)
                }
                4->{
                    (holder as OutSideArticlesHolder).bindArticles4(data,this@OutSideArticlesHomeUi.application)
                }
                5->{
                    (holder as OutSideArticlesHolder).bindArticles5(data,this@OutSideArticlesHomeUi.application)
                }
            }
        }
    }
}
