/*
 * An activity that shows one order's details, loads them from the server, and lets the user act on
 * the order. onCreate reads the "ID" and "TYPE" extras, builds the goods list and the group-member
 * avatar grid, registers with EventBus and starts loadOrderDetails. A successful load stores the
 * result in data, then initBottomLayout fills the status, buttons, address and amounts, and the
 * goods adapter gets the items. Button clicks go through menuClick and a confirmation dialog to
 * either OrderRefundUI or orderHandler. orderHandler posts an OrderEvent, and orderEvent reloads
 * the page whenever that event names this order.
 */
package com.elsaren.mall.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.bean.BaseBean
import com.base.library.config.OnMultiClickListener
import com.base.library.config.divider.GridDecoration
import com.base.library.controller.LoadingHelper
import com.base.library.dialog.MessageDialog
import com.base.library.getError
import com.base.library.showError
import com.base.library.ui.FullUI
import com.base.library.ui.WebUI
import com.base.library.utils.ArithUtil
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.config.glide.BaseGlideApp
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.umeng.analytics.MobclickAgent
import com.elsaren.mall.MallApplication
import com.elsaren.mall.R
import com.elsaren.mall.bean.OrderCommodity
import com.elsaren.mall.bean.OrderDetailsBean
import com.elsaren.mall.dialog.PayModeDialog
import com.elsaren.mall.enum_.OrderMenu
import com.elsaren.mall.enum_.OrderStatus
import com.elsaren.mall.enum_.PersonalType
import com.elsaren.mall.event.OrderEvent
import com.elsaren.mall.http.HttpConfig

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Expects the "ID" and "TYPE" extras that start() puts into the intent, and casts "TYPE" straight
 * to PersonalType in onCreate.
 */
class OrderDetailsUIXiu : FullUI() {
    /**
     * 订单ID
     */
    private lateinit var orderId: String

    /**
     * Request code passed to EvaluateUI.start and matched again in onActivityResult; nothing here
     * changes it from 0.
     */
    var REQUESTCORD: Int = 0

    /**
     * Comes from the intent and decides whether buyer buttons and the evaluate button appear;
     * loadOrderDetails picks its endpoint from MallApplication.currentPersonalType instead.
     */
    private lateinit var personalType: PersonalType
    private lateinit var loadingHelper: LoadingHelper
    private lateinit var adapter: OrderDetailsXiuAdapter
    private lateinit var spellMemberAdapter: SpellMemberAdapter
    /**
     * Created on first use and reused; each menuClick replaces its message and confirm listener,
     * so only the latest action is wired.
     */
    private var messageDialog: MessageDialog? = null

    /**
     * Created lazily by showPayDialog and reused for every later payment tap.
     */
    private var payDialog: PayModeDialog? = null

    /**
     * 订单的数据
     */
    var data: OrderDetailsBean.Data? = null

    /**
     * loadingHelper and the goods adapter are created before loadOrderDetails runs, because its
     * callback calls both of them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_mall_order_details_xiu)

        MobclickAgent.onEvent(JiaJiaLeApplication.instance, "025")

        setDayStatus()
        val topView = findViewById<View>(R.id.mall_order_info_view) as LinearLayout
        initStatusBarHeight(topView)


        // A missing extra becomes an empty id, which is still sent in the request.
        orderId = intent.getStringExtra("ID") ?: ""
        personalType = intent.getSerializableExtra("TYPE") as PersonalType

        findViewById<RecyclerView>(R.id.mall_order_rv).layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.mall_order_rv).isNestedScrollingEnabled =
            false
        adapter = OrderDetailsXiuAdapter(this)
        findViewById<RecyclerView>(R.id.mall_order_rv).adapter = adapter

        // Registered before the first load so that actions on this order, from here or from other
        // screens, trigger a reload; onDestroy removes it.
        EventBus.getDefault().register(this)

        loadingHelper = LoadingHelper(
            this,
            findViewById<View>(R.id.loadingLayout),
            findViewById<NestedScrollView>(R.id.contentView)
        )
        // The loading view stays up until the request callback switches to the content view or the
        // error view.
        loadingHelper.showLoadingView()
        loadOrderDetails()

        findViewById<ImageView>(R.id.mall_back).setOnClickListener { finish() }
        // 10dp converted to pixels and used for both the horizontal and vertical gaps of the
        // avatar grid.
        val dividerDecoration =
            DisplayUtil.dp2px(10f)
        // Six avatars per row in the group-member grid.
        findViewById<RecyclerView>(R.id.mall_rv).layoutManager =
            GridLayoutManager(this, 6)
        findViewById<RecyclerView>(R.id.mall_rv).isNestedScrollingEnabled =
            false
        findViewById<RecyclerView>(R.id.mall_rv).addItemDecoration(
            GridDecoration(this)
                .setDivider(dividerDecoration, dividerDecoration)
        )
        // enable is true, so the grid shows at least maxSize cells and pads the missing members
        // with placeholder avatars.
        spellMemberAdapter = SpellMemberAdapter(this, true)
        findViewById<RecyclerView>(R.id.mall_rv).adapter = spellMemberAdapter
    }

    /**
     * Unregisters before super.onDestroy so no OrderEvent reaches an activity that is being
     * destroyed.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * This activity is also a subscriber, so the event that orderHandler posts reaches this method
     * too. A Cancel or Received action therefore triggers this reload as well as the direct one in
     * orderHandler.
     */
    @Subscribe
    fun orderEvent(event: OrderEvent) {
        //订单操作事件
        if (orderId == event.orderId) {
            loadOrderDetails()
        }
    }


