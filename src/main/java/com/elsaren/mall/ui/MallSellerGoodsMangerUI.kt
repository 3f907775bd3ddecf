/*
 * A seller's goods management screen. A row of status tabs filters a paged, pull-to-refresh list
 * of goods, and a search field restarts the query. loadData combines the selected tab's status,
 * the search text and the page number into one request. loadGoodsStatus fetches per-status counts,
 * writes them into the tabs and then starts the list refresh, so the first list load comes from
 * that callback. A SellGoodsEvent on the EventBus reloads the counts, which is why registering in
 * onCreate is paired with unregistering in onDestroy.
 */
package com.elsaren.mall.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.LinearDecoration
import com.base.library.expansion.hideSoftInputFromWindow
import com.base.library.http.HttpManager
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.base.library.showError
import com.base.library.setMultipleClick
import com.fensator.app.config.glide.BaseGlideApp
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.mall.R
import com.elsaren.mall.bean.SellGoodsBean
import com.elsaren.mall.bean.SellGoodsStatusBean
import com.elsaren.mall.bean.SellOrderCommodity
import com.elsaren.mall.dialog.MallSellerMoreDialog
import com.elsaren.mall.event.SellGoodsEvent
import com.elsaren.mall.http.HttpConfig
import kotlinx.android.synthetic.main.ui_mall_seller_goods_manger.*

import org.greenrobot.eventbus.EventBus

class MallSellerGoodsMangerUI : MallFullActionbarUI() {

    /**
     * One status tab. status is the value sent to the server, statusName is the label, and num is
     * the count shown in parentheses. num is mutable so notifiyData can fill it in later.
     */
    class SellerTabMenu(val status: String, val statusName: String, var num: String)

