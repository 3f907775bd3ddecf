/*
 * Turns home-module entries into icon menu items and shows them as ViewPager pages, each page a
 * four-column grid RecyclerView. setData maps known module values to icons and passes the list to
 * setPageData, which splits it into at most two pages and notifies the pager. The pager builds
 * pages in instantiateItem, caching one RecyclerView per position and reusing it with fresh data
 * later. Tapping a grid cell opens a screen chosen by the entry's value.
 */
package com.elsaren.estate.adapter

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.ui.BaseUI
import com.elsaren.estate.R
import com.elsaren.estate.bean.EstateHomeMenu
import com.elsaren.estate.bean.EstateHomeModule
import com.elsaren.estate.enum_.HouseType
import com.elsaren.estate.ui.CommercialHomeUI
import com.elsaren.estate.ui.CyclopediaUI
import com.elsaren.estate.ui.EstateAuctionUI
import com.elsaren.estate.ui.EstateCalculatorUI
import com.elsaren.estate.ui.EstateIssueHomeUI
import com.elsaren.estate.ui.HouseFindUI
import com.elsaren.estate.ui.HouseListIndustrialUI
import com.elsaren.estate.ui.HouseListUI
import com.elsaren.estate.ui.HouseSellUI
import com.elsaren.estate.ui.OverseasAssetsUI
import com.elsaren.estate.ui.RentalEditUI

/**
 * 首页轮播目录菜单功能布局适配器
 */
class HomeMenuPageAdapter(private val context: Context) : PagerAdapter() {

    /**
     * Page views are cached by position and never removed, so destroyItem only detaches them and
     * instantiateItem can reuse them.
     */
    private val views: SparseArray<RecyclerView> = SparseArray()
    /**
     * Holds the current pages, each a slice of the list built in setData; its size is the page
     * count.
     */
    private val pageCatalogues: MutableList<List<EstateHomeMenu>> = mutableListOf()

    /**
     * 设置列表数据
     */
    fun setData(bean: List<EstateHomeModule.EstateModule>) {
        val list = ArrayList<EstateHomeMenu>()
        // Values that match none of the cases below are dropped. For a matched value, name must be
        // non-null or the !! throws NullPointerException.
        bean.forEachIndexed { index, estateModule ->
            when (estateModule.value) {
                "NewHouse" -> list.add(EstateHomeMenu(R.mipmap.estate_home_classify1,estateModule.name!!,estateModule.value!!))
                "SaleHouse" -> list.add(EstateHomeMenu(R.mipmap.estate_home_classify2,estateModule.name!!,estateModule.value!!))
                "RentHouse" -> list.add(EstateHomeMenu(R.mipmap.estate_home_classify3,estateModule.name!!,estateModule.value!!))
                "Business" -> list.add(EstateHomeMenu(R.mipmap.estate_home_classify4,estateModule.name!!,estateModule.value!!))
                "Industry" -> list.add(EstateHomeMenu(R.mipmap.estate_home_classify5,estateModule.name!!,estateModule.value!!))
                "RentalReg" -> list.add(EstateHomeMenu(R.mipmap.estate_home_classify6,estateModule.name!!,estateModule.value!!))
                "SellHouseReg" -> list.add(EstateHomeMenu(R.mipmap.estate_home_classify7,estateModule.name!!,estateModule.value!!))
                "FindHouse" -> list.add(EstateHomeMenu(R.mipmap.estate_home_classify8,estateModule.name!!,estateModule.value!!))
                "Questions" -> list.add(EstateHomeMenu(R.mipmap.estate_home_classify9,estateModule.name!!,estateModule.value!!))
                "Baike" -> list.add(EstateHomeMenu(R.mipmap.estate_home_classify10,estateModule.name!!,estateModule.value!!))
                "HouseCalculation" -> list.add(EstateHomeMenu(R.mipmap.estate_home_classify11,estateModule.name!!,estateModule.value!!))
                "Overseas" -> list.add(EstateHomeMenu(R.mipmap.estate_home_classify12,estateModule.name!!,estateModule.value!!))
                "Auction" -> list.add(EstateHomeMenu(R.mipmap.estate_home_classify13,estateModule.name!!,estateModule.value!!))
            }
            // 最后一个则将list按一页8个的规则分页，然后添加到viewpager中
            if (index == bean.size - 1) setPageData(list)
        }
        // The loop calls setPageData only at its last index, so empty input never reaches it
        // there; this call still clears the old pages.
        if (bean.isEmpty()) setPageData(list)
    }

