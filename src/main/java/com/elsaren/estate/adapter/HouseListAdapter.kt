/*
 * Shows a list of HouseBean rows, choosing a layout and binding routine from each bean's
 * HouseType. getItemViewType turns the bean's type into its status number, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder sends the row to a type-specific binder or to
 * the base class. Shop, office and industrial binders cast the bean to HouseShopBean.HouseShop, so
 * rows of those types must hold that subtype. Each binder sets a click handler that opens a
 * details screen for the bean's houseId.
 */
package com.elsaren.estate.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.GridDecoration
import com.base.library.expansion.setSizeText
import com.base.library.setMultipleClick
import com.base.library.utils.DisplayUtil
import com.google.android.flexbox.FlexboxLayoutManager
import com.fensator.app.config.glide.BaseGlideApp
import com.elsaren.estate.R
import com.elsaren.estate.bean.HouseBean
import com.elsaren.estate.bean.HouseShopBean
import com.elsaren.estate.enum_.HouseType
import com.elsaren.estate.ui.HouseDetailsCommercialNewUI
import com.elsaren.estate.ui.HouseDetailsCommercialUI
import com.elsaren.estate.ui.HouseDetailsIndustrialUI
import com.elsaren.estate.ui.HouseDetailsNewUI
import com.elsaren.estate.ui.HouseDetailsRentalUI
import com.elsaren.estate.ui.HouseDetailsSecondUI
import kotlinx.android.synthetic.main.item_estate_house_list.view.*

class HouseListAdapter(mContext: Context) : BaseRecyclerAdapter<HouseBean>(mContext, null) {

    // A non-null bean with a type uses that type's status as the view type; a null bean or null
    // type falls back to the base class's view type.
    override fun getItemViewType(position: Int): Int {
        val bean = getItem(position)
        bean?.type?.let {
            return it.status
        }
        return super.getItemViewType(position)
    }

