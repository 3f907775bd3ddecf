/*
 * Shows the items the user follows, grouped into category tabs on a horizontal strip above a
 * pull-to-refresh list, and opens a detail screen when a row is tapped. onCreate sets up both
 * lists, then loadModule asks the server which modules exist and bindModule turns their keys into
 * tabs. Resetting the tab adapter fires its click callback for the selected tab, which clears the
 * list and loads page 1 through loadData. Later pulls call loadData without clearing.
 * TabAttentionAdapter.selectTab is state shared by both lists: it sets the request's type and is
 * copied onto every returned item, where it picks the detail screen.
 */
package com.elsaren.estate.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.base.library.showError
import com.base.library.setMultipleClick
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.GridDecoration
import com.base.library.config.divider.LinearDecoration
import com.base.library.expansion.setDimenSizeText
import com.base.library.http.HttpManager
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.gson.JsonObject
import com.fensator.app.config.glide.BaseGlideApp
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.estate.R
import com.elsaren.estate.adapter.HouseTagAdapter
import com.elsaren.estate.bean.EstateHomeModule
import com.elsaren.estate.bean.EstateHomeModule.EstateModule
import com.elsaren.estate.bean.MyAttentionBean
import com.elsaren.estate.bean.MyAttentionBean.MyAttention
import com.elsaren.estate.config.HttpConfig
import com.elsaren.estate.enum_.AttentionType
import com.elsaren.estate.enum_.HouseType
import kotlinx.android.synthetic.main.ui_estate_my_attention.*

class MyAttentionListUI : EstateFullActionBarOrangeUI() {

    companion object {
        /**
         * The starting tab travels as a Serializable extra under "Type". onCreate casts it back
         * with no null check, so every caller must supply it.
         */
        fun start(context: Context, type: AttentionType) {
            val intent = Intent(context, MyAttentionListUI::class.java)
            intent.putExtra("Type", type)
            context.startActivity(intent)
        }
    }

