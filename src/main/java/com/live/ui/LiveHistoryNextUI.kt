/*
 * Builds a three-tab screen that keeps a TabLayout with custom tab views in step with a ViewPager
 * of three fragments. Each tab and its fragment are created in the same loop pass, so a tab's
 * position is also its fragment's index in fms. Selecting a tab restyles it, notifies its fragment
 * and moves the pager. Swiping a page selects its tab, which goes back through the tab listener.
 */
package com.live.ui

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.TextView
import com.base.library.adapter.SupportFragmentAdapter
import com.base.library.expansion.setBold
import com.base.library.fragment.BaseFm
import com.live.fragment.MallLiveHistoryFm1
import com.live.fragment.MallLiveHistoryFm2
import com.live.fragment.MallLiveHistoryFm3
import com.elsaren.mall.R
import com.elsaren.mall.ui.MallFullActionbarUI
import kotlinx.android.synthetic.main.mall_live_tab.view.*
import kotlinx.android.synthetic.main.ui_mall_live_history_next.*

class LiveHistoryNextUI : MallFullActionbarUI() {
    // Filled in tab order during onCreate; both listeners index it by tab position, so its order
    // must match the tabs.
    private var fms = mutableListOf<BaseFm>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_mall_live_history_next)
        setNightStatus()
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "直播记录")
        // Registered before any addTab call so that the first tab's selection, which happens
        // during addTab, still restyles its view.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {}

            override fun onTabUnselected(tab: TabLayout.Tab) {
                tab.customView?.run {
                    tvTab.setBold(false)
                    ivTab.visibility = View.GONE
                    tvTab.setTextColor(ContextCompat.getColor(this@LiveHistoryNextUI, R.color.c_333333))
                }
                if (fms.isEmpty()) return
                fms[tab.position].onUnSelect(tab.position, null)
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                tab.customView?.run {
                    tvTab.setBold(true)
                    ivTab.visibility = View.VISIBLE
                    tvTab.setTextColor(ContextCompat.getColor(this@LiveHistoryNextUI, R.color.c_fb0a00))
                }
                // The first tab is selected while it is added, before any fragment exists
                if (fms.isEmpty()) return
                fms[tab.position].onSelect(tab.position, null)
                // Moving the pager fires onPageSelected, which selects this same tab again;
                // TabLayout reports that as onTabReselected, which is empty, so the two listeners
                // stop there.
                vp.setCurrentItem(tab.position, true)
            }
        })

        mutableListOf("数据面板", "商品", "直播详情").forEachIndexed { index, text ->
            tabLayout.addTab(
                tabLayout.newTab().setCustomView(R.layout.mall_live_tab).apply {
                    customView?.findViewById<TextView>(R.id.tvTab)?.run {
                        setText(text)
                    }
                }, index == 0
            )

            // Each fragment is added right after its tab, so its index in fms equals the tab
            // position; any index above 1 gets the third fragment.
            when (index) {
                0 -> MallLiveHistoryFm1()
                1 -> MallLiveHistoryFm2()
                else -> MallLiveHistoryFm3()
            }.also {
                fms.add(it)
            }
        }
        vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                if (fms.isEmpty()) return
                tabLayout.getTabAt(position)?.select()
            }

        })
        // Attached last, after fms holds all three fragments, so the pager and the listeners use
        // the same list.
        vp.adapter = SupportFragmentAdapter(supportFragmentManager, fms)
    }
}
