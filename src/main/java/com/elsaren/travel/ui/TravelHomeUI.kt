/*
 * Hosts a four-tab travel home screen in which a bottom HomeTabGroup drives a MyViewPage of
 * fragments. onCreate builds the fragment list in tab order, so the same index works for the tab
 * group, the pager and fms. An optional starting tab index arrives through the launching Intent.
 * tabListener then keeps the pager and each fragment's select callbacks in step with the tabs.
 */
package com.elsaren.travel.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.base.library.adapter.SupportFragmentAdapter
import com.base.library.fragment.BaseFm
import com.base.library.view.HomeTabButton
import com.base.library.view.HomeTabGroup
import com.base.library.view.MyViewPage
import com.fensator.app.ui.JiaJiaLeFullUI
import com.elsaren.travel.R
import com.elsaren.travel.config.TravelConfig
import com.elsaren.travel.fragment.TravelGroupBuyFm
import com.elsaren.travel.fragment.TravelHomeFm
import com.elsaren.travel.fragment.TravelMineFm
import com.elsaren.travel.fragment.TravelTownFm

class TravelHomeUI : JiaJiaLeFullUI() {

    private val fms = ArrayList<BaseFm>()

    companion object {
        // Launches this screen. A null index means no tab is preselected, and the screen keeps its
        // default page.
        fun start(context: Context, index: Int? = null) {
            val intent = Intent(context, TravelHomeUI::class.java)
            intent.putExtra(TravelConfig.index, index)
            context.startActivity(intent)
        }

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_travel_home)
        setNightStatus()

        findViewById<HomeTabGroup>(R.id.tabGroup).setOnChangeListener(tabListener)
        //底部栏切换事件

        fms.add(TravelHomeFm())
        fms.add(TravelTownFm())
        fms.add(TravelGroupBuyFm())
        fms.add(TravelMineFm())


        // A value of -1 means no tab was requested. Any accepted value must stay below 4, which is
        // the number of fragments added above.
        val intExtra = intent.getIntExtra(TravelConfig.index, -1)
        // The trailing lambda checks the requested tab button once the adapter invokes it, so the
        // tab highlight matches the page chosen below.
        val adapter = SupportFragmentAdapter(supportFragmentManager, fms) {
            if (intExtra != -1 && intExtra < 4) {
                findViewById<HomeTabGroup>(R.id.tabGroup).setHomeButtonCheck(intExtra, true)
            }
        }
        val page = findViewById<MyViewPage>(R.id.viewPager)
        page.adapter = adapter
        if (intExtra != -1 && intExtra < 4) {
            // Passing false jumps straight to the page without a swipe animation.
            findViewById<MyViewPage>(R.id.viewPager).setCurrentItem(intExtra, false)

        }

    }

    /**
     * This is initialised during construction, before onCreate runs, so it is already non-null
     * when it is registered on the tab group.
     */
    private val tabListener = object : HomeTabGroup.OnCheckedChangeListener {
        override fun onSelect(index: Int, button: HomeTabButton?) {
            val page = findViewById<MyViewPage>(R.id.viewPager)
            page.setCurrentItem(index, false)
            fms[index].onSelect(index, button)
            // Requests a fresh layout of the newly shown fragment's view, if that view exists.
            fms[index].view?.requestLayout()
        }

        override fun onUnSelect(index: Int, button: HomeTabButton?) {
            fms[index].onUnSelect(index, button)
        }

        override fun onReSelect(index: Int, button: HomeTabButton?) {
            fms[index].onReSelect(index, button)
        }

    }

    /**
     * Ignores positions at or beyond the fragment count.
     */
    fun tabSelect(position: Int) {
        if (position >= fms.size) return
        findViewById<HomeTabGroup>(R.id.tabGroup).setHomeButtonCheck(position, true)
    }
}