    // Both adapters are assigned in onCreate before loadModule is called, so the network callbacks
    // in bindModule and loadData find them set.
    private lateinit var tabAdapter: TabAttentionAdapter
    private lateinit var adapter: MyAttentionAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_estate_my_attention)
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, R.string.estate_mine_item1)

        // Refresh and load-more are both enabled. The listener passes reset as false, so the rows
        // already shown stay until the response replaces or extends them.
        pullView.setPullEnable(true, true)
        pullView.setPullListener(object : PullRecyclerView.PullListener {
            override fun onLoadData(refresh: Boolean, page: Int) {
                loadData(false, refresh, page)
            }
        })

        pullView.swipeRecyclerView.setLayoutManager(LinearLayoutManager(this))
        pullView.swipeRecyclerView.addItemDecoration(
            LinearDecoration(this).setDivider(DisplayUtil.dp2px(0.5f))
                .setColor(R.color.divider)
                .footerLine(true)
        )
        adapter = MyAttentionAdapter(this)
        pullView.setAdapter(adapter)

        tabRecycler.setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false))
        val space = DisplayUtil.dp2px(20f)
        tabRecycler.addItemDecoration(
            LinearDecoration(this).setDivider(space).setBorder(space, 0, space, 0)
        )
        // The tab adapter starts on the tab given to start. Its callback ends any running pull
        // refresh, then reloads page 1 with reset, which clears the old tab's rows first.
        tabAdapter = TabAttentionAdapter(
            this,
            intent.getSerializableExtra("Type") as AttentionType
        ) {
            pullView.pullRefreshing(false)
            loadData(true, true)
        }
        tabRecycler.setAdapter(tabAdapter)

        loadModule()
        // The scroll only happens if the tab list already holds the selected tab. bindModule
        // repeats this check after the tabs arrive.
        val position = tabAdapter.getSelectPosition()
        if (position != -1) {
            tabRecycler.scrollToPosition(position)
        }
    }

    inner class TabAttentionAdapter(
        context: Context,
        var selectTab: AttentionType,
        val click: (AttentionType) -> Unit
    ) :
        BaseRecyclerAdapter<AttentionType>(context) {

        /**
         * Linear search for selectTab. It returns -1 when datas is null or the tab is not in the
         * list. For example, with tabs [Rental, Second, Community] and selectTab Community, it
         * returns 2.
         */
        fun getSelectPosition(): Int {
            var index = 0
            datas?.forEach {
                if (selectTab == it) {
                    return index
                }
                index++
            }
            return -1
        }

        /**
         * Every time the tab list is replaced, the list below is reloaded for selectTab. This
         * happens even when the new tab list does not contain that tab.
         */
        override fun resetNotify(resetBeans: List<AttentionType>?) {
            super.resetNotify(resetBeans)
            click(selectTab)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_estate_tab_attention, parent, false)
            return RecyclerHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: AttentionType) {
            // The selected state on itemView drives the tab's look, so only the tab equal to
            // selectTab appears selected.
            holder.itemView.isSelected = selectTab == bean
            holder.itemView.findViewById<TextView>(R.id.tvTab).text = bean.title
            holder.itemView.setOnClickListener {
                // Tapping the tab that is already selected does nothing, which avoids a needless
                // reload.
                if (holder.itemView.isSelected) {
                    return@setOnClickListener
                }
                selectTab = bean
                click(selectTab)
                // Every row is redrawn so that the previously selected tab loses its selected
                // state.
                notifyDataSetChanged()
            }
        }
    }

    inner class MyAttentionAdapter(mContext: Context) :
        BaseRecyclerAdapter<MyAttention>(mContext) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_estate_house_list, parent, false)
            return RecyclerHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: MyAttention) {
            BaseGlideApp.load(mContext, bean.logo, holder.itemView.findViewById(R.id.ivIcon))
            holder.itemView.findViewById<TextView>(R.id.tvTitle).text = bean.title
            holder.itemView.findViewById<TextView>(R.id.tvAddress).text = bean.address
            // The area info is shown after a fixed text label.
            holder.itemView.findViewById<TextView>(R.id.tvDescription).text = "建面${bean.areaInfo}"
            val tagRecycler = holder.itemView.findViewById<RecyclerView>(R.id.tagRecycler)
            // Row views are recycled. The tag RecyclerView is set up only the first time, when it
            // has no adapter yet. After that, a bind only swaps the tag data, so decorations and
            // the touch listener are not added twice.
            val tagAdapter = tagRecycler.adapter as HouseTagAdapter?
            if (tagAdapter == null) {
                tagRecycler.layoutManager = FlexboxLayoutManager(mContext)
                tagRecycler.isNestedScrollingEnabled = false
                val space = DisplayUtil.dp2px(8f)
                tagRecycler.addItemDecoration(GridDecoration(mContext).setDivider(space, 0))
                tagRecycler.adapter = HouseTagAdapter(mContext, bean.tags_2)
                // Pass touches on the tag list through to the item so the row stays clickable
                tagRecycler.setOnTouchListener { view, event ->
                    holder.itemView.onTouchEvent(event)
                }
            } else {
                tagAdapter.resetNotify(bean.tags_2)
            }

            holder.itemView.findViewById<TextView>(R.id.tvPrice).setDimenSizeText(
                "${bean.priceInfo}", "",
                R.dimen.sp13
            )
            // The screen chosen depends on bean.type, which loadData fills in from the selected
            // tab rather than from the server. Shop and office sales open
            // HouseDetailsCommercialNewUI, their rentals open HouseDetailsCommercialUI, and both
            // industrial types open HouseDetailsIndustrialUI with their HouseType.
            holder.itemView.setMultipleClick {
                when (bean.type) {
                    AttentionType.Second -> HouseDetailsSecondUI.start(mContext, bean.id)
                    AttentionType.Rental -> HouseDetailsRentalUI.start(mContext, bean.id)
                    AttentionType.New -> HouseDetailsNewUI.start(mContext, bean.id)
                    AttentionType.ShopSell -> HouseDetailsCommercialNewUI.start(
                        mContext, HouseType.ShopSell, bean.id
                    )
                    AttentionType.ShopRental -> HouseDetailsCommercialUI.start(
                        mContext,
                        HouseType.ShopRental,
                        bean.id
                    )
                    AttentionType.OfficeSell -> HouseDetailsCommercialNewUI.start(
                        mContext,
                        HouseType.OfficeSell,
                        bean.id
                    )
                    AttentionType.OfficeRental -> HouseDetailsCommercialUI.start(
                        mContext,
                        HouseType.OfficeRental,
                        bean.id
                    )
                    AttentionType.IndustrialSell -> HouseDetailsIndustrialUI.start(
                        mContext,
                        HouseType.IndustrialSell,
                        bean.id
                    )
                    AttentionType.IndustrialRental -> HouseDetailsIndustrialUI.start(
                        mContext,
                        HouseType.IndustrialRental,
                        bean.id
                    )
                    AttentionType.Community -> CommunityDetailsUI.start(mContext, bean.id)
                }
            }
        }

    }

    private fun loadModule() {
        // The request body is an empty JSON object. If it fails, showError reports it, and no tabs
        // are added.
        jsonHttp("http://clienthouseapi.example/api/Other/GetModule", JsonObject()) { isSuccess, result ->
            val bean = JsonUtil.getBean(result, EstateHomeModule::class.java)
            if (isSuccess && bean != null && bean.httpCheck() && bean.data != null) {
                bindModule(bean.data!!)
            } else {
                showError(result, bean)
            }
        }
    }

    // Module keys map to tabs in the server's order, and one key can add several tabs. Null or
    // unknown keys add nothing, and a repeated key adds its tabs again. For example, modules
    // ["SaleHouse", "Business"] give Second, Community, ShopSell, ShopRental, OfficeSell,
    // OfficeRental.
    private fun bindModule(data: List<EstateModule>) {
        val tabList: MutableList<AttentionType> = mutableListOf()
        data.forEach {
            val key = it.value
            if (key != null) {
                when (key) {
                    "RentHouse" -> tabList.add(AttentionType.Rental)
                    "SaleHouse" -> {
                        tabList.add(AttentionType.Second)
                        tabList.add(AttentionType.Community)
                    }
                    "NewHouse" -> tabList.add(AttentionType.New)
                    "Business" -> {
                        tabList.add(AttentionType.ShopSell)
                        tabList.add(AttentionType.ShopRental)
                        tabList.add(AttentionType.OfficeSell)
                        tabList.add(AttentionType.OfficeRental)
                    }
                    "Industry" -> {
                        tabList.add(AttentionType.IndustrialSell)
                        tabList.add(AttentionType.IndustrialRental)
                    }
                }
            }
        }
        // This reset calls click(selectTab) through the override, so the first page for the
        // selected tab is loaded here.
        tabAdapter.resetNotify(tabList)
        val position = tabAdapter.getSelectPosition()
        if (position != -1) {
            tabRecycler.scrollToPosition(position)
        }
    }

    // page defaults to 1 for tab switches. With reset, requests tagged with this screen are
    // cancelled before the list is emptied, so a late answer for the previous tab is not added to
    // the new one.
    private fun loadData(reset: Boolean, isRefresh: Boolean, page: Int = 1) {
        if (reset) {
            HttpManager.cancelHttpWithTag(this)
            adapter.resetNotify(null)
        }

        val params = HttpConfig.createJsonParams()
        params.addProperty("type", tabAdapter.selectTab.type)
        params.addProperty("page", page)
        // Ten items are requested per page.
        params.addProperty("pageSize", 10)
        jsonHttp(HttpConfig.myAttention(params), params) { isSuccess, result ->
            val bean = JsonUtil.getBean(result, MyAttentionBean::class.java)
            if (isSuccess && bean != null && bean.httpCheck() && bean.data != null) {
                // Each item is tagged with the current tab so that a row tap can route to the
                // matching detail screen.
                bean.data!!.items?.forEach {
                    it.type = tabAdapter.selectTab
                }
                // loadFinish is told whether another page exists after this one, based on the
                // response data and the requested page.
                pullView.loadFinish(isRefresh, bean.data!!.hasNext(page))
                // A refresh replaces the rows, and a load-more appends them.
                if (isRefresh) {
                    adapter.resetNotify(bean.data!!.items)
                } else {
                    adapter.addNotify(bean.data!!.items)
                }
            } else {
                // A failed request leaves the current rows in place. It ends the pull state for
                // the refresh or load-more that started it, then reports the error.
                pullView.loadError(isRefresh)
                showError(result, bean)
            }
        }
    }

}
