/*
 * Shows a trading-center screen that fetches a goods category list and turns each category into a
 * tab with a matching fragment in a ViewPager. The first category always gets a recommend
 * fragment, and every later one gets a museum fragment bound to its cateId. Tab selection and
 * pager paging drive each other: selecting a tab notifies its fragment and moves the pager, and a
 * page swipe selects the matching tab. The fms list stays empty until the categories arrive, so
 * every listener checks it first. loadingHelper must be created before loadCate runs, because the
 * network callback switches it between the loading, content and error views.
 */
package com.elsaren.app.ui

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.util.TypedValue
import android.view.View
import com.base.library.adapter.SupportFragmentAdapter
import com.base.library.controller.LoadingHelper
import com.base.library.expansion.setBold
import com.base.library.fragment.BaseFm
import com.base.library.getError
import com.base.library.setMultipleClick
import com.base.library.ui.FullUI
import com.base.library.utils.JsonUtil
import com.fensator.app.JiaJiaLeApplication
import com.umeng.analytics.MobclickAgent
import com.elsaren.app.R
import com.elsaren.app.bean.OnLineCateBean
import com.elsaren.app.fragment.LineCenterMuseumFm
import com.elsaren.app.fragment.LineCenterRecommendFm
import com.elsaren.mall.http.HttpConfig
import kotlinx.android.synthetic.main.online_center_tab.view.*
import kotlinx.android.synthetic.main.ui_online_center.*

//线上博览会-交易中心
class OnlineExpoTradingCenterUi : FullUI() {
    // Holds one fragment per tab in the same index order as the tabs, so a tab position can index
    // straight into this list.
    private var fms = mutableListOf<BaseFm>()
    private lateinit var loadingHelper: LoadingHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_online_center)
        MobclickAgent.onEvent(JiaJiaLeApplication.getInstance(), "030");
        setDayStatus()
        initStatusBarHeight(titleLayout)
        initStatusBarHeight(titleLayout1)

        // The helper swaps between the shared loading layout and vp. It is lateinit, so it has to
        // be assigned here before loadCate's callback uses it.
        loadingHelper = LoadingHelper(this, findViewById<View>(com.base.library.R.id.loadingLayout), vp)
        btnBack.setMultipleClick {
            finish()
        }
        // A selected tab gets bold 15sp text and a visible indicator, and an unselected tab goes
        // back to plain 14sp text with the indicator hidden.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                val customView = tab.customView
                customView?.run {
                    tvTab.setBold(true)
                    ivTab.visibility = View.VISIBLE
                    tvTab.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        context.resources.getDimensionPixelSize(R.dimen.sp15).toFloat()
                    )
                }
                // The first tab is added already selected, before its fragment is pushed into fms.
                // That call lands here with fms empty, so only the styling runs.
                if (fms.isEmpty()) return
                fms[tab.position].onSelect(tab.position, null)
                // The pager jumps without animation. When the change came from a swipe, the pager
                // is already on this page.
                vp.setCurrentItem(tab.position, false)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                val customView = tab.customView
                customView?.run {
                    tvTab.setBold(false)
                    ivTab.visibility = View.GONE
                    tvTab.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        context.resources.getDimensionPixelSize(R.dimen.sp14).toFloat()
                    )
                }
                if (fms.isEmpty()) return
                fms[tab.position].onUnSelect(tab.position, null)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
        vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Selecting a tab that is already selected fires the empty onTabReselected, so a swipe
            // does not bounce back through onTabSelected.
            override fun onPageSelected(position: Int) {
                if (fms.isEmpty()) return
                tabLayout.getTabAt(position)?.select()
            }
        })
        loadingHelper.showLoadingView()
        loadCate()
    }

    override fun onResume() {
        super.onResume()
    }

    // Index 0 is the recommend tab, so category positions are shifted by one. For example,
    // setPage(0) shows pager index 1, the first museum fragment.
    fun setPage(position: Int) {
        vp.setCurrentItem(position + 1, false)
    }

    private fun loadCate() {
        val json = HttpConfig.createJsonParams()
        jsonHttp(
            HttpConfig.getGoodsCateList(json),
            json,
            { isSuccess: Boolean, result: String ->
                val cActivityBean = JsonUtil.getBean(result, OnLineCateBean::class.java)
                // The content view is shown only when the call succeeded, the body parsed,
                // httpCheck passes and data is non-null. Otherwise getError builds the message for
                // the error view.
                if (isSuccess && cActivityBean != null && cActivityBean.httpCheck() && cActivityBean.data != null) {
                    loadingHelper.showContentView()
                    loadingHelper.setLoading(false)
                    loadingHelper.success = true
                    cActivityBean.data?.forEachIndexed { index, item ->
                        //博览会
                        tabLayout.newTab()
                            .setCustomView(R.layout.online_center_tab)
                            .apply {
                                customView?.tvTab?.text = item.name
                            }.let {
                                // Passing 0 == index selects only the first tab as it is added.
                                tabLayout.addTab(it, 0 == index)
                            }
                        // Each iteration adds one tab and then one fragment, which keeps tab
                        // positions and fms indices aligned.
                        if (0 != index) {
                            fms.add(LineCenterMuseumFm().setCategoryId(item.cateId))
                        } else {
                            //推荐
                            fms.add(LineCenterRecommendFm())
                        }
                    }
                    // The adapter is attached only after fms is fully built, so the pager sees
                    // every fragment at once.
                    vp.adapter = SupportFragmentAdapter(supportFragmentManager, fms)
                } else {
                    val error = this@OnlineExpoTradingCenterUi.getError(result, cActivityBean)
                    loadingHelper.showErrorView(error)
                }
            },
            tag = this
        )
    }
}
