/*
 * Shows an encyclopedia screen with an auto-turning banner above a three-level category picker,
 * where picking an entry at one level fills the next and the last level opens an article list.
 * onCreate wires the three lists so that each adapter's callback resets the next adapter, then
 * starts the loading chain. The banner request runs first, and only its success triggers the
 * category request, which fills the first level and reveals the content. Banner turning is started
 * in onStart and stopped in onStop.
 */
package com.elsaren.estate.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.base.library.showError
import com.base.library.utils.JsonUtil
import com.bigkoo.convenientbanner.ConvenientBanner
import com.google.gson.JsonObject
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.config.defaultInit
import com.umeng.analytics.MobclickAgent
import com.elsaren.estate.R
import com.elsaren.estate.adapter.CyclopediaAdapter1
import com.elsaren.estate.adapter.CyclopediaAdapter2
import com.elsaren.estate.adapter.CyclopediaAdapter3
import com.elsaren.estate.adapter.EstateBannerAdapter
import com.elsaren.estate.bean.BannerBean
import com.elsaren.estate.bean.CyclopediaBean
import com.elsaren.estate.config.HttpConfig
import kotlinx.android.synthetic.main.ui_estate_cyclopedia.*

//百科
class CyclopediaUI : EstateFullActionBarOrangeUI() {
    private lateinit var banner: ConvenientBanner<BannerBean.Banner>
    private lateinit var bannerAdapter: EstateBannerAdapter
    private lateinit var adapter1: CyclopediaAdapter1
    private lateinit var adapter2: CyclopediaAdapter2
    private lateinit var adapter3: CyclopediaAdapter3

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_estate_cyclopedia)
        MobclickAgent.onEvent(JiaJiaLeApplication.getInstance(), "040")
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, R.string.estate_home_classify13)
        // Content stays hidden until loadCategory succeeds and makes it visible.
        contentView.visibility = View.GONE

        banner = findViewById(R.id.banner)
        banner.defaultInit()
        banner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)
        bannerAdapter = EstateBannerAdapter(this)

        categoryRecycler1.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        adapter1 = CyclopediaAdapter1(this) {
            // The picked first-level entry may be null, in which case null items are passed on to
            // the second level.
            adapter2.resetNotify(it?.items)
        }
        categoryRecycler1.adapter = adapter1

        categoryRecycler2.layoutManager = LinearLayoutManager(this)
        adapter2 = CyclopediaAdapter2(this) {
            // A second-level pick repopulates the three-column grid below it.
            adapter3.resetNotify(it?.items)
        }
        categoryRecycler2.adapter = adapter2

        categoryRecycler3.layoutManager = GridLayoutManager(this, 3)
        adapter3 = CyclopediaAdapter3(this) {
            // A grid entry passes its id and name to the article list screen.
            CyclopediaArticleListUI.start(this, it.id, it.name)
        }
        categoryRecycler3.adapter = adapter3

        // Only the banner is requested here, because the categories load from the banner's success
        // callback.
        loadBanner()
    }

    override fun onStart() {
        super.onStart()
        // The banner is created in onCreate, so it is ready before this runs.
        banner.startTurning()
    }

    override fun onStop() {
        super.onStop()
        banner.stopTurning()
    }

    // Sends empty JSON params and, on success, sets the banner pages and chains into loadCategory.
    private fun loadBanner() {
        val params = JsonObject()
        dialogJsonHttp(true, HttpConfig.cyclopediaBanner(params), params, { b, json ->
            val bean = JsonUtil.getBean(json, BannerBean::class.java)
            if (b && bean != null && bean.httpCheck()) {
                // Null banner data becomes an empty list, so the banner gets no pages instead of
                // null.
                banner.setPages(bannerAdapter, bean.data ?: ArrayList())
                loadCategory()
            } else {
                // The dialog is closed explicitly only on this branch, because success hands off
                // to loadCategory's request.
                closeLoadingDialog()
                showError(json, bean)
            }
        }, false)
    }

    private fun loadCategory() {
        val params = HttpConfig.createJsonParams()
        dialogJsonHttp(true, HttpConfig.cyclopediaCategory(params), params, { b, json ->
            val bean = JsonUtil.getBean(json, CyclopediaBean::class.java)
            if (b && bean != null && bean.httpCheck()) {
                contentView.visibility = View.VISIBLE
                adapter1.resetNotify(bean.data)
            } else {
                showError(json, bean)
            }
        })
    }

    companion object {

        fun startUI(context: Context) {
            context.startActivity(Intent(context, CyclopediaUI::class.java))
        }
    }
}