    private lateinit var tabAdapter: TabAdapter
    private lateinit var goodsAdapter: GoodsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_mall_seller_goods_manger)
        setNightStatus()
        getTitleHelper().showBack(true, 0)
        getTitleHelper().showTitle(true, "全部商品")
        EventBus.getDefault().register(this)
        // Counts start as "-" until loadGoodsStatus answers. "10" is also the status loadData
        // falls back to when no tab has been clicked.
        val ljs = ArrayList<SellerTabMenu>()
        ljs.add(SellerTabMenu("10", "全部", "-"))
        ljs.add(SellerTabMenu("1", "出售中", "-"))
        ljs.add(SellerTabMenu("3", "已售罄", "-"))
        ljs.add(SellerTabMenu("0", "已下架", "-"))
        rvTab.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // A tab click resets the list and requests page 1 for the newly selected status.
        tabAdapter = TabAdapter {
            pullView.pullRefreshing(false)
            loadData(true, true)
        }
        rvTab.addItemDecoration(LinearDecoration(this).setBorder(DisplayUtil.dp2px(16F), 0, DisplayUtil.dp2px(16F), 0).setDivider(DisplayUtil.dp2px(32F)))
        rvTab.adapter = tabAdapter
        tabAdapter.resetNotify(ljs)
        pullView.swipeRecyclerView.layoutManager =
                LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        pullView.swipeRecyclerView.addItemDecoration(
                LinearDecoration(this).setBorder(DisplayUtil.dp2px(15F),
                        0,
                        DisplayUtil.dp2px(15F),
                        DisplayUtil.dp2px(15F)).setDivider(DisplayUtil.dp2px(8f))
        )
        goodsAdapter = GoodsAdapter()
        val emptyView = LayoutInflater.from(this)
                .inflate(R.layout.layout_empty, pullView, false)
        emptyView.findViewById<TextView>(R.id.tvMessage).text = "暂无商品"
        pullView.setPullEnable(true, true)
        // Pulls keep isReset false, so the current rows stay until the response arrives. The pull
        // view supplies the page number.
        pullView.setPullListener(object : PullRecyclerView.PullListener {
            override fun onLoadData(
                    isRefresh: Boolean,
                    page: Int
            ) {
                loadData(false, isRefresh, page)
            }
        })
        pullView.setAdapter(goodsAdapter, emptyView)
        // Only the search action reloads, but the keyboard is hidden and the event consumed for
        // any editor action.
        et1.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(
                    v: TextView?,
                    actionId: Int,
                    event: KeyEvent?
            ): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    loadData(true, true)
                }
                et1.hideSoftInputFromWindow()
                return true
            }
        })
        // The list is not loaded here. loadGoodsStatus calls pullRefreshing(true) once the counts
        // are applied.
        loadGoodsStatus()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * isReset empties the adapter and cancels HTTP calls tagged with this activity, so a late
     * reply for an old tab or search cannot fill the list. On success, a refresh replaces the
     * rows, another page appends them, and hasNext(page) tells the pull view whether more pages
     * exist. On failure only a refresh shows an error message, so a failed next-page load stays
     * quiet.
     */
    private fun loadData(
            isReset: Boolean,
            isRefresh: Boolean,
            page: Int = 1
    ) {
        if (isReset) {
            goodsAdapter.resetNotify(null)
            HttpManager.cancelHttpWithTag(this)
        }
        val js = HttpConfig.createJsonParams()
        js.addProperty("name", et1.text.toString())
        // Before any tab is clicked, selectBean is null and "10" is sent. This matches the first
        // tab, which onBindViewHolder highlights in that state.
        js.addProperty("status", tabAdapter.selectBean?.status ?: "10")
        js.addProperty("page", page)
        js.addProperty("pageSize", 10)
        jsonHttp(HttpConfig.getStoreGoodsList(js), js, { isSuccess, result ->
            val bean = JsonUtil.getBean(result, SellGoodsBean::class.java)
            if (isSuccess && bean != null && bean.httpCheck() && bean.data != null) {
                pullView.loadFinish(isRefresh, bean.data.hasNext(page))
                if (isRefresh) {
                    goodsAdapter.resetNotify(bean.data.items)
                } else {
                    goodsAdapter.addNotify(bean.data.items)
                }
            } else {
                pullView.loadError(isRefresh)
                if (isRefresh) {
                    showError(result, bean)
                }
            }
        })
    }

    private fun loadGoodsStatus() {
        val js = HttpConfig.createJsonParams()
        jsonHttp(HttpConfig.getGoodsStatusList(js), js, { isSuccess, result ->
            val bean = JsonUtil.getBean(result, SellGoodsStatusBean::class.java)
            if (isSuccess && bean != null && bean.httpCheck() && bean.data != null) {
                // The cap of 4 matches the four tabs. With 6 statuses the refresh fires after
                // index 3, and with 2 statuses after index 1. An empty list never triggers it.
                var maxLength = (bean.data?.size ?: 0)
                if (maxLength > 4)
                    maxLength = 4
                // Each entry carries an empty name because notifiyData copies only num, so tab
                // labels are kept. Statuses matching no tab change nothing.
                bean.data?.forEachIndexed { index, status ->
                    tabAdapter.notifiyData(SellerTabMenu(status.status ?: "",
                            "",
                            status.num ?: ""))
                    if (index + 1 == maxLength) {
                        pullView.pullRefreshing(true)
                    }
                }
            } else {
                showError(result, bean)
            }
        })
    }

    /**
     * Called when a SellGoodsEvent is posted. It reloads the counts, and when the reply has
     * statuses this also refreshes the goods list.
     */
    @org.greenrobot.eventbus.Subscribe
    fun sellGoodsEvent(sellGoodsEvent: SellGoodsEvent) {
        loadGoodsStatus()
    }

    inner class TabAdapter(val onclick: () -> Unit) : BaseRecyclerAdapter<SellerTabMenu>(this@MallSellerGoodsMangerUI) {

        /**
         * SellerTabMenu is not a data class, so comparing against this value matches only the same
         * instance from the tab list.
         */
        var selectBean: SellerTabMenu? = null

        override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
        ): RecyclerHolder {
            return RecyclerHolder(
                    LayoutInflater.from(mContext)
                            .inflate(R.layout.mall_seller_goods_manger_tab, parent, false)
            )
        }

        /**
         * Copies num onto every tab whose status equals the given one, then redraws the tabs.
         */
        fun notifiyData(sellerTabMenu: SellerTabMenu) {
            datas?.forEach {
                if (it.status == sellerTabMenu.status) {
                    it.num = sellerTabMenu.num
                }
                notifyDataSetChanged()
            }
        }

        override fun onBindViewHolder(
                holder: RecyclerHolder,
                position: Int
        ) {
            val bean = getItem(position)!!
            holder.setText(R.id.tvTab, bean.statusName)
            holder.setText(R.id.tvTab1, "(${bean.num})")
            // With no selection yet the first position carries the indicator. Afterwards only the
            // selected instance does.
            if (selectBean == null) {
                if (position == 0) {
                    holder.itemView.findViewById<View>(R.id.ivTab).visibility = View.VISIBLE
                } else {
                    holder.itemView.findViewById<View>(R.id.ivTab).visibility = View.GONE

                }
            } else {
                holder.itemView.findViewById<View>(R.id.ivTab).visibility =
                        if (bean == selectBean) View.VISIBLE else View.GONE

            }
            // selectBean is set before onclick runs, so loadData reads the new status.
            holder.itemView.setMultipleClick {
                selectBean = bean
                notifyDataSetChanged()
                onclick()
            }
        }
    }

    inner class GoodsAdapter : BaseRecyclerAdapter<SellOrderCommodity>(this@MallSellerGoodsMangerUI) {


        override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
        ): RecyclerHolder {
            return RecyclerHolder(
                    LayoutInflater.from(mContext)
                            .inflate(R.layout.mall_seller_goods_manger, parent, false)
            )
        }

        override fun onBindViewHolder(
                holder: RecyclerHolder,
                bean: SellOrderCommodity
        ) {
            holder.itemView.findViewById<TextView>(R.id.tvName).text = bean.name
            holder.itemView.findViewById<TextView>(R.id.tvCode).text = bean.code
            holder.itemView.findViewById<TextView>(R.id.tvPrice).text = "售价：¥${bean.salesPrice}"
            // A missing or empty quantity is shown as 0. Values above 999 are capped for display:
            // "1500" shows "999+", "42" shows "42".
            val sku = if (bean.quantity.isNullOrEmpty()) {
                "0"
            } else {
                bean.quantity!!
            }
            val sku1 = if (sku.toInt() > 999) {
                "999+"
            } else {
                sku
            }
            holder.itemView.findViewById<TextView>(R.id.tvSku).text = "库存：${sku1}"
            holder.itemView.findViewById<TextView>(R.id.tvSale).text =
                    "销量：${bean.salesQuantity}"
            BaseGlideApp.loadRound(this@MallSellerGoodsMangerUI,
                    bean.picture,
                    holder.itemView.findViewById<ImageView>(R.id.iv),
                    10f)
            // The dialog receives the item's enabledMark, with empty text when it is null, and the
            // goodsId. Its callback does nothing here.
            holder.itemView.findViewById<ImageView>(R.id.btnMore).setMultipleClick {
                MallSellerMoreDialog(bean.enabledMark ?: "", this@MallSellerGoodsMangerUI) {
                }.show(bean.goodsId)
            }
            // Tapping the row itself opens the product details for this goodsId.
            holder.itemView.setMultipleClick {
                CommodityDetailsUI.start(this@MallSellerGoodsMangerUI, bean.goodsId)
            }
        }

    }

}
