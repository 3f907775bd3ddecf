/*
 * Fetches goods categories and shows them as tabs over a ViewPager, with one child fragment per
 * category. initViews sets up the loading view, the message and search buttons, and two listeners
 * that keep the TabLayout and the ViewPager in step, then calls loadCate. A successful response
 * fills the shared fms list and then sets the pager adapter. Tab and page events are ignored while
 * fms is still empty.
 */
package com.elsaren.mall.fragment

import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.base.library.adapter.SupportFragmentAdapter
import com.base.library.controller.LoadingHelper
import com.base.library.expansion.setBold
import com.base.library.fragment.BaseFm
import com.base.library.getError
import com.base.library.setMultipleClick
import com.base.library.utils.JsonUtil
import com.base.library.view.HomeTabButton
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.fm.JiaJiaLeFm
import com.elsaren.mall.R
import com.elsaren.mall.bean.FmOnLineCateBean
import com.elsaren.mall.http.HttpConfig
import com.elsaren.mall.ui.SearchMatchingUI

class MallHomeFm : JiaJiaLeFm() {

    override val layout: Int = R.layout.fm_online_center

    private lateinit var loadingHelper: LoadingHelper

    private val mContext get() = context

    /**
     * Index matches tab position: index 0 holds the recommend fragment and later indexes hold
     * category fragments. The list is filled only on a successful loadCate.
     */
    private var fms = mutableListOf<BaseFm>()

    /**
     * Runs when this screen is chosen from the home tabs. It reloads only if no request is running
     * and the last one did not succeed, for example after the error view was shown.
     */
    override fun onSelect(index: Int, button: HomeTabButton?) {
        setDayStatus()
        if (!loadingHelper.isLoading)
            if (!loadingHelper.isSuccess) {
                loadingHelper.showLoadingView()
                loadCate()
            }
    }

    override fun initViews() {
        setDayStatus()
        initStatusBarHeight(view!!.findViewById<LinearLayout>(R.id.titleLayout))

        //loadingview
        loadingHelper = LoadingHelper(mContext, getView(R.id.loadingLayout), view!!.findViewById<ViewPager>(R.id.vp))
        {
            // Retry callback from the loading helper, which issues the request again.
            loadCate()
        }
        loadingHelper.showLoadingView()

        //消息
        view!!.findViewById<ImageView>(R.id.btnMessage).setMultipleClick {
            (mContext!!.application as JiaJiaLeApplication).openMessageUI(mContext!!)
        }
        //搜索
        view!!.findViewById<TextView>(R.id.btnSearch).setMultipleClick {
            mContext!!.openUI(SearchMatchingUI::class.java)
        }

        val tabLayout = view!!.findViewById<TabLayout>(R.id.tabLayout)
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
            override fun onTabReselected(p0: TabLayout.Tab) {

            }
            override fun onTabUnselected(p0: TabLayout.Tab) {
                // A deselected tab goes back to regular weight, a hidden icon and sp14 text. The
                // selected branch below uses bold, a visible icon and sp15.
                p0.customView?.apply {
                    val tvTab = findViewById<TextView>(R.id.tvTab)
                    tvTab.setBold(false)
                    findViewById<ImageView>(R.id.ivTab).visibility = View.GONE;
                    findViewById<TextView>(R.id.tvTab).setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimensionPixelSize(R.dimen.sp14).toFloat())
                }

                // Tab events can fire before any fragments exist, so indexing fms here would fail.
                if (fms.isEmpty()) return
                fms[p0.position].onUnSelect(p0.position, null)
            }

            override fun onTabSelected(p0: TabLayout.Tab) {

                p0.customView?.apply {
                    val tvTab = findViewById<TextView>(R.id.tvTab)
                    tvTab.setBold(true)
                    findViewById<ImageView>(R.id.ivTab).visibility = View.VISIBLE;
                    findViewById<TextView>(R.id.tvTab).setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimensionPixelSize(R.dimen.sp15).toFloat())

                }

                if (fms.isEmpty()) return
                // The child fragment is told first, then the pager jumps to the same position
                // without animation.
                fms[p0.position].onSelect(p0.position, null)
                view!!.findViewById<ViewPager>(R.id.vp).setCurrentItem(p0.position, false)
            }
        })

        //viewpager
        view!!.findViewById<ViewPager>(R.id.vp).addOnPageChangeListener(object :ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(p0: Int) {

            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {

            }

            override fun onPageSelected(p0: Int) {
                if (fms.isEmpty()) return
                // Selecting the tab runs onTabSelected, which sets the pager to this same page, so
                // swipes and taps stay in step.
                view!!.findViewById<TabLayout>(R.id.tabLayout).getTabAt(p0)?.select()
            }
        })

        loadCate()
    }

    fun setPage(position: Int) {
        // The offset skips the recommend page at index 0, so a position of 0 opens pager page 1,
        // the first category fragment.
        view!!.findViewById<ViewPager>(R.id.vp).setCurrentItem(position + 1, false)
    }

    private fun loadCate() {
        val reqParam = HttpConfig.createJsonParams()
        mContext!!.jsonHttp(HttpConfig.getGoodsCateList(reqParam), reqParam, { isSuccess, json ->
            val fmBean = JsonUtil.getBean(json, FmOnLineCateBean::class.java)
            // Success needs all of these: request success, a parsed bean, a passing httpCheck and
            // non-null data. Anything else shows the error view.
            if (isSuccess && fmBean != null && fmBean.httpCheck() && fmBean.data != null) {
                loadingHelper.showContentView()
                loadingHelper.isLoading = false
                // Marking success stops onSelect from requesting again.
                loadingHelper.isSuccess = true

                fmBean.data?.forEachIndexed { index, cate ->
                    view!!.findViewById<TabLayout>(R.id.tabLayout).newTab().setCustomView(R.layout.fm_online_center_tab).apply {
                        customView?.findViewById<TextView>(R.id.tvTab)?.apply {
                            text = cate.name
                        }
                        // Only the first tab is added as selected. Its fragment is added after
                        // this call, so the listener finds fms empty and only styles the tab.
                        this@MallHomeFm.view!!.findViewById<TabLayout>(R.id.tabLayout).addTab(this, index == 0)
                    }
                    // The first category always gets the recommend fragment and its cateId is not
                    // used. Every later category gets a fragment bound to its cateId.
                    if(index != 0){
                        fms.add(MallLineCenterMuseumFm().setCategoryId(cate.cateId))
                    }else{
                        fms.add(MallLineCenterRecommendFm())
                    }

                }


                view!!.findViewById<ViewPager>(R.id.vp).apply {
                    // The adapter is set only after all fragments are in fms, and it uses the
                    // child fragment manager.
                    adapter = SupportFragmentAdapter(childFragmentManager, fms)
                }
            } else {
                loadingHelper.showErrorView(mContext!!.getError(json, fmBean))
            }
        }, fm = this)
    }
}
