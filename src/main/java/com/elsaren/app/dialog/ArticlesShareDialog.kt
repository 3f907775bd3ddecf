/*
 * Shows a full-width dialog anchored to the bottom of the screen, with article share targets in a
 * four-column grid and a cancel button. The constructor builds a fixed list of ShareType entries,
 * each pairing a label, an icon and a SHARE_MEDIA value. It hands this list and the caller's
 * onClick to the inner ShareAdapter. Tapping an item dismisses the dialog and then calls onClick
 * with that entry.
 */
package com.elsaren.app.dialog

import android.app.Dialog
import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.umeng.socialize.bean.SHARE_MEDIA
import com.elsaren.app.R

//资讯详情 的分享类型
class ArticlesShareDialog(context: Context, imageEnable: Boolean = false, val onClick: (ShareType) -> Unit) : Dialog(context, R.style.dialog_bottom) {


    /**
     * One grid entry: name and icon are displayed, and type is what the click callback acts on.
     */
    class ShareType(val name: String, val icon: Int, val type: SHARE_MEDIA) {}

    init {

        val inflate = LayoutInflater.from(context).inflate(R.layout.articles_dialog_share, null)

        // The window feature has to be requested before setContentView adds content, which is why
        // the window setup comes first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.window?.decorView?.setPadding(0, 0, 0, 0)
        this.window?.attributes?.apply {
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            gravity = Gravity.BOTTOM
            // The changed attributes are assigned back to the window so the width, height and
            // bottom gravity take effect.
            this@ArticlesShareDialog.window!!.attributes = this
        }
        this.setCanceledOnTouchOutside(true)
        this.setContentView(inflate)

        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = GridLayoutManager(context, 4)

            val beans: MutableList<ShareType> = mutableListOf()

            beans.add(ShareType("微信好友", R.mipmap.ic_articles_share_1, SHARE_MEDIA.WEIXIN))
            beans.add(ShareType("微信朋友圈", R.mipmap.ic_articles_share_2, SHARE_MEDIA.WEIXIN_CIRCLE))

            beans.add(ShareType("QQ空间", R.mipmap.ic_articles_share_4, SHARE_MEDIA.QZONE))
            beans.add(ShareType("QQ好友", R.mipmap.ic_articles_share_5, SHARE_MEDIA.QQ))

            // The copy-link and report entries both carry SHARE_MEDIA.MORE, so onClick has to tell
            // them apart by name or icon rather than by type.
            beans.add(ShareType("复制链接", R.mipmap.ic_articles_share_6, SHARE_MEDIA.MORE))
            beans.add(ShareType("举报", R.mipmap.ic_articles_share_7, SHARE_MEDIA.MORE))

            adapter = ShareAdapter(context, beans, onClick)
        }

        findViewById<ImageView>(R.id.btnCancel).setOnClickListener {
            cancel()
        }
    }


    inner class ShareAdapter(context: Context, beans: List<ShareType>, val onClick: (ShareType) -> Unit) :
            BaseRecyclerAdapter<ShareType>(context, beans) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_share,
                    parent, false))
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: ShareType) {
            holder.setImageRes(R.id.ivIcon, bean.icon)
            holder.setText(R.id.tvName, bean.name)
            holder.itemView.setOnClickListener {
                // The dialog is dismissed before onClick runs, so every tap closes it whatever the
                // callback does.
                dismiss()
                onClick(bean)
            }
        }
    }


}
