/*
 * Binds CraftsListBean.Crafts items to rows with a logo, a title and a description. The
 * description's info string is parsed as HTML and shown as styled text.
 */
package com.elsaren.decoration.adapter

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.fensator.app.config.glide.BaseGlideApp
import com.elsaren.decoration.R
import com.elsaren.decoration.bean.CraftsListBean

class CraftsAdapter(context: Context) : BaseRecyclerAdapter<CraftsListBean.Crafts>(context) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        return RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_decoration_crafts, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerHolder, bean: CraftsListBean.Crafts) {
        BaseGlideApp.load(mContext, bean.logo, holder.itemView.findViewById(R.id.ivIcon))
        holder.itemView.findViewById<TextView>(R.id.tvTitle).text = bean.title
        // A null info becomes an empty string, so fromHtml always gets a non-null input and the
        // row shows blank text.
        holder.itemView.findViewById<TextView>(R.id.tvDescribe).text = Html.fromHtml(bean.info ?: "")
    }
}
