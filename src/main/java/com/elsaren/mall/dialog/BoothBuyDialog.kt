/*
 * A bottom-sheet dialog for buying a booth-type commodity, built as one outer list of four fixed
 * rows: booth, area, booth-spot picker and payment mode. The choices live in the dialog's fields
 * selectBooth, selectAttr and selectPayMode. The nested adapters set these on a tap and then
 * refresh either the outer adapter or their own list, and rebinding redraws every highlight. The
 * spot picker opens a web page, and the page's answer comes back through setSelectIds. The finish
 * button calls onFinish only once all choices are present.
 */
package com.elsaren.mall.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.OnMultiClickListener
import com.base.library.config.divider.GridDecoration
import com.base.library.showToast
import com.base.library.utils.DisplayUtil
import com.google.android.flexbox.FlexboxLayoutManager
import com.fensator.app.config.glide.BaseGlideApp
import com.elsaren.mall.R
import com.elsaren.mall.bean.CommodityDetailsBean
import com.elsaren.mall.event.BoothSelectEvent
import com.elsaren.mall.ui.BoothSelectUI
import kotlinx.android.synthetic.main.dialog_mall_booth_buy_now.*
import kotlinx.android.synthetic.main.item_mall_sku_category.view.*
import kotlinx.android.synthetic.main.item_mall_sku_label_style.view.*

