/*
 * Shows a live-record detail screen made of three fragment pages in a ViewPager, under a TabLayout
 * whose tabs use a custom layout with a text and an image indicator. Tapping a tab restyles it,
 * notifies the matching fragment through onSelect or onUnSelect and moves the pager. Swiping a
 * page selects the matching tab, so each side drives the other. Both paths rely on the fms list,
 * whose order must match the tab order because tab positions index it directly.
 */
package com.elsaren.college.live.ui

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.base.library.adapter.SupportFragmentAdapter
import com.base.library.expansion.setBold
import com.base.library.fragment.BaseFm
import com.elsaren.college.R
import com.elsaren.college.live.fragment.CollegeLiveHistoryFm1
import com.elsaren.college.live.fragment.CollegeLiveHistoryFm2
import com.elsaren.college.live.fragment.CollegeLiveHistoryFm3
import com.elsaren.college.ui.CollegeFullActionbarUI

class CollegeLiveHistoryNextUI : CollegeFullActionbarUI() {

    /**
     * Pages in tab order. The list is filled in the same loop that adds the tabs, then handed to
     * the pager adapter.
     */
    private var fms: MutableList<BaseFm> = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_college_live_history_next)
        setNightStatus()

        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "直播记录")
        titleHelper.setActionBarLine(false)

        var tabLayout = findViewById<TabLayout>(R.id.tabLayout)
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabUnselected(tab: TabLayout.Tab) {
                val customView = tab.customView
                if (customView != null) {
                    val tvTab = customView.findViewById<TextView>(R.id.tvTab)
                    tvTab.setBold(false)
                    val ivTab: ImageView = customView.findViewById(R.id.ivTab)
                    ivTab.visibility = View.GONE

                    val tvTab2 = customView.findViewById<TextView>(R.id.tvTab)
                    tvTab2.setTextColor(ContextCompat.getColor(this@CollegeLiveHistoryNextUI, R.color.c_333333))
                }
                // Skips the fragment callback while no pages exist yet.
                if (fms.isEmpty()) return
                fms[tab.position].onUnSelect(tab.position, null)

            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                val customView = tab.customView
                if (customView != null) {
                    val tvTab = customView.findViewById<TextView>(R.id.tvTab)
                    tvTab.setBold(true)
                    val ivTab: ImageView = customView.findViewById(R.id.ivTab)
                    ivTab.visibility = View.VISIBLE

                    val tvTab2 = customView.findViewById<TextView>(R.id.tvTab)
                    tvTab2.setTextColor(ContextCompat.getColor(this@CollegeLiveHistoryNextUI, R.color.c_fb0a00))
                }
                // During setup, addTab for index 0 selects that tab before fms gets its first
                // fragment. This return therefore skips the fragment callback and the pager move
                // for that first selection.
                if (fms.isEmpty()) return
                fms[tab.position].onSelect(tab.position, null)

                // Moving the pager fires onPageSelected, which selects this already selected tab
                // again. That call lands in the empty onTabReselected, so the round trip stops
                // there.
                findViewById<ViewPager>(R.id.vp).setCurrentItem(tab.position, true)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
        var titles = mutableListOf("数据面板", "商品", "直播详情")
        titles.forEachIndexed { index, s ->
            var newTab = tabLayout.newTab().setCustomView(R.layout.college_live_tab)
            newTab.customView?.findViewById<TextView>(R.id.tvTab)?.text = s
            // Only the first tab is added as selected, so it starts in the bold style with a
            // visible indicator.
            tabLayout.addTab(newTab, index == 0)
            // Each fragment is added after its tab, at the same index, which keeps fms[position]
            // aligned with the tab positions.
            when (index) {
                0 -> {
                    fms.add(CollegeLiveHistoryFm1())
                }
                1 -> {
                    fms.add(CollegeLiveHistoryFm2())

                }
                else -> {
                    fms.add(CollegeLiveHistoryFm3())
                }
            }
        }

        val vp = findViewById<ViewPager>(R.id.vp)
        vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                if (fms.isEmpty()) return
                // A swipe selects the tab, which runs onTabSelected and its setCurrentItem back to
                // the same page.
                tabLayout.getTabAt(position)?.select()
            }
        })
        // The adapter is set last, after fms holds all three fragments.
        vp.adapter = SupportFragmentAdapter(supportFragmentManager, fms)
    }
}
