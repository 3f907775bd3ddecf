/*
 * Shows the shopping cart as store headers, each followed by that store's items; lets the user
 * select items, switch to edit mode to delete them, check out, change quantities and claim store
 * coupons. loadData fetches the cart and hands it to ShopCartAdapter.resetNotify. resetNotify
 * flattens the stores into display rows, then priceCalculation totals the selection and pushes the
 * result to selectChange for the bottom bar. btnPay.isSelected is the shared edit-mode flag:
 * skipOffCommodity reads it to decide whether off-shelf items count for selection, ids and the
 * all-select state. initViews must run before onSelect because loadingHelper and adapter are
 * lateinit; it also registers for EventBus, which onDestroy undoes.
 */
package com.elsaren.mall.fragment

import android.app.Activity
import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.base.library.getError
import com.base.library.setShadow
import com.base.library.showError
import com.base.library.showToast
import com.base.library.toList
import com.base.library.adapter.RecyclerHolder
import com.base.library.bean.BaseBean
import com.base.library.controller.LoadingHelper
import com.base.library.fragment.BaseFm
import com.base.library.ui.BaseUI
import com.base.library.utils.ArithUtil
import com.base.library.utils.JsonUtil
import com.base.library.view.HomeTabButton
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.config.glide.BaseGlideApp
import com.fensator.app.event.LoginEvent
import com.shihang.pulltorefresh.PullRecyclerView
import com.umeng.analytics.MobclickAgent
import com.elsaren.mall.R
import com.elsaren.mall.bean.CreateOrderBean
import com.elsaren.mall.bean.DiscountCoupon
import com.elsaren.mall.bean.DiscountCouponBean
import com.elsaren.mall.bean.ShopCarBean
import com.elsaren.mall.bean.ShopCarBean.CarCommodity
import com.elsaren.mall.bean.ShopCarBean.CarStore
import com.elsaren.mall.dialog.DiscountCouponDialog
import com.elsaren.mall.event.ShopCarCountEvent
import com.elsaren.mall.http.HttpConfig
import com.elsaren.mall.ui.CommodityDetailsUI
import com.elsaren.mall.ui.OrderConfirmUI
import kotlinx.android.synthetic.main.mall_fm_shop_cart.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MallShopCartFm : BaseFm() {
    private val layoutId = R.layout.mall_fm_shop_cart
    override fun getLayout(): Int {
        return layoutId
    }

    /**
     * Switches between the loading, error and content views; onSelect reads its isLoading and
     * isSuccess flags to decide whether a fetch is needed.
     */
    private lateinit var loadingHelper: LoadingHelper
    private var tvMessage: TextView? = null
    private lateinit var adapter: ShopCartAdapter
    /**
     * Runs when this tab is chosen; besides logging the analytics event, it starts a full-screen
     * load only if no load is running and none has succeeded yet.
     */
    override fun onSelect(index: Int, button: HomeTabButton?) {
        setNightStatus()
        super.onSelect(index, button)
        MobclickAgent.onEvent(
            JiaJiaLeApplication.getInstance(),
            "009"
        )
        // A successful earlier load is not repeated on reselecting the tab; after that the cart
        // refreshes only by pull, login events or local edits.
        if (!loadingHelper.isLoading && !loadingHelper.isSuccess) {
            loadingHelper.showLoadingView()
            loadData(false)
        }
    }

    override fun initViews() {
        bottomLayout.setShadow()
        initStatusBarHeight(titleLayout)
        // The retry callback reloads with isPull false, so the outcome goes back to LoadingHelper
        // rather than to the pull view.
        loadingHelper = LoadingHelper(
            context,
            getView(R.id.loadingLayout),
            contentView
        ) { loadData(false) }
        // Mode switching is ignored until a load has succeeded; passing the negation of
        // btnPay.isSelected flips between edit and checkout mode.
        tvEdit.setOnClickListener {
            if (!loadingHelper.isSuccess) {
                return@setOnClickListener
            }
            editEnable(!btnPay.isSelected)
        }
        // Toggles the button first and then applies its new state to every commodity;
        // priceCalculation inside allSelect then resets the button from isAllSelect.
        btnAllSelect.setOnClickListener { view ->
            view.isSelected = !view.isSelected
            adapter.allSelect(view.isSelected)
        }
        // A selected btnPay means edit mode, so the same button deletes in edit mode and checks
        // out otherwise.
        btnPay.setOnClickListener {
            if (it.isSelected) {
                delClick()
            } else {
                goPayClick()
            }
        }
        pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(context)
        val inflater = LayoutInflater.from(context)
        // Inflated with pullView only for layout params and not attached; pullView shows it when
        // the adapter has no rows.
        val emptyView = inflater.inflate(R.layout.layout_empty, pullView, false)
        emptyView.findViewById<TextView>(R.id.tvMessage).text = "你的购物车是空的"
        adapter = ShopCartAdapter(context)
        pullView.setAdapter(adapter, emptyView)
        pullView.setPullEnable(true, false)
        // Every pull reloads the whole cart and ignores pageIndex, so there is no paging.
        pullView.setPullListener(object : PullRecyclerView.PullListener {
            override fun onLoadData(isPull: Boolean, pageIndex: Int) {
                loadData(true)
            }
        })
        // Must come after the adapter is created, because editEnable calls adapter.allSelect; it
        // starts in checkout mode with nothing selected.
        editEnable(false)
        // Lets loginEvent receive LoginEvent; it is paired with unregister in onDestroy.
        EventBus.getDefault().register(this)
    }

    /**
     * The flag is set before allSelect because allSelect leads to isAllSelect and selectIds, which
     * read btnPay.isSelected through skipOffCommodity. Every mode switch clears all selections, so
     * a choice made for deletion never carries into checkout. INVISIBLE keeps the total's space in
     * the layout.
     */
    private fun editEnable(enable: Boolean) {
        btnPay.isSelected = enable
        if (enable) {
            tvEdit.text = "完成"
            btnPay.text = "删除"
            tvTotalPrice.setVisibility(View.INVISIBLE)
        } else {
            tvEdit.text = "编辑"
            btnPay.text = "结算"
            tvTotalPrice.setVisibility(View.VISIBLE)
        }
        adapter.allSelect(false)
    }

    /**
     * Called only from priceCalculation. The bar hides when the flattened row list is empty, which
     * also happens when every store has an empty goods list.
     */
    private fun selectChange(allSelect: Boolean, totalPrice: String) {
        bottomLayout.setVisibility(if (adapter.itemCount == 0) View.GONE else View.VISIBLE)
        btnAllSelect.isSelected = allSelect
        tvTotalPrice.text = String.format(
            "合计:" + getString(R.string.dollar) + totalPrice
        )
    }

    // Off-shelf items are skipped unless the cart is in edit mode
    fun skipOffCommodity(commodity: CarCommodity): Boolean {
        // In checkout mode an item with isOff 1 returns true and is left out of selection, ids and
        // all-select. With btnPay selected (edit mode) the same item returns false, so it can be
        // chosen for deletion. Any other isOff value always returns false.
        return !btnPay.isSelected && commodity.isOff == 1
    }

    private fun goPayClick() {
        // An empty string from selectIds means nothing eligible is selected.
        val cartIds = adapter.selectIds
        if (cartIds.isEmpty()) {
            showToast(context, "请选择结算商品")
            return
        }
        val params = HttpConfig.createJsonParams()
        // The comma-joined ids go under "cartsIds"; on success, the orderId in the response opens
        // the confirmation screen.
        params.addProperty("cartsIds", cartIds)
        context.dialogJsonHttp(
            true,
            HttpConfig.orderFromShoppingCar(params), params, { isSuccess: Boolean, result: String ->
                val bean = JsonUtil.getBean(result, CreateOrderBean::class.java)
                if (isSuccess && bean != null && bean.httpCheck() && bean.data != null) {
                    OrderConfirmUI.start(context, bean.data!!.orderId, true)
                } else {
                    showError(context, result, bean)
                }
            })
    }

    /**
     * Deletes the selected cart lines, sending them under the key "cartsId". On success, the local
     * lists are trimmed with the same id string instead of being reloaded.
     */
    private fun delClick() {
        val cartId = adapter.selectIds
        if (cartId.isEmpty()) {
            showToast(context, "请选择要删除的商品")
            return
        }
        val params = HttpConfig.createJsonParams()
        params.addProperty("cartsId", cartId)
        context.dialogJsonHttp(
            true, HttpConfig.delShopCar(params), params, { isSuccess: Boolean, result: String ->
                val bean = JsonUtil.getBean(result, BaseBean::class.java)
                if (isSuccess && bean != null && bean.httpCheck()) {
                    // Tells other subscribers that the cart count has changed.
                    EventBus.getDefault().post(ShopCarCountEvent())
                    adapter.delCartCommodity(cartId)
                } else {
                    showError(context, result, bean)
                }
            })
    }

    /**
     * isPull picks which component reports the outcome. Pull loads finish or fail on pullView and
     * keep the current rows. Initial loads go through LoadingHelper, whose error view retries
     * through the callback set in initViews.
     */
    private fun loadData(isPull: Boolean) {
        val params = HttpConfig.createJsonParams()
        context.jsonHttp(
            HttpConfig.shopCarList(params), params, { isSuccess: Boolean, result: String ->
                val bean = JsonUtil.getBean(result, ShopCarBean::class.java)
                if (isSuccess && bean != null && bean.httpCheck()) {
                    if (isPull) {
                        pullView.loadFinish(true, false)
                    } else {
                        loadingHelper.showContentView()
                    }
                    // Replaces all adapter data; each item's selected state comes from the fetched
                    // beans.
                    adapter.resetNotify(bean.data)
                } else {
                    // Computed for both branches but shown only by the non-pull branch; the pull
                    // branch reports through showError.
                    val errorMsg = getError(context, result, bean)
                    if (isPull) {
                        pullView.loadError(true)
                        showError(context, result, bean)
                    } else {
                        loadingHelper.showErrorView(errorMsg)
                    }
                }
            })
    }

    /**
     * Created on the first successful fetch that has a non-empty store list and reused afterwards;
     * later fetches only replace its data.
     */
    private var discountCouponDialog: DiscountCouponDialog? = null
    fun loadDiscountCoupon(storeId: String?) {
        val params = HttpConfig.createJsonParams()
        params.addProperty("storeId", storeId)
        context.dialogJsonHttp(
            true, HttpConfig.discountCouponList(params), params, { isSuccess: Boolean, json: String ->
                val bean = JsonUtil.getBean(
                    json,
                    DiscountCouponBean::class.java
                )
                // A null or empty storeList ends with a toast and no dialog, so the dialog never
                // opens without data.
                if (isSuccess && bean != null && bean.httpCheck() && bean.data != null) {
                    if (bean.data!!.storeList == null || bean.data!!.storeList!!.isEmpty()) {
                        showToast(context, "没有可领取的优惠券")
                        return@dialogJsonHttp
                    }
                    if (discountCouponDialog == null) {
                        discountCouponDialog =
                            DiscountCouponDialog(context as Activity) { coupon: DiscountCoupon? ->
                                makeDiscountCoupon(
                                    coupon
                                )
                            }
                    }
                    discountCouponDialog!!.setCouponData(bean.data!!.storeList!!)
                    discountCouponDialog!!.show()
                } else {
                    showError(context, json, bean)
                }
            })
    }

    /**
     * Claims the coupon picked in the dialog by its couponId and shows the server's message on
     * success.
     */
    fun makeDiscountCoupon(coupon: DiscountCoupon?) {
        val params = HttpConfig.createJsonParams()
        params.addProperty("id", coupon?.couponId)
        context.dialogJsonHttp(
            true,
            HttpConfig.makeDiscountCoupon(params), params, { isSuccess: Boolean, json: String ->
                val bean = JsonUtil.getBean(json, BaseBean::class.java)
                if (isSuccess && bean != null && bean.httpCheck()) {
                    showToast(context, bean.getMessage())
                } else {
                    showError(context, json, bean)
                }
            })
    }

    /**
     * Keeps two views of the cart. datas is the nested store list and is used for selection,
     * prices, ids and deletion. itemList is a flat display list rebuilt only by resetNotify.
     */
    inner class ShopCartAdapter(val mContext: Context) : RecyclerView.Adapter<RecyclerHolder>() {
        private var datas: List<CarStore>? = null
        val storeType = 0
        val commodityType = 1
        /**
         * Holds the same commodity objects as datas, so toggling isSelect on a row changes datas
         * directly.
         */
        private val itemList = mutableListOf<Any>()
        /**
         * Stores with a null or empty goodsList are left out of itemList but stay in datas.
         * Example: stores A with 2 items, B with none and C with 1 give rows [A, a1, a2, C, c1],
         * so itemCount is 5. Price and bar state are then recomputed.
         */
        fun resetNotify(resetBeans: List<CarStore>?) {
            datas = resetBeans
            itemList.clear()
            if (resetBeans != null) {
                for (store in resetBeans) {
                    if (!store.goodsList.isNullOrEmpty()) {
                        itemList.add(store)
                        itemList.addAll(store.goodsList!!)
                    }
                }
            }
            notifyDataSetChanged()
            priceCalculation()
        }

        override fun getItemCount(): Int {
            return itemList.size
        }

        override fun getItemViewType(position: Int): Int {
            // The row type comes from the element's runtime class: a CarStore is a header,
            // anything else is a commodity.
            return if (itemList[position] is CarStore) storeType else commodityType
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return if (viewType == storeType) {
                RecyclerHolder(
                    LayoutInflater.from(mContext)
                        .inflate(R.layout.item_mall_shop_car, parent, false)
                )
            } else {
                RecyclerHolder(
                    LayoutInflater.from(mContext)
                        .inflate(R.layout.item_mall_shop_car_commodity, parent, false)
                )
            }
        }

        override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
            if (getItemViewType(position) == storeType) {
                onBindStoreHolder(holder, itemList[position] as CarStore)
            } else {
                onBindCommodityHolder(holder, itemList[position] as CarCommodity)
            }
        }

        /**
         * The store check shows selected when at least one eligible item in the store is selected,
         * not all of them.
         */
        private fun onBindStoreHolder(holder: RecyclerHolder, bean: CarStore) {
            holder.itemView.findViewById<TextView>(R.id.tvStoreName).text = bean.storeName
            holder.itemView.findViewById<ImageView>(R.id.btnAllSelect).isSelected =
                shopHasSelect(bean)
            // Each eligible item is set to the opposite of the icon's current state. If any item
            // is selected, the click clears the store; if none is, it selects all of them.
            // Off-shelf items are skipped only in checkout mode.
            holder.itemView.findViewById<ImageView>(R.id.btnAllSelect).setOnClickListener { view: View ->
                if (bean.goodsList != null) {
                    for (commodity in bean.goodsList!!) {
                        if (skipOffCommodity(commodity)) {
                            continue
                        }
                        commodity.isSelect = !view.isSelected
                    }
                }
                priceCalculation()
                notifyDataSetChanged()
            }
            holder.itemView.findViewById<TextView>(R.id.btnCouPon).setOnClickListener {
                // Stores without an id cannot fetch coupons, so the click does nothing.
                if (bean.storeId == null) {
                    return@setOnClickListener
                }
                loadDiscountCoupon(bean.storeId!!)
            }
        }

        private fun onBindCommodityHolder(holder: RecyclerHolder, bean: CarCommodity) {
            // False only for off-shelf items in checkout mode. Such rows show the status label and
            // hide the check, and their quantity buttons do nothing; in edit mode they behave like
            // normal rows.
            val enable = !skipOffCommodity(bean)
            holder.itemView.findViewById<LinearLayout>(R.id.contentView).setEnabled(enable)
            holder.itemView.findViewById<TextView>(R.id.tvStatus).setVisibility(if (enable) View.GONE else View.VISIBLE)
            holder.itemView.findViewById<ImageView>(R.id.ivStoreCheck).setVisibility(if (enable) View.VISIBLE else View.GONE)
            holder.itemView.findViewById<ImageView>(R.id.ivStoreCheck).setEnabled(enable)
            holder.itemView.findViewById<ImageView>(R.id.ivStoreCheck).setSelected(bean.isSelect)
            BaseGlideApp.loadRound(mContext, bean.picture, holder.itemView.findViewById(R.id.ivIcon), 5f)
            holder.itemView.findViewById<TextView>(R.id.tvTitle).text = bean.name
            holder.itemView.findViewById<TextView>(R.id.tvDesign).text = bean.attributeText
            holder.itemView.findViewById<TextView>(R.id.tvPrice).text = String.format(
                mContext.getString(R.string.dollar) + bean.price
            )
            holder.itemView.findViewById<TextView>(R.id.etNum).text = bean.quantity.toString()
            // Reset on every bind because holders are recycled and could keep a previous state.
            holder.itemView.findViewById<TextView>(R.id.tvNumError).visibility = View.INVISIBLE
            // Listeners are set again on each bind so they capture the bean now bound, not the one
            // a recycled holder last showed.
            holder.itemView.findViewById<ImageView>(R.id.ivStoreCheck)
                .setOnClickListener { view: View? ->
                    bean.isSelect = !bean.isSelect
                    priceCalculation()
                    notifyDataSetChanged()
                }
            holder.itemView.findViewById<TextView>(R.id.btnReduce).setOnClickListener { v: View? ->
                if (!enable) {
                    return@setOnClickListener
                }
                // Quantity never goes below 1 from here: at quantity 1 the click is ignored, while
                // quantity 3 requests 2.
                if (bean.quantity < 2) {
                    return@setOnClickListener
                }
                setNum(bean, bean.quantity - 1)
            }
            holder.itemView.findViewById<TextView>(R.id.btnAdd).setOnClickListener { v: View? ->
                if (!enable) {
                    return@setOnClickListener
                }
                // No upper bound is checked locally; the server's response decides whether the new
                // quantity sticks.
                setNum(bean, bean.quantity + 1)
            }
            holder.itemView.setOnClickListener { v: View? ->
                CommodityDetailsUI.start(
                    mContext,
                    bean.goodsId
                )
            }
        }

        /**
         * The local quantity changes only after the server accepts it, so on failure the row keeps
         * its old number. mContext has to be a BaseUI for the request call.
         */
        fun setNum(commodity: CarCommodity, num: Int) {
            val params = HttpConfig.createJsonParams()
            params.addProperty("cartsId", commodity.cartsId)
            params.addProperty("quantity", num)
            (mContext as BaseUI).dialogJsonHttp(
                true, HttpConfig.setShopCarNum(params), params, { isSuccess: Boolean, result: String ->
                    val bean = JsonUtil.getBean(result, BaseBean::class.java)
                    if (isSuccess && bean != null && bean.httpCheck()) {
                        commodity.quantity = num
                        notifyDataSetChanged()
                        priceCalculation()
                    } else {
                        showError(mContext, result, bean)
                    }
                })
        }

        /**
         * Builds a comma-joined list of the cartsIds of selected eligible items, in store order.
         * Example: selected ids 11 and 15 build ",11,15", and the leading comma is then cut to
         * give "11,15". Nothing selected gives an empty string.
         */
        val selectIds: String
            get() {
                var shopCarIds = ""
                if (datas != null) {
                    for (store in datas!!) {
                        if (store.goodsList != null) {
                            for (commodity in store.goodsList!!) {
                                if (skipOffCommodity(commodity)) {
                                    continue
                                }
                                if (commodity.isSelect) {
                                    shopCarIds = shopCarIds + "," + commodity.cartsId
                                }
                            }
                        }
                    }
                }
                if (shopCarIds.length > 0) {
                    shopCarIds = shopCarIds.substring(1)
                }
                return shopCarIds
            }
        /**
         * True only if no eligible item is unselected. With no data, or only off-shelf items in
         * checkout mode, it returns true, so the all-select button shows selected.
         */
        val isAllSelect: Boolean
            get() {
                if (datas != null) {
                    for (store in datas!!) {
                        if (store.goodsList != null) {
                            for (commodity in store.goodsList!!) {
                                if (skipOffCommodity(commodity)) {
                                    continue
                                }
                                if (!commodity.isSelect) {
                                    return false
                                }
                            }
                        }
                    }
                }
                return true
            }

        /**
         * Unlike the other loops, this sets every commodity, off-shelf ones included and in either
         * mode. In checkout mode, price, ids and all-select still ignore the off-shelf ones.
         */
        fun allSelect(select: Boolean) {
            if (datas != null) {
                for (store in datas!!) {
                    if (store.goodsList != null) {
                        for (commodity in store.goodsList!!) {
                            commodity.isSelect = select
                        }
                    }
                }
            }
            priceCalculation()
            notifyDataSetChanged()
        }

        /**
         * Sums price × quantity over selected items using ArithUtil's string arithmetic. Items
         * with isOff 1 are excluded in both modes, unlike in skipOffCommodity. Example: price
         * "12.5" × 2 plus "3" × 1 gives a total of 28.
         */
        fun priceCalculation() {
            var totalPrice = "0.0"
            if (datas != null) {
                for (store in datas!!) {
                    if (store.goodsList != null) {
                        for (commodity in store.goodsList!!) {
                            if (commodity.isOff == 1 || !commodity.isSelect) {
                                continue
                            }
                            totalPrice = ArithUtil.add(
                                totalPrice, ArithUtil.mul(
                                    if (commodity.price == null)
                                        "0"
                                    else
                                        commodity.price!!, "" + commodity.quantity
                                )
                            )
                        }
                    }
                }
            }
            selectChange(isAllSelect, totalPrice)
        }

        /**
         * True as soon as one eligible item in the store is selected; a store with no goods list
         * gives false.
         */
        private fun shopHasSelect(store: CarStore): Boolean {
            if (store.goodsList != null) {
                for (commodity in store.goodsList!!) {
                    if (skipOffCommodity(commodity)) {
                        continue
                    }
                    if (commodity.isSelect) {
                        return true
                    }
                }
            }
            return false
        }

        /**
         * Takes the comma-joined string from selectIds, removes the matching items from datas and
         * rebuilds the rows. Stores emptied this way drop out of itemList through resetNotify.
         */
        fun delCartCommodity(ids: String) {
            val delIds = toList(ids)
            // Consumes a matched id so each id removes at most one item
            fun del(cartId: String?): Boolean {
                if (delIds != null) {
                    for (id in delIds) {
                        // The removal is followed at once by a return, so the loop over delIds
                        // never continues after its list changes.
                        if (id == cartId) {
                            delIds.remove(id)
                            return true
                        }
                    }
                }
                return false
            }
            if (datas != null) {
                for (store in datas!!) {
                    if (store.goodsList == null || store.goodsList!!.isEmpty()) {
                        continue
                    }
                    // Once every id has been used up, the remaining stores are not scanned.
                    if (delIds == null || delIds.isEmpty()) {
                        break
                    }
                    // Walks indices from the end so that removing an item does not shift the
                    // indices still to be visited.
                    for (i in store.goodsList!!.indices.reversed()) {
                        val commodity = store.goodsList!![i]
                        if (del(commodity.cartsId)) {
                            store.goodsList!!.remove(commodity)
                        }
                    }
                }
            }
            resetNotify(datas)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the register call in initViews so the destroyed fragment no longer receives
        // events.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun loginEvent(event: LoginEvent) {
        if (event.loginData != null) {
            loadData(false)
        }
    }
}
