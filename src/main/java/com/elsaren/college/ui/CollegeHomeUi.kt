/*
 * Home screen that pages four fragments in a view pager driven by a tab group. The tab listener
 * maps each tab index onto the same position in fms, so the order in which fragments are added
 * must match the tab order. An optional starting page arrives through the "index" extra written by
 * start.
 */
package com.elsaren.college.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.base.library.adapter.SupportFragmentAdapter
import com.base.library.fragment.BaseFm
import com.base.library.view.HomeTabButton
import com.base.library.view.HomeTabGroup
import com.base.library.view.MyViewPage
import com.fensator.app.ui.JiaJiaLeFullUI
import com.elsaren.college.R
import com.elsaren.college.fragment.CollegeMyFm
import com.elsaren.college.fragment.CollegecurriculumFm
import fragment.CollegeClassFm
import fragment.CollegeHomeFm
import java.io.Serializable

class CollegeHomeUi : JiaJiaLeFullUI() {
    companion object {
        /**
         * A null index leaves the extra null, which getIntExtra in onCreate reads as the default
         * -1, so no page is forced.
         */
        fun start(context: Context, index: Int? = null) {
            val intent = Intent(context, CollegeHomeUi::class.java)
            intent.putExtra("index", index as Serializable?)
            context.startActivity(intent)
        }
    }

    private val fms = mutableListOf<BaseFm>()
    private val tabChangeListener = object : HomeTabGroup.OnCheckedChangeListener {

        override fun onSelect(index: Int, button: HomeTabButton?) {
            // Switches pages without animation, then lets the fragment react and lays out its view
            // again.
            findViewById<MyViewPage>(R.id.viewPager).setCurrentItem(index, false)
            fms[index].onSelect(index, button)

            fms[index].view?.requestLayout()
        }

        override fun onUnSelect(index: Int, button: HomeTabButton?) {
            fms[index].onUnSelect(index, button)
        }

        override fun onReSelect(index: Int, button: HomeTabButton?) {
            fms[index].onReSelect(index, button)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_college_home)
        findViewById<HomeTabGroup>(R.id.tabGroup).setOnChangeListener(tabChangeListener)
        fms.add(CollegeHomeFm())
        fms.add(CollegeClassFm())
        fms.add(CollegecurriculumFm())
        fms.add(CollegeMyFm())

        // Only 0 to 3 are acted on, matching the four fragments; for example 2 opens
        // CollegecurriculumFm, while -1 or anything from 4 up leaves the pager where it is.
        val index = intent.getIntExtra("index", -1)
        val adapter = SupportFragmentAdapter(supportFragmentManager, fms) {
            // The same bounds check is repeated in the block handed to the adapter, where it
            // checks the matching tab button.
            if (index != -1 && index < 4) {
                findViewById<HomeTabGroup>(R.id.tabGroup).setHomeButtonCheck(index, true)
            }
        }
        findViewById<MyViewPage>(R.id.viewPager).adapter = adapter

        if (index != -1 && index < 4) {
            findViewById<MyViewPage>(R.id.viewPager).setCurrentItem(index, false)
        }
    }

    override fun onDestroy() {
        super.onDestroy()

    }
}
