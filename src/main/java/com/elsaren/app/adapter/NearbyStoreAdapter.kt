/*
 * Binds each Store into a list row with its name, distance text, address, rounded picture and a
 * nested flexbox list of its labels. The label list is set up once per row view, and after that
 * only its data changes when the row is recycled for another store. Tapping the row opens the
 * store's details by its id.
 */
package com.elsaren.app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.GridDecoration
import com.base.library.utils.DisplayUtil
import com.google.android.flexbox.FlexboxLayoutManager
import com.fensator.app.config.glide.BaseGlideApp
import com.elsaren.app.R
import com.elsaren.app.bean.Store
import com.elsaren.app.ui.StoreDetailsUI
import kotlinx.android.synthetic.main.item_app_nearby_store.view.*

class NearbyStoreAdapter(mContext: Context) : BaseRecyclerAdapter<Store>(mContext) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_app_nearby_store, parent, false)
        return RecyclerHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerHolder, bean: Store) {
        holder.itemView.tvName.text = bean.storeName
        holder.itemView.tvDistance.text = bean.distanceStr
        holder.itemView.tvAddress.text = bean.address

        BaseGlideApp.loadRound(mContext, bean.picture, holder.itemView.ivIcon, 2f)

        // A recycled row already has its label adapter, layout manager and decoration, so this
        // check decides between first-time setup and a plain data swap. Repeating the setup would
        // add another decoration each time, and the spacing would keep growing.
        val adapter = holder.itemView.labelRecycler.adapter as LabelAdapter?
        if (adapter == null) {
            // The same 8dp value is passed for both gaps, so labels get equal spacing across and
            // down.
            val dividerHeight = DisplayUtil.dp2px(8f)
            holder.itemView.labelRecycler.layoutManager = FlexboxLayoutManager(mContext)
            holder.itemView.labelRecycler.isNestedScrollingEnabled = false

            holder.itemView.labelRecycler.addItemDecoration(GridDecoration(mContext).setDivider(dividerHeight, dividerHeight))
            holder.itemView.labelRecycler.adapter = LabelAdapter(mContext, bean.labels)
            // Pass touches on the label list on to the item view
            holder.itemView.labelRecycler.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                    // This returns whatever the row's own touch handling returns, so a tap on the
                    // labels can reach the row's click listener set below.
                    return holder.itemView.onTouchEvent(event)
                }
            })
        } else {
            // Gives the existing adapter this store's labels in place of the previous row's.
            adapter.resetNotify(bean.labels)
        }

        // The listener is set again on every bind, so a recycled row opens the store it now shows.
        holder.itemView.setOnClickListener { StoreDetailsUI.start(mContext,bean.id) }
    }

}
