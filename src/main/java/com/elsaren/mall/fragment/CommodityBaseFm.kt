/*
 * Hosts two stacked pages in a vertical pager: commodity details first and a web page second.
 * Sliding between them stays disabled until a CommodityEvent arrives. That event enables sliding
 * and passes the goods URL into the web page. The fragment subscribes to EventBus in initViews and
 * unsubscribes in onDestroyView. setId must be called before the views are initialised.
 */
package com.elsaren.mall.fragment

import android.support.v4.view.ViewPager
import com.base.library.adapter.SupportFragmentAdapter
import com.base.library.fragment.BaseFm
import com.elsaren.mall.R
import com.elsaren.mall.event.CommodityEvent
import com.elsaren.mall.ui.CommodityDetailsUI
import com.elsaren.mall.view.VerticalViewPager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class CommodityBaseFm : BaseFm() {
    private val layoutRes = R.layout.fm_mall_commodity_commodity_base
    private val fms: MutableList<BaseFm> = arrayListOf()
    private lateinit var id: String
    override fun getLayout(): Int {
        return layoutRes
    }

    /**
     * Call this before initViews, since id is lateinit and is read there to build the details
     * page.
     */
    fun setId(id: String): CommodityBaseFm {
        this.id = id
        return this
    }

    override fun initViews() {
        view!!.findViewById<VerticalViewPager>(R.id.verticalViewPage).setEnableSlide(false)

        fms.add(CommodityDetailsFm().setId(id))
        fms.add(CommodityWebFm())
        view!!.findViewById<VerticalViewPager>(R.id.verticalViewPage).adapter = SupportFragmentAdapter(childFragmentManager, fms)
        view!!.findViewById<VerticalViewPager>(R.id.verticalViewPage).setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // The host's own sliding is allowed only while the first page is showing; this cast
            // requires the host to be CommodityDetailsUI.
            override fun onPageSelected(position: Int) {
                (getContext() as CommodityDetailsUI).setEnableSlide(position == 0)
                // position indexes fms directly: 0 is the details page and 1 is the web page.
                fms[position].onSelect(position)
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    @Subscribe
    fun commodityEvent(event: CommodityEvent) {
        // Vertical sliding opens only once commodity data has arrived; fms[1] is the
        // CommodityWebFm added in initViews.
        view!!.findViewById<VerticalViewPager>(R.id.verticalViewPage).setEnableSlide(true)
        val fm = fms[1] as CommodityWebFm
        fm.setHtmlContent(event.data.goodsModel?.url)
    }
}
