/*
 * Presents a bottom sheet of share targets as a four-column grid and reports the chosen target to
 * the caller. The constructor builds a fixed list of four ShareType entries, each pairing a label
 * and an icon with an Umeng SHARE_MEDIA value. It hands that list to the private adapter together
 * with the onClick callback. Tapping a cell closes the sheet and then passes that entry to the
 * callback, while the cancel button only cancels.
 */
package com.elsaren.college.live.dialog

import android.app.Dialog
import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.umeng.socialize.bean.SHARE_MEDIA
import com.elsaren.college.R

class LiveShareDialog(context: Context, val onClick: (shareType: ShareType) -> Unit)
    : Dialog(context, R.style.dialog_bottom) {

    init {
        val contentView = LayoutInflater.from(context).inflate(R.layout.live_dialog_share, null)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.decorView?.setPadding(0, 0, 0, 0)
        window?.apply {
            val lp = attributes ?: return@apply
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            lp.gravity = Gravity.BOTTOM
            attributes = lp
        }
        setCanceledOnTouchOutside(true)
        setContentView(contentView)

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        // Four columns for four entries, so all targets fit in a single row.
        recyclerView.layoutManager = GridLayoutManager(context, 4)
        val list = mutableListOf<ShareType>().apply {
            add(ShareType("QQ", R.mipmap.ic_live_share_qq, SHARE_MEDIA.QQ))
            add(ShareType("微信好友", R.mipmap.ic_live_share_wechat, SHARE_MEDIA.WEIXIN))
            add(ShareType("微信朋友圈", R.mipmap.ic_live_share_friend, SHARE_MEDIA.WEIXIN_CIRCLE))
            // The copy-link entry is tagged SHARE_MEDIA.MORE rather than a platform of its own.
            add(ShareType("复制链接", R.mipmap.ic_live_share_copy, SHARE_MEDIA.MORE))
        }
        recyclerView.adapter = ShareAdapter(context, list, onClick)

        findViewById<TextView>(R.id.btnCancel).setOnClickListener { cancel() }
    }


    /**
     * A plain holder for the display label, the drawable resource id of the icon, and the share
     * platform that the callback receives.
     */
    class ShareType(val name: String, val icon: Int, val type: SHARE_MEDIA)

    private inner class ShareAdapter(context: Context, beans: List<ShareType>, val onClick: (ShareType) -> Unit)
        : BaseRecyclerAdapter<ShareType>(context, beans) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_share, parent, false)
            return RecyclerHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: ShareType) {
            holder.setImageRes(R.id.ivIcon, bean.icon)
            holder.setText(R.id.tvName, bean.name)

            holder.itemView.setOnClickListener {
                // The sheet is dismissed before the callback runs, so it is already closing when
                // the caller reacts. The listener is set on every bind, which replaces the one
                // left by any earlier row that a recycled holder showed.
                this@LiveShareDialog.dismiss()
                onClick(bean)
            }
        }
    }
}
