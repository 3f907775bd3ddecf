/*
 * Lists the system messages of one MessageType, passed in the TYPE extra, in a list with an
 * empty-state view. Each load replaces the whole adapter contents. For the Email type, the screen
 * adds a title edit icon that opens EditEmailUI and registers with EventBus, so a
 * SystemMessageEvent reloads the list. Registration in onCreate and unregistration in onDestroy
 * use the same type check, so they stay paired.
 */
package com.elsaren.mall.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import com.base.library.utils.JsonUtil
import com.base.library.showError
import com.elsaren.mall.R
import com.elsaren.mall.adapter.SystemMessageAdapter
import com.elsaren.mall.bean.SystemMessageBean
import com.elsaren.mall.enum_.MessageType
import com.elsaren.mall.event.SystemMessageEvent
import com.elsaren.mall.http.HttpConfig
import kotlinx.android.synthetic.main.ui_mall_system_message.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class SystemMessageUI : MallFullActionbarUI() {

    private lateinit var type: MessageType

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_mall_system_message)
        setNightStatus()

        // The extra must hold a MessageType; a missing or different value makes this non-null cast
        // throw.
        type = intent.getSerializableExtra("TYPE") as MessageType
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, type.title)
        // 이메일 일경우 편집
        if (type == MessageType.Email){
            titleHelper.showRightImage(true, R.mipmap.mall_email_edit)
        }
        titleHelper.setActionBarLine(true)

        pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(this)
        adapter = SystemMessageAdapter(this, type)
        val emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty, pullView, false)
        pullView.setAdapter(adapter, emptyView)

        // 이메일 일경우 이벤트 관찰
        if (type == MessageType.Email) {
            // Registered after the adapter is set, so an event that triggers loadData finds the
            // adapter ready.
            EventBus.getDefault().register(this)
        }
        loadData()
    }

    override fun onDestroy() {
        // 이메일 일경우
        if (type == MessageType.Email) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    @Subscribe
    fun emailEvent(event: SystemMessageEvent) {
        loadData()
    }

    /**
     * Handles a tap on the right title image, which is shown only for the Email type.
     */
    override fun rightClick(v: View) {
        openUI(EditEmailUI::class.java)
    }

    private lateinit var adapter: SystemMessageAdapter

    private fun loadData(){
        val send = HttpConfig.createJsonParams()
        // type.type is sent as the source, selecting which category of messages the server
        // returns.
        send.addProperty("source", type.type)
        dialogJsonHttp(true, HttpConfig.messageSystemList(send), send, { isOk, result ->
            val data = JsonUtil.getBean(result, SystemMessageBean::class.java)
            if (isOk && data != null && data.httpCheck()){
                // There is no paging, and each reload swaps in the full list, so repeated event
                // reloads do not duplicate items.
                adapter.resetNotify(data.data)
            } else {
                showError(result, data)
            }
        })
    }
}
