/*
 * Shows a two-column, paged grid of gallery pictures that can be narrowed by three filters: style,
 * room type and area. Pull-to-refresh and load-more both go through loadPicture, using the page
 * number from the pull view and sending the current filter selections with every request. Results
 * either replace or extend the adapter. The filter option lists are fetched only when a filter
 * button is first tapped, and that tap is then replayed to open the panel. Closing a filter panel
 * with needLoad set, or receiving a City event, clears the list and reloads page one.
 */
package com.elsaren.decoration.fragment

import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View

import com.base.library.config.divider.GridDecoration
import com.base.library.http.HttpManager
import com.base.library.showError
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.base.library.view.HomeTabButton
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.bean.City
import com.fensator.app.view.FiltrateView
import com.shihang.pulltorefresh.PullRecyclerView
import com.umeng.analytics.MobclickAgent
import com.elsaren.decoration.R
import com.elsaren.decoration.adapter.DecorationGalleryAdapter
import com.elsaren.decoration.bean.FilterDataBean
import com.elsaren.decoration.bean.GalleryPictureBean
import com.elsaren.decoration.config.HttpConfig
import kotlinx.android.synthetic.main.fm_decoration_gallery.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class DecorationGalleryFm : DecorationFullTitleFm() {
    override val layout: Int = R.layout.fm_decoration_gallery
    private lateinit var adapter: DecorationGalleryAdapter
    /**
     * Becomes true once the filter options have arrived. Until then, a filter button tap fetches
     * the options instead of toggling a panel.
     */
    private var isLoadFilter = false
    /**
     * Set to true after the first successful page load, and only ever set to true. Once it is
     * true, onSelect no longer triggers a reload.
     */
    private var isSuccess = false

    override fun onSelect(index: Int, button: HomeTabButton?) {
        MobclickAgent.onEvent(JiaJiaLeApplication.instance, "014")
        // Skips the reload while a refresh is already running, and also once any page has loaded.
        // Returning to the tab after a good load therefore keeps the current list.
        if (!pullView.isRefreshing) {
            if (!isSuccess) {
                pullView.pullRefreshing(true)
            }
        }
    }

    override fun initViews() {
        super.initViews()
        titleHelper
                .showTitle(true, "图库")
        adapter = DecorationGalleryAdapter(context)
        // The same 10dp value is used for the outer border and for both divider gaps.
        val decorationSize = DisplayUtil.dp2px(10f)
        pullView
                .swipeRecyclerView
                .setLayoutManager(GridLayoutManager(context, 2))
        pullView
                .swipeRecyclerView
                .addItemDecoration(GridDecoration(context)
                        .setBorder(decorationSize)
                        .setDivider(decorationSize, decorationSize))
        val emptyView = LayoutInflater.from(context)
                .inflate(R.layout.layout_empty,
                        pullView,
                        false)
        pullView.setAdapter(adapter, emptyView)
        pullView.setPullEnable(true,
                true)
        // These loads pass isReset as false, so pending requests are not cancelled and the list is
        // not cleared up front. On refresh, the adapter is replaced only when the response
        // arrives.
        pullView.setPullListener(object : PullRecyclerView.PullListener {
            override fun onLoadData(isRefresh: Boolean, page: Int) {
                loadPicture(false,
                        isRefresh,
                        page)
            }
        })
        pullView.pullRefreshing(true)
        filterStyle.setDataSelectListener(filterResult)
        filterType.setDataSelectListener(filterResult)
        filterAcreage.setDataSelectListener(filterResult)
        btnStyle.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The first tap calls loadFilter, which replays this click after success. With
                // isLoadFilter then true, the replayed click toggles the style panel.
                if (!isLoadFilter) {
                    loadFilter(v)
                } else {
                    filterGroup.showOrDismiss(tvStyle, filterStyle)
                }
            }
        })
        btnType.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!isLoadFilter) {
                    loadFilter(v)
                } else {
                    filterGroup.showOrDismiss(tvType, filterType)
                }
            }
        })
        btnAcreage.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!isLoadFilter) {
                    loadFilter(v)
                } else {
                    filterGroup.showOrDismiss(tvAcreage, filterAcreage)
                }
            }
        })
        // Paired with the unregister in onDestroy, so cityEvent stops being delivered once the
        // fragment is destroyed.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
    @Subscribe
    fun cityEvent(city: City) {
        // The City payload is not read here. The reset reload cancels requests tagged with this
        // fragment and empties the list before page one is requested.
        pullView.pullRefreshing(false)
        loadPicture(true, true)
    }

    private fun loadFilter(filterBtn: View) {
        val params = HttpConfig.createJsonParams()
        // On success, all three panels receive their option lists before the click is replayed, so
        // any button works afterwards. On failure, isLoadFilter stays false and the next tap tries
        // again.
        context.dialogJsonHttp(true,
                HttpConfig.filterData(params),
                params,
                onLoaded = { isSuccess, string ->
                    val bean = JsonUtil.getBean(string,
                            FilterDataBean::class.java)
                    if (isSuccess && (bean != null) && bean.httpCheck()) {
                        isLoadFilter = true
                        filterStyle.setFilterData(bean.getFilterData("styleType"))
                        filterType.setFilterData(bean.getFilterData("roomType"))
                        filterAcreage.setFilterData(bean.getFilterData("houseArea"))
                        filterBtn.callOnClick()
                    } else {
                        context.showError(string, bean)
                    }
                })
    }

    /**
     * With isReset true, outstanding requests tagged with this fragment are cancelled and the
     * adapter is emptied first. Each filter sends its saved value, or null when nothing is
     * selected. For example, a load-more to page 3 with only a style chosen sends that style
     * value, null roomType and houseArea, page 3 and pageSize 10.
     */
    private fun loadPicture(isReset: Boolean, isRefresh: Boolean, page: Int = 1) {
        if (isReset) {
            HttpManager.cancelHttpWithTag(this)
            adapter.resetNotify(null)
        }
        val params = HttpConfig.createJsonParams()
        params.addProperty("styleType",
                filterStyle.getSaveData()?.value)
        params.addProperty("roomType",
                filterType.getSaveData()?.value)
        params.addProperty("houseArea",
                filterAcreage.getSaveData()?.value)
        params.addProperty("page",
                page)
        params.addProperty("pageSize",
                10)
        context.jsonHttp(HttpConfig.homeGalleryList(params),
                params,
                onLoaded = { isSuccess, string ->
                    val bean = JsonUtil.getBean(string,
                            GalleryPictureBean::class.java)
                    if (isSuccess && (bean != null) && bean.httpCheck() && (bean.data != null)) {
                        // A plain isSuccess here would mean the lambda parameter, so the qualified
                        // form is needed to set the field.
                        this@DecorationGalleryFm.isSuccess = true
                        // A refresh replaces the items and a load-more appends them. hasNext(page)
                        // tells the pull view whether another page remains.
                        if (isRefresh) {
                            adapter.resetNotify(bean.data.items)
                        } else {
                            adapter.addNotify(bean.data.items)
                        }
                        pullView.loadFinish(isRefresh,
                                bean.data.hasNext(page))
                    } else {
                        // isSuccess is left unchanged, so a failed first load still lets onSelect
                        // retry.
                        context.showError(string, bean)
                        pullView.loadError(isRefresh)
                    }
                },
                tag = this)
    }

    /**
     * A single listener is shared by all three filter views, which are told apart by comparing the
     * view against each field.
     */
    private val filterResult = object : FiltrateView.DataSelectListener {
        override fun dismiss(view: FiltrateView, groupDismissEnable: Boolean, needLoad: Boolean) {
            if (view == filterStyle) {
                // The label is marked selected only while a value is saved. When nothing is saved,
                // its text becomes null, which leaves the TextView empty.
                tvStyle.isSelected = filterStyle.getSaveData() != null
                tvStyle.text = filterStyle.getSaveData()?.text
            } else if (view == filterType) {
                tvType.isSelected = filterType.getSaveData() != null
                tvType.text = filterType.getSaveData()?.text
            } else if (view == filterAcreage) {
                tvAcreage.isSelected = filterAcreage.getSaveData() != null
                tvAcreage.text = filterAcreage.getSaveData()?.text
            }
            if (groupDismissEnable) {
                filterGroup.dismiss()
            }
            // Reloads from page one with a reset, so the new filter values replace the list
            // instead of being appended to it.
            if (needLoad) {
                pullView.pullRefreshing(false)
                loadPicture(true, true)
            }
        }
    }
}
