/*
 * Hosts three fragments in a view pager driven by a bottom tab group. Selecting a tab jumps the
 * pager to that page without animation and passes select, unselect and reselect events to the
 * fragment at the same index. Other screens open it through start, which can pass a tab index.
 * onCreate reads that index back and, when it is in range, shows that page and checks its tab once
 * the adapter calls back.
 */
package com.elsaren.estate.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.base.library.adapter.SupportFragmentAdapter
import com.base.library.fragment.BaseFm
import com.base.library.setShadow
import com.base.library.view.HomeTabButton
import com.base.library.view.HomeTabGroup
import com.fensator.app.ui.JiaJiaLeFullUI
import com.elsaren.estate.R
import com.elsaren.estate.fragment.EstateBrokerFm
import com.elsaren.estate.fragment.EstateHomeFmXiuXiu
import com.elsaren.estate.fragment.EstateMineFM
import kotlinx.android.synthetic.main.ui_estate_home.*

class EstateHomeUI : JiaJiaLeFullUI() {

    // A fragment's list position is its tab index and pager page; the list is filled in onCreate
    // after the listener is registered, so tab events must not arrive before that.
    private val fms = mutableListOf<BaseFm>()


    private val tabListener = object : HomeTabGroup.OnCheckedChangeListener {
        override fun onSelect(index: Int, button: HomeTabButton?) {
            viewPager.setCurrentItem(index, false)
            fms[index].onSelect(index, button)
            // The safe call skips the relayout while the fragment has no view yet.
            fms[index].view?.requestLayout()
        }

        override fun onUnSelect(index: Int, button: HomeTabButton?) {
            fms[index].onUnSelect(index, button)
        }

        override fun onReSelect(index: Int, button: HomeTabButton?) {
            fms[index].onReSelect(index, button)
        }
    }

    fun tabSelect(position: Int) {
        // Positions past the last fragment, such as 3 with three fragments, are ignored.
        if (position>=fms.size) return
        tabGroup.setHomeButtonCheck(position, true)
    }

    companion object {
        fun start(context: Context, index: Int? = null) {
            var intent = Intent(context, EstateHomeUI::class.java)
            intent.putExtra("index", index)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_estate_home)
        tabGroup.setShadow()
        this.setNightStatus()

        //监听点击事件
        tabGroup.setOnChangeListener(tabListener)


        //add fms
        fms.add(EstateHomeFmXiuXiu())
        fms.add(EstateBrokerFm())
        fms.add(EstateMineFM())
        // -1 means no tab was requested.
        val index = intent.getIntExtra("index", -1)

        // once the adapter is ready, check the requested tab without firing the listener
        val adapter = SupportFragmentAdapter(supportFragmentManager, fms) { _ ->
            if (index != -1 && index < 3) {
                tabGroup.setHomeButtonCheck(index, false)
            }
        }
        viewPager.setAdapter(adapter)

        // For example, index 2 opens the third page directly; 3 or more leaves the pager on its
        // first page.
        if (index != -1 && index < 3) {
            viewPager.setCurrentItem(index, false)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }


}
