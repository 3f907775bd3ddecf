/*
 * Hosts four MySubmitFm pages in a ViewPager, kept in step with a TabLayout of custom tab views.
 * Selecting a tab bolds its label, shows its indicator image, notifies the matching fragment and
 * moves the pager. Swiping the pager selects the matching tab in turn. While the activity is
 * registered on EventBus, a MySubMitListEvent calls toTop on every page.
 */
package com.elsaren.estate.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.view.View

import com.base.library.adapter.SupportFragmentAdapter
import com.base.library.expansion.setBold
import com.base.library.fragment.BaseFm
import com.elsaren.estate.R
import com.elsaren.estate.event.MySubMitListEvent
import com.elsaren.estate.fragment.MySubmitFm
import com.base.library.utils.SoftKeyInputHidWidget
import kotlinx.android.synthetic.main.estate_my_submit_tab.view.*
import kotlinx.android.synthetic.main.ui_estate_my_submit_list.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MySubmitListUI : EstateFullActionBarOrangeUI() {

    /**
     * The list order matches tab positions, so tab.position and the indices 0 to 3 in subMitEvent
     * address fragments directly.
     */
    private var fms = mutableListOf<BaseFm>()/*tab列表*/

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_estate_my_submit_list)
        SoftKeyInputHidWidget.assistActivity(this)
        titleHelper.showBack(true, 0)
        titleHelper.showRightImage(false, 0)
        titleHelper.showTitle(true, "提交信息单")

        /*tabLayout的点击事件*/
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {

            }

            // The customView is restyled first, so tab styling still changes even when the
            // fragment list is empty.
            override fun onTabUnselected(tab: TabLayout.Tab) {
                /*UN-SELECT拿掉的页面*/
                tab.customView?.let {
                    it.tvTab.setBold(false)
                    it.ivTab.visibility = View.GONE
                }

                if (fms.isEmpty()) {/*数据是否为空*/
                    return
                }
                fms[tab.position].onUnSelect(tab.position, null)
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                tab.customView?.let {
                    it.tvTab.setBold(true)
                    it.ivTab.visibility = View.VISIBLE
                }

                // Adding the first tab as selected fires this callback before its fragment is
                // added in the loop below, so fms is still empty at that point and the guard
                // returns.
                if (fms.isEmpty()) {/*数据是否为空*/
                    return
                }
                fms[tab.position].onSelect(tab.position, null)

                /*同步Viewpage*/
                viewPager.setCurrentItem(tab.position, true)
            }
        })

        /*tab列表数据*/
        val tabTitlesArray = mutableListOf("全部", "出租", "卖房", "找房")
        // Each tab gets the custom layout and a MySubmitFm, so four tabs and four fragments are
        // created in matching positions.
        tabTitlesArray.forEachIndexed { index, tabStr ->
            val newTab = tabLayout.newTab().setCustomView(R.layout.estate_my_submit_tab)

            newTab.customView?.tvTab?.text = tabStr

            tabLayout.addTab(newTab, index == 0)/*第一个默认选中*/
            // The type codes do not follow tab order. Tab 1 gets "2" and tab 2 gets "1", while
            // tabs 0 and 3 get their own index.
            when (index) {
                0 -> fms.add(MySubmitFm().setType("0"))
                1 -> fms.add(MySubmitFm().setType("2"))
                2 -> fms.add(MySubmitFm().setType("1"))
                else -> fms.add(MySubmitFm().setType("3"))
            }
        }

        /*viewpager滚动事件*/
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                if (fms.isEmpty()) {/*数据是否为空*/
                    return
                }
                // Selecting the tab runs onTabSelected, which sets the pager back to this same
                // position.
                tabLayout.getTabAt(position)?.select()
            }
        })

        viewPager.adapter = SupportFragmentAdapter(supportFragmentManager, fms)
        // Registration happens only after the pages exist, and onDestroy unregisters before the
        // superclass is destroyed.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * The casts assume four MySubmitFm entries, which the tab loop always adds.
     */
    @Subscribe
    fun subMitEvent(mySubMitEvent: MySubMitListEvent) {
        if (fms.isEmpty()) {/*数据是否为空*/
            return
        }
        (fms[0] as MySubmitFm).toTop()
        (fms[1] as MySubmitFm).toTop()
        (fms[2] as MySubmitFm).toTop()
        (fms[3] as MySubmitFm).toTop()
    }

    companion object {
        /**
         * Any Context can be used to open this screen with a plain explicit Intent.
         */
        fun startUI(context: Context) {
            context.startActivity(Intent(context, MySubmitListUI::class.java))
        }
    }
}
