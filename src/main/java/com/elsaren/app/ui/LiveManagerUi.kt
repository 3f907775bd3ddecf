/*
 * Builds a full-screen activity with a back button, a three-tab TabLayout and a ViewPager of three
 * MallHomeLiveFm pages, and keeps tab selection and page position in step in both directions. Tabs
 * and fragments are created in the same loop, so tab index i always maps to fms[i], and the pager
 * adapter is attached only after that list is filled. Selecting a tab bolds its label, shows its
 * indicator image, calls onSelect on the matching fragment and scrolls the pager. Swiping the
 * pager selects the matching tab, which runs the same listener again. A nested LiveAdapter shows
 * ten fixed rows, and its first three positions open different live-player screens.
 */
package com.elsaren.app.ui

import android.content.Context
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.adapter.SupportFragmentAdapter
import com.base.library.expansion.setBold
import com.base.library.fragment.BaseFm
import com.base.library.setMultipleClick
import com.base.library.ui.BaseUI
import com.base.library.ui.FullActionBarUI
import com.live.ui.UserLivePlayerBackUI
import com.live.ui.UserLivePlayerNoticeUI
import com.live.ui.UserLivePlayerUI
import com.elsaren.app.R
import com.elsaren.mall.fragment.MallHomeLiveFm
import java.util.ArrayList

