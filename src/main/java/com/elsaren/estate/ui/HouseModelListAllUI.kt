/*
 * Shows a house's floor plans in three linked lists: room-count tabs, sale-status filters and the
 * plans themselves. onCreate wires the adapters so that picking a tab sends that tab's status
 * groups to stateAdapter, and picking a status sends its plans to adapter. loadHouseModel fetches
 * every plan in one request, sorts them into RoomBean tabs, has each tab build its status groups,
 * then hands the tabs to tabAdapter. Its resetNotify selects the first tab and sets off that
 * chain, so stateAdapter must be assigned before the response arrives.
 */
package com.elsaren.estate.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.LinearDecoration
import com.base.library.showError
import com.base.library.ui.BaseUI
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.elsaren.estate.R
import com.elsaren.estate.adapter.HouseModelAdapter
import com.elsaren.estate.bean.HouseModelBean
import com.elsaren.estate.config.HttpConfig
import kotlinx.android.synthetic.main.ui_estate_house_model_list_all.*

/**
 * 户型列表
 */
class HouseModelListAllUI : EstateFullActionBarOrangeUI() {

    // Read from the "ID" extra and may be null; it is sent as the request's id.
    private var houseId: String? = null
    private lateinit var adapter: HouseModelAdapter
    private lateinit var tabAdapter: TabAdapter
    private lateinit var stateAdapter: StateAdapter

    companion object {
        fun start(context: Context, houseId: String?) {
            val intent = Intent(context, HouseModelListAllUI::class.java)
            intent.putExtra("ID", houseId)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        houseId = intent.getStringExtra("ID")

        setContentView(R.layout.ui_estate_house_model_list_all)
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "全部户型")

        // Kept hidden until a successful response makes it visible.
        contentView.visibility = View.GONE
        modeRecycler.layoutManager = LinearLayoutManager(this)
        modeRecycler.addItemDecoration(LinearDecoration(this).setDivider(DisplayUtil.dp2px(0.5f))
                .setColor(R.color.divider).footerLine(true))
        adapter = HouseModelAdapter(this)
        modeRecycler.adapter = adapter

        tabRecycler.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // The lambda reads the lateinit stateAdapter only when it runs, after the assignment below
        // has happened.
        tabAdapter = TabAdapter(this) { tab -> stateAdapter.resetNotify(tab.statusList) }
        tabRecycler.adapter = tabAdapter

        val decorationSize = DisplayUtil.dp2px(10.0f)

        stateRecycler.layoutManager = LinearLayoutManager(this)
        stateRecycler.addItemDecoration(LinearDecoration(this).setBorder(decorationSize, 0, decorationSize, 0))
        stateAdapter = StateAdapter(this) { model -> adapter.resetNotify(model?.modeList) }
        stateRecycler.adapter = stateAdapter
        loadHouseModel()
    }

    private fun loadHouseModel() {
        val params = HttpConfig.createJsonParams()
        params.addProperty("id", houseId)
        params.addProperty("page", 1)
        // Page 1 with size 999 asks for all plans in a single page, up to 999 of them.
        params.addProperty("pageSize", 999)
        dialogJsonHttp(true, HttpConfig.newHouseModel(params), params, { isSuccess, content ->
            val bean = JsonUtil.getBean(content, HouseModelBean::class.java)
            if (isSuccess && bean != null && bean.httpCheck() &&
                    bean.data != null) {
                contentView.visibility = View.VISIBLE

                val tab1 = RoomBean("全部")
                val tab2 = RoomBean("2室")
                val tab3 = RoomBean("3室")
                val tab4 = RoomBean("4室")

                // Every item goes into 全部, and also into a room tab when roomCount is "2", "3" or
                // "4". For items with counts "2", "3" and "5", the tabs read 全部(3), 2室(1), 3室(1),
                // 4室(0).
                bean.data.items?.forEach {
                    when (it.roomCount) {
                        "2" -> tab2.modeList.add(it)
                        "3" -> tab3.modeList.add(it)
                        "4" -> tab4.modeList.add(it)
                    }
                    tab1.modeList.add(it)
                }

                val tabs = mutableListOf(tab1, tab2, tab3, tab4)
                for (tab in tabs) {
                    // Must run before resetNotify, because selecting a tab passes its statusList
                    // on, which stays null until parse.
                    tab.parse()
                }

                // Selects the first tab, whose callback fills the status list and, through it, the
                // plan list.
                tabAdapter.resetNotify(tabs)
            } else {
                showError(content, bean)
            }
        })
    }