    // Office and industrial rows, sell or rental, share one layout. Rental is not listed, so it
    // gets the default item_estate_house_list layout, which is why onBindRental can use the same
    // synthetic views as the default binder.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        val layout = when (viewType) {
            HouseType.ShopSell.status -> R.layout.item_estate_house_shop_sell
            HouseType.ShopRental.status -> R.layout.item_estate_house_shop_lease
            HouseType.OfficeSell.status, HouseType.OfficeRental.status -> R.layout.item_estate_house_office_sell
            HouseType.IndustrialSell.status, HouseType.IndustrialRental.status -> R.layout.item_estate_house_office_sell
            else -> R.layout.item_estate_house_list
        }
        val view = LayoutInflater.from(mContext).inflate(layout, parent, false)
        return RecyclerHolder(view)
    }

    // A type status is only returned for a non-null bean, so the type-specific branches rely on
    // that when they use getItem(position)!!.
    override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
        when (getItemViewType(position)) {
            HouseType.ShopSell.status -> {
                onBindShop(holder, getItem(position)!!)
            }
            HouseType.ShopRental.status -> {
                onBindShoplease(holder, getItem(position)!!)
            }

            HouseType.OfficeSell.status, HouseType.OfficeRental.status -> {
                onBindOffice(holder, getItem(position)!!)
            }
            HouseType.IndustrialSell.status, HouseType.IndustrialRental.status -> {
                onBindIndustrial(holder, getItem(position)!!)
            }
            // Rental rows share the default layout but use their own binder, so a click always
            // opens the rental details screen.
            HouseType.Rental.status -> {
                onBindRental(holder, getItem(position)!!)
            }
            else -> super.onBindViewHolder(holder, position)
        }
    }

    // Binds the default list layout and builds the tag list the first time this item view is
    // bound.
    override fun onBindViewHolder(holder: RecyclerHolder, bean: HouseBean) {
        BaseGlideApp.load(mContext, bean.icon, holder.itemView.ivIcon, R.mipmap.estate_default)
        holder.itemView.tvTitle.text = bean.houseTitle
        holder.itemView.tvAddress.text = bean.houseAddress
        holder.itemView.tvDescription.text = bean.desc
        holder.itemView.tagRecycler.let {
            // The cast yields null when no adapter has been set yet, and that null marks the first
            // bind of this view.
            var adapter = it.adapter as HouseTagAdapter?
            if (adapter == null) {
                // The layout manager, divider and touch listener are only added inside this null
                // check, so a recycled view does not gain another divider or listener on each
                // bind.
                it.layoutManager = FlexboxLayoutManager(mContext)
                it.isNestedScrollingEnabled = false
                val divider = GridDecoration(mContext)
                        .setDivider(DisplayUtil.dp2px(8F), 0)
                it.addItemDecoration(divider)
                adapter = HouseTagAdapter(mContext)
                it.adapter = adapter
                // Pass touches on the tag list through to the item view so the item stays clickable
                it.setOnTouchListener(object : View.OnTouchListener {
                    override fun onTouch(v: View, event: MotionEvent): Boolean {
                        return holder.itemView.onTouchEvent(event)
                    }
                })
            }
            // The tags are replaced on every bind, so a recycled row shows the current bean's
            // tags.
            adapter.resetNotify(bean.tags)
        }
        holder.itemView.tvPrice.setSizeText(bean.price.toString(), "", mContext.resources.getDimensionPixelSize(R.dimen.sp13))
        // Only New, Second, Rental, ShopNew and OfficeNew open a details screen; a click on a row
        // of any other type does nothing.
        holder.itemView.setMultipleClick {
            when (bean.type) {
                HouseType.New -> HouseDetailsNewUI.start(mContext, bean.houseId)
                HouseType.Second -> HouseDetailsSecondUI.start(mContext, bean.houseId)
                HouseType.Rental -> HouseDetailsRentalUI.start(mContext, bean.houseId)
                HouseType.ShopNew, HouseType.OfficeNew -> HouseDetailsCommercialNewUI.start(mContext, bean.type, bean.houseId)
                else -> {
                }
            }
        }
        // Only the value 1 shows the video or VR icon, and any other value hides it. Both flags
        // are set on every bind, so a recycled row does not keep the previous row's icon.
        holder.itemView.ivVideo.visibility = if (bean.isVideo == 1) View.VISIBLE else View.GONE
        holder.itemView.ivVr.visibility = if (bean.isVR == 1) View.VISIBLE else View.GONE
    }

    // The cast throws ClassCastException if a ShopSell row is not a HouseShop.
    private fun onBindShop(holder: RecyclerHolder, bean: HouseBean) {
        val shop = bean as HouseShopBean.HouseShop
        BaseGlideApp.load(mContext, bean.icon, holder.getView(R.id.ivIcon))
        holder.setText(R.id.tvName, bean.houseTitle)
        // The area name is joined to the address with a hyphen. For example, area "North" and
        // address "12 Main" give "North-12 Main".
        holder.setText(R.id.tvAddress, shop.areaName + "-" + bean.houseAddress)
        holder.setText(R.id.tvAreaSize, bean.desc)
        holder.setText(R.id.tvPrice, bean.price)
        holder.itemView.setMultipleClick {
            HouseDetailsCommercialUI.start(mContext, bean.type, bean.houseId)
        }
    }

    // Unlike shop sell, the lease layout shows the area in its own tvArea field, and the price
    // comes from rentUnitPrice instead of price.
    private fun onBindShoplease(holder: RecyclerHolder, bean: HouseBean) {
        val shop = bean as HouseShopBean.HouseShop
        BaseGlideApp.load(mContext, bean.icon, holder.getView(R.id.ivIcon))
        holder.setText(R.id.tvName, bean.houseTitle)
        holder.setText(R.id.tvAddress, bean.houseAddress)
        holder.setText(R.id.tvArea, shop.areaName)
        holder.setText(R.id.tvAreaSize, bean.desc)
        holder.setText(R.id.tvPrice, shop.rentUnitPrice)
        holder.itemView.setMultipleClick {
            HouseDetailsCommercialUI.start(mContext, bean.type, bean.houseId)
        }
    }

    // Covers office sell and office rental alike: address with an area prefix, the bean's price,
    // and a commercial details screen opened with the bean's type.
    private fun onBindOffice(holder: RecyclerHolder, bean: HouseBean) {
        val shop = bean as HouseShopBean.HouseShop
        BaseGlideApp.load(mContext, bean.icon, holder.getView(R.id.ivIcon))
        holder.setText(R.id.tvName, bean.houseTitle)
        holder.setText(R.id.tvAddress, shop.areaName + "-" + bean.houseAddress)
        holder.setText(R.id.tvAreaSize, bean.desc)
        holder.setText(R.id.tvPrice, bean.price)
        holder.itemView.setMultipleClick {
            HouseDetailsCommercialUI.start(mContext, bean.type, bean.houseId)
        }
    }

    // Covers industrial sell and rental. The address is shown without an area prefix, and a click
    // opens the industrial details screen.
    private fun onBindIndustrial(holder: RecyclerHolder, bean: HouseBean) {
        val shop = bean as HouseShopBean.HouseShop
        BaseGlideApp.load(mContext, bean.icon, holder.getView(R.id.ivIcon))
        holder.setText(R.id.tvName, bean.houseTitle)
        holder.setText(R.id.tvAddress, bean.houseAddress)
        holder.setText(R.id.tvAreaSize, bean.desc)
        holder.setText(R.id.tvPrice, bean.price)
        holder.itemView.setMultipleClick {
            HouseDetailsIndustrialUI.start(mContext, bean.type, bean.houseId)
        }
    }

    // Matches the default binder except for the click, which always opens the rental details
    // screen whatever the bean's type.
    private fun onBindRental(holder: RecyclerHolder, bean: HouseBean) {
        BaseGlideApp.load(mContext, bean.icon, holder.itemView.ivIcon, R.mipmap.estate_default)
        holder.itemView.tvTitle.text = bean.houseTitle
        holder.itemView.tvAddress.text = bean.houseAddress
        holder.itemView.tvDescription.text = bean.desc
        holder.itemView.tagRecycler.let {
            // A null adapter again marks the first bind of this view, so the one-time tag-list
            // setup below runs only once per view.
            var adapter = it.adapter as HouseTagAdapter?
            if (adapter == null) {
                it.layoutManager = FlexboxLayoutManager(mContext)
                it.isNestedScrollingEnabled = false
                val divider = GridDecoration(mContext)
                        .setDivider(DisplayUtil.dp2px(8F), 0)
                it.addItemDecoration(divider)
                adapter = HouseTagAdapter(mContext)
                it.adapter = adapter
                // Pass touches on the tag list through to the item view so the item stays clickable
                it.setOnTouchListener(object : View.OnTouchListener {
                    override fun onTouch(v: View, event: MotionEvent): Boolean {
                        return holder.itemView.onTouchEvent(event)
                    }
                })
            }
            // Replaces the tag list on each bind, so recycled rows show the current bean's tags.
            adapter.resetNotify(bean.tags)
        }
        holder.itemView.tvPrice.setSizeText(bean.price.toString(), "", mContext.resources.getDimensionPixelSize(R.dimen.sp13))
        holder.itemView.setMultipleClick {
            HouseDetailsRentalUI.start(mContext, bean.houseId)
        }
        // Both icon visibilities are reset on each bind. The value 1 shows an icon, and anything
        // else hides it.
        holder.itemView.ivVideo.visibility = if (bean.isVideo == 1) View.VISIBLE else View.GONE
        holder.itemView.ivVr.visibility = if (bean.isVR == 1) View.VISIBLE else View.GONE
    }

}
