/*
 * Shows the list of new-friend messages. onCreate sets up the title bar and attaches a
 * NewFriendAdapter, with an empty-state view, to the pull view, then calls loadData once. loadData
 * requests the list and either replaces the adapter contents with the parsed data or passes the
 * raw result and bean to showError.
 */
package com.elsaren.mall.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import com.base.library.showError
import com.base.library.utils.JsonUtil
import com.elsaren.mall.R
import com.elsaren.mall.adapter.NewFriendAdapter
import com.elsaren.mall.bean.NewFriendMsgBean
import com.elsaren.mall.http.HttpConfig
import kotlinx.android.synthetic.main.ui_mall_new_friend.*

class NewFriendUI:MallFullActionbarUI() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_mall_new_friend)
        setNightStatus()
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, R.string.mall_ui_contacts_new_friend)
        titleHelper.setActionBarLine(true)
        // The adapter must be assigned before loadData runs, because its callback calls
        // resetNotify on this lateinit field.
        adapter= NewFriendAdapter(this)
        pullView.swipeRecyclerView.layoutManager=LinearLayoutManager(this)
        // The empty view is inflated against pullView without being attached, and is then handed
        // to setAdapter for the empty case.
        val v=LayoutInflater.from(this).inflate(R.layout.layout_empty,pullView,false)
        pullView.setAdapter(adapter, v)
        loadData()
    }

    private lateinit var adapter:NewFriendAdapter

    private fun loadData(){
        val params=HttpConfig.createJsonParams()
        dialogJsonHttp(true, HttpConfig.messageNewFriendList(params), params){
            isSuccess,result->
            val bean=JsonUtil.getBean(result,NewFriendMsgBean::class.java)
            // bean is checked for null before httpCheck, so a result that fails to parse goes to
            // showError.
            if (isSuccess&&bean!=null&&bean.httpCheck()){
                adapter.resetNotify(bean.data)
            }else{
                showError(result,bean)
            }
        }
    }


}
