/*
 * Shows car articles grouped by category. The category tabs sit in a horizontal strip above a
 * pull-to-refresh article list. onCreate wires both lists, then loadTab fetches the categories.
 * When they arrive, TabAdapter selects the first one and loadTab requests page 1 of its articles.
 * Later, a tap on another tab calls pullView.pullRefreshing(true), and the pull listener routes
 * any load request to loadWiki with its refresh flag and page. TabAdapter.selectTab is the shared
 * state: loadWiki reads it to pick the categoryId, and the tab rows read it to draw their
 * highlight.
 */
package com.elsaren.car.ui

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.LinearDecoration
import com.base.library.showError
import com.base.library.ui.WebUI
import com.base.library.utils.JsonUtil
import com.google.gson.JsonObject
import com.fensator.app.config.glide.BaseGlideApp
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.car.R
import com.elsaren.car.bean.CarWiKiValue
import com.elsaren.car.bean.CarWikiBean
import com.elsaren.car.bean.CarWikiTabBean
import kotlinx.android.synthetic.main.car_home_item.view.*
import kotlinx.android.synthetic.main.car_wiki.*

class CarWiKiUi :CarFullActionbarUI(){
    private lateinit var adapter : WikiAdapter
    private lateinit var tabadapter : TabAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.car_wiki)
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "车百科")
        var list = mutableListOf<CarWiKiValue>()
        list.add(CarWiKiValue("分类A"))
        list.add(CarWiKiValue("分类B",1))
        list.add(CarWiKiValue("分类C",2))

        findViewById<View>(R.id.loadingLayout)

        // switching tabs reloads the article list
        tabadapter = TabAdapter(this) {

            pullView.pullRefreshing(true)
        }
        // Stops the tab strip from passing its scrolling to an enclosing scrolling parent as
        // nested scroll.
        car_rv_tab.isNestedScrollingEnabled = false
        car_rv_tab.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        car_rv_tab.adapter = tabadapter

        adapter = WikiAdapter()
        pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(this)
        pullView.swipeRecyclerView.addItemDecoration(LinearDecoration(this).footerLine(true))
       // The empty view is inflated against pullView for layout params but not attached
       // (attachToRoot false). It is then handed to pullView together with the adapter.
       var view = LayoutInflater.from(this).inflate(R.layout.layout_empty, pullView, false)
        pullView.setAdapter(adapter, view)
        pullView.setPullEnable(true, true)
        pullView.setPullListener(object : PullRecyclerView.PullListener {
            // The refresh flag and page number come from pullView and pass straight to loadWiki,
            // which uses them to choose between replacing and appending.
            override fun onLoadData(isRefresh: Boolean, page: Int) {
                loadWiki(isRefresh, page)
            }
        })
        loadTab()

    }

    private fun loadTab() {
        // Posts an empty JSON body. The tabs are reset only if the call succeeded, the bean
        // parsed, httpCheck passed and the data list is present. Otherwise showError gets the raw
        // result and the possibly null bean.
        dialogJsonHttp(true, "http://carapi.example/api/Car/GetArticleCateList",
                JsonObject(), { success, result ->
            var data = JsonUtil.getBean(result, CarWikiTabBean::class.java)
            if (success && data != null && data.httpCheck() && data.data != null) {
                tabadapter.resetNotify(data.data)
                // Runs after resetNotify has set selectTab, so the first request carries the first
                // tab's categoryId.
                loadWiki(true, 1)
            } else {
                showError(result, data)
            }
        })
    }

    private fun loadWiki(isRefresh : Boolean, page : Int = 1) {
        var json =JsonObject()
        // With no tab selected, the safe call gives null, which Gson's addProperty stores as JSON
        // null.
        json.addProperty("categoryId",tabadapter.selectTab?.categoryId)
        json.addProperty("page", page)
        jsonHttp("http://carapi.example/api/Car/GetArticlePageList",json, { success, result ->
           var data = JsonUtil.getBean(result, CarWikiBean::class.java)
            if (success && data != null && data.httpCheck()) {
                // For example, a refresh of page 1 replaces the rows, while a later load of page 2
                // appends its items below them.
                if (isRefresh) {
                    adapter.resetNotify(data.data?.items)
                } else {
                    adapter.addNotify(data.data?.items)
                }
                // hasNext(page) tells pullView whether another page may be requested.
                pullView.loadFinish(isRefresh, data.data!!.hasNext(page))

            }else{
                showError(result, data)
            }
        })
    }
    private class TabAdapter(context: Context, val tabChange : (Boolean)->Unit): BaseRecyclerAdapter<CarWikiTabBean.ArticleCate>(context) {
        /**
         * Compared with == against each bound bean, so the highlight depends on ArticleCate's
         * equals.
         */
        var selectTab : CarWikiTabBean.ArticleCate? = null
        override fun resetNotify(resetBeans: List<CarWikiTabBean.ArticleCate>?) {
            // A null or empty list keeps any previous selection.
            if(resetBeans!=null &&resetBeans.size>0){
                selectTab = resetBeans[0]
            }
            // The selection is set before the rows rebind, so the first tab is drawn highlighted.
            super.resetNotify(resetBeans)
            if(selectTab!=null){
                tabChange(false)
            }
        }
        override fun onBindViewHolder(holder: RecyclerHolder, bean: CarWikiTabBean.ArticleCate) {
            holder.itemView.findViewById<TextView>(R.id.tvTab).text = bean.name
            holder.itemView.isSelected = selectTab == bean
            holder.itemView.setOnClickListener{
                // Tapping the tab that is already selected triggers no reload.
                if(holder.itemView.isSelected)return@setOnClickListener
                selectTab = bean
                tabChange(true)
                // Rebinds every row, so the old tab loses its highlight.
                notifyDataSetChanged()
            }

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.car_item_tab,parent,false))
        }
    }
    inner class WikiAdapter: BaseRecyclerAdapter<CarWikiBean.CarArticle>(this@CarWiKiUi){
        override fun onBindViewHolder(holder: RecyclerHolder, bean: CarWikiBean.CarArticle) {
            // Opens the article's url in WebUI, with its title.
            holder.itemView.setOnClickListener { WebUI.start(mContext,bean.title,bean.url) }
            BaseGlideApp.load(mContext,bean.picture,holder.itemView.iv_car)
            holder.itemView.tv_name.text = bean.title
            holder.itemView.tv_date.text = bean.createDate
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.car_home_item,parent,false))
        }

    }
}
