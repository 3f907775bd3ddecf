/*
 * Builds a mall home screen whose tab strip and swipeable pages come from a category list fetched
 * from the server. initViews wires the title bar, the city label, a retry block and a two-way link
 * between tabLayout and the pager vp, then starts a load; onSelect starts one too. Both check
 * isLoading and isSuccess first, so only one request runs at a time and a successful load is never
 * repeated. loadCategory fills fms with one page per tab in tab order. Until that happens fms
 * stays empty, so the tab, page and share handlers return early.
 */
package com.elsaren.mall.fragment

import android.app.Activity
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.TextView

import com.base.library.adapter.SupportFragmentAdapter
import com.base.library.config.glide.GlideApp
import com.base.library.expansion.setBold
import com.base.library.fragment.BaseFm
import com.base.library.utils.JsonUtil
import com.base.library.view.HomeTabButton
import com.base.library.setMultipleClick
import com.base.library.showError
import com.base.library.getError
import com.bigkoo.convenientbanner.ConvenientBanner
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.bean.City
import com.fensator.app.fm.JiaJiaLeFm
import com.fensator.app.ui.CityChooseUI
import com.elsaren.mall.R
import com.elsaren.mall.adapter.HomeCommodityAdapter
import com.elsaren.mall.bean.BannerBean
import com.elsaren.mall.bean.MallCategoryBean
import com.elsaren.mall.bean.MallHomeBean
import com.elsaren.mall.http.HttpConfig
import com.elsaren.mall.ui.MallHomeUI
import com.elsaren.mall.ui.SearchMatchingUI

