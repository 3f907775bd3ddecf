/*
 * Shows a full-width dialog at the bottom of the screen with a four-column grid of share targets.
 * Each target pairs a label and an icon with a SHARE_MEDIA value. Tapping a target dismisses the
 * dialog and passes that ShareType to the caller's onClick callback. The cancel button only
 * cancels the dialog.
 */
package com.elsaren.estate.live.dialog

import android.app.Dialog
import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.umeng.socialize.bean.SHARE_MEDIA
import com.elsaren.estate.R
import kotlinx.android.synthetic.main.live_dialog_share.*

/**
 * 直播分享
 */
class LiveShareDialog(context: Context, val onClick: (ShareType) -> Unit) : Dialog(context, R.style.dialog_bottom) {

    init {
        val rootView = LayoutInflater.from(context).inflate(R.layout.live_dialog_share, null)
        // Must come before setContentView, since Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        //去除Dialog的一些边距
        window?.decorView?.setPadding(0, 0, 0, 0)
        val lp = window?.attributes
        lp?.run {
            width = WindowManager.LayoutParams.MATCH_PARENT//宽高可设置具体大小
            height = WindowManager.LayoutParams.WRAP_CONTENT
            gravity = Gravity.BOTTOM
            // Writing the changed attributes back to the window applies the full-width,
            // bottom-gravity layout.
            window!!.attributes = this
        }
        setCanceledOnTouchOutside(true)
        setContentView(rootView)
        // Four columns place the four targets in a single row.
        recyclerView.layoutManager = GridLayoutManager(context, 4)
        val data = ArrayList<ShareType>()
        data.add(ShareType("QQ", R.mipmap.ic_live_share_qq, SHARE_MEDIA.QQ))
        data.add(ShareType("微信好友", R.mipmap.ic_live_share_wechat, SHARE_MEDIA.WEIXIN))
        data.add(ShareType("微信朋友圈", R.mipmap.ic_live_share_friend, SHARE_MEDIA.WEIXIN_CIRCLE))
        // The copy-link entry carries SHARE_MEDIA.MORE, so onClick receives MORE as its type.
        data.add(ShareType("复制链接", R.mipmap.ic_live_share_copy, SHARE_MEDIA.MORE))
        recyclerView.adapter = ShareAdapter(context,data, onClick)
        btnCancel.setOnClickListener {
            cancel()
        }
    }

    class ShareType(
            val name: String,
            val icon: Int,
            val type: SHARE_MEDIA
    )

    private inner class ShareAdapter(
            context: Context,
            data: List<ShareType>,
            val onClick: (ShareType) -> Unit
    ) : BaseRecyclerAdapter<ShareType>(context, data) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_share, parent, false))
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: ShareType) {
            holder.setImageRes(R.id.ivIcon, bean.icon)
            holder.setText(R.id.tvName, bean.name)
            holder.itemView.setOnClickListener {
                // The dialog is dismissed before onClick runs, so it is already closing when the
                // callback executes.
                dismiss()
                onClick(bean)
            }

        }
    }
}
