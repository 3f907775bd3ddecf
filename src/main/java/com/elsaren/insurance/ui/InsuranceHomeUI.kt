/*
 * Hosts four fragments in a pager that is driven by a bottom tab group, so the position of each
 * fragment in the list must match its tab index. The start method can pass a tab index, and
 * onCreate uses it to open that page. The tab listener moves the pager and passes select, unselect
 * and reselect events to the fragment at the same index. Fragments can call the two public
 * callbacks to check a tab from code.
 */
package com.elsaren.insurance.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.base.library.adapter.SupportFragmentAdapter
import com.base.library.fragment.BaseFm
import com.base.library.view.HomeTabButton
import com.base.library.view.HomeTabGroup
import com.fensator.app.ui.JiaJiaLeFullUI
import com.elsaren.insurance.R
import com.elsaren.insurance.bean.Category
import com.elsaren.insurance.fragment.InsuranceArticleFm
import com.elsaren.insurance.fragment.InsuranceCategoryFm
import com.elsaren.insurance.fragment.InsuranceHomeFm
import com.elsaren.insurance.fragment.InsuranceMineFmRevise
import kotlinx.android.synthetic.main.ui_insurance_home.*

class InsuranceHomeUI : JiaJiaLeFullUI(){
    companion object {
        fun start(context: Context, index: Int? = null) {
            val intent = Intent(context, InsuranceHomeUI::class.java)
            // A null index leaves nothing readable as an int, so onCreate reads the default of -1
            // and stays on the first page.
            intent.putExtra("Index", index)
            context.startActivity(intent)
        }
    }
    // The order of these fragments is the tab order, so index 1 must stay the category fragment
    // that tabCategoryCallback casts.
    private val fms = ArrayList<BaseFm>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_insurance_home)
        setNightStatus()
        tabGroup.setOnChangeListener(tabListener)
        fms.add(InsuranceHomeFm())
        fms.add(InsuranceCategoryFm())
        fms.add(InsuranceArticleFm())
        fms.add(InsuranceMineFmRevise())
        // -1 means "no index given". Values of 4 or more are ignored because only four pages
        // exist.
        val intExtra = intent.getIntExtra("Index", -1)
        val adapter = SupportFragmentAdapter(supportFragmentManager, fms) {
            if (intExtra != -1 && intExtra < 4) {
                // This runs inside the adapter's callback, so the tab button is checked from there
                // rather than right after the adapter is set.
                tabGroup.setHomeButtonCheck(intExtra, true)
            }
        }
        viewPager.adapter = adapter
        if (intExtra != -1 && intExtra < 4) {
            viewPager.setCurrentItem(intExtra, false)
        }
    }

    /**
     * 显示分类界面
     */
    fun tabCategoryCallback(category: Category? = null) {
        (fms[1] as InsuranceCategoryFm).setCategory(category)
        // Only the tab is checked here. Any page move depends on the tab group passing this check
        // on to tabListener.
        tabGroup.setHomeButtonCheck(1, true)
    }

    /**
     * 显示攻略
     */
    fun tabArticleCallback() {
        tabGroup.setHomeButtonCheck(2, true)
    }
    /**
     * 首页导航改变状态回调
     */
    private val tabListener = object :HomeTabGroup.OnCheckedChangeListener{
        override fun tabSelectEnable(
            index: Int
        ): Boolean {
            return super.tabSelectEnable(index)
        }

        override fun onSelect(index: Int, button: HomeTabButton?) {
            // Passing false switches pages at once, with no scroll animation.
            viewPager!!.setCurrentItem(index,false)
            fms[index].onSelect(index, button)
            // The fragment's view is null until it has been created, so the safe call skips the
            // relayout in that case.
            fms[index].let { it.view?.requestLayout() }
        }

        override fun onUnSelect(index: Int, button: HomeTabButton?) {
            fms[index].onUnSelect(index, button)
        }

        override fun onReSelect(index: Int, button: HomeTabButton?) {
            fms[index].onReSelect(index, button)
        }

    }

}
