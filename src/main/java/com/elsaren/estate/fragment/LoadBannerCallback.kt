/*
 * Turns the home index JSON into screen content: a successful, checked response fills the banner
 * and promotion lists, builds the tab fragments and pager on first load, binds the find, sale and
 * top-image entries, groups articles into notice pages, then calls fragment.loadModule with the
 * same isPull, isRefresh and page. The callback keeps no state of its own and reads and writes
 * fields of the fragment. Every branch dereferences fragment.view with !!, so the fragment's view
 * must exist when invoke runs. The pager adapter receives a Tab1Selected built around this
 * callback.
 */
package com.elsaren.estate.fragment

import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.util.SparseArray
import android.widget.ImageView
import android.widget.TextView
import com.base.library.adapter.SupportFragmentAdapter
import com.base.library.setMultipleClick
import com.base.library.utils.JsonUtil
import com.fensator.app.config.glide.BaseGlideApp
import com.elsaren.estate.R
import com.elsaren.estate.bean.HouseIndexBean
import com.elsaren.estate.view.ViewPageSwipeRefreshLayout

/**
 * Callback for the home index request. On success it fills the banner, promotions, tabs, notices
 * and top images, then loads the modules. Otherwise it passes the raw result and the bean, which
 * may be null, to showError and ends the pull refresh.
 */
