/*
 * Shows a full-width dialog pinned to the bottom of the screen with a four-column grid of share
 * targets, plus a final "copy link" entry. Tapping a cell dismisses the dialog and passes the
 * whole ShareType to the caller's onClick. The cancel button cancels the dialog without calling
 * onClick. The optional image entry and the copy-link entry both carry SHARE_MEDIA.MORE, so the
 * caller must tell them apart by name or icon rather than by type.
 */
package com.umeng.library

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
import com.base.library.R
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * 带复制链接选项的分享弹窗
 */
class CopyShareDialog(context: Context, imageEnable:Boolean=false,val onClick:(type : ShareType)->Unit) : Dialog(context, R.style.dialog_bottom) {
    init {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_share, null)
        // The window feature must be requested before setContentView; requesting it after content
        // is added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        val win = getWindow();
        // Clearing the decor view's padding lets the MATCH_PARENT width below reach the screen
        // edges.
        win?.decorView?.setPadding(0, 0, 0, 0);
        val params = getWindow()?.getAttributes();
        if (params != null) {
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            getWindow()!!.setAttributes(params);
        }
        this.setCanceledOnTouchOutside(true);
        setContentView(view);

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView);
        // With four columns, five entries fill one row plus one cell; with imageEnable, six
        // entries give a second row of two.
        recyclerView.layoutManager = GridLayoutManager(context,4);
        val beans = ArrayList<ShareType>();
        beans.add(ShareType("朋友圈",R.mipmap.share_friend,SHARE_MEDIA.WEIXIN_CIRCLE))
        beans.add(ShareType("微信",R.mipmap.share_wechat,SHARE_MEDIA.WEIXIN))
        beans.add(ShareType("QQ",R.mipmap.share_qq,SHARE_MEDIA.QQ))
        // The image entry is inserted before the QZONE entry, so enabling it shifts the later
        // cells one place along.
        if(imageEnable){
            beans.add(ShareType("分享图片",R.mipmap.share_image,SHARE_MEDIA.MORE))
        }
        beans.add(ShareType("QQ空间",R.mipmap.share_qzone,SHARE_MEDIA.QZONE))
        beans.add(ShareType("复制链接",R.mipmap.share_copy,SHARE_MEDIA.MORE))
        val adapter = ShareAdapter(context,beans,onClick)
        recyclerView.adapter = adapter;

        findViewById<TextView>(R.id.btnCancel).setOnClickListener {
            cancel()
        }
    }

    /**
     * Public, unlike ShareDialog's version, because it is the type handed to the caller's
     * callback.
     */
    class ShareType(val name:String,val icon:Int,val type:SHARE_MEDIA);

    /**
     * This adapter is an inner class so its click handler can call the enclosing dialog's
     * dismiss().
     */
    internal inner class ShareAdapter(context: Context,beans: MutableList<ShareType>,val onClick:(type : ShareType)->Unit):BaseRecyclerAdapter<ShareType>(context,beans){

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_share,parent,false);
            return RecyclerHolder(view);
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: ShareType) {
            holder.setImageRes(R.id.ivIcon,bean.icon);
            holder.setText(R.id.tvName,bean.name);
            holder.itemView.setOnClickListener {
                // dismiss rather than cancel, so any cancel listener fires only for the cancel
                // button or an outside touch. The dialog closes before the callback runs.
                dismiss();
                onClick(bean);
            }
        }
    }
}
