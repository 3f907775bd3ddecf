/*
 * Shows the confirmation screen for one order and lets the user adjust it before submitting.
 * loadOrderDetails fetches the order by the "ID" extra and builds the adapter; a row click in the
 * adapter opens the invoice editor or a coupon list. Address, invoice and payment results arrive
 * as EventBus events from other screens and update the adapter's data in place. Submitting saves
 * the order, then either jumps to the order list or opens the payment dialog. Most handlers read
 * the lateinit adapter, so they assume a successful detail load has already happened.
 */
package com.elsaren.mall.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View
import com.base.library.bean.BaseBean
import com.base.library.config.divider.LinearDecoration
import com.base.library.expansion.setMoneyStr
import com.base.library.showError
import com.base.library.showToast
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.event.AddressEvent
import com.pay.PayEvent
import com.umeng.analytics.MobclickAgent
import com.elsaren.mall.R
import com.elsaren.mall.adapter.OrderConfirmAdapter
import com.elsaren.mall.bean.DiscountCoupon
import com.elsaren.mall.bean.MyCouponBean
import com.elsaren.mall.bean.OrderInfoBean
import com.elsaren.mall.bean.SetCouponBean
import com.elsaren.mall.dialog.PayModeDialog
import com.elsaren.mall.dialog.UseCouponDialog
import com.elsaren.mall.enum_.CouponType
import com.elsaren.mall.enum_.OrderStatus
import com.elsaren.mall.event.InvoiceEvent
import com.elsaren.mall.http.HttpConfig
import java.io.Serializable
import kotlinx.android.synthetic.main.ui_mall_order_confirm.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class OrderConfirmUI : MallActionBarUI() {

    /**
     * Reads the flag that start writes; it is false when the extra is absent.
     */
    fun getIsShopCar() = intent.getBooleanExtra("ShopCar", false)

    /**
     * Created on first use and reused for later payments.
     */
    private var payDialog: PayModeDialog? = null

    /**
     * Taken from the "ID" extra, or empty when that extra is missing; setOrderGoodsNum also sends
     * it as the paymentId.
     */
    private lateinit var orderId: String

    /**
     * Holds the last successful detail response; a failed quantity change uses it to restore the
     * shown number.
     */
    private var orderBean: OrderInfoBean? = null

    /**
     * Assigned only when a detail load succeeds and replaced on every reload; reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var adapter: OrderConfirmAdapter

    /**
     * Built the first time a non-empty coupon list arrives and shared by store and platform
     * coupons.
     */
    private var couponDialog: UseCouponDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_mall_order_confirm)
        MobclickAgent.onEvent(JiaJiaLeApplication.getInstance(), "031")
        orderId = intent.getStringExtra("ID") ?: ""
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, R.string.mall_ui_order_confirm_title)
        titleHelper.setActionBarLine(true)
        recyclerView.layoutManager = LinearLayoutManager(this)
        val space = DisplayUtil.dp2px(10f)
        recyclerView.addItemDecoration(LinearDecoration(this).setDivider(space).setBorder(0, 0, 0, space))
        // Stays hidden until the order details load successfully.
        contentLayout.visibility = View.GONE
        btnSubmit.setOnClickListener {
            orderSubmit()
        }
        // Registered here and unregistered in onDestroy, so the @Subscribe handlers below run only
        // while this screen exists.
        EventBus.getDefault().register(this)
        loadOrderDetails()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe
    fun addressEvent(event: AddressEvent) {
        // Handles only events whose code equals this activity's hashCode, which ignores address
        // picks meant for other screens; event.address must be non-null.
        if (hashCode() == event.code) {
            val params = HttpConfig.createJsonParams()
            params.addProperty("mId", orderId)
            params.addProperty("addressId", event.address!!.id)
            dialogJsonHttp(true, HttpConfig.orderAddressUpdate(params), params, { success, result ->
                val response = JsonUtil.getBean(result, BaseBean::class.java)
                if (success && response != null && response.httpCheck()) {
                    // The local address changes only after the server accepts it, so a failed
                    // update leaves the old address shown.
                    adapter.data.orderAddress = event.address
                    adapter.notifyDataSetChanged()
                } else {
                    showError(result, response)
                }
            })

        }
    }

    @Subscribe
    fun invoiceEvent(event: InvoiceEvent) {
        // Finds the store order whose orderId matches the event; with no match nothing changes.
        // The stored event is what toInvoiceEdit reopens next time.
        adapter.data.orderList?.firstOrNull { it.orderStoreList?.orderId == event.orderId }?.let {
            it.orderStoreList!!.event = event
            adapter.notifyDataSetChanged()
        }
    }

    @Subscribe
    fun payEvent(event: PayEvent) {
        // Only a successful payment navigates; a failed one leaves this screen open.
        if (event.success) {
            Log.e("支付测试", "1111")
            OrderListUI.start(this,OrderStatus.ALL)
            finish()
        }
    }

    private fun toInvoiceEdit(order: OrderInfoBean.Order) {
        val intent = Intent(this, InvoiceEditUI::class.java)
        // Reuses the invoice data saved by invoiceEvent if there is any; otherwise starts a new
        // event from the order's id and storeInvoiceType.
        val event: Serializable = order.orderStoreList?.event ?: InvoiceEvent(order.orderStoreList?.orderId, order.orderStoreList?.storeInvoiceType)
        intent.putExtra("EVENT", event)
        startActivity(intent)
    }

    private fun showPayDialog(paymentId: String) {
        if (payDialog == null) {
            payDialog = PayModeDialog(this)
        }
        payDialog?.show(paymentId)
    }

    /**
     * Applies a chosen coupon to one store order. A null coupon sends a null couponsId and sets
     * the local coupon id and amount to null.
     */
    private fun couponSelect(order: OrderInfoBean.Order, type: CouponType, coupon: DiscountCoupon?) {
        val params = HttpConfig.createJsonParams()
        params.addProperty("orderId", order.orderStoreList?.orderId)
        params.addProperty("source", type.type)
        params.addProperty("couponsId", coupon?.couponId)
        dialogJsonHttp(true, HttpConfig.orderCouponUpdate(params), params, { success, result ->
            val response = JsonUtil.getBean(result, SetCouponBean::class.java)
            if (success && response != null && response.httpCheck()) {
                // Store writes the store coupon fields; any other type writes the platform coupon
                // fields.
                when (type) {
                    CouponType.Store -> {
                        order.orderStoreList?.couponId = coupon?.couponId
                        order.orderStoreList?.couponAmount = coupon?.reduceAmount
                    }
                    else -> {
                        order.orderStoreList?.platformCouponId = coupon?.couponId
                        order.orderStoreList?.platformCouponAmount = coupon?.reduceAmount
                    }
                }
                couponDialog?.setSelectCoupon(coupon)
                // The server returns the new amount for this store order and the sum over all
                // orders; the total label shows that sum.
                order.orderStoreList?.orderAmount = response.data?.orderAmount
                adapter.data.orderPay?.orderAmount = response.data?.sumOrderAmount
                tvTotalPrice.setMoneyStr(getString(R.string.dollar) + response.data?.sumOrderAmount, R.dimen.sp18)
                adapter.notifyDataSetChanged()
            } else {
                showError(result, response)
            }
        })
    }


    private fun loadOrderDetails() {
        val params = HttpConfig.createJsonParams()
        params.addProperty("id", orderId)
        dialogJsonHttp(true, HttpConfig.orderInfo(params), params, { success, result ->
            val response = JsonUtil.getBean(result, OrderInfoBean::class.java)
            // A response without data counts as a failure, so the adapter is not built and the
            // content stays hidden.
            if (success && response != null && response.httpCheck() && response.data != null) {
                orderBean = response
                contentLayout.visibility = View.VISIBLE
                // The adapter callback passes the clicked order and a type string, which is either
                // "3" or a coupon type to compare with CouponType.Store.type.
                adapter = OrderConfirmAdapter(this, response.data) { order, type ->
                    // type "3" opens the invoice editor, any other type picks a coupon
                    if (type == "3") {
                        toInvoiceEdit(order)
                    } else {
                        loadDiscount(order, type)
                    }
                }
                recyclerView.adapter = adapter
                // The total label starts from orderPay.orderAmount; couponSelect later overwrites
                // it with sumOrderAmount.
                tvTotalPrice.setMoneyStr(getString(R.string.dollar) + response.data.orderPay?.orderAmount, R.dimen.sp18)
            } else {
                showError(result, response)
            }
        })
    }

    /**
     * On success the whole order is reloaded, which rebuilds the adapter. On failure the quantity
     * shown is reset to the first goods item of the first order in the last loaded bean, or to ""
     * when that quantity is null.
     */
    fun setOrderGoodsNum(num: Int) {
        val params = HttpConfig.createJsonParams()
        params.addProperty("paymentId", orderId)
        params.addProperty("quantity", num)
        dialogJsonHttp(true, HttpConfig.setOrderGoodsNum(params), params, { success, result ->
            val bean = JsonUtil.getBean(result, BaseBean::class.java)
            if (success && bean != null && bean.httpCheck()) {
                loadOrderDetails()
            } else {
                adapter.setNumber(orderBean?.data?.orderList!![0].orderGoods!![0].quantity
                        ?: "")
                showError(result, bean)
            }
        })
    }

    /**
     * The type string picks the store or platform coupon list endpoint. Both endpoints share one
     * callback, which checks type again to choose the dialog title and the coupon id to preselect.
     */
    private fun loadDiscount(order: OrderInfoBean.Order, type: String) {
        val params = HttpConfig.createJsonParams()
        params.addProperty("orderId", order.orderStoreList?.orderId)
        val callback: (Boolean, String) -> Unit = { success, result ->
            val response = JsonUtil.getBean(result, MyCouponBean::class.java)
            if (success && response != null && response.httpCheck() && response.data != null) {
                // An empty list shows a toast instead of the dialog.
                if (response.data.isNotEmpty()) {
                    if (couponDialog == null) {
                        // The selection callback is bound once. The order comes back through show,
                        // so the same dialog works for any order clicked later.
                        couponDialog = UseCouponDialog(this) { selectedOrder, coupon, couponType ->
                            if (selectedOrder != null) {
                                couponSelect(selectedOrder, couponType, coupon)
                            }
                        }
                    }
                    if (type == CouponType.Store.type) {
                        couponDialog!!.setCouponData(R.string.mall_dialog_discount_coupon_store, response.data)
                        couponDialog!!.show(order, CouponType.Store, order.orderStoreList?.couponId)
                    } else {
                        couponDialog!!.setCouponData(R.string.mall_dialog_discount_coupon_platform, response.data)
                        couponDialog!!.show(order, CouponType.PlatForm, order.orderStoreList?.platformCouponId)
                    }
                } else {
                    showToast(R.string.mall_ui_order_details_coupon_empty)
                }
            } else {
                showError(result, response)
            }
        }
        if (type == CouponType.Store.type) {
            dialogJsonHttp(true, HttpConfig.storeCouponList(params), params, callback)
        } else {
            dialogJsonHttp(true, HttpConfig.platformCouponList(params), params, callback)
        }
    }


    private fun orderSubmit() {
        // Submission needs an address; a null or empty one shows a toast and sends no request.
        if (adapter.data.orderAddress == null || adapter.data.orderAddress!!.isEmpty()) {
            showToast(R.string.mall_address_empty)
        } else {
            val params = HttpConfig.createJsonParams()
            params.addProperty("paymentId", adapter.data.orderPay?.paymentId)
            // The per-order payload, including remarks, comes from the adapter.
            params.add("orderList", adapter.remarkJson)
            dialogJsonHttp(true, HttpConfig.orderSave(params), params, { success, result ->
                val response = JsonUtil.getBean(result, BaseBean::class.java)
                if (success && response != null && response.httpCheck()) {

                    // When the "IsOffLine" extra is true, the screen skips payment and goes
                    // straight to the order list; the extra defaults to false.
                    if (intent.getBooleanExtra("IsOffLine", false)) {
                        OrderListUI.start(this, OrderStatus.ALL)
                        finish()
                    } else {
                        // Passes an empty string to the dialog when orderPay or its paymentId is
                        // null.
                        showPayDialog(adapter.data.orderPay?.paymentId ?: "")
                    }
                } else {
                    showError(result, response)
                }
            })
        }
    }

    companion object {
        /**
         * Writes the "ID" and "ShopCar" extras that onCreate and getIsShopCar read; a null orderId
         * becomes "" in onCreate.
         */
        fun start(context: Context, orderId: String?, isShopCar: Boolean = false) {
            val intent = Intent(context, OrderConfirmUI::class.java)
            intent.putExtra("ID", orderId)
            intent.putExtra("ShopCar", isShopCar)
            context.startActivity(intent)
        }
    }
}
