/*
 * Lays out advert groups as rows whose image count follows the group's columns value. A value of 2
 * or 4 gets its own two-image or four-image layout, and any other value uses a single-image
 * layout. View creation and binding both branch on getItemViewType, so the image ids looked up
 * always exist in the inflated layout. Each image loads its advert's icon and passes taps to the
 * application's banner handler.
 */
package com.fensator.app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import com.base.library.R
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.bean.AdvertGroup
import com.fensator.app.bean.AppBanner
import com.fensator.app.config.glide.BaseGlideApp

class JiaJiaLeAdvertAdapter(context: Context) : BaseRecyclerAdapter<AdvertGroup>(context) {

    /**
     * A null item or column count maps to 0, which falls to the single-image layout. For example,
     * columns 3 also gets one image, bound from getAdvert(0).
     */
    override fun getItemViewType(position: Int): Int = getItem(position)?.columns ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        return when (viewType) {
            2 -> RecyclerHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_jiajiale_advert_model2, parent, false))
            4 -> RecyclerHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_jiajiale_advert_model3, parent, false))
            else -> RecyclerHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_jiajiale_advert_model1, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
        val bean = getItem(position)!!
        when (getItemViewType(position)) {
            2 -> {
                bindAdvert(holder, bean.getAdvert(0), R.id.ivAdvert2_1)
                bindAdvert(holder, bean.getAdvert(1), R.id.ivAdvert2_2)
            }
            4 -> {
                bindAdvert(holder, bean.getAdvert(0), R.id.ivAdvert3_1)
                bindAdvert(holder, bean.getAdvert(1), R.id.ivAdvert3_2)
                bindAdvert(holder, bean.getAdvert(2), R.id.ivAdvert3_3)
                bindAdvert(holder, bean.getAdvert(3), R.id.ivAdvert3_4)
            }
            else -> {
                bindAdvert(holder, bean.getAdvert(0), R.id.ivAdvert)
            }
        }
    }

    private fun bindAdvert(holder: RecyclerHolder, advert: AppBanner?, id: Int) {
        val ivAdvert = holder.getView(id) as ImageView
        BaseGlideApp.load(holder.itemView.context, advert?.icon, ivAdvert)
        ivAdvert.setOnClickListener {
            // A missing advert still has its image slot loaded with a null icon, but a tap on it
            // does nothing.
            advert ?: return@setOnClickListener
            JiaJiaLeApplication.instance.bannerClick(holder.itemView.context, advert)
        }
    }
}
