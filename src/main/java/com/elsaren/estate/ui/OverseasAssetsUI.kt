/*
 * Builds the overseas-assets home screen: a collapsing header of lists for countries, cities,
 * price ranges and markets, a scrolling article notice, and a pager of category tabs below.
 * onCreate wires every view and adapter, then calls loadIndex, whose single response fills all
 * header adapters and, on the first success, creates one OutSideHouseFm per category for up to
 * four tabs. tabClick is the one place that changes tab state; tab taps and pager swipes both go
 * through it, so highlights, indicator images, pager page and fragment notification stay in step.
 * Pull-to-refresh reruns loadIndex and then refreshes only the fragment of the selected tab.
 */
package com.elsaren.estate.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.design.widget.AppBarLayout
import android.support.v4.view.ViewPager
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.GridDecoration
import com.base.library.config.divider.LinearDecoration
import com.base.library.http.HttpManager
import com.base.library.ui.FullActionBarUI
import com.base.library.utils.DisplayUtil
import com.base.library.setMultipleClick
import com.base.library.showError
import com.base.library.getError
import com.base.library.utils.JsonUtil
import com.base.library.adapter.SupportFragmentAdapter
import com.fensator.app.config.glide.BaseGlideApp
import com.umeng.library.ShareDialog
import com.elsaren.estate.R
import com.elsaren.estate.bean.Broker
import com.elsaren.estate.bean.FilterTextValue
import com.elsaren.estate.bean.OutsideEstateBean
import com.elsaren.estate.config.HttpConfig
import com.elsaren.estate.fragment.OutSideHouseFm
import com.elsaren.estate.view.JiaJIaLeViewOverseasSwitch
import com.elsaren.estate.view.ViewPageSwipeRefreshLayout

//海外资产列表
class OverseasAssetsUI : FullActionBarUI() {
    /**
     * Category fragments in the order of cateList, so list index, pager position and tab number
     * match; null until the first successful load, and capped at four entries by the loop in
     * loadIndex.
     */
    var fms: MutableList<OutSideHouseFm>? = null

    /**
     * Stays true until the pager adapter has been attached, so categories are read from the
     * response only once; later loads leave tabs and fragments as they are.
     */
    var isOneLoad = true
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Sets a white bar background and the screen layout; every findViewById below depends on
        // this layout being in place.
        setDefaultFullBarBg(R.color.white, R.layout.ui_estate_overseas);
        setNightStatus()

        titleHelper.showBack(true, R.mipmap.icon_back_black)
        titleHelper.showTitle(true, "海外资产")
        titleHelper.setLightMode(false)

