/*
 * Shows a store's subscribed-article feed in a pull-to-refresh list, with bottom buttons for chat,
 * viewing the store and toggling the subscription. onCreate reads the ID extra, wires the adapter
 * and pull listener, and hides the bottom bar. loadStore fetches the store details; only on
 * success does it reveal the bar, bind the buttons and load the first page through loadData(true,
 * 1). Later pull events call loadData with their page number. subscribe flips the button state
 * only after the server accepts the request.
 */
package com.elsaren.mall.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.base.library.bean.BaseBean
import com.base.library.utils.JsonUtil
import com.base.library.showError
import com.shihang.pulltorefresh.PullRecyclerView
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.elsaren.mall.R
import com.elsaren.mall.adapter.SubscribeArticleAdapter
import com.elsaren.mall.bean.ArticlesBean
import com.elsaren.mall.bean.StoreDetailsBean
import com.elsaren.mall.http.HttpConfig
import kotlinx.android.synthetic.main.ui_mall_subscribe_article_list.*

class SubscribeArticleListUI : MallFullActionbarUI() {

    private lateinit var id:String

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_mall_subscribe_article_list)
        setNightStatus()

        // A missing ID becomes an empty string, so the lateinit id is always set before loadStore
        // and loadData read it.
        id = intent.getStringExtra("ID") ?: ""
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, intent.getStringExtra("TITLE"))
        titleHelper.setActionBarLine(true)

        // The bar stays hidden until the store details arrive, so the buttons cannot be tapped
        // before their listeners and the bean data exist.
        bottomLayout.visibility = View.GONE

        pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(this)
        adapter = SubscribeArticleAdapter(this)
        pullView.setAdapter(adapter)
        pullView.setPullListener(object : PullRecyclerView.PullListener {
            override fun onLoadData(isRefresh: Boolean, page: Int) {
                loadData(isRefresh, page)
            }
        })
        pullView.pullRefreshing(false)

        loadStore()
    }

    // Assigned in onCreate before loadStore runs, so the load callbacks find it initialised.
    private lateinit var adapter: SubscribeArticleAdapter

    /**
     * 아이디에 해당한 가게 정보 가지구기
     */
    private fun loadStore() {
        val sendData = HttpConfig.createJsonParams()
        sendData.addProperty("id", id)
        dialogJsonHttp(true, HttpConfig.storeDetails(sendData), sendData, { isOk, result ->
            val bean = JsonUtil.getBean(result, StoreDetailsBean::class.java)
            if (isOk && bean != null && bean.httpCheck() && bean.data != null){

                bottomLayout.visibility = View.VISIBLE
                // Only the flag value "1" counts as subscribed; any other value shows the button
                // unselected with the subscribe label.
                btnCollect.isSelected = bean.data!!.isSubscription() == "1"
                btnCollect.setText(if (btnCollect.isSelected) R.string.subscribe_cancel else R.string.subscribe)

                // 가게 상호교류
                btnService.setOnClickListener {
                    val map = java.util.HashMap<String, String>()
                    map["menuType"] = "Other"
                    NimUIKit.startChatUI(
                        this,
                        SessionTypeEnum.P2P,
                        bean.data!!.imId,
                        map
                    )
                }

                // 가게보기
                btnStore.setOnClickListener { StoreDetailsUILIn.start(this@SubscribeArticleListUI, id) }
                // 구독
                btnCollect.setOnClickListener { subscribe() }

                // Loads page 1 as a refresh, which replaces whatever the adapter holds.
                loadData(true , 1)
            } else {
                showError(result,bean)
            }
        })
    }

    fun loadData(isRefresh: Boolean, page: Int) {
        val send = HttpConfig.createJsonParams()
        send.addProperty("sendId", id)
        send.addProperty("page", page)
        // The page size is fixed at 10, and the requested page is later passed to hasNext to
        // decide if more can load.
        send.addProperty("pageSize", 10)

        jsonHttp(HttpConfig.subscribeArticlesList(send), send, { isOk, result ->
            val articlesBean = JsonUtil.getBean(result, ArticlesBean::class.java)
            if (isOk && articlesBean != null && articlesBean.httpCheck() && articlesBean.data != null) {
                // A refresh replaces the list, while a later page is appended, so page 2 adds to
                // the items of page 1.
                if (isRefresh){
                    adapter.resetNotify(articlesBean.data!!.items)
                } else {
                    adapter.addNotify(articlesBean.data!!.items)
                }
                // hasNext(page) tells the pull view whether further page loads are allowed after
                // this one.
                pullView.loadFinish(isRefresh, articlesBean.data!!.hasNext(page))
            } else {
                // The error is shown only for a failed refresh; a failed page append just reports
                // loadError to the pull view.
                if (isRefresh){
                    showError(result, articlesBean)
                }
                pullView.loadError(isRefresh)
            }
        })
    }

    /**
     * 구독하기
     */
    fun subscribe() {
        val send = HttpConfig.createJsonParams()
        send.addProperty("headerId", id)
        // The same request is sent both to subscribe and to cancel.
        send.addProperty("type", 3)
        dialogJsonHttp(true,HttpConfig.storeCollectAndSubscribe(send), send, { isOk, result ->
            val data = JsonUtil.getBean(result, BaseBean::class.java)
            if (isOk && data != null && data.httpCheck()){
                // Flipped locally only on success: selected true becomes false and the label
                // changes to subscribe.
                btnCollect.isSelected = !btnCollect.isSelected
                btnCollect.setText(if (btnCollect.isSelected) R.string.subscribe_cancel else R.string.subscribe)
            } else {
                showError(result, data)
            }
        })
    }
}
