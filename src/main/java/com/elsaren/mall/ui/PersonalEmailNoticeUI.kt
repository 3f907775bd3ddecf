/*
 * Shows a paged list of email notices for one sender and message source, loaded through the
 * pull-to-refresh view and kept in step with read and delete events from EventBus. onCreate reads
 * the intent extras, wires the adapter and starts the first refresh, which reaches loadData
 * through the PullListener. The right-hand title text marks all unread notices read in one
 * request, then broadcasts the change.
 */
package com.elsaren.mall.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import com.base.library.bean.BaseBean
import com.base.library.showError
import com.base.library.utils.JsonUtil
import com.google.gson.JsonArray
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.mall.R
import com.elsaren.mall.adapter.PersonalEmailNoticeAdapter
import com.elsaren.mall.bean.EmailNoticeBean
import com.elsaren.mall.enum_.MessageType
import com.elsaren.mall.enum_.SystemMessageEnum
import com.elsaren.mall.event.SystemMessageEvent
import com.elsaren.mall.http.HttpConfig
import kotlinx.android.synthetic.main.ui_mall_system_message.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class PersonalEmailNoticeUI : MallFullActionbarUI() {

    private lateinit var id:String

    private lateinit var type:MessageType

    private lateinit var adapter:PersonalEmailNoticeAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.ui_mall_system_message)
        setNightStatus()
        // A missing ID extra becomes an empty string, so the field is always set before loadData
        // sends it as sendId.
        id = intent.getStringExtra("ID")?:""
        type = intent.getSerializableExtra("TYPE") as MessageType
        val title = intent.getStringExtra("TITLE")

        getTitleHelper().showBack(true,0)
        getTitleHelper().showTitle(true,title)
        getTitleHelper().showRightText(true,R.string.mall_email_all_read)
        getTitleHelper().setActionBarLine(true)

        pullView.getSwipeRecyclerView().layoutManager = LinearLayoutManager(this)
        adapter = PersonalEmailNoticeAdapter(this,title,type)
        val empty = LayoutInflater.from(this).inflate(R.layout.layout_empty,pullView,false)
        pullView.setAdapter(adapter,empty)
        pullView.setPullListener(object : PullRecyclerView.PullListener {
            override fun onLoadData(isRefresh: Boolean, page: Int) {
                loadData(isRefresh,page)
            }

        })

        // Triggers the first load with isRefresh true.
        pullView.pullRefreshing(true)

        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe
    fun emailEvent(event:SystemMessageEvent){
        // Events with no emailId, such as the all-read broadcast this screen posts itself, are
        // ignored here.
        if(event.emailId == null) return
        // only the first matching notice is handled, so removing it is safe
        for(notice in adapter.getDatas()!!){
            if(notice.id == event.emailId){
                if(event.enum == SystemMessageEnum.EmailRead){
                    notice.isRead = "1"
                }else if(event.enum == SystemMessageEnum.EmailDelete){
                    adapter.getDatas()!!.remove(notice)
                }
                break
            }
        }
        // Runs even when no notice matched, redrawing the list unchanged.
        adapter.notifyDataSetChanged()
    }

    override fun rightClick(v: View) {
        if(!adapter.hasUnRead())return
        val data = HttpConfig.createJsonParams()
        val array = JsonArray()
        adapter.getDatas()!!.forEach {
            // For notices 5 and 7 where 7 is already read, idList becomes [5].
            if(it.isRead!="1"){
                array.add(it.id)
            }
        }
        data.add("idList",array)
        dialogJsonHttp(true, HttpConfig.messageRead(data),data,{ success, result ->
            JsonUtil.getBean(result, BaseBean::class.java)?.let {
                if(success&&it.httpCheck()){
                    // On success, every loaded notice is flagged read locally without reloading
                    // from the server.
                    adapter.getDatas()!!.forEach {
                        it.isRead = "1"
                    }
                    adapter.notifyDataSetChanged()
                    // The id is null so that other subscribers learn of the bulk read while this
                    // screen's own handler skips it.
                    EventBus.getDefault().post(SystemMessageEvent(SystemMessageEnum.EmailRead,null))
                }
            }
        })
    }

    private fun loadData(isRefresh:Boolean,page:Int){
        val data = HttpConfig.createJsonParams()
        data.addProperty("sendId",id)
        data.addProperty("source",type.type)
        data.addProperty("page",page)
        // hasNext(page) on the response decides whether the pull view offers another page of 10.
        data.addProperty("pageSize",10)
        jsonHttp(HttpConfig.messageSystemSingleList(data),data,{ success, result ->
            val bean = JsonUtil.getBean(result, EmailNoticeBean::class.java)
            if(success&&bean!=null&&bean.httpCheck()&&bean.data!=null){
                // A refresh replaces the adapter's list, while a load-more appends to it.
                if(isRefresh){
                    adapter.resetNotify(bean.data!!.items)
                }else{
                    adapter.addNotify(bean.data!!.items)
                }
                pullView.loadFinish(isRefresh, bean.data!!.hasNext(page))
            }else {
                // A failed request, a failed check or missing data ends the loading state for that
                // mode and shows the error.
                pullView.loadError(isRefresh)
                showError(result, bean)
            }
        })

    }



}
