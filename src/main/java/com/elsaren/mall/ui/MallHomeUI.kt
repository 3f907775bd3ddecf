/*
 * Hosts the mall's five tabs. onCreate builds five fragments in a fixed order and gives them to a
 * ViewPager. A tab-group listener switches pages and forwards select, unselect and reselect events
 * to the matching fragment. A requested index can come from the "index" extra, from onNewIntent or
 * from setTabGroupIndex, and it checks the corresponding tab only when it is not -1 and is below
 * 5. Choosing tab 3 without login data starts the login flow instead.
 */
package com.elsaren.mall.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.base.library.adapter.SupportFragmentAdapter
import com.base.library.fragment.BaseFm
import com.base.library.view.HomeTabButton
import com.base.library.view.HomeTabGroup
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.ui.JiaJiaLeFullUI
import com.umeng.analytics.MobclickAgent
import com.elsaren.mall.R
import com.elsaren.mall.fragment.MallCategoryFm
import com.elsaren.mall.fragment.MallHomeFm
import com.elsaren.mall.fragment.MallHomeHelpFm
import com.elsaren.mall.fragment.MallMineFm
import com.elsaren.mall.fragment.MallShopCartFm
import kotlinx.android.synthetic.main.ui_mall_home.*

/**
 * @description 描述:商城 首页
 */

class MallHomeUI : JiaJiaLeFullUI() {

    // List order fixes the tab indexes: 0 home, 1 category, 2 help, 3 shop cart, 4 mine; setPage
    // relies on index 0 being MallHomeFm.
    private val fms = ArrayList<BaseFm>()
    // When a result arrives with this code and RESULT_OK, onActivityResult closes the screen.
    private val RequestCode = 0x01


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_mall_home)
        MobclickAgent.onEvent(JiaJiaLeApplication.instance, "007")

        setDayStatus()
        tabGroup.setOnChangeListener(tabChangeListener)
        fms.add(MallHomeFm())
        fms.add(MallCategoryFm())
        fms.add(MallHomeHelpFm())
        fms.add(MallShopCartFm())
        fms.add(MallMineFm())

        // A result of -1 means no index extra was given.
        val index = intent.getIntExtra("index", -1)
        // The lambda passed to the adapter checks the requested tab, and the page itself is set
        // just below without animation.
        viewPager.adapter = SupportFragmentAdapter(supportFragmentManager, fms, {
            // For example, index 2 passes and checks the help tab, while 5 is skipped.
            if (index != -1 && index < 5) {
                tabGroup.setHomeButtonCheck(index, true)
            }
        })
        if (index != -1 && index < 5) {
            viewPager.setCurrentItem(index, false)

        }

    }

    // When a new intent reaches this running instance, only the tab is checked, using the same
    // bounds as onCreate.
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val index = intent.getIntExtra("index", -1)
        if (index != -1 && index < 5) {
            tabGroup.setHomeButtonCheck(index, true)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RequestCode && resultCode == Activity.RESULT_OK) {
            finish()
        }
    }

    private val tabChangeListener = object : HomeTabGroup.OnCheckedChangeListener {
        override fun tabSelectEnable(index: Int): Boolean {
            // With loginData null and index 3, the login flow starts and true is returned; any
            // other case returns false.
            if (JiaJiaLeApplication.loginData == null && index == 3) {
                (application as JiaJiaLeApplication).toLogin(null)
                return true
            }
            return false

        }

        override fun onSelect(index: Int, button: HomeTabButton?) {
            // The page switches without smooth scrolling, then the fragment is notified and its
            // view is asked to lay out again.
            viewPager.setCurrentItem(index, false)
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

    /**
     * 设置 选中第几个tab
     */
    fun setTabGroupIndex(position: Int) {
        if (position != -1 && position < 5) {
            tabGroup.setHomeButtonCheck(position, true)
        }
    }

    // Only the home fragment receives the page. The empty check covers a call made before onCreate
    // has filled the list.
    fun setPage(position: Int) {
        if (fms.isEmpty()) {
            return
        }
        (fms[0] as MallHomeFm).setPage(position)
    }


    companion object {
        /**
         * The index is stored under "index", which both onCreate and onNewIntent read.
         */
        fun start(context: Context, index: Int? = null) {
            val intent = Intent(context, MallHomeUI::class.java)
            intent.putExtra("index", index)
            context.startActivity(intent)
        }
    }

}
