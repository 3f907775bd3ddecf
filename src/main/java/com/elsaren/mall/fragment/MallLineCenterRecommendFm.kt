package com.elsaren.mall.fragment

import android.support.v7.widget.PagerSnapHelper
import android.support.v7.widget.RecyclerView
import android.view.View
import com.base.library.adapter.RecyclerHolder
import com.base.library.view.PageIndicator
import com.fensator.app.JiaJiaLeApplication
import com.elsaren.mall.R
import com.elsaren.mall.bean.Commodity
import com.elsaren.mall.bean.MallExpoBanner
import com.elsaren.mall.bean.MallOnLineRecommendBean
import com.elsaren.mall.ui.CommodityDetailsUI
import com.elsaren.mall.ui.MallHomeUI
import kotlin.math.max
import kotlin.math.min

class MallLineCenterRecommendFm {
    inner class BannerAdapter {

        inner class BannerHolder(private val itemView: View) {
            fun updateUI(bean: MallExpoBanner) {
                itemView.setOnClickListener { bannerClick(bean) }
            }
        }
    }

    inner class CategoryPageAdapter : HiveAdapter<MutableList<MallExpoBanner>>(R.layout.item_category_page, mutableListOf()) {
        override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
            // Each page gets a fresh grid adapter over that page's own banner list.
            holder.itemView.findViewById<RecyclerView>(R.id.list).adapter = CategoryGridAdapter(dataList[position])
        }

        private inner class CategoryGridAdapter(list: MutableList<MallExpoBanner>) : HiveAdapter<MallExpoBanner>(R.layout.item_category, list) {
            override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
                val bean = dataList[position]
                holder.itemView.findViewById<View>(R.id.bg).setOnClickListener { bannerClick(bean) }
            }
        }
    }

    private inner class CategorySnapHelper(private val thisApply: View) : PagerSnapHelper() {
        // Keeps the snapped page inside the adapter range and syncs the page indicator
        override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager, velocityX: Int, velocityY: Int): Int {
            val findTargetSnapPosition = super.findTargetSnapPosition(layoutManager, velocityX, velocityY)
            // The result is clamped to 0..itemCount-1, so an out-of-range target such as -1
            // becomes 0. With 4 pages, 7 becomes 3. With no pages it returns 0.
            val index = max(0, min(categoryPageAdapter.itemCount - 1, findTargetSnapPosition))
            // The indicator is set to the fling target when the target is chosen, before the
            // scroll settles.
            thisApply.findViewById<PageIndicator>(R.id.pageIndicator).setCheck(index)
            return index
        }
    }

    class GoodsAdapter : HiveAdapter<Commodity>(R.layout.item_shop_article, mutableListOf()) {
        override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
            // An out-of-range position yields null, and the click then passes a null goodsId.
            val bean = dataList.getOrNull(position)
            holder.itemView.findViewById<View>(R.id.bg).setOnClickListener {
                CommodityDetailsUI.start(it.context, bean?.goodsId)
            }
        }
    }

    class RecommentAdapter : HiveAdapter<Commodity>(R.layout.item_shop_article, mutableListOf()) {
        override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
            val bean = dataList.getOrNull(position)
            holder.itemView.findViewById<View>(R.id.bg).setOnClickListener {
                CommodityDetailsUI.start(it.context, bean?.goodsId)
            }
        }
    }

    /**
     * Keys are view types mapped to layouts. Types 1 and 3 get no click handling in
     * onBindViewHolder.
     */
    inner class MuseumAdapter : HiveListAdapter<Any>(mutableListOf(),
        mapOf(1 to R.layout.item_museum,
            2 to R.layout.item_on_museum_section,
            3 to R.layout.item_bazaar_scene_viewpager,
            4 to R.layout.item_museum_second,
            5 to R.layout.item_museum_third,
            6 to R.layout.item_museum_four
        )) {
        override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
            when (holder.itemViewType) {
                2 -> {
                    // The position is captured at bind time and passed to setPage as the page
                    // index.
                    val pageClick: (View) -> Unit = { (baseUi as MallHomeUI).setPage(position) }
                    holder.itemView.setOnClickListener(pageClick)
                }
                4 -> {
                    var bean = dataList[position] as MallOnLineRecommendBean.ExpoCityGroupOutput
                    holder.itemView.let { view ->
                        view.findViewById<View>(R.id.bg1).setOnClickListener {
                            val application = baseUi.applicationContext as JiaJiaLeApplication
                            // Type 4 reads only the first city, so cityList must be non-null and
                            // hold at least one entry when clicked. A null cateId or name is
                            // passed as an empty string.
                            application.openOnlineMuseumrUi(baseUi, bean.cityList!![0].cateId ?: "", bean.cityList!![0].name ?: "")
                        }
                    }
                }
                5 -> {
                    var bean = dataList[position] as MallOnLineRecommendBean.ExpoCityGroupOutput
                    holder.itemView.let { view ->
                        view.findViewById<View>(R.id.bg1).setOnClickListener {
                            val application = baseUi.applicationContext as JiaJiaLeApplication
                            // Type 5 uses cities 0 and 1, so cityList needs at least two entries.
                            application.openOnlineMuseumrUi(baseUi, bean.cityList!![0].cateId ?: "", bean.cityList!![0].name ?: "")
                        }
                        view.findViewById<View>(R.id.bg2).setOnClickListener {
                            val application = baseUi.applicationContext as JiaJiaLeApplication
                            application.openOnlineMuseumrUi(baseUi, bean.cityList!![1].cateId ?: "", bean.cityList!![1].name ?: "")
                        }
                    }
                }
                6 -> {
                    var bean = dataList[position] as MallOnLineRecommendBean.ExpoCityGroupOutput
                    holder.itemView.let { view ->
                        view.findViewById<View>(R.id.bg11).setOnClickListener {
                            val application = baseUi.applicationContext as JiaJiaLeApplication
                            // Type 6 uses cities 0 to 2, so cityList needs at least three entries.
                            application.openOnlineMuseumrUi(baseUi, bean.cityList!![0].cateId ?: "", bean.cityList!![0].name ?: "")
                        }
                        view.findViewById<View>(R.id.bg12).setOnClickListener {
                            val application = baseUi.applicationContext as JiaJiaLeApplication
                            application.openOnlineMuseumrUi(baseUi, bean.cityList!![1].cateId ?: "", bean.cityList!![1].name ?: "")
                        }
                        view.findViewById<View>(R.id.bg13).setOnClickListener {
                            val application = baseUi.applicationContext as JiaJiaLeApplication
                            application.openOnlineMuseumrUi(baseUi, bean.cityList!![2].cateId ?: "", bean.cityList!![2].name ?: "")
                        }
                    }
                }
            }
        }
    }


    inner class LoadDataClickListener(private val bean: MallOnLineRecommendBean) : View.OnClickListener {
        override fun onClick(v: View) {
            // The first adList entry must exist and be a MallExpoBanner. If adList is null or
            // empty, the click throws.
            bannerClick(bean.data?.adList!![0] as MallExpoBanner)
        }
    }
}
