/*
 * Binds each adviser to a card with an avatar, a name, an optional type label, a nested tag list,
 * and phone and chat buttons, and a tap on the card opens that adviser's shop. Chat needs the
 * adviser's IM id and sends along whatever house the host returns through ImListener. The host
 * therefore has to set the listener before a chat tap if a house should be attached. The nested
 * tag list keeps its adapter when the card is reused and passes its touches on to the card.
 */
package com.elsaren.estate.adapter

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.GridDecoration
import com.base.library.setMultipleClick
import com.base.library.showToast
import com.base.library.utils.DisplayUtil
import com.google.android.flexbox.FlexboxLayoutManager
import com.fensator.app.bean.ImHouseBean
import com.fensator.app.config.glide.BaseGlideApp
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.elsaren.estate.R
import com.elsaren.estate.bean.AdviserBean
import com.elsaren.estate.ui.BrokerShopUI

class AdviserAdapter(mContext: Context) : BaseRecyclerAdapter<AdviserBean.Adviser>(mContext) {

    /**
     * Optional; while it is null or returns null, chat opens with the plain "House" menu type.
     */
    var imListener: ImListener? = null
        @JvmName("imListener") get
        @JvmName("imListener") set

    fun setImListener(listener: ImListener) {
        this.imListener = listener
    }

    /**
     * Returns the first item of the adapter data, or null when the data is null or empty.
     */
    fun getFirstAdviser(): AdviserBean.Adviser? {
        val list = datas
        return if (list == null || list.isEmpty()) {
            null
        } else {
            list[0]
        }
    }

    /** getFirstAdviser(), for the callers that read it as a property */
    val firstAdviser: AdviserBean.Adviser?
        @JvmName("firstAdviser") get() = getFirstAdviser()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_estate_adviser, parent, false)
        return RecyclerHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerHolder, bean: AdviserBean.Adviser) {
        BaseGlideApp.loadCircleAvatar(mContext, bean.headIcon, holder.getView<ImageView>(R.id.ivAvatar))
        holder.setText(R.id.tvName, bean.name)

        val tvTypeName = holder.getView<TextView>(R.id.tvTypeName)
        // TextUtils.isEmpty is true for both null and "", so a missing type name hides the label
        // and leaves no blank gap.
        tvTypeName.visibility = if (TextUtils.isEmpty(bean.typaName)) View.GONE else View.VISIBLE
        holder.setText(R.id.tvTypeName, bean.typaName)

        holder.getView<ImageView>(R.id.btnPhone).setOnClickListener {
            // ACTION_DIAL opens the dialer with the number filled in, but the user still has to
            // place the call.
            val intent = Intent(Intent.ACTION_DIAL)
            intent.data = Uri.parse("tel:" + bean.tel)
            mContext.startActivity(intent)
        }
        holder.getView<ImageView>(R.id.btnSms).setOnClickListener {
            // Without an IM id no chat session can be opened, so the user is told to phone
            // instead.
            if (TextUtils.isEmpty(bean.imId)) {
                showToast(mContext, "您的联系人未在线，请电话联系")
                return@setOnClickListener
            }

            val map: MutableMap<String, Any> = HashMap()
            // The value defaults to the string "House" and is replaced by the ImHouseBean object
            // when one is supplied, so readers of "menuType" must handle both types.
            map["menuType"] = "House"
            val house = imListener?.getHouse()
            if (house != null) {
                map["menuType"] = house
            }

            // The isEmpty check above has already returned on a null id, so the fallback to an
            // empty string is not reached here.
            NimUIKit.startChatUI(mContext, SessionTypeEnum.P2P, bean.imId ?: "", map)
        }

        val tagRecycler = holder.getView<RecyclerView>(R.id.tagRecycler)
        // Reused holders keep their tag adapter. The layout manager, the decoration and the
        // adapter are set only on the first bind, because calling addItemDecoration on every
        // rebind would stack the spacing.
        var adapter = tagRecycler.getAdapter() as AdviserTagAdapter?
        if (adapter == null) {
            tagRecycler.setLayoutManager(FlexboxLayoutManager(mContext))
            tagRecycler.setNestedScrollingEnabled(false)
            tagRecycler.addItemDecoration(GridDecoration(mContext).setDivider(DisplayUtil.dp2px(3f), DisplayUtil.dp2px(3f)))
            adapter = AdviserTagAdapter(mContext, bean.tagList)
            tagRecycler.setAdapter(adapter)
        } else {
            // Later binds hand the new adviser's tags to the existing adapter.
            adapter.resetNotify(bean.tagList)
        }
        // Forward touches on the tag list to the item so the whole card stays clickable
        tagRecycler.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                return holder.itemView.onTouchEvent(event)
            }
        })
        holder.itemView.setMultipleClick { BrokerShopUI.start(mContext, bean.id) }
    }

    interface ImListener {
        fun getHouse(): ImHouseBean?
    }

    /**
     * The tag text colour is set once when the holder is created, so binding only has to change
     * the text.
     */
    private inner class AdviserTagAdapter(mContext: Context, beans: List<String>?) : BaseRecyclerAdapter<String>(mContext, beans) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_estate_tag_home, parent, false)
            val holder = RecyclerHolder(view)
            val tvTag = holder.getView<TextView>(R.id.tvTag)
            tvTag.setTextColor(ContextCompat.getColor(mContext, R.color.c_252525))
            return holder
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: String) {
            holder.setText(R.id.tvTag, bean)
        }
    }
}