    /**
     * 将list按一页8个的规则分页，然后添加到viewpager中
     */
    private fun setPageData(cate: List<EstateHomeMenu>) {
        // Old pages are dropped first, so each call rebuilds the pages from scratch.
        if (pageCatalogues.size > 0) pageCatalogues.clear()
        // Zero entries give no pages. For example, 5 entries give one page of 5, 13 give pages of
        // 8 and 5, and 20 give 8 and 12, since everything past the eighth goes on the second page.
        if (cate.size == 0) {
        } else if (cate.size == 1) {
            pageCatalogues.add(cate)
        } else if (cate.size < 9) {
            pageCatalogues.add(cate.subList(0, cate.size))
        } else {
            pageCatalogues.add(cate.subList(0, 8))
            pageCatalogues.add(cate.subList(8, cate.size))
        }

        // Because getItemPosition returns POSITION_NONE, this makes the pager destroy and
        // re-instantiate every page instead of keeping stale ones.
        notifyDataSetChanged()
    }

    /**
     * instantiateItem returns the view itself, so the key object is compared by identity.
     */
    override fun isViewFromObject(arg0: View, arg1: Any) = arg0 === arg1

    override fun getCount() = pageCatalogues.size

    override fun getItemPosition(`object`: Any): Int = POSITION_NONE

    /**
     * Detaches the cached view for that position from the container, while the cache keeps it.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) = container.removeView(views[position])

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // A cached view is reused when present, so re-instantiation after notifyDataSetChanged
        // keeps its RecyclerView and only swaps in the page's current list through resetNotify.
        var view = views[position]
        if (view == null) {
            view = RecyclerView(context).apply {
                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                // With four columns, a full page of 8 shows as two rows.
                layoutManager = GridLayoutManager(context, 4)
                isNestedScrollingEnabled = false
                adapter = HomeMenuAdapter(context, pageCatalogues[position])
                views.put(position, this)
            }
        } else {
            (view.adapter as HomeMenuAdapter).resetNotify(pageCatalogues[position])
        }
        // A reused view must already have been detached by destroyItem, since addView rejects a
        // child that still has a parent.
        container.addView(view)
        return view
    }

    /**
     * 系统功能列表适配器
     */
    private class HomeMenuAdapter(mContext: Context, beans: List<EstateHomeMenu>) : BaseRecyclerAdapter<EstateHomeMenu>(mContext, beans) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder =
                RecyclerHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_estate_catalogues, parent, false))

        override fun onBindViewHolder(holder: RecyclerHolder, bean: EstateHomeMenu) {
            holder.setImageRes(R.id.ivIcon, bean.icon)
            holder.setText(R.id.tvName, bean.name)
            // Every value setData can produce has a branch here, and any other value does nothing.
            // Branches using openUI cast mContext to BaseUI, so the pager's context must be one or
            // the tap throws ClassCastException; the house-list entries call start with a
            // HouseType instead.
            holder.itemView.setOnClickListener {
                when (bean.value) {
                    "FindHouse" -> (mContext as BaseUI).openUI(HouseFindUI::class.java)
                    "Business" -> (mContext as BaseUI).openUI(CommercialHomeUI::class.java)
                    "SellHouseReg" -> (mContext as BaseUI).openUI(HouseSellUI::class.java)
                    "HouseCalculation" -> (mContext as BaseUI).openUI(EstateCalculatorUI::class.java)
                    "RentHouse" -> HouseListUI.start(mContext, HouseType.Rental)
                    "RentalReg" -> (mContext as BaseUI).openUI(RentalEditUI::class.java)
                    "Baike" -> (mContext as BaseUI).openUI(CyclopediaUI::class.java)
                    "Industry" -> HouseListIndustrialUI.start(mContext, HouseType.IndustrialSell)
                    "Questions" -> (mContext as BaseUI).openUI(EstateIssueHomeUI::class.java)
                    "Overseas" -> (mContext as BaseUI).openUI(OverseasAssetsUI::class.java)
                    "Auction" -> (mContext as BaseUI).openUI(EstateAuctionUI::class.java)
                    "NewHouse" -> HouseListUI.start(mContext, HouseType.New)
                    "SaleHouse" -> HouseListUI.start(mContext, HouseType.Second)
                }
            }
        }
    }
}