    // One labelled group of plans. key is the label shown in the lists, and for status groups it
    // is also matched against saleStatusText.
    private class RoomBean(val key: String) {

        val modeList = mutableListOf<HouseModelBean.HouseModel>()
        var statusList: List<RoomBean>? = null
            private set

        /**
         * A plan whose saleStatusText matches none of the three keys lands in no group, so a tab's
         * status counts can add up to less than its own count. Each call builds a new statusList.
         */
        fun parse() {
            val saleRoom = RoomBean("在售")
            val waitRoom = RoomBean("待售")
            val saleOutRoom = RoomBean("售馨")

            for (model in modeList) {
                val status = model.saleStatusText
                when {
                    status == saleRoom.key -> saleRoom.modeList.add(model)
                    status == waitRoom.key -> waitRoom.modeList.add(model)
                    status == saleOutRoom.key -> saleOutRoom.modeList.add(model)
                }
            }
            statusList = mutableListOf(saleRoom, waitRoom, saleOutRoom)
        }
    }

    private class TabAdapter(context: Context, val click: (RoomBean) -> Unit) : BaseRecyclerAdapter<RoomBean>(context) {
        var selectTab: RoomBean? = null

        override fun resetNotify(resetBeans: List<RoomBean>?) {
            // Needs a non-empty list; the first tab is selected and its callback fires before the
            // list redraws.
            selectTab = resetBeans!![0]
            click(selectTab!!)
            super.resetNotify(resetBeans)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val convertView = LayoutInflater.from(mContext).inflate(R.layout.item_estate_tab_house_model, parent, false)
            // Each tab is a quarter of the window width, so four tabs span one row.
            convertView.layoutParams.width = DisplayUtil.getWindowWidth(mContext as BaseUI) / 4
            return RecyclerHolder(convertView)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: RoomBean) {
            holder.itemView.isSelected = selectTab == bean
            holder.setText(R.id.tvTab, "${bean.key}(${bean.modeList.size})")
            holder.itemView.setOnClickListener {
                // Tapping the tab that is already selected does nothing.
                if (holder.itemView.isSelected) return@setOnClickListener
                selectTab = bean
                notifyDataSetChanged()
                click(bean)
            }
        }
    }

    private class StateAdapter(context: Context, val click: (RoomBean?) -> Unit) : BaseRecyclerAdapter<RoomBean>(context) {
        var selectTab: RoomBean? = null

        override fun resetNotify(resetBeans: List<RoomBean>?) {
            // On a null or empty list, the earlier selection is kept and passed on again.
            if (resetBeans != null && resetBeans.isEmpty().not()) {
                selectTab = resetBeans[0]
            }
            // The selection may still be null, in which case the plan adapter receives a null
            // list.
            click(selectTab)
            super.resetNotify(resetBeans)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val convertView = LayoutInflater.from(mContext).inflate(R.layout.item_estate_tab_house_model_state, parent, false)
            return RecyclerHolder(convertView)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: RoomBean) {
            holder.itemView.isSelected = selectTab == bean
            holder.setText(R.id.tvName, "${bean.key}(${bean.modeList.size})")
            holder.itemView.setOnClickListener {
                // As with tabs, a tap on the selected status is ignored, so the plan list is only
                // reset on a real change.
                if (holder.itemView.isSelected) return@setOnClickListener
                selectTab = bean
                notifyDataSetChanged()
                click(selectTab)
            }
        }
    }
}
