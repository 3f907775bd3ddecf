/*
 * Lists mail or subscription senders with avatar, name, latest title, date and an unread badge,
 * and opens a screen on tap that depends on the MessageType given at construction. Tapping a
 * subscription row first calls subscribeRead, which sends the read request through the hosting
 * BaseUI. On success it zeroes that row's count, refreshes the list and posts a SystemMessageEvent
 * on EventBus. Types other than Email and Subscribe leave rows inert, and the context must be a
 * BaseUI for subscribeRead's cast to hold.
 */
package com.elsaren.mall.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.bean.BaseBean
import com.base.library.ui.BaseUI
import com.base.library.utils.JsonUtil
import com.fensator.app.config.glide.BaseGlideApp
import com.elsaren.mall.R
import com.elsaren.mall.bean.SystemMessageBean
import com.elsaren.mall.enum_.MessageType
import com.elsaren.mall.enum_.SystemMessageEnum
import com.elsaren.mall.event.SystemMessageEvent
import com.elsaren.mall.http.HttpConfig
import com.elsaren.mall.ui.PersonalEmailNoticeUI
import com.elsaren.mall.ui.SubscribeArticleListUI
import kotlinx.android.synthetic.main.item_mall_message.view.*
import org.greenrobot.eventbus.EventBus

/**
 * description: 邮件 and 订阅号
 */
class SystemMessageAdapter(mContext: Context,val type: MessageType) : BaseRecyclerAdapter<SystemMessageBean.SystemMessage>(mContext) {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        return RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_mall_message, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerHolder, bean: SystemMessageBean.SystemMessage) {
        BaseGlideApp.load(mContext,bean.headIcon,holder.itemView.ivAvatar)
        holder.itemView.tvTitle.text = bean.name
        holder.itemView.tvContent.text = bean.title
        holder.itemView.tvDate.text =  bean.createDate

        val unReadArticle = bean.num
        // Only a positive count shows the badge, and GONE removes it from the layout instead of
        // leaving a gap.
        if (unReadArticle > 0) {
            holder.itemView.tvUnRead.visibility = View.VISIBLE
            holder.itemView.tvUnRead.text = unReadArticle.toString()
        } else {
            holder.itemView.tvUnRead.visibility = View.GONE
        }

        holder.itemView.setOnClickListener {
            // Email and Subscribe each choose a target screen, while any other type yields null,
            // so the tap does nothing.
            val intent = when(type){
                MessageType.Subscribe->{
                    //点击需要改已读
                    subscribeRead(bean)
                    // The read request runs asynchronously, so the screen opens before its result
                    // arrives.
                    Intent(mContext,SubscribeArticleListUI::class.java)
                }
                MessageType.Email->{
                    Intent(mContext,PersonalEmailNoticeUI::class.java)
                }
                else->{
                    null
                }
            }
            // Both screens get the same extras: the sender id, the sender name as title, and the
            // adapter's type.
            intent?.run {
                putExtra("ID",bean.sendId)
                putExtra("TITLE",bean.name)
                putExtra("TYPE",this@SystemMessageAdapter.type)
                mContext.startActivity(this)
            }
        }
    }


    /**
     * 订阅号消息已读- 无未读时不请求接口
     */
    private fun subscribeRead(message: SystemMessageBean.SystemMessage) {
        // Only a count of exactly zero skips the request.
        if (message.num == 0) return
        val params = HttpConfig.createJsonParams()
        params.addProperty("sendId", message.sendId)
        (mContext as BaseUI).jsonHttp(HttpConfig.messageSubscribeRead(params), params, { success, json ->
            val bean = JsonUtil.getBean(json, BaseBean::class.java)
            // Both the transport result and the bean's own check must pass, or else the count
            // stays and no event is posted.
            if (success && bean?.httpCheck() == true) {
                // This changes the bean held in the list, so the refresh hides the badge and a
                // later tap sends no request.
                message.num = 0
                notifyDataSetChanged()
                EventBus.getDefault().post(SystemMessageEvent(SystemMessageEnum.SubscribeRead))
            }
        })
    }

}