import kotlinx.android.synthetic.main.mall_fm_home_xiu.*
import kotlinx.android.synthetic.main.mall_home_tab.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MallHomeXiuFm : JiaJiaLeFm() {

    override val layout = R.layout.mall_fm_home_xiu
    private var mallHomeBean: MallHomeBean? = null
    /**
     * Pages for vp in the same order as the tabs, so a tab position indexes this list directly;
     * entry 0 is always a MallHomeIndexFm, which showShare relies on.
     */
    private var fms = mutableListOf<BaseFm>()

    private var adapter: HomeCommodityAdapter? = null
    private var banner: ConvenientBanner<BannerBean.Banner>? = null

    /**
     * Set by showLoading and cleared only by showError; isSuccess is set on a successful load and
     * never cleared in this class.
     */
    private var isLoading = false
    private var isSuccess = false


    /**
     * Runs each time this screen's tab is chosen; it refreshes the day status and loads only if
     * nothing is running and nothing has loaded yet.
     */
    override fun onSelect(index: Int, button: HomeTabButton?) {
        setDayStatus()
        if (!isLoading && !isSuccess) {
            showLoading()
            loadCategory()
        }
    }

    /**
     * 显示加载中
     */
    private fun showLoading(){
        isLoading = true
        blockLoading.visibility = View.VISIBLE
        ivLoading.visibility = View.VISIBLE
        blockError.visibility = View.GONE
    }

    /**
     * 显示错误
     */
    private fun showError(error: String){
        // Clearing the flag lets the retry block or a later onSelect start a new request;
        // blockLoading stays visible because it holds the error view.
        isLoading = false
        blockLoading.visibility = View.VISIBLE
        ivLoading.visibility = View.GONE
        blockError.visibility = View.VISIBLE
        tvError.text = error
    }

    fun showShare() {
        if (fms.isEmpty()) {
            return
        }
        // Share data comes from the first page, and nothing is shown when that page returns null.
        val shareBean = (fms[0] as MallHomeIndexFm).getIndexShare()
        if (shareBean != null) {
            (baseUI as MallHomeUI).showShareDialog(baseUI as Activity, shareBean.data!!.shareInfo!!)
        }
        Log.e("测试", "MallHomeXiuFm")
    }

    override fun initViews() {
        /** 沉浸状态栏 */
        initStatusBarHeight(titleLayout)
        btnQrCode.initMoreClick(true, true)
        btnClass.setMultipleClick {
            (baseUI as MallHomeUI).setTabGroupIndex(1)
        }

        /** 城市 */
        tvAddress.text = JiaJiaLeApplication.city?.areaName ?: "城市"
        tvAddress.setOnClickListener {
            baseUI.openUI(CityChooseUI::class.java)
        }

        /** 加载图 */
        GlideApp.with(this).load(R.mipmap.ic_loading).into(ivLoading)

        /** 失败重新加载 */
        blockError.setMultipleClick {
            // After a successful load, taps on the error block are ignored.
            if (isSuccess) {
                return@setMultipleClick
            }
            showLoading()
            loadCategory()
        }

        /** 控件 */
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabUnselected(tab: TabLayout.Tab) {
                // Undoes the selected look and then tells the page it was left.
                tab.customView?.run {
                    tvTab.setBold(false)
                    ivTab.visibility = View.GONE
                    tvTab.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            context.resources.getDimensionPixelSize(R.dimen.sp13).toFloat())
                }
                if (fms.isEmpty()) {
                    return
                }
                fms[tab.position].onUnSelect(tab.position, null)
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                // Selects the tab, notifies its page and moves the pager with animation;
                // reselecting a tab goes to onTabReselected, which is empty, so the round trip
                // with onPageSelected stops there.
                tab.customView?.run {
                    tvTab.setBold(true)
                    ivTab.visibility = View.VISIBLE
                    tvTab.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            context.resources.getDimensionPixelSize(R.dimen.sp13).toFloat())
                }

                if (fms.isEmpty()) {
                    return
                }

                fms[tab.position].onSelect(tab.position, null)
                vp.setCurrentItem(tab.position, true)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }

        })

        vp.addOnPageChangeListener(object: ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                if (fms.isEmpty()) {
                    return
                }
                // A swipe selects the matching tab, which runs onTabSelected above to keep the two
                // in step.
                tabLayout.getTabAt(position)?.select()
            }

        })

        ivBack.setOnClickListener {
            baseUI.finish()
        }

        /** 搜索 */
        btnSearch.setOnClickListener {
            baseUI.openUI(SearchMatchingUI::class.java)
        }

        // Registered here so cityEvent receives City posts; onDestroy unregisters it.
        EventBus.getDefault().register(this)
        if (!isLoading && !isSuccess) {
            showLoading()
            loadCategory()
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe
    fun cityEvent(city: City){
        tvAddress.text = city.areaName
        // Reruns onSelect, which only loads when no earlier load succeeded.
        onSelect(0)
    }

    /**
     * 加载首页分类
     */
    private fun loadCategory() {
        val params = HttpConfig.createJsonParams()
        params.addProperty("cate", 2)
        baseUI.jsonHttp("http://api.example/api/Goods/GetGoodsCateList", params, { success, response ->
            val bean = JsonUtil.getBean(response, MallCategoryBean::class.java)
            // The load succeeds only when the request succeeded, the response parsed and httpCheck
            // passes; otherwise the error is reported by baseUI and also shown in tvError.
            if (success && bean != null && bean.httpCheck()) {
                blockLoading.visibility = View.GONE
                isSuccess = true
                val result = mutableListOf<MallCategoryBean.Category>()
                // A local first category with no server id is put in front, so three server
                // categories give four tabs and four pages.
                val index = MallCategoryBean.Category().apply { name = "首页" }
                result.add(index)
                bean.data?.run {
                    result.addAll(this)
                }
                result.forEachIndexed { index, category ->
                    if (index != 0) {
                        // Position 0 gets the index page, and every other position gets a category
                        // page with its goodsCateId.
                        fms.add(MallHomeClassFm().setCategoryId(category.goodsCateId))
                    } else {
                        fms.add(MallHomeIndexFm().setCategoryId(category.goodsCateId))
                    }
                }
                // The adapter is set before any tab is added, because adding the first tab
                // selected runs onTabSelected, which indexes fms and moves vp.
                vp.adapter = SupportFragmentAdapter(childFragmentManager, fms)

                result.forEachIndexed { index, category ->
                    tabLayout.newTab().setCustomView(R.layout.mall_home_tab).apply {
                        customView?.run {
                            this.findViewById<TextView>(R.id.tvTab)?.run {
                                text = category.name
                            }
                        }
                    }.run {
                        // Only the first tab is added as selected, so the screen opens on the
                        // local first page.
                        tabLayout.addTab(this, index == 0)
                    }
                }

            } else {
                baseUI.showError(response, bean)
                showError(baseUI.getError(response, bean))
            }
        })
    }
}