    /**
     * 根据订单状态显示底部菜单
     */
    private fun initBottomLayout(detail: OrderDetailsBean.Data) {
        // Non-buyers get no buttons; everything else this method fills in below (tracking, group
        // members, status, order number, address, amounts, store link) is set for every type.
        if (personalType != PersonalType.Buyer) {
            findViewById<ConstraintLayout>(R.id.btnLayout).visibility = View.GONE
        }
        // The tracking row only gets a click listener when an express URL exists; otherwise it
        // keeps whatever listener it already had.
        val express = detail.orderExpress
        if (express != null && express.url != null) {
            findViewById<ConstraintLayout>(R.id.mall_cl_personal_3).setOnClickListener {
                WebUI.start(this@OrderDetailsUIXiu, "订单跟踪", express.url)
            }
        }
        // The group section opens the group details for the order's assembleId; it is only made
        // visible in the UnShare branch.
        findViewById<ConstraintLayout>(R.id.mall_ping_cl).setOnClickListener {
            SpellDetailsUI.start(
                this@OrderDetailsUIXiu,
                detail.orderInfo?.assembleId
            )
        }

        // Shows how many people the group still lacks; with lessNumber 2 the text reads "还差2人".
        findViewById<TextView>(R.id.mall_tv).text =
            "还差" + detail.orderInfo?.lessNumber + "人"
        // Total slots equal missing people plus current members; for example, lessNumber 2 and 3
        // members give maxSize 5, so 3 avatars and 2 placeholders. The !! throws if orderInfo or
        // lessNumber is null.
        spellMemberAdapter.maxSize =
            (detail.orderInfo?.lessNumber!! + (detail.memberList?.size
                ?: 0))
        spellMemberAdapter.resetNotify(detail.memberList)


        // Falls back to the fixed no-tracking text when the express record or its context is
        // absent.
        findViewById<TextView>(R.id.mall_order_tv_wuliu).text =
            if (detail.orderExpress
                    ?.context != null
            ) detail.orderExpress
                ?.context else "暂无物流信息"
        findViewById<TextView>(R.id.mall_tv_date).text =
            if (detail.orderExpress
                    ?.time != null
            ) detail.orderExpress
                ?.time else ""

        // Sets the button bar for the current type before the status branches run; several
        // branches hide it again.
        findViewById<ConstraintLayout>(R.id.btnLayout).visibility =
            if (personalType == PersonalType.Buyer) View.VISIBLE else View.GONE
        // Three of the buttons are made visible before branching, so a reload after a status
        // change starts from this state and each branch hides what it does not use.
        findViewById<TextView>(R.id.mall_bt1).visibility = View.VISIBLE
        findViewById<TextView>(R.id.mall_bt2).visibility = View.VISIBLE
        findViewById<TextView>(R.id.btn3).visibility = View.VISIBLE
        // Compared against each OrderStatus status value in turn. An unmatched status falls to the
        // last branch, which hides the whole button bar.
        val status = detail.orderInfo?.status
        // Unpaid: btn3 opens the pay dialog with the order's mId, bt2 opens a chat, bt1 asks to
        // cancel, and bt3 and the tracking row are hidden.
        if (status == OrderStatus.UnPay.status) {
            //待付款
            findViewById<TextView>(R.id.tvStatus).text =
                OrderStatus.UnPay.text
            findViewById<TextView>(R.id.btn3).text = "去支付"
            findViewById<TextView>(R.id.btn3).setOnClickListener {
                showPayDialog(
                    detail.orderInfo.mId
                )
            }
            findViewById<TextView>(R.id.mall_bt2).setText(R.string.mall_ui_order_list_btn_chat)
            findViewById<TextView>(R.id.mall_bt2).setOnClickListener {
                //跳转到IM页面
                val customization = HashMap<String, Any>()
                customization["menuType"] = "Other"
                NimUIKit.startChatUI(
                    this@OrderDetailsUIXiu,
                    SessionTypeEnum.P2P,
                    detail.orderInfo.imId,
                    customization
                )
            }
            findViewById<TextView>(R.id.mall_bt1).setOnClickListener {
                menuClick(
                    OrderMenu.Cancel
                )
            }
            findViewById<TextView>(R.id.mall_bt3).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.mall_cl_personal_3).visibility = View.GONE

        } else if (status == OrderStatus.UnShare.status) {
            findViewById<ConstraintLayout>(R.id.mall_ping_cl).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvStatus).text =
                OrderStatus.UnShare.text
            findViewById<TextView>(R.id.btn3).text = "去分享"
            findViewById<ConstraintLayout>(R.id.mall_cl_personal_3).visibility = View.GONE

