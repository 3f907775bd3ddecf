/*
 * Binds friend-request rows and sends accept or refuse through dialogJsonHttp. On success it
 * updates the row's bean in place and redraws, so the list is not reloaded. Tapping a row opens
 * that user's details by imId. mContext must be a BaseUI, because process casts it.
 */
package com.elsaren.mall.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.bean.BaseBean
import com.base.library.showError
import com.base.library.ui.BaseUI
import com.base.library.utils.JsonUtil
import com.fensator.app.config.glide.BaseGlideApp
import com.elsaren.mall.R
import com.elsaren.mall.bean.NewFriendMsgBean
import com.elsaren.mall.http.HttpConfig
import com.elsaren.mall.ui.UserDetailsUI

/**
 * 新的好友：好友申请列表，未处理的他人申请可同意或拒绝（status "0" 未处理，"1" 同意，"2" 拒绝）
 */
class NewFriendAdapter(mContext: Context) : BaseRecyclerAdapter<NewFriendMsgBean.NewFriendMsg>(mContext) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        return RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_mall_new_friend, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerHolder, bean: NewFriendMsgBean.NewFriendMsg) {
        BaseGlideApp.loadCircleAvatar(mContext, bean.headIcon, holder.itemView.findViewById<ImageView>(R.id.ivAvatar))
        holder.itemView.findViewById<TextView>(R.id.tvName).text = bean.nickName
        holder.itemView.findViewById<TextView>(R.id.tvStatus).text = bean.statusName
        // only a request from someone else that is still open can be answered
        val pending = bean.isOneself != "1" && bean.status == "0"
        // The buttons and the status label exclude each other: a pending row shows the two
        // buttons, any other row shows the status text.
        holder.itemView.findViewById<View>(R.id.btnAccept).visibility = if (pending) View.VISIBLE else View.GONE
        holder.itemView.findViewById<View>(R.id.btnRefuse).visibility = if (pending) View.VISIBLE else View.GONE
        holder.itemView.findViewById<TextView>(R.id.tvStatus).visibility = if (pending) View.GONE else View.VISIBLE
        // Listeners are set on every bind, so a recycled holder acts on the bean now bound to it.
        holder.itemView.findViewById<View>(R.id.btnAccept).setOnClickListener { process(bean, "1", "已同意") }
        holder.itemView.findViewById<View>(R.id.btnRefuse).setOnClickListener { process(bean, "2", "已拒绝") }
        holder.itemView.setOnClickListener { UserDetailsUI.start(mContext, bean.imId) }
    }

    /**
     * status is "1" to accept or "2" to refuse, and statusName is the text the row shows
     * afterwards.
     */
    private fun process(bean: NewFriendMsgBean.NewFriendMsg, status: String, statusName: String) {
        val params = HttpConfig.createJsonParams()
        params.addProperty("id", bean.id)
        params.addProperty("imId", bean.imId)
        params.addProperty("status", status)
        (mContext as BaseUI).dialogJsonHttp(true, HttpConfig.messageNewFriendAccept(params), params) { isSuccess, result ->
            val response = JsonUtil.getBean(result, BaseBean::class.java)
            // All three must hold: the call succeeded, the body parsed, and httpCheck passed.
            if (isSuccess && response != null && response.httpCheck()) {
                // Example: status "0" becomes "1" with "已同意", so on redraw the row is no longer
                // pending and shows the status text.
                bean.status = status
                bean.statusName = statusName
                // Redraws every row, since the bean's position is not known here.
                notifyDataSetChanged()
            } else {
                // Any failure leaves the bean unchanged and shows the error from the result.
                showError(mContext, result, response)
            }
        }
    }
}
