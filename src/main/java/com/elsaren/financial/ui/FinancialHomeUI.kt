/*
 * Four-tab home screen that shows fragments in a view pager driven by a tab group. onCreate builds
 * the fragment list in tab order, passes it to the adapter, and can jump to the tab given in the
 * "Index" extra that start writes. Tab group events move the pager and forward select, unselect
 * and reselect to the fragment at the same position, so list order must match tab order.
 */
package com.elsaren.financial.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.base.library.adapter.SupportFragmentAdapter
import com.base.library.fragment.BaseFm
import com.base.library.view.HomeTabButton
import com.base.library.view.HomeTabGroup
import com.base.library.view.MyViewPage
import com.fensator.app.ui.JiaJiaLeFullUI
import com.elsaren.financial.R
import com.elsaren.financial.fragment.FinancialHomeFm
import com.elsaren.financial.fragment.FinancialLoansFm
import com.elsaren.financial.fragment.FinancialMineFm
import com.elsaren.financial.fragment.FinancialProductFm
import java.util.ArrayList

class FinancialHomeUI : JiaJiaLeFullUI() {

    private val fms = ArrayList<BaseFm>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_financial_home)
        setDayStatus()
        // tabListener is a property initializer, so it already exists when onCreate registers it,
        // even though it is declared further down.
        findViewById<HomeTabGroup>(R.id.tabGroup).setOnChangeListener(tabListener)
        fms.add(FinancialHomeFm())
        fms.add(FinancialProductFm())
        fms.add(FinancialLoansFm())
        fms.add(FinancialMineFm())
        // A missing extra gives -1, which keeps the default tab. With start(context, 2) the index
        // is 2, so the pager jumps to page 2 without animation and the callback checks tab 2.
        val index = intent.getIntExtra("Index", -1)
        // The callback ignores fmPos and checks the tab from the intent again each time the
        // adapter invokes it.
        val tabCallbackFun: ((fmPos: Int) -> Unit) = { fmPos: Int ->
            if (index != -1 && index < 4) {
                findViewById<HomeTabGroup>(R.id.tabGroup).setHomeButtonCheck(index, true)
            }
        }
        val adapter = SupportFragmentAdapter(supportFragmentManager, fms, tabCallbackFun)
        findViewById<MyViewPage>(R.id.viewPager).setAdapter(adapter)
        if (index != -1 && index < 4) {
            findViewById<MyViewPage>(R.id.viewPager).setCurrentItem(index, false)
        }

    }

    private val tabListener = object : HomeTabGroup.OnCheckedChangeListener {
        override fun onSelect(position: Int, button: HomeTabButton?) {
            findViewById<MyViewPage>(R.id.viewPager).setCurrentItem(position, false)
            // fms is indexed by tab position, so a position of 4 or more would go past the four
            // fragments.
            fms[position].onSelect(position, button)
            fms[position].view?.requestLayout()

        }

        override fun onUnSelect(position: Int, button: HomeTabButton?) {
            fms[position].onUnSelect(position, button)
        }

        override fun onReSelect(position: Int, button: HomeTabButton?) {
            fms[position].onReSelect(position, button)
        }

    }

    /**
     * Checks a tab by position on behalf of code outside this class.
     */
    fun tabCallback(tabPosition: Int) {
        findViewById<HomeTabGroup>(R.id.tabGroup).setHomeButtonCheck(tabPosition, true)
    }

    companion object {

        /**
         * 启动金融首页
         * @param index  需要选中的tab: 0 首页,1 产品,2 贷款,3 我的
         */
        fun start(context: Context, index: Int? = null) {
            val intent = Intent(context, FinancialHomeUI::class.java)
            // The value goes into the "Index" extra read in onCreate, where indexes of 4 or more
            // are ignored.
            intent.putExtra("Index", index)
            context.startActivity(intent)
        }
    }
}