            findViewById<TextView>(R.id.btn3).setOnClickListener {
                SpellDetailsUI.start(
                    this@OrderDetailsUIXiu,
                    detail.orderInfo.assembleId
                )
            }
            findViewById<TextView>(R.id.mall_bt1).visibility = View.GONE
            findViewById<TextView>(R.id.mall_bt3).visibility = View.GONE
            findViewById<TextView>(R.id.mall_bt1).setOnClickListener {
                menuClick(
                    OrderMenu.Cancel
                )
            }
            findViewById<TextView>(R.id.mall_bt3).setOnClickListener {
                menuClick(
                    OrderMenu.Refund
                )
            }
            findViewById<TextView>(R.id.mall_bt2).setOnClickListener {
                //跳转到IM页面
                val customization = HashMap<String, Any>()
                customization["menuType"] = "Other"
                NimUIKit.startChatUI(
                    this@OrderDetailsUIXiu,
                    SessionTypeEnum.P2P,
                    detail.orderInfo.imId,
                    customization
                )
            }

        } else if (status == OrderStatus.Paid.status) {
            //待发货
            findViewById<TextView>(R.id.tvStatus).text =
                OrderStatus.Paid.text
            findViewById<TextView>(R.id.btn3).text = "联系卖家"
            findViewById<TextView>(R.id.btn3).setOnClickListener {
                //跳转到IM页面
                val customization = HashMap<String, Any>()
                customization["menuType"] = "Other"
                NimUIKit.startChatUI(
                    this@OrderDetailsUIXiu,
                    SessionTypeEnum.P2P,
                    detail.orderInfo.imId,
                    customization
                )
            }
            findViewById<TextView>(R.id.mall_bt1).visibility = View.GONE
            findViewById<TextView>(R.id.mall_bt2).visibility = View.VISIBLE
            findViewById<TextView>(R.id.mall_bt3).visibility = View.VISIBLE
            findViewById<TextView>(R.id.mall_bt1).setOnClickListener {
                menuClick(
                    OrderMenu.Cancel
                )
            }
            findViewById<TextView>(R.id.mall_bt3).setOnClickListener {
                menuClick(
                    OrderMenu.Refund
                )
            }
            findViewById<TextView>(R.id.mall_bt2).setOnClickListener {
                //跳转到IM页面
                val customization = HashMap<String, Any>()
                customization["menuType"] = "Other"
                NimUIKit.startChatUI(
                    this@OrderDetailsUIXiu,
                    SessionTypeEnum.P2P,
                    detail.orderInfo.imId,
                    customization
                )
            }
            findViewById<ConstraintLayout>(R.id.mall_cl_personal_3).visibility = View.GONE

        } else if (status == OrderStatus.UnReceive.status) {
            findViewById<TextView>(R.id.tvStatus).text =
                OrderStatus.UnReceive.text
            findViewById<TextView>(R.id.btn3).text = "确认收货"
            findViewById<TextView>(R.id.btn3).setOnClickListener {
                menuClick(OrderMenu.Received)
            }
            findViewById<TextView>(R.id.mall_bt1).visibility = View.GONE
            findViewById<TextView>(R.id.mall_bt3).visibility = View.GONE
            findViewById<TextView>(R.id.mall_bt1).setOnClickListener {
                menuClick(
                    OrderMenu.Cancel
                )
            }
            findViewById<TextView>(R.id.mall_bt3).setOnClickListener {
                menuClick(
                    OrderMenu.Refund
                )
            }
            findViewById<TextView>(R.id.mall_bt2).setOnClickListener {
                //跳转到IM页面
                val customization = HashMap<String, Any>()
                customization["menuType"] = "Other"
                NimUIKit.startChatUI(
                    this@OrderDetailsUIXiu,
                    SessionTypeEnum.P2P,
                    detail.orderInfo?.imId,
                    customization
                )
            }
        } else if (status == OrderStatus.UnEvaluate.status) {
            findViewById<TextView>(R.id.tvStatus).text =
                OrderStatus.UnEvaluate.text
            findViewById<TextView>(R.id.btn3).text = "联系客服"
            findViewById<TextView>(R.id.btn3).setOnClickListener {
                //跳转到IM页面
                val customization = HashMap<String, Any>()
                customization["menuType"] = "Other"
                NimUIKit.startChatUI(
                    this@OrderDetailsUIXiu,
                    SessionTypeEnum.P2P,
                    detail.orderInfo.imId,
                    customization
                )
            }
            findViewById<TextView>(R.id.mall_bt1).visibility = View.GONE
            findViewById<TextView>(R.id.mall_bt2).visibility = View.GONE
            findViewById<TextView>(R.id.mall_bt3).visibility = View.VISIBLE
            findViewById<TextView>(R.id.mall_bt1).setOnClickListener {
                menuClick(
                    OrderMenu.Cancel
                )
            }
            findViewById<TextView>(R.id.mall_bt3).setOnClickListener {
                menuClick(
                    OrderMenu.Refund
                )
            }
            findViewById<TextView>(R.id.mall_bt2).setOnClickListener {
                //跳转到IM页面
                val customization = HashMap<String, Any>()
                customization["menuType"] = "Other"
                NimUIKit.startChatUI(
                    this@OrderDetailsUIXiu,
                    SessionTypeEnum.P2P,
                    detail.orderInfo.imId,
                    customization
                )
            }
        } else if (status == OrderStatus.AfterSale.status) {
            findViewById<TextView>(R.id.tvStatus).text =
                OrderStatus.AfterSale.text
            findViewById<TextView>(R.id.btn3).text = "联系卖家"
            findViewById<TextView>(R.id.btn3).setOnClickListener {
                //跳转到IM页面
                val customization = HashMap<String, Any>()
                customization["menuType"] = "Other"
                NimUIKit.startChatUI(
                    this@OrderDetailsUIXiu,
                    SessionTypeEnum.P2P,
                    detail.orderInfo.imId,
                    customization
                )
            }
            findViewById<ConstraintLayout>(R.id.btnLayout).visibility = View.GONE
        } else if (status == OrderStatus.Finish.status) {
            findViewById<TextView>(R.id.tvStatus).text =
                OrderStatus.Finish.text
            findViewById<TextView>(R.id.btn3).text = "联系卖家"
            findViewById<TextView>(R.id.btn3).setOnClickListener {
                //跳转到IM页面
                val customization = HashMap<String, Any>()
                customization["menuType"] = "Other"
                NimUIKit.startChatUI(
                    this@OrderDetailsUIXiu,
                    SessionTypeEnum.P2P,
                    detail.orderInfo.imId,
                    customization
                )
            }
            findViewById<ConstraintLayout>(R.id.btnLayout).visibility = View.GONE
        } else if (status == OrderStatus.RefundSuccess.status) {
            findViewById<TextView>(R.id.tvStatus).text =
                OrderStatus.RefundSuccess.text
            findViewById<TextView>(R.id.btn3).text = "删除订单"
            findViewById<TextView>(R.id.btn3).setOnClickListener {
                menuClick(
                    OrderMenu.Delete
                )
            }
            findViewById<ConstraintLayout>(R.id.btnLayout).visibility = View.GONE

        } else if (status == OrderStatus.Cancel.status) {
            findViewById<TextView>(R.id.tvStatus).text =
                OrderStatus.Cancel.text
            findViewById<TextView>(R.id.btn3).text = "删除订单"
            findViewById<TextView>(R.id.btn3).setOnClickListener {
                menuClick(
                    OrderMenu.Delete
                )
            }
            findViewById<ConstraintLayout>(R.id.btnLayout).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.mall_cl_personal_3).visibility = View.GONE

        } else {
            findViewById<ConstraintLayout>(R.id.btnLayout).visibility = View.GONE
        }

        // Order number and creation date are shown as they arrive from the server.
        findViewById<TextView>(R.id.mall_number_tv).text =
            detail.orderInfo?.code
        findViewById<TextView>(R.id.mall_order_date_tv).text =
            detail.orderInfo?.createDate

        // Prefixes the currency string resource to the goods amount.
        findViewById<TextView>(R.id.tvSmallTotal).text =
            String.format(getString(R.string.dollar) + detail.orderInfo?.goodsAmount)
        // Null fields are concatenated as the text "null", because Kotlin string templates and +
        // render null that way.
        findViewById<TextView>(R.id.mall_order_tv_lianxi).text =
            detail.orderAddress?.consignee+" "+
            detail.orderAddress?.mobile
        findViewById<TextView>(R.id.address).text =
            detail.orderAddress?.province+
            detail.orderAddress?.city+
            detail.orderAddress?.district+
            detail.orderAddress?.address

        findViewById<TextView>(R.id.mall_order_store_name).text =
            detail.orderInfo?.storeName
        findViewById<TextView>(R.id.mall_expressFee).text =
            "¥ " + detail.orderInfo?.expressFee
        // Shows the store coupon and the platform coupon as one discount, added with ArithUtil.add
        // with 2 as its third argument. The !! operators require both amounts to be present.
        findViewById<TextView>(R.id.mall_couponAmount).text =
            "- ¥ " + ArithUtil.add(detail.orderInfo?.couponAmount?.toDouble()!!,detail.orderInfo?.platformCouponAmount?.toDouble()!!,2)

        // Opens the store page; orderInfo!! assumes the loaded order has its info block.
        findViewById<TextView>(R.id.mall_order_store_name).setOnClickListener {
            StoreDetailsUILIn.start(this@OrderDetailsUIXiu, detail.orderInfo!!.storeId)
        }
    }

    /**
     * Creates the pay dialog once and reuses it. The order's id is passed to show on every call.
     */
    private fun showPayDialog(paymentId: String?) {
        if (payDialog == null) {
            payDialog = PayModeDialog(this)
        }
        payDialog?.show(paymentId)
    }

    /**
     * Both endpoints receive the same JSON body with the order under "id". Only the URL depends on
     * the global personal type.
     */
    private fun loadOrderDetails() {
        val jsonObject = HttpConfig.createJsonParams()
        jsonObject.addProperty("id", orderId)
        jsonHttp(
            if (MallApplication.currentPersonalType == PersonalType.Buyer)
                HttpConfig.orderDetails(jsonObject) else HttpConfig.storeOrderDetails(
                jsonObject
            ), jsonObject, { success, result ->
                val beanData =
                    JsonUtil.getBean(
                        result,
                        OrderDetailsBean::class.java
                    )
                // All four checks must pass: transport success, a parsed bean, a passing httpCheck
                // and a non-null data block. Any failure shows the error and replaces the content
                // with the error view.
                if (success && beanData != null && beanData.httpCheck() && beanData.data != null) {
                    loadingHelper.showContentView()
                    // data is stored before the goods adapter is refreshed, because its row
                    // binding dereferences data!! to decide on the evaluate button.
                    data = beanData.data
                    initBottomLayout(beanData.data)
                    adapter.resetNotify(beanData.data.orderGoods)
                } else {
                    showError(result, beanData)
                    val error =
                        getError(result, beanData)
                    loadingHelper.showErrorView(error)
                }
            })
    }

    /**
     * Every confirmable action uses the one shared dialog. The message is picked from the menu
     * value, and any menu other than Cancel, Received or Refund gets the delete message.
     */
    private fun menuClick(menu: OrderMenu) {
        if (messageDialog == null) {
            messageDialog = MessageDialog(this@OrderDetailsUIXiu)
        }
        messageDialog!!.setMessage(
            when (menu) {
                OrderMenu.Cancel -> getString(R.string.mall_ui_order_list_cancel_message)
                OrderMenu.Received -> getString(R.string.mall_ui_order_list_received_message)
                OrderMenu.Refund -> getString(R.string.mall_ui_order_list_refund_message)
                else -> getString(R.string.mall_ui_order_list_delete_message)
            }
        )
        // Refund does not call the server here. It opens OrderRefundUI with the current status,
        // which needs a completed load because of data!!. Every other action goes to orderHandler.
        messageDialog!!.setConfirmClick(View.OnClickListener {
            if (OrderMenu.Refund == menu) {
                OrderRefundUI.start(
                    this@OrderDetailsUIXiu,
                    orderId,
                    data!!.orderInfo!!.status!!
                )
            } else {
                orderHandler(menu)
            }
        })
        messageDialog!!.show()
    }

    /**
     * Sends the order under the key "orderId", unlike the "id" used when loading. Refund never
     * reaches here because menuClick sends it elsewhere, so the else branch serves Delete.
     */
    private fun orderHandler(
        menu: OrderMenu
    ) {
        val jsonObject = HttpConfig.createJsonParams()
        jsonObject.addProperty("orderId", orderId)
        val url = when (menu) {
            OrderMenu.Cancel -> HttpConfig.orderCancel(jsonObject) //取消
            OrderMenu.Received -> HttpConfig.orderReceived(jsonObject) //收货
            else -> HttpConfig.orderDelete(jsonObject) //删除
        }
        dialogJsonHttp(
            true,
            url,
            jsonObject,
            { success, result ->
                //发送订单操作事件
                val beanData =
                    JsonUtil.getBean(result, BaseBean::class.java)
                // On success the event is posted first, so list screens can refresh. A deleted
                // order closes this screen, and any other action reloads it. On failure only the
                // error is shown and the page keeps its old state.
                if (success && beanData != null && beanData.httpCheck()) {
                    EventBus.getDefault().post(OrderEvent(menu, orderId))
                    if (menu == OrderMenu.Delete) {
                        finish()
                    } else {
                        loadOrderDetails()
                    }
                } else {
                    showError(result, beanData)
                }
            }

        )
    }

    /**
     * Inner class, so its rows read the activity's data and personalType fields directly.
     */
    inner class OrderDetailsXiuAdapter(mContext: Context) :
        BaseRecyclerAdapter<OrderCommodity>(
            mContext
        ) {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerHolder {
            val view =
                LayoutInflater.from(mContext).inflate(
                    R.layout.mall_item_order_goods,
                    parent,
                    false
                )
            return RecyclerHolder(view)
        }

        /**
         * The item comes from getItem and is asserted non-null with bean!!. Quantity is shown with
         * an "x" prefix, so quantity 2 becomes "x2".
         */
        override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
            super.onBindViewHolder(holder, position)
            val bean = getItem(position)

            // Loads the item picture into the icon view with Glide, using 10f as the last
            // argument.
            BaseGlideApp.loadRound(mContext, bean!!.picture,holder.itemView.findViewById<ImageView>(R.id.ivCommodityIcon),10f)
            holder.itemView.findViewById<TextView>(R.id.tvName).text = bean.goodsName
            holder.itemView.findViewById<TextView>(R.id.tvSku).text = bean.attributeText
            holder.itemView.findViewById<TextView>(R.id.mall_order_price).text = bean.price
            holder.itemView.findViewById<TextView>(R.id.tvNum).text =
                String.format("x" + bean.quantity)

            // Tapping anywhere on the row opens that commodity's details by goodsId.
            holder.itemView.setOnClickListener(OnMultiClickListener {
                CommodityDetailsUI.start(
                    mContext,
                    bean.goodsId
                )
            })

            //待评价订单的评价按钮
            if (OrderStatus.UnEvaluate.status == data!!.orderInfo?.status && personalType == PersonalType.Buyer) {
                //0为显示评价
                if ((bean.isComment() == "0")){
                    // Starts EvaluateUI for this item with REQUESTCORD; a RESULT_OK answer is
                    // handled in onActivityResult.
                    holder.itemView.findViewById<TextView>(R.id.btnEvaluate).visibility = View.VISIBLE
                    holder.itemView.findViewById<TextView>(R.id.btnEvaluate).setOnClickListener {
                        EvaluateUI.start(mContext,REQUESTCORD,data!!.orderInfo!!.orderId!!,bean)
                    }
                }else{
                    holder.itemView.findViewById<TextView>(R.id.btnEvaluate).visibility = View.GONE
                    Log.e("aaa", bean.isComment())
                }
                Log.e("aaa", bean.isComment())
            }

        }
    }
    /**
     * The data parameter here is the result Intent and hides the order field of the same name.
     * After a successful review the activity broadcasts an Evaluate event for this order and
     * closes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == REQUESTCORD && resultCode== Activity.RESULT_OK){
            EventBus.getDefault().post(OrderEvent(OrderMenu.Evaluate, orderId))
            finish()
        }
    }
    /**
     * When enable is true the list is padded up to maxSize with placeholder cells, and when false
     * it is cut to maxSize. For example, 3 members with maxSize 5 give 5 cells when enabled, and 7
     * members with maxSize 3 give 3 cells when disabled.
     */
    inner class SpellMemberAdapter(
        context: Context,
        val enable: Boolean = false
    ) :
        BaseRecyclerAdapter<OrderDetailsBean.Member>(context) {

        /**
         * Starts at 3 and is replaced by initBottomLayout with missing people plus member count.
         */
        var maxSize: Int = 3

        /**
         * super.getItemCount() is the real member count; the value returned here may differ from
         * it.
         */
        override fun getItemCount(): Int {
            val count = super.getItemCount()
            return if (enable) {
                //最后渲染空头像
                Math.max(count, maxSize)
            } else {
                Math.min(count, maxSize)
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerHolder {
            val holder =
                RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_mall_spell_member,
                    parent,false))
            // Every cell, filled or placeholder, opens the group details. The assembleId is read
            // from data when the cell is tapped, not when it is created.
            holder.itemView.setOnClickListener {
                SpellDetailsUI.start(
                    mContext,
                    data?.orderInfo?.assembleId
                )
            }
            return holder
        }

        override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
            // Positions inside the real list use the base adapter's binding, and positions past it
            // become placeholders.
            if (position < super.getItemCount()) {
                super.onBindViewHolder(holder, position)
            } else {
                // Padding and the captain label are reset because a recycled holder may have shown
                // a captain.
                holder.itemView.findViewById<ImageView>(R.id.ivAvatar).setPadding(0, 0, 0, 0)
                holder.itemView.findViewById<TextView>(R.id.tvCaptain).visibility = View.INVISIBLE
                holder.itemView.findViewById<ImageView>(R.id.ivAvatar)
                    .setImageResource(R.mipmap.mall_spell_avatar)
            }
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: OrderDetailsBean.Member) {
            BaseGlideApp.loadCircleAvatar(mContext, bean.headIcon,holder.itemView.findViewById<ImageView>(R.id.ivAvatar))
            // A head value of "1" marks the group leader, who gets 1dp of padding around the
            // avatar and the captain label. Every other member resets both, so a recycled holder
            // does not keep the leader's style.
            if (bean.isHead() == "1") {
                val padding = DisplayUtil.dp2px(1f)
                holder.itemView.findViewById<ImageView>(R.id.ivAvatar).setPadding(padding, padding, padding, padding)
                holder.itemView.findViewById<TextView>(R.id.tvCaptain).visibility = View.VISIBLE
            } else {
                holder.itemView.findViewById<ImageView>(R.id.ivAvatar).setPadding(0, 0, 0, 0)
                holder.itemView.findViewById<TextView>(R.id.tvCaptain).visibility = View.INVISIBLE
            }
        }
    }
    companion object {
        /**
         * Both extras are always written. A null orderId is read back as an empty id in onCreate,
         * and the type defaults to Buyer.
         */
        fun start(
            context: Context,
            orderId: String? = null,
            personalType: PersonalType = PersonalType.Buyer
        ) {
            val intent = Intent(context, OrderDetailsUIXiu::class.java).apply {
                putExtra("ID", orderId)
                putExtra("TYPE", personalType)
            }
            context.startActivity(intent)
        }
    }
}