internal class LoadBannerCallback(
    val fragment: EstateHomeFmXiuXiu,
    private val isPull: Boolean,
    private val isRefresh: Boolean,
    private val page: Int
) : (Boolean, String) -> Unit {
    override fun invoke(ok: Boolean, result: String) {
        // Parsed before ok is checked so the error branch can pass the bean, possibly null, to
        // showError.
        val bean = JsonUtil.getBean(result, HouseIndexBean::class.java)
        if (ok && bean != null && bean.httpCheck() && null != bean.data) {
            // A null list is replaced by an empty one, so setPages and resetNotify always receive
            // a list.
            fragment.banner.setPages(fragment.bannerAdapter, bean.data!!.bannerList ?: ArrayList())
            fragment.promotionAdapter.resetNotify(bean.data.activesList ?: ArrayList())
            // isOneLoad is cleared once the last tabbed module is reached and the pager adapter
            // is set.
            if (fragment.isOneLoad) {
                // A fresh list replaces fms, so fragments from an earlier attempt are not reused.
                fragment.fms = ArrayList()
                // Counts the modules kept by take(4), choosing the tab TextView and spotting the
                // last tabbed module.
                var index = 0
                // only the first four modules have a tab
                bean.data.moduleList?.take(4)?.forEach { lis ->
                    when (index) {
                        0 -> fragment.view!!.findViewById<TextView>(R.id.tab1).text = lis.name
                        1 -> fragment.view!!.findViewById<TextView>(R.id.tab2).text = lis.name
                        2 -> fragment.view!!.findViewById<TextView>(R.id.tab3).text = lis.name
                        3 -> fragment.view!!.findViewById<TextView>(R.id.tab4).text = lis.name
                    }
                    // A module with no value gets an empty type string.
                    fragment.fms!!.add(HouseRecomFm().setType(lis.value ?: ""))
                    // The adapter is attached once every tabbed fragment is in fms.
                    if (index == (bean.data.moduleList?.size ?: 0).coerceAtMost(4) - 1) {
                        val adapter =
                            SupportFragmentAdapter(fragment.childFragmentManager, fragment.fms!!, Tab1Selected(this))
                        fragment.view!!.findViewById<ViewPager>(R.id.viewPager).adapter = adapter
                        fragment.isOneLoad = false
                    }
                    index++
                }
            }
            // find and sale both take tabList[0]; find only supplies the ivFind picture, while
            // sale handles clicks on tvFind and ivFind.
            val find = if (null != bean.data.tabList && bean.data.tabList.isNotEmpty()) {
                bean.data.tabList[0]
            } else {
                null
            }
            // When tabList is empty, find is null and a null picture is passed to load.
            BaseGlideApp.load(fragment.context, find?.picture, fragment.view!!.findViewById(R.id.ivFind))
            val sale = if (null != bean.data.tabList && bean.data.tabList.isNotEmpty()) {
                bean.data.tabList[0]
            } else {
                null
            }
            // homeGrid needs at least two tabList entries; otherwise it is null and tvSale clicks
            // do nothing.
            val homeGrid = if (null != bean.data.tabList && bean.data.tabList.isNotEmpty() && bean.data.tabList.size > 1) {
                bean.data.tabList[1]
            } else {
                null
            }
            // Clicks are ignored when there is no first entry or its link is empty.
            fragment.view!!.findViewById<TextView>(R.id.tvFind).setMultipleClick {
                if (null != sale && !TextUtils.isEmpty(sale.link)) {
                    fragment.toBannerClick(sale)
                }
            }
            fragment.view!!.findViewById<ImageView>(R.id.ivFind).setMultipleClick {
                if (null != sale && !TextUtils.isEmpty(sale.link)) {
                    fragment.toBannerClick(sale)
                }
            }
            fragment.view!!.findViewById<TextView>(R.id.tvSale).setMultipleClick {
                // Unlike the find entries there is no link check here; homeGrid is passed on
                // whenever it exists.
                if (null != homeGrid) {
                    // With no link the entry opens the module screen its title names. Otherwise
                    // the link opens as a web page.
                    fragment.toBannerClick(homeGrid)
                }
            }
            if (bean.data.topBannerList != null) {
                // Only sizes 1 and 2 are handled; any other size, including 0 or more than 2,
                // leaves iv1 and iv2 as they were.
                when (bean.data.topBannerList.size) {
                    2 -> {
                        BaseGlideApp.loadRound(fragment.context, bean.data.topBannerList[0].picture, fragment.view!!.findViewById(R.id.iv1))
                        BaseGlideApp.loadRound(fragment.context, bean.data.topBannerList[1].picture, fragment.view!!.findViewById(R.id.iv2))
                        fragment.view!!.findViewById<ImageView>(R.id.iv1).setMultipleClick {
                            // The click reads the bean captured when this response was bound.
                            if (!TextUtils.isEmpty(bean.data.topBannerList[0].link)) {
                                fragment.toBannerClick(bean.data.topBannerList[0])
                            }
                        }
                        fragment.view!!.findViewById<ImageView>(R.id.iv2).setMultipleClick {
                            if (!TextUtils.isEmpty(bean.data.topBannerList[1].link)) {
                                fragment.toBannerClick(bean.data.topBannerList[1])
                            }
                        }
                    }
                    1 -> {
                        BaseGlideApp.loadRound(fragment.context, bean.data.topBannerList[0].picture, fragment.view!!.findViewById(R.id.iv1))
                        fragment.view!!.findViewById<ImageView>(R.id.iv1).setMultipleClick {
                            if (!TextUtils.isEmpty(bean.data.topBannerList[0].link)) {
                                fragment.toBannerClick(bean.data.topBannerList[0])
                            }
                        }
                    }
                }
            }
            // articles are grouped in pairs, one group per notice page
            val map = SparseArray<MutableList<HouseIndexBean.ArticleListOutput>>()
            var index = 0
            bean.data.articleList?.forEach {
                // Pairs articles by position: indices 0 and 1 go to key 0, 2 and 3 to key 1, so
                // five articles give pages of 2, 2 and 1.
                val key = index / 2
                var lis = map[key]
                if (lis == null) {
                    lis = ArrayList()
                }
                lis.add(it)
                // put is needed because a new list is created when the key is absent.
                map.put(key, lis)
                index++
            }
            val broadcasts = ArrayList<List<HouseIndexBean.ArticleListOutput>>()
            // valueAt walks keys in ascending order, so pages keep article order; a null or empty
            // articleList gives no pages.
            for (i in 0 until map.size()) {
                broadcasts.add(map.valueAt(i))
            }
            fragment.noticeAdapter.resetNotify(broadcasts)
            // Modules load only after the index response succeeded.
            fragment.loadModule(isPull, isRefresh, page)
        } else {
            fragment.showError(isPull, result, bean)
            // The refresh result is reported as failed whether or not this load came from a pull.
            fragment.view!!.findViewById<ViewPageSwipeRefreshLayout>(R.id.refreshLayout).setRefreshResult(false)
        }
    }
}
