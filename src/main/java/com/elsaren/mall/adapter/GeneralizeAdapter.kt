/*
 * Lists stores with a logo, cover picture, name and subscribe toggle. Binding derives the toggle's
 * selected state and label from isCollection, and a row tap opens StoreDetailsUILIn for the store.
 * The toggle calls subscribe, which posts the store id, flips isCollection in memory only after
 * the server confirms, and then redraws the list.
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
import com.base.library.config.OnMultiClickListener
import com.base.library.showError
import com.base.library.ui.BaseUI
import com.base.library.utils.JsonUtil
import com.fensator.app.config.glide.BaseGlideApp
import com.elsaren.mall.R
import com.elsaren.mall.bean.Store
import com.elsaren.mall.http.HttpConfig
import com.elsaren.mall.ui.StoreDetailsUILIn

class GeneralizeAdapter(mContext: Context) : BaseRecyclerAdapter<Store>(mContext) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        return RecyclerHolder(
            LayoutInflater.from(mContext).inflate(R.layout.item_mall_generalize, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerHolder, bean: Store) {
        // isCollection is a string flag: only "1" counts as subscribed, so any other value,
        // including null, shows the unsubscribed label.
        holder.itemView.findViewById<TextView>(R.id.btnSubscribe).setSelected(bean.isCollection == "1")
        holder.itemView.findViewById<TextView>(R.id.btnSubscribe).setText(if (holder.itemView.findViewById<TextView>(R.id.btnSubscribe).isSelected) R.string.subscribed else R.string.subscribe)
        BaseGlideApp.load(mContext, bean.logo, holder.getView(R.id.ivAvatar) as ImageView)
        BaseGlideApp.load(mContext, bean.defaultPicture, holder.getView(R.id.ivImage) as ImageView)
        holder.itemView.findViewById<TextView>(R.id.tvTitle).setText(bean.storeName)
        holder.itemView.setOnClickListener(
            OnMultiClickListener(
                View.OnClickListener {
                    StoreDetailsUILIn.start(mContext, bean.storeId)
                }
            )
        )
        holder.itemView.findViewById<TextView>(R.id.btnSubscribe).setOnClickListener { subscribe(bean) }
    }

    private fun subscribe(bean: Store) {
        // The request is sent through the hosting screen, so this adapter must be built with a
        // BaseUI context, or the cast below throws ClassCastException.
        val params = HttpConfig.createJsonParams()
        params.addProperty("headerId", bean.storeId)
        params.addProperty("type", 3)
        (mContext as BaseUI).dialogJsonHttp(
            true,
            HttpConfig.storeCollectAndSubscribe(params),
            params,
            { success: Boolean, result: String ->
                val baseBean = JsonUtil.getBean(result, BaseBean::class.java)
                // Both a transport success and a passing httpCheck are needed to toggle; otherwise
                // control falls through to showError with the raw result and the parsed bean, and
                // the flag stays as it was.
                if (success) {
                    if (baseBean?.httpCheck() == true) {
                        bean.isCollection = if (bean.isCollection == "1") "0" else "1"
                        notifyDataSetChanged()
                        return@dialogJsonHttp
                    }
                }
                showError(mContext, result, baseBean)
            })
    }
}
