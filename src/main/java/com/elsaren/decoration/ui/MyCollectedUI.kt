/*
 * Shows the user's collected items in three pages: a view pager holding three fragments, and a tab
 * layout with three tabs added in the same order, so tab position i always refers to fms[i].
 * Choosing a tab jumps the pager to that page and passes the select, unselect or reselect event to
 * the matching fragment.
 */
package com.elsaren.decoration.ui

import android.os.Bundle
import android.support.design.widget.TabLayout
import com.base.library.adapter.SupportFragmentAdapter
import com.base.library.fragment.BaseFm
import com.base.library.view.MyViewPage
import com.fensator.app.JiaJiaLeApplication
import com.umeng.analytics.MobclickAgent
import com.elsaren.decoration.R
import com.elsaren.decoration.fragment.CollectArtisanFm
import com.elsaren.decoration.fragment.CollectCompanyFm
import com.elsaren.decoration.fragment.CollectGalleryFm

class MyCollectedUI : DecorationFullActionbarUI() {
    /**
     * Filled once in onCreate. Its order must stay aligned with the tab order, because every
     * listener callback indexes it by tab position.
     */
    private val fms = mutableListOf<BaseFm>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_decoration_my_collected)
        MobclickAgent.onEvent(JiaJiaLeApplication.getInstance(), "021")
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "我的收藏")
        // These three adds must keep the same order as the three addTab calls below, or each tab
        // would drive the wrong fragment.
        fms.add(CollectGalleryFm())//图库
        fms.add(CollectCompanyFm())//装修
        fms.add(CollectArtisanFm())//技工
        findViewById<MyViewPage>(R.id.viewPager).adapter =
                SupportFragmentAdapter(supportFragmentManager, fms)
        findViewById<TabLayout>(R.id.tabLayout).addTab(findViewById<TabLayout>(R.id.tabLayout)
                .newTab().setText("图库"))
        findViewById<TabLayout>(R.id.tabLayout).addTab(findViewById<TabLayout>(R.id.tabLayout)
                .newTab().setText("装修"))
        findViewById<TabLayout>(R.id.tabLayout).addTab(findViewById<TabLayout>(R.id.tabLayout)
                .newTab().setText("技工"))
        // The listener is registered after the tabs exist. TabLayout selects the first tab as it
        // is added, and that happens before this listener is attached, so onSelect is not sent to
        // fragment 0 on startup.
        findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
                fms[tab.position].onReSelect(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                fms[tab.position].onUnSelect(tab.position)
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                // Passing false makes the pager jump straight to the page without a scroll
                // animation.
                findViewById<MyViewPage>(R.id.viewPager).setCurrentItem(tab.position, false)
                fms[tab.position].onSelect(tab.position)
                // The view is null until the fragment has created it, so the safe call skips the
                // relayout in that case.
                fms[tab.position].view?.requestLayout()
            }

        })
    }
}