        // A pull calls loadIndex(true), which after a successful response also asks the selected
        // tab's fragment to refresh.
        findViewById<ViewPageSwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener { loadIndex(true) }
        findViewById<ViewPageSwipeRefreshLayout>(R.id.refreshLayout).setColorSchemeResources(R.color.loadingColor)
        findViewById<ViewPageSwipeRefreshLayout>(R.id.refreshLayout).setProgressViewEndTarget(false, DisplayUtil.dp2px(100.0f))
        // Enables the swipe-refresh only while the app bar is fully expanded (offset 0), so
        // pulling down inside a collapsed header scrolls instead of refreshing; it is left alone
        // during a refresh so a running refresh is not disabled mid-way.
        findViewById<AppBarLayout>(R.id.appbarLayout).addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, i -> if (!findViewById<ViewPageSwipeRefreshLayout>(R.id.refreshLayout).isRefreshing) findViewById<ViewPageSwipeRefreshLayout>(R.id.refreshLayout).setEnabled(i == 0) })

        noticeAdapter = NoticeAdapter(this)
        findViewById<JiaJIaLeViewOverseasSwitch>(R.id.viewSwitch).setAdapter(noticeAdapter)


        // Country grid of five columns; nested scrolling is off so the outer scrolling parent
        // handles all scrolling.
        findViewById<RecyclerView>(R.id.rvCountry1).layoutManager = GridLayoutManager(this, 5)
        findViewById<RecyclerView>(R.id.rvCountry1).addItemDecoration(GridDecoration(this).setDivider(0, DisplayUtil.dp2px(10f)))
        findViewById<RecyclerView>(R.id.rvCountry1).isNestedScrollingEnabled = false
        adapter = CountryAdapter(this)
        findViewById<RecyclerView>(R.id.rvCountry1).adapter = adapter
        mutableListOf("伦敦", "东京", "首尔", "曼谷", "50万以下", "50-100万", "100-500万", "500万以上")


        // City and price-range grids use four columns with 9 dp and 15 dp spacing; both share one
        // item layout.
        findViewById<RecyclerView>(R.id.rvCountry2).layoutManager = GridLayoutManager(this, 4)
        findViewById<RecyclerView>(R.id.rvCountry2).addItemDecoration(GridDecoration(this).setDivider(DisplayUtil.dp2px(9f), DisplayUtil.dp2px(15f)))
        findViewById<RecyclerView>(R.id.rvCountry2).isNestedScrollingEnabled = false
        adapter2 = CountryAdapter2(this)
        findViewById<RecyclerView>(R.id.rvCountry2).adapter = adapter2


        findViewById<RecyclerView>(R.id.rvCountry3).layoutManager = GridLayoutManager(this, 4)
        findViewById<RecyclerView>(R.id.rvCountry3).addItemDecoration(GridDecoration(this).setDivider(DisplayUtil.dp2px(9f), DisplayUtil.dp2px(15f)))
        findViewById<RecyclerView>(R.id.rvCountry3).isNestedScrollingEnabled = false
        adapter3 = CountryAdapter3(this)
        findViewById<RecyclerView>(R.id.rvCountry3).adapter = adapter3



        // Horizontal market strip with 8 dp gaps between items and a 15 dp border.
        val padding = DisplayUtil.dp2px(15f)
        findViewById<RecyclerView>(R.id.rvCountry4).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rvCountry4).addItemDecoration(LinearDecoration(this).setDivider(DisplayUtil.dp2px(8f)).setBorder(padding, 0, padding, 0))
        findViewById<RecyclerView>(R.id.rvCountry4).isNestedScrollingEnabled = false
        adapter4 = CountryAdapter4(this)
        findViewById<RecyclerView>(R.id.rvCountry4).adapter = adapter4

        // All four tabs route through tabClick with the tapped view, which must be a TextView
        // because tabClick casts it.
        findViewById<TextView>(R.id.tab1).setMultipleClick {
            tabClick(it)
        }
        findViewById<TextView>(R.id.tab2).setMultipleClick {
            tabClick(it)
        }
        findViewById<TextView>(R.id.tab3).setMultipleClick {
            tabClick(it)
        }
        findViewById<TextView>(R.id.tab4).setMultipleClick {
            tabClick(it)
        }

        // Keeps the tab row in step with swiping: a page chosen by swipe is handled as if its tab
        // had been tapped.
        findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // When tabClick moves the pager, this listener fires and calls tabClick again with the
            // same tab; the pager is then already on that page, so no further selection event
            // follows.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> {
                        tabClick(findViewById<TextView>(R.id.tab1))
                    }
                    1 -> {
                        tabClick(findViewById<TextView>(R.id.tab2))
                    }
                    2 -> {
                        tabClick(findViewById<TextView>(R.id.tab3))
                    }
                    3 -> {
                        tabClick(findViewById<TextView>(R.id.tab4))
                    }
                    4 -> {
                        fms?.get(4)?.onSelect(4, null)
                    }
                }
            }

        })
        findViewById<ConstraintLayout>(R.id.searchLayout).setMultipleClick {
            openUI(OutSideEstateSearchMatchingUi::class.java)
        }
        findViewById<ImageView>(R.id.ivSwitch).setMultipleClick {
            openUI(OutSideArticlesHomeUi::class.java)
        }

        // A tap on the notice switch is forwarded to the switch icon, so both open the articles
        // home screen.
        findViewById<JiaJIaLeViewOverseasSwitch>(R.id.viewSwitch).setMultipleClick {
            findViewById<ImageView>(R.id.ivSwitch).callOnClick()
        }
        // The first load is not a refresh, so no fragment is asked to refresh afterwards.
        loadIndex(false)
    }

    /**
     * Clears all four tabs to the sp17 text size, then marks the given tab selected with sp18 text
     * and shows only its indicator image. The selected tab then moves the pager without animation
     * and calls onSelect on the fragment at that index; getOrNull skips fragments that do not
     * exist yet, for example before the first load or with fewer than four categories.
     */
    fun tabClick(it: View) {
        findViewById<TextView>(R.id.tab1).isSelected = false
        findViewById<TextView>(R.id.tab2).isSelected = false
        findViewById<TextView>(R.id.tab3).isSelected = false
        findViewById<TextView>(R.id.tab4).isSelected = false

        findViewById<TextView>(R.id.tab1).setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.sp17).toFloat())
        findViewById<TextView>(R.id.tab2).setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.sp17).toFloat())
        findViewById<TextView>(R.id.tab3).setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.sp17).toFloat())
        findViewById<TextView>(R.id.tab4).setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.sp17).toFloat())
        // Selection is set before the indicator and pager checks below, which read isSelected to
        // decide which branch runs.
        it.isSelected = true
        (it as TextView).setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.sp18).toFloat())

        findViewById<ImageView>(R.id.view1).visibility = if (findViewById<TextView>(R.id.tab1).isSelected) View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.view2).visibility = if (findViewById<TextView>(R.id.tab2).isSelected) View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.view3).visibility = if (findViewById<TextView>(R.id.tab3).isSelected) View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.view4).visibility = if (findViewById<TextView>(R.id.tab4).isSelected) View.VISIBLE else View.GONE

        // Only one of these four blocks can match, since all tabs were cleared before the given
        // one was selected.
        if (findViewById<TextView>(R.id.tab1).isSelected) {
            findViewById<ViewPager>(R.id.viewPager).setCurrentItem(0, false)
            fms?.getOrNull(0)?.onSelect(0, null)
        }

        if (findViewById<TextView>(R.id.tab2).isSelected) {
            findViewById<ViewPager>(R.id.viewPager).setCurrentItem(1, false)
            fms?.getOrNull(1)?.onSelect(1, null)
        }

        if (findViewById<TextView>(R.id.tab3).isSelected) {
            findViewById<ViewPager>(R.id.viewPager).setCurrentItem(2, false)
            fms?.getOrNull(2)?.onSelect(2, null)
        }

        if (findViewById<TextView>(R.id.tab4).isSelected) {
            findViewById<ViewPager>(R.id.viewPager).setCurrentItem(3, false)
            fms?.getOrNull(3)?.onSelect(3, null)
        }
    }


    /**
     * Assigned in onCreate before loadIndex is first called; the load callback uses all five, so
     * they must be set before any request is sent.
     */
    private lateinit var noticeAdapter: NoticeAdapter
    private lateinit var adapter: CountryAdapter
    private lateinit var adapter2: CountryAdapter2
    private lateinit var adapter3: CountryAdapter3
    private lateinit var adapter4: CountryAdapter4

    private var broker: Broker? = null
    private var shareDialog: ShareDialog? = null

    class OverseasMenu(var icon: Int, var name: String)

    companion object {
        /**
         * Starts this screen with the given id stored as the "ID" extra; a null id is put as is.
         */
        fun start(context: Context, id: String?) {
            Intent(context, OverseasAssetsUI::class.java)
                    .apply {
                        putExtra("ID", id)
                        context.startActivity(this)
                    };
        }
    }

    /**
     * Sends one index request and on success spreads its data over every header list; on the first
     * success it also builds the category tabs and pager. isRefresh only controls whether the
     * selected fragment is refreshed at the end.
     */
    private fun loadIndex(isRefresh: Boolean) {
        // Cancels requests still pending under this screen's tag, so a repeated pull does not
        // leave two index requests running.
        HttpManager.cancelHttpWithTag(this)
        val jSONObject = HttpConfig.createJsonParams()
        jsonHttp(HttpConfig.getIndex(jSONObject), jSONObject,
                { isSuccess, result ->

                    val indexBean = JsonUtil.getBean(result, OutsideEstateBean::class.java)
                    // A response counts only when the request succeeded, the body parsed, the bean
                    // passed httpCheck and data is present; any other case goes to the error
                    // branch.
                    if (isSuccess && indexBean != null && indexBean.httpCheck() && indexBean.data != null) {
                        findViewById<ViewPageSwipeRefreshLayout>(R.id.refreshLayout).setRefreshResult(true)
                        // Each list replaces its adapter's contents, so a refresh shows the new
                        // response rather than adding to the old one.
                        adapter.resetNotify(indexBean.data.countryList)
                        noticeAdapter.resetNotify(indexBean.data.articleList)
                        adapter2.resetNotify(indexBean.data.cityList)
                        adapter3.resetNotify(indexBean.data.totalPriceList)
                        adapter4.resetNotify(indexBean.data.marketList)


                        // isOneLoad turns false once the last tabbed category has been handled.
                        if (isOneLoad) {
                            // A fresh list is created here; when cateList is null or empty the
                            // adapter is never attached, isOneLoad stays true and the next
                            // successful load builds the tabs again.
                            fms = ArrayList()
                            // only the first four categories become tabs
                            run loop@{
                                indexBean.data.cateList?.forEachIndexed { index, cate ->
                                    when (index) {
                                        0 -> {
                                            findViewById<TextView>(R.id.tab1).text = cate.text;
                                        }
                                        1 -> {
                                            findViewById<TextView>(R.id.tab2).text = cate.text;
                                        }
                                        2 -> {
                                            findViewById<TextView>(R.id.tab3).text = cate.text;
                                        }
                                        3 -> {
                                            findViewById<TextView>(R.id.tab4).text = cate.text;
                                        }
                                    }
                                    // A category with a null value gets an empty-string type.
                                    fms!!.add(OutSideHouseFm().setType(cate.value ?: ""))

                                    // The pager adapter is attached once every tabbed fragment is
                                    // in fms, so it never sees a partial list.
                                    if (index == (indexBean.data.cateList?.size ?: 0).coerceAtMost(4) - 1) {
                                        // The callback given to the pager adapter ignores its
                                        // position and always selects the first tab.
                                        findViewById<ViewPager>(R.id.viewPager).adapter = SupportFragmentAdapter(
                                                supportFragmentManager, fms!!,
                                                { position ->
                                                    tabClick(findViewById<TextView>(R.id.tab1))
                                                })

                                        isOneLoad = false
                                    }
                                    if (index == 3) return@loop
                                }
                            }
                        }
                        // Only the fragment of the selected tab reloads; if no tab has been
                        // selected yet, nothing is refreshed.
                        if (isRefresh) {
                            if (findViewById<TextView>(R.id.tab1).isSelected) {
                                fms?.getOrNull(0)?.refresh()
                            }
                            if (findViewById<TextView>(R.id.tab2).isSelected) {
                                fms?.getOrNull(1)?.refresh()
                            }
                            if (findViewById<TextView>(R.id.tab3).isSelected) {
                                fms?.getOrNull(2)?.refresh()
                            }
                            if (findViewById<TextView>(R.id.tab4).isSelected) {
                                fms?.getOrNull(3)?.refresh()
                            }
                        }
                    } else {
                        // Stops the refresh indicator with a failed result, then hands the raw
                        // result and the parsed bean, which may be null, to both error helpers.
                        findViewById<ViewPageSwipeRefreshLayout>(R.id.refreshLayout).setRefreshResult(false)
                        showError(result, indexBean)
                        getError(result, indexBean)
                    }
                })
    }

    /**
     * Inner class because it calls the activity's openUI; every article row opens the same
     * articles home screen, whichever article was tapped.
     */
    inner class NoticeAdapter(mContext: Context) : BaseRecyclerAdapter<OutsideEstateBean.Article>(mContext) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_estate_overseas_swittch, parent, false)
            return RecyclerHolder(view)
        }


        override fun onBindViewHolder(holder: RecyclerHolder, bean: OutsideEstateBean.Article) {
            holder.itemView.findViewById<TextView>(R.id.tvMsg).setText(bean.title)
            holder.itemView.setMultipleClick {
                openUI(OutSideArticlesHomeUi::class.java)
            }
        }
    }

    /**
     * Country cells show the icon and area name; a tap opens the search screen with the area name
     * as its third argument and no id.
     */
    class CountryAdapter(mContext: Context) : BaseRecyclerAdapter<OutsideEstateBean.Country>(mContext) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_estate_overseas_catalogues, parent, false)
            return RecyclerHolder(view)
        }


        override fun onBindViewHolder(holder: RecyclerHolder, bean: OutsideEstateBean.Country) {
            BaseGlideApp.load(holder.itemView.context, bean.icon, holder.itemView.findViewById<ImageView>(R.id.ivIcon))
            holder.setText(R.id.tvName, bean.areaName)
            holder.itemView.setOnClickListener {
                OutSizeEstateSearchUI.start(holder.itemView.context, null, bean.areaName)
            }
        }
    }

    /**
     * City cells are text only and open the same search as countries, keyed by area name.
     */
    class CountryAdapter2(mContext: Context) : BaseRecyclerAdapter<OutsideEstateBean.City>(mContext) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_estate_overseas_catalogues_text, parent, false)
            return RecyclerHolder(view)
        }


        override fun onBindViewHolder(holder: RecyclerHolder, bean: OutsideEstateBean.City) {
            holder.setText(R.id.tvName, bean.areaName)
            holder.itemView.setOnClickListener {
                OutSizeEstateSearchUI.start(holder.itemView.context, null, bean.areaName)
            }
        }
    }

    /**
     * Price-range cells pass the whole FilterTextValue as the fourth argument, leaving id and name
     * null, so the search starts from a price filter instead of a place.
     */
    class CountryAdapter3(mContext: Context) : BaseRecyclerAdapter<FilterTextValue>(mContext) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_estate_overseas_catalogues_text, parent, false)
            return RecyclerHolder(view)
        }


        override fun onBindViewHolder(holder: RecyclerHolder, bean: FilterTextValue) {
            holder.setText(R.id.tvName, bean.text)
            holder.itemView.setMultipleClick {
                OutSizeEstateSearchUI.start(holder.itemView.context, null, null, bean)
            }
        }
    }

    /**
     * Market cards show name, total price and change; a tap searches by the market name.
     */
    class CountryAdapter4(mContext: Context) : BaseRecyclerAdapter<OutsideEstateBean.Market>(mContext) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_estate_overseas, parent, false)
            return RecyclerHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: OutsideEstateBean.Market) {
            holder.itemView.setMultipleClick {
                OutSizeEstateSearchUI.start(holder.itemView.context, null, bean.name)
            }
            holder.itemView.findViewById<TextView>(R.id.tvName).setText(bean.name)
            holder.itemView.findViewById<TextView>(R.id.tv1).setText(bean.totalPrice)
            holder.itemView.findViewById<TextView>(R.id.tv3).setText(bean.increase)
            // Only the exact string "-1" shows the down arrow; any other value, null included,
            // shows the up arrow.
            if (bean.isRise == "-1") {
                holder.itemView.findViewById<ImageView>(R.id.iv).setImageResource(R.mipmap.ic_overseas_down)
            } else {
                holder.itemView.findViewById<ImageView>(R.id.iv).setImageResource(R.mipmap.ic_overseas_up)
            }
        }
    }
}