class BoothBuyDialog(
    val activity: Activity,
    val data: CommodityDetailsBean.Data,
    val onFinish: () -> Unit
) : Dialog(activity, R.style.dialog_bottom) {

    // The chosen area; its event holds the spots picked for it, and finishing needs both.
    var selectAttr: CommodityDetailsBean.MatchingAttr? = null
    var selectPayMode: NameType? = null
    // Assigned in init; the inner adapters call its notifyDataSetChanged to redraw all four rows.
    val adapter: BuyNowAdapter
    // Starts as the first booth, so the area row always has a booth to filter by.
    var selectBooth: CommodityDetailsBean.Attribute? = null


    // The item whose attributeIds equals event.areaId becomes the chosen area, even if another one
    // was chosen, and gets the event. Every other item loses its event, so only one area carries
    // picks. If no item matches, all events are cleared and selectAttr stays as it was, which
    // blocks finishing until spots are picked again.
    fun setSelectIds(event: BoothSelectEvent) {
        data.itemsList?.forEach {
            if (event.areaId == it.attributeIds) {
                this@BoothBuyDialog.selectAttr = it
                it.event = event
            } else it.event = null

        }
        // Rebinding row 2 shows the new spot count.
        adapter.notifyDataSetChanged()
    }


    init {

        // The synthetic view lookups below need setContentView to run first.
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_mall_booth_buy_now, null)

        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val dm = DisplayMetrics()
        val windowMgr = activity.windowManager
        windowMgr.defaultDisplay.getMetrics(dm)
        // Setting the minimum width to the screen width, together with bottom gravity, lays the
        // dialog out as a full-width bottom sheet.
        view.minimumWidth = dm.widthPixels
        val params = window!!.attributes
        params.gravity = Gravity.BOTTOM
        onWindowAttributesChanged(params)
        setCanceledOnTouchOutside(true)
        setContentView(view)

        recyclerView.setMaxHeight(DisplayUtil.dp2px(360f))
        recyclerView.layoutManager = LinearLayoutManager(activity)
        // Holders are created at layout time, after selectBooth is set below, and row 1 reads that
        // field with !! when its holder is created.
        adapter = BuyNowAdapter(activity)

        recyclerView.adapter = adapter
        // attributeList must be non-null and non-empty, or this line throws.
        selectBooth = data.attributeList!![0]
        val goodsModel = data.goodsModel!!
        BaseGlideApp.loadRound(activity, data.goodsModel!!.picture, ivIcon, 2f)
        tvPrice.text = String.format(activity.getString(R.string.dollar) + data.goodsModel!!.salesPrice)
        // The second format argument is left empty, so only the quantity is filled in.
        tvRepertory.text = activity.getString(R.string.mall_dialog_sku_repertory, goodsModel.quantity, "")
        btnCancel.setOnClickListener {
            dismiss()
        }

        btnFinish.setOnClickListener(OnMultiClickListener {
            // All four must hold: a booth, an area, picked spots for that area and a payment mode.
            if (selectBooth != null && selectAttr != null && selectAttr!!.event != null && selectPayMode != null) {
                onFinish()
            } else {
                activity.showToast(R.string.mall_ui_user_details_booth_empty)
            }
        })

    }

    // Row types: 0 booth, 1 area, 2 booth picker entry, 3 payment mode
    inner class BuyNowAdapter(context: Context) : BaseRecyclerAdapter<Any>(context) {

        /**
         * There are always four rows, and the view type equals the position, so each row has its
         * own layout branch below.
         */
        override fun getItemCount(): Int {
            return 4;
        }

        override fun getItemViewType(position: Int): Int {
            return position
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val view = when (viewType) {
                2 -> {
                    LayoutInflater.from(mContext).inflate(R.layout.item_mall_dialog_buy_booth, parent, false)
                }
                else -> {
                    LayoutInflater.from(mContext).inflate(R.layout.item_mall_sku_category, parent, false)
                }
            }
            val holder = RecyclerHolder(view)
            // Row 2 opens the spot picker for the chosen area. A missing goodsModel field prints
            // as "null" in the URL.
            if (viewType == 2) {
                holder.itemView.setOnClickListener {
                    if (selectAttr == null) {
                        activity.showToast("请选择区域")
                        return@setOnClickListener
                    }
                    var url = "http://api.shop.example/h5/index/zhan/index.html?goodsId=${data.goodsModel?.goodsId}&storeId=${data.goodsModel?.storeId}&quattributeIds=${selectAttr!!.attributeIds}"
                    selectAttr!!.event?.apply {
                        // Spots already picked for this area are passed back to the page so it can
                        // show them.
                        if (selectIds != null) url += "&id=$selectIds"
                    }
                    BoothSelectUI.start(activity, url)
                }
                return holder
            }
            // Flexbox makes the labels wrap, with 10dp gaps between them.
            val dp10 = DisplayUtil.dp2px(10f)
            holder.itemView.recyclerView.layoutManager = FlexboxLayoutManager(activity)
            holder.itemView.recyclerView.addItemDecoration(GridDecoration(mContext).setDivider(dp10, dp10))
            when (viewType) {

                0 -> {
                    holder.itemView.tvTitle.text = "选择摊位"
                    holder.itemView.recyclerView.adapter = BoothAdapter()
                }
                1 -> {
                    holder.itemView.tvTitle.text = "选择区域"
                    // The list built here is only the first one; each bind replaces it with a new
                    // filter.
                    val dataList = mutableListOf<CommodityDetailsBean.MatchingAttr>()
                    data.itemsList?.forEach {
                        // The area list is filtered by the booth selected, matching each item's
                        // boothType to the booth's attributeId; each bind filters it again.
                        if (it.boothType == selectBooth!!.attributeId) {
                            dataList.add(it)
                        }
                    }
                    holder.itemView.recyclerView.adapter = AttributeAdapter(dataList)
                }
                3 -> {
                    holder.itemView.tvTitle.text = "付款方式"
                    // The payment options are created once per holder; each one's type is a string
                    // code.
                    holder.itemView.recyclerView.adapter = NameTypeAdapter(mutableListOf(
                            NameType("线下付款", "1"),
                            NameType("在线付款", "0")
                    ))
                }
            }

            return holder
        }

        override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
            if (getItemViewType(position) != 2) {
                // Rebinding the outer row only refreshes its nested list, so selection highlights
                // update without recreating holders. The area row takes the areas of the booth
                // selected now.
                if (position == 1) (holder.itemView.recyclerView.adapter as AttributeAdapter).resetNotify(data.itemsList?.filter { it.boothType == selectBooth!!.attributeId })
                holder.itemView.findViewById<RecyclerView>(R.id.recyclerView).adapter?.notifyDataSetChanged()
            } else {
                // For example, if the picker returned num 3 for the chosen area, the row shows a
                // count of 3; with no event it stays blank.
                if (selectAttr?.event?.num == null) {
                    holder.setText(R.id.tvBooth, "")
                } else {
                    holder.setText(R.id.tvBooth, "已选择${selectAttr?.event?.num}个展位")
                }
            }
        }

    }

    // A plain class, so the selection check below compares instances by identity.
    class NameType(var name: String, var type: String)

    inner class NameTypeAdapter(attrs: List<NameType>) : BaseRecyclerAdapter<NameType>(activity, attrs) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_mall_sku_label_style, parent, false)
            return RecyclerHolder(view)
        }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: RecyclerHolder, bean: NameType) {
            holder.itemView.tvStyle.isSelected = bean == selectPayMode
            holder.itemView.tvStyle.text = bean.name
            holder.itemView.tvStyle.setOnClickListener {
                selectPayMode = bean
                // Only this inner list is refreshed, since the payment choice affects no other
                // row.
                notifyDataSetChanged()
            }
        }

    }

    // The adapter shows data.attributeList as it is, with no filtering.
    inner class BoothAdapter : BaseRecyclerAdapter<CommodityDetailsBean.Attribute>(activity, data.attributeList) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_mall_sku_label_style, parent, false)
            return RecyclerHolder(view)
        }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: RecyclerHolder, bean: CommodityDetailsBean.Attribute) {
            holder.getView<TextView>(R.id.tvStyle).apply {
                isSelected = selectBooth == bean
                text = bean.attributeName
                setOnClickListener {
                    // Another booth drops the area chosen for the one before.
                    if (selectBooth != bean) selectAttr = null
                    selectBooth = bean
                    // Refreshing the outer adapter makes row 1 filter its areas again by the new
                    // booth. For example, choosing a booth with attributeId X leaves only the
                    // items whose boothType is X.
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }


    inner class AttributeAdapter(beans: List<CommodityDetailsBean.MatchingAttr>) : BaseRecyclerAdapter<CommodityDetailsBean.MatchingAttr>(activity, beans) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_mall_sku_label_style, parent, false)
            return RecyclerHolder(view)
        }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: RecyclerHolder, bean: CommodityDetailsBean.MatchingAttr) {
            holder.getView<TextView>(R.id.tvStyle).apply {
                isSelected = selectAttr == bean
                text = bean.attributeText
                setOnClickListener {
                    // Switching areas keeps the event on the area chosen before. Finishing then
                    // needs spots picked for the new area, because only selectAttr's event is
                    // checked.
                    selectAttr = bean
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }
}
