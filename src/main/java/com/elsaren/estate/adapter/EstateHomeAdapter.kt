/*
 * Feeds the estate home list with up to three sections of recommended houses: new, second-hand and
 * rental. Callers push one type's list at a time through setHouseBean, which rebuilds the visible
 * groups and calls refreshItems. The ExpandableAdapter base then asks for group and child counts
 * and binds section headers and house rows. The three HouseGroup fields keep their lists between
 * calls, and houseGroup holds only the sections whose lists are non-empty, always in the order
 * new, second-hand, rental.
 */
package com.elsaren.estate.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.base.library.adapter.ExpandableAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.GridDecoration
import com.base.library.expansion.setSizeText
import com.base.library.utils.DisplayUtil
import com.google.android.flexbox.FlexboxLayoutManager
import com.fensator.app.config.glide.BaseGlideApp
import com.elsaren.estate.R
import com.elsaren.estate.bean.HouseBean
import com.elsaren.estate.enum_.HouseType
import com.elsaren.estate.ui.HouseDetailsNewUI
import com.elsaren.estate.ui.HouseDetailsRentalUI
import com.elsaren.estate.ui.HouseDetailsSecondUI
import com.elsaren.estate.ui.HouseListUI

class EstateHomeAdapter(mContext: Context, emptyView: View? = null) :
    ExpandableAdapter<HouseBean>(mContext, emptyView) {
    /**
     * Visible sections in display order; group positions from the base adapter index into this
     * list.
     */
    private val houseGroup = mutableListOf<HouseGroup>()
    /**
     * The three groups live for the adapter's lifetime, so a list set earlier survives later
     * updates of other types.
     */
    private val newHouse = HouseGroup("新房推荐", HouseType.New, null)
    private val secondHouse = HouseGroup("二手房推荐", HouseType.Second, null)
    private val rentalHouse = HouseGroup("租房推荐", HouseType.Rental, null)

    /**
     * Passing null or an empty list hides that section. Other types change nothing but still
     * rebuild and refresh. Example: New with 3 houses, then Second with 5, Rental never set gives
     * 2 groups with 3 and 5 children.
     */
    fun setHouseBean(type: HouseType, house: List<HouseBean>?) {
        when (type) {
            HouseType.New -> {
                newHouse.house = house
            }
            HouseType.Second -> {
                secondHouse.house = house
            }
            HouseType.Rental -> {
                rentalHouse.house = house
            }
            else -> {}
        }
        // Clearing and re-adding in a fixed sequence keeps the section order independent of the
        // order in which types arrive.
        houseGroup.clear()
        if (newHouse.house?.isNotEmpty() == true) {
            houseGroup.add(newHouse)
        }
        if (secondHouse.house?.isNotEmpty() == true) {
            houseGroup.add(secondHouse)
        }
        if (rentalHouse.house?.isNotEmpty() == true) {
            houseGroup.add(rentalHouse)
        }
        refreshItems()
    }

    override fun getGroupLayout(): Int = R.layout.item_estate_home_title

    override fun getChildLayout(): Int = R.layout.item_estate_house_list

    override fun getGroupCount(): Int = houseGroup.size

    override fun getChildCount(groupPosition: Int): Int {
        // The 0 fallback covers a null list, though setHouseBean never adds a group whose list is
        // null.
        return houseGroup[groupPosition].house?.size ?: 0
    }

    override fun onBindGroup(holder: RecyclerHolder, groupPosition: Int) {
        val group = houseGroup[groupPosition]
        // The More button opens the full list for this section's house type.
        holder.itemView.findViewById<TextView>(R.id.tvHeader).text = group.title
        holder.itemView.findViewById<TextView>(R.id.btnMore).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                HouseListUI.start(mContext, group.type)
            }
        })
    }

    override fun onBindChild(holder: RecyclerHolder, groupPosition: Int, childPosition: Int) {
        // The non-null assertion depends on houseGroup holding only groups that setHouseBean found
        // to have a non-empty list.
        val bean = houseGroup[groupPosition].house!![childPosition]
        BaseGlideApp.load(mContext, bean.icon, holder.itemView.findViewById<ImageView>(R.id.ivIcon))
        holder.itemView.findViewById<TextView>(R.id.tvTitle).text = bean.houseTitle
        holder.itemView.findViewById<TextView>(R.id.tvAddress).text = bean.houseAddress
        holder.itemView.findViewById<TextView>(R.id.tvDescription).text = bean.desc
        var tagRecycler = holder.itemView.findViewById<RecyclerView>(R.id.tagRecycler)
        // Rows are recycled, so the tag list is configured only the first time a row view is
        // bound. Later binds just swap its data, which keeps item decorations from piling up on
        // every bind.
        val tagAdapter = tagRecycler.adapter as HouseTagAdapter?
        if (tagAdapter == null) {
            tagRecycler.layoutManager = FlexboxLayoutManager(mContext)
            tagRecycler.isNestedScrollingEnabled = false
            tagRecycler.addItemDecoration(
                GridDecoration(mContext).setDivider(
                    DisplayUtil.dp2px(8f),
                    0
                )
            )
            tagRecycler.adapter = HouseTagAdapter(mContext, bean.tags)
            // Pass touches on the tag list on to the item so the whole item stays clickable
            tagRecycler.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                    return holder.itemView.onTouchEvent(event)
                }
            })
        } else {
            tagAdapter.resetNotify(bean.tags)
        }
        // The price is written as its plain string form, with an empty second argument and the
        // 13sp dimension passed to setSizeText.
        holder.itemView.findViewById<TextView>(R.id.tvPrice).setSizeText(
            bean.price.toString(), "",
            mContext.resources.getDimensionPixelSize(R.dimen.sp13)
        )
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // New and Second open their own detail screens; any other type, rental included,
                // opens the rental detail screen.
                when (bean.type) {
                    HouseType.New -> {
                        HouseDetailsNewUI.start(mContext, bean.houseId)
                    }
                    HouseType.Second -> {
                        HouseDetailsSecondUI.start(mContext, bean.houseId)
                    }
                    else -> {
                        HouseDetailsRentalUI.start(mContext, bean.houseId)
                    }
                }
            }
        })
    }

    /**
     * title fills the section header, type drives the More button, and house holds the section's
     * rows, with null meaning the section is hidden.
     */
    private class HouseGroup(
        val title: String,
        val type: HouseType,
        var house: List<HouseBean>?
    )
}