class LiveManagerUi : FullActionBarUI() {
    private lateinit var adapter: MallHomeLiveFm.LiveAdapter
    /**
     * Fragments in tab order; both listeners index this list directly with a tab or page position,
     * so its order must match the tabs.
     */
    private var fms: MutableList<BaseFm> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_live_manager)
        initMarginStatusBarHeight(findViewById<RelativeLayout>(R.id.titleLayout))
        setDayStatus()
        findViewById<ImageView>(R.id.back).setMultipleClick { finish() }
        // This listener is registered before any tab exists, so adding the first tab with
        // setSelected true calls onTabSelected while fms is still empty; the isEmpty guards below
        // return early in that case.
        findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                tab.customView?.let {
                    it.findViewById<TextView>(R.id.tvTab).setBold(false)
                    it.findViewById<ImageView>(R.id.ivTab).visibility = View.GONE
                }
                // Styling is reset first so the label and indicator are updated even before
                // fragments exist.
                if (fms.isEmpty()) return
                fms[tab.position].onUnSelect(tab.position, null)
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                tab.customView?.let {
                    it.findViewById<TextView>(R.id.tvTab).setBold(true)
                    it.findViewById<ImageView>(R.id.ivTab).visibility = View.VISIBLE
                }
                if (fms.isEmpty()) return
                fms[tab.position].onSelect(tab.position, null)
                // When this runs because the pager was swiped, the pager is already on this item.
                // Selecting an already selected tab goes to onTabReselected, so the
                // pager-to-tab-to-pager round trip stops here.
                findViewById<ViewPager>(R.id.vp).setCurrentItem(tab.position, true)
            }

        })
        // For each label, the tab is added first and then its fragment, so index 0 gives tab 0
        // (selected) and a fragment with type 0, index 1 gives type 1, and index 2 gives type 2.
        listOf("好物", "好房", "好课").forEachIndexed { index, text ->
            findViewById<TabLayout>(R.id.tabLayout).addTab(
                findViewById<TabLayout>(R.id.tabLayout).newTab().setCustomView(R.layout.live_manager_tab).apply {
                    this.customView?.findViewById<TextView>(R.id.tvTab)?.text = text
                }, index == 0
            )
            // All branches add a MallHomeLiveFm whose type equals the tab index.
            when (index) {
                0 -> {
                    fms.add(MallHomeLiveFm().setType(index))
                }
                1 -> {
                    fms.add(MallHomeLiveFm().setType(index))
                }
                2 -> {
                    fms.add(MallHomeLiveFm().setType(index))
                }
            }
        }
        findViewById<ViewPager>(R.id.vp).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // A swipe to page 2 selects tab 2, which styles it and notifies fms[2].
            override fun onPageSelected(position: Int) {
                if (fms.isEmpty()) {
                    return
                }
                findViewById<TabLayout>(R.id.tabLayout).getTabAt(position)?.select()
            }

        })
        // Set last so the adapter receives the complete three-fragment list.
        findViewById<ViewPager>(R.id.vp).adapter = SupportFragmentAdapter(supportFragmentManager, fms)

    }

    /**
     * Binds a fixed number of rows whose look and click target depend only on the row position,
     * not on any data items.
     */
    class LiveAdapter(context: Context) : BaseRecyclerAdapter<String>(context) {
        override fun onCreateViewHolder(parent: ViewGroup, type: Int): RecyclerHolder =
            RecyclerHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_live, parent, false))

        override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {


            // The listener captures the position at bind time; positions 0, 1 and 2 open three
            // different player screens, and any other position does nothing when clicked.
            holder.itemView.setMultipleClick {
                when (position) {
                    0 -> {
                        (mContext as BaseUI).openUI(UserLivePlayerUI::class.java)
                    }
                    1 -> {
                        (mContext as BaseUI).openUI(UserLivePlayerNoticeUI::class.java)
                    }
                    2 -> {
                        (mContext as BaseUI).openUI(UserLivePlayerBackUI::class.java)
                    }
                }
            }
            // Rows are recycled, so each branch sets the tag drawable, tag background and content
            // visibility itself instead of relying on an earlier binding.
            when (position) {
                0 -> {
                    holder.itemView.findViewById<TextView>(R.id.tvContent).visibility = View.VISIBLE
                    holder.itemView.findViewById<TextView>(R.id.ivTag).text = "直播"
                    holder.itemView.findViewById<TextView>(R.id.ivTag).setBackgroundResource(R.drawable.mall_shape_ff416f_radius5)
                    holder.itemView.findViewById<TextView>(R.id.tvContent).text = "7622 人"
                    holder.itemView.findViewById<TextView>(R.id.ivTag).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_mall_live_tag, 0)
                }
                1 -> {
                    holder.itemView.findViewById<TextView>(R.id.tvContent).visibility = View.VISIBLE
                    holder.itemView.findViewById<TextView>(R.id.ivTag).text = "预告"
                    holder.itemView.findViewById<TextView>(R.id.ivTag).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    holder.itemView.findViewById<TextView>(R.id.ivTag).setBackgroundResource(R.drawable.mall_shape_6805c3_radius5)
                    holder.itemView.findViewById<TextView>(R.id.tvContent).text = "10.20直播"
                }
                2 -> {
                    holder.itemView.findViewById<TextView>(R.id.ivTag).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_mall_live_tag, 0)
                    holder.itemView.findViewById<TextView>(R.id.ivTag).text = "回放"
                    holder.itemView.findViewById<TextView>(R.id.ivTag).setBackgroundResource(R.drawable.mall_shape_1b86ff_radius5)
                    holder.itemView.findViewById<TextView>(R.id.tvContent).visibility = View.GONE
                }
                else -> {
                    holder.itemView.findViewById<TextView>(R.id.ivTag).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_mall_live_tag, 0)
                    holder.itemView.findViewById<TextView>(R.id.tvContent).visibility = View.VISIBLE
                    holder.itemView.findViewById<TextView>(R.id.ivTag).text = "直播"
                    holder.itemView.findViewById<TextView>(R.id.ivTag).setBackgroundResource(R.drawable.mall_shape_ff416f_radius5)
                    holder.itemView.findViewById<TextView>(R.id.tvContent).text = "7622 人"

                }
            }
        }

        /**
         * Always ten rows. Positions 3 to 9 use the else branch, which looks the same as position
         * 0 but has no click target.
         */
        override fun getItemCount(): Int = 10

    }
}
