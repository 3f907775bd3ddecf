/*
 * Hosts four tab pages in a view pager that a tab group drives, and can open on a tab picked by
 * the caller. The tab group's callbacks move the pager to the chosen page and pass select,
 * unselect and reselect on to the fragment at the same index in fms. The fms order therefore has
 * to match the order of the tab buttons. start() stores an optional "index" extra, and onCreate
 * reads it back with -1 meaning no choice.
 */
package com.elsaren.decoration.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.base.library.adapter.SupportFragmentAdapter
import com.base.library.fragment.BaseFm
import com.base.library.view.HomeTabButton
import com.base.library.view.HomeTabGroup
import com.base.library.view.MyViewPage
import com.fensator.app.ui.JiaJiaLeFullUI
import com.elsaren.decoration.R
import com.elsaren.decoration.fragment.DecorationCompanyFm
import com.elsaren.decoration.fragment.DecorationGalleryFm
import com.elsaren.decoration.fragment.DecorationHomeFm
import com.elsaren.decoration.fragment.DecorationMineFm
import java.io.Serializable
import java.util.ArrayList

class DecorationHomeUI : JiaJiaLeFullUI() {
    /**
     * Pages in tab order; a tab index is used directly as an index into this list.
     */
    private val fms = ArrayList<BaseFm>()

    companion object {
        fun start(context: Context,index:Int? =null) {
            var intent = Intent(context, DecorationHomeUI::class.java)
            // A null index is stored as a null extra, which getIntExtra reads back as the -1
            // default.
            intent.putExtra("index",index as Serializable?)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_decoration_home)
        setNightStatus()
        findViewById<HomeTabGroup>(R.id.tabGroup).setOnChangeListener(tabListener)
        fms.add(DecorationHomeFm())
        fms.add(DecorationGalleryFm())
        fms.add(DecorationCompanyFm())
        fms.add(DecorationMineFm())
        val index = intent.getIntExtra("index",-1)
        // Checks the requested tab once the adapter has its pages
        val adapter = SupportFragmentAdapter(supportFragmentManager, fms) {
            if (index != -1){
                // Only indices below 4 are applied, since the page list holds four fragments.
                if (index < 4)
                    findViewById<HomeTabGroup>(R.id.tabGroup).setHomeButtonCheck(index,true)
            }
        }
        findViewById<MyViewPage>(R.id.viewPager).setAdapter(adapter)
        if (index != -1){
            if (index < 4)
                // Passing false jumps straight to the page, so opening on tab 2 shows no swipe
                // past tab 1.
                findViewById<MyViewPage>(R.id.viewPager).setCurrentItem(index,false)
        }
    }

    fun tabSelect(position: Int) {
        // A position past the last page is ignored rather than checking a button that has no page
        // behind it.
        if (position >= fms.size) {
            return
        }
        findViewById<HomeTabGroup>(R.id.tabGroup).setHomeButtonCheck(position, true)
    }

    private val tabListener = object : HomeTabGroup.OnCheckedChangeListener {
        override fun onSelect(index: Int, button: HomeTabButton?) {
            findViewById<MyViewPage>(R.id.viewPager)!!.setCurrentItem(index, false)
            fms[index].onSelect(index, button)
            // Asks for a new layout of the newly shown page's view, if it has been created.
            fms[index].view?.requestLayout()
        }

        override fun onUnSelect(index: Int, button: HomeTabButton?) {
            fms[index].onUnSelect(index, button)
        }

        override fun onReSelect(index: Int, button: HomeTabButton?) {
            fms[index].onReSelect(index, button)
        }
    }
}
