// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit, not served here): the adapter of a session's message list. Each row gets a holder by
// message kind; custom attachments get the holder registered for their class. The time shows on the first row and
// after five minutes without messages.
package com.netease.nim.uikit.business.session.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderLocation
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderPicture
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderText
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderUnknown
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage

class MsgAdapter(recyclerView: RecyclerView, data: List<IMMessage>?) :
    BaseMultiItemFetchLoadAdapter<IMMessage, MsgAdapter.ItemHolder>(recyclerView, data) {

    class ItemHolder(view: View, val msgHolder: MsgViewHolderBase) : RecyclerView.ViewHolder(view)

    private val holderTypes = ArrayList<Class<out MsgViewHolderBase>>()

    override fun getViewType(item: IMMessage): Int {
        val holder = holderClass(item)
        val index = holderTypes.indexOf(holder)
        if (index >= 0) return index
        holderTypes.add(holder)
        return holderTypes.size - 1
    }

    private fun holderClass(message: IMMessage): Class<out MsgViewHolderBase> = when (message.msgType) {
        MsgTypeEnum.text -> MsgViewHolderText::class.java
        MsgTypeEnum.image -> MsgViewHolderPicture::class.java
        MsgTypeEnum.location -> MsgViewHolderLocation::class.java
        MsgTypeEnum.custom -> message.attachment?.let { NimUIKit.getMsgItemViewHolder(it.javaClass) }
            ?: MsgViewHolderUnknown::class.java
        else -> MsgViewHolderUnknown::class.java
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        val holder = holderTypes[viewType].getConstructor(BaseMultiItemFetchLoadAdapter::class.java).newInstance(this)
        return ItemHolder(holder.createView(parent), holder)
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        val data = getData()
        val message = data[position]
        val showTime = position == 0 || message.time - data[position - 1].time > FIVE_MINUTES
        holder.msgHolder.bindMessage(message, showTime)
    }

    /** Adds the message, or replaces the one with its uuid. */
    fun putMessage(message: IMMessage) {
        val index = indexOf(message)
        if (index >= 0) setData(index, message) else addData(message)
    }

    fun indexOf(message: IMMessage): Int = getData().indexOfFirst { it.isTheSame(message) }

    companion object {
        private const val FIVE_MINUTES = 5 * 60 * 1000L
    }
}
