/*
 * Shows the home screen's child modules as AppBanner rows, capped at four. Each row has an icon
 * loaded through BaseGlideApp and a name. A tap hands the bean to the openChildModule extension on
 * the row's context.
 */
package com.elsaren.app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.fensator.app.bean.AppBanner
import com.fensator.app.config.glide.BaseGlideApp
import com.elsaren.app.R
import com.elsaren.app.config.openChildModule

class HomeChildModuleAdapter(context: Context) : BaseRecyclerAdapter<AppBanner>(context) {

    override fun getItemCount(): Int {
        // The count is capped: with 7 items only 4 rows exist, and with 2 items both are shown.
        return Math.min(4, super.getItemCount())
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_app_home_module_child, parent, false)
        return RecyclerHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerHolder, bean: AppBanner) {
        // The row view's own context is used for image loading and navigation, not the adapter's
        // stored context.
        val context = holder.itemView.context
        BaseGlideApp.load(context, bean.icon, holder.getView(R.id.ivIcon) as ImageView)
        holder.setText(R.id.tvChildName, bean.name)
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The tap passes the bean bound at this bind, because the listener is replaced
                // each time.
                holder.itemView.context.openChildModule(bean)
            }
        })
    }
}
