/*
 * Shows a full-width share sheet pinned to the bottom of the screen, with four share targets in a
 * four-column grid. The init block sets up the window first, then the content view, the list and
 * the cancel button. Tapping a target passes its ShareType to onClick. The cancel button or a
 * touch outside cancels the dialog. The adapter itself does not dismiss the dialog on a tap.
 */
package com.live.dialog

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
import com.elsaren.mall.R
import kotlinx.android.synthetic.main.live_dialog_share.*

class LiveShareDialog(context: Context, val onClick: (shareType: ShareType) -> Unit)
    : Dialog(context, R.style.dialog_bottom) {


    init {
        val view = LayoutInflater.from(context).inflate(R.layout.live_dialog_share, null)

        // Must come before setContentView below, because Android rejects window features requested
        // after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.decorView?.setPadding(0, 0, 0, 0)

        val lp = window?.attributes
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp?.gravity = Gravity.BOTTOM
        // Writing the attributes back applies the full width, wrapped height and bottom gravity
        // set above.
        if (lp != null) window!!.attributes = lp
        setCanceledOnTouchOutside(true)
        setContentView(view)

        //列表
        recyclerView.layoutManager = GridLayoutManager(context, 4)
        val datas = ArrayList<ShareType>()
        datas.add(ShareType("QQ", R.mipmap.ic_live_share_qq, SHARE_MEDIA.QQ))
        datas.add(ShareType("微信好友", R.mipmap.ic_live_share_wechat, SHARE_MEDIA.WEIXIN))
        datas.add(ShareType("微信朋友圈", R.mipmap.ic_live_share_friend, SHARE_MEDIA.WEIXIN_CIRCLE))
        // The copy-link entry is tagged SHARE_MEDIA.MORE, so onClick must tell it apart by that
        // type.
        datas.add(ShareType("复制链接", R.mipmap.ic_live_share_copy, SHARE_MEDIA.MORE))
        recyclerView.adapter = ShareAdapter(context, datas, onClick)

        //关闭
        btnCancel.setOnClickListener { cancel() }

    }

    class ShareType(val name: String, val icon: Int, val type: SHARE_MEDIA)

    // Takes its own onClick, which shadows the dialog's property inside the adapter; the dialog
    // passes the same lambda.
    inner class ShareAdapter(context: Context, beans: MutableList<ShareType>, val onClick: (shareType: ShareType) -> Unit)
        : BaseRecyclerAdapter<ShareType>(context, beans) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val itemView = LayoutInflater.from(mContext).inflate(R.layout.item_share, parent, false)
            return RecyclerHolder(itemView)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: ShareType) {
            holder.setImageRes(R.id.ivIcon, bean.icon)
            holder.setText(R.id.tvName, bean.name)
            holder.itemView.setOnClickListener { onClick(bean) }
        }
    }
}
