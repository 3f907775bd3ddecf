/*
 * Shows a seller's store home screen: it requests the store index from the server and fills in the
 * profile, three order counters and a three-column grid of ten statistic tiles. onCreate sets up
 * the views, wires buttons to the goods and order management screens, hides the content, then
 * starts the first load. loadData has two branches, a dialog-backed first load and a plain request
 * used by pull-to-refresh. Both parse SellStoreIndexBean, fill the same views and pass a freshly
 * built tile list to MenuAdapter. On any failure they show the error and end the refresh with
 * false.
 */
package com.elsaren.mall.ui

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.GridDecoration
import com.base.library.setMultipleClick
import com.base.library.showError
import com.base.library.ui.FullActionBarUI
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.fensator.app.config.glide.BaseGlideApp
import com.elsaren.mall.R
import com.elsaren.mall.bean.SellStoreIndexBean
import com.elsaren.mall.enum_.SellerOrderStatus
import com.elsaren.mall.http.HttpConfig
import kotlinx.android.synthetic.main.ui_mall_seller_home.*

class MallSellerHomeUI:FullActionBarUI() {
    // Assigned in onCreate before loadData runs, because both response callbacks call resetNotify
    // on it.
    private lateinit var menuAdapter:MenuAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_mall_seller_home)
        setDayStatus()

        initStatusBarHeight(titleLayout)
        initStatusBarHeight(titleLayout1)

        // Stays hidden until a response passes every success check, so a failed first load leaves
        // only the title bar until a later refresh succeeds.
        contentView.visibility = View.GONE

        mall_back1.setMultipleClick {
            finish()
        }

        pullLayout.setColorSchemeResources(R.color.loadingColor)
        // With scaling off, the refresh spinner settles 140dp below the top.
        pullLayout.setProgressViewEndTarget(false, DisplayUtil.dp2px(140F))
        pullLayout.setOnRefreshListener {
            loadData()
        }

        // Three columns, so the ten tiles built in loadData fall into rows of 3, 3, 3 and 1.
        rv1.layoutManager = GridLayoutManager(this,3)
        rv1.addItemDecoration(GridDecoration(this)
            .setDivider(DisplayUtil.dp2px(14F),DisplayUtil.dp2px(9F)))
        menuAdapter = MenuAdapter()
        rv1.adapter = menuAdapter

        // This button uses a plain click listener, and the text label below forwards to it through
        // callOnClick, so both open the goods screen.
        btnGoodsManger.setOnClickListener {
            openUI(MallSellerGoodsMangerUI::class.java)
        }

        tvGoodsManger.setMultipleClick {
            btnGoodsManger.callOnClick()
        }

        // Each counter button opens the order manager already filtered to one SellerOrderStatus;
        // the header button below passes ALL.
        btn1.setMultipleClick {
            MallSellerOrderMangerUI.start(this,SellerOrderStatus.Paid)
        }

        btn2.setMultipleClick {
            MallSellerOrderMangerUI.start(this,SellerOrderStatus.UnReceive)
        }

        btn3.setMultipleClick {
            MallSellerOrderMangerUI.start(this,SellerOrderStatus.AfterSale)
        }

        btnOrderManger.setOnClickListener {
            MallSellerOrderMangerUI.start(this,SellerOrderStatus.ALL)
        }

        tvOrderManger.setMultipleClick {
            btnOrderManger.callOnClick()
        }

        // Passing true takes the dialog branch, used only for this first load; the refresh
        // listener uses the default false.
        loadData(true)
    }

    // Both branches build the same request from a fresh parameter set and differ only in the
    // dialog and in how they report the refresh result.
    private fun loadData(isShowDialog:Boolean = false){
        val param = HttpConfig.createJsonParams()
        if (isShowDialog){
            dialogJsonHttp(true,HttpConfig.getStoreIndex(param),param,{ isHttpSuccess, jsonData ->
                val bean = JsonUtil.getBean(jsonData, SellStoreIndexBean::class.java)
                // Any of the four checks failing, such as a transport error, an unparsable body, a
                // failed httpCheck or a missing data object, routes to the error branch.
                if (isHttpSuccess && bean != null && bean.httpCheck() && bean.data != null){
                    contentView.visibility = View.VISIBLE

                    // Missing text fields show "-", but the follower count falls back to "0",
                    // giving "0人关注".
                    tvName.text = bean.data.nickName ?: "-"
                    tvFoll.text = "${bean.data.collectionNum ?: "0"}人关注"

                    BaseGlideApp.loadCircleAvatar(this,bean.data.headIcon,ivAvatar)

                    tvNum1.text = bean.data.deliveryNum ?: "-"
                    tvNum2.text = bean.data.receivedNum ?: "-"
                    tvNum3.text = bean.data.refundingNum ?: "-"

                    // The order of these adds fixes each tile's grid position; turnover is first
                    // and store balance tenth.
                    val menuList = ArrayList<SellerHomeMenu>()
                    menuList.add(SellerHomeMenu(R.mipmap.ic_mall_seller_meun1,"成交金额",bean.data.payOrderAmount ?: "-"))
                    menuList.add(SellerHomeMenu(R.mipmap.ic_mall_seller_meun2,"访问数",bean.data.visitorNum ?: "-"))
                    menuList.add(SellerHomeMenu(R.mipmap.ic_mall_seller_meun3,"支付转化率",bean.data.paymentRate ?: "-"))
                    menuList.add(SellerHomeMenu(R.mipmap.ic_mall_seller_meun4,"支付订单数",bean.data.payOrderNum ?: "-"))
                    menuList.add(SellerHomeMenu(R.mipmap.ic_mall_seller_meun5,"新增差评",bean.data.badCommentNum ?: "-"))
                    menuList.add(SellerHomeMenu(R.mipmap.ic_mall_seller_meun6,"客单价",bean.data.customerPrice ?: "-"))
                    menuList.add(SellerHomeMenu(R.mipmap.ic_mall_seller_meun7,"售后单数",bean.data.refundNum ?: "-"))
                    menuList.add(SellerHomeMenu(R.mipmap.ic_mall_seller_meun8,"上架商品",bean.data.goodsNum ?: "-"))
                    menuList.add(SellerHomeMenu(R.mipmap.ic_mall_seller_meun9,"仓库商品",bean.data.waitGoodsNum ?: "-"))
                    menuList.add(SellerHomeMenu(R.mipmap.ic_mall_seller_meun10,"店铺余额",bean.data.balance ?: "-"))
                    menuAdapter.resetNotify(menuList)
                }else{
                    showError(jsonData,bean)
                    // A failed load also ends any running pull-to-refresh with a false result.
                    pullLayout.setRefreshResult(false)
                }
            })
        }else{
            jsonHttp(HttpConfig.getStoreIndex(param),param,{ isHttpSuccess, jsonData ->
                val bean = JsonUtil.getBean(jsonData, SellStoreIndexBean::class.java)
                if (isHttpSuccess && bean != null && bean.httpCheck() && bean.data != null){
                    contentView.visibility = View.VISIBLE
                    // Only this refresh branch closes the pull indicator with a true result on
                    // success.
                    pullLayout.setRefreshResult(true)

                    tvName.text = bean.data.nickName ?: "-"
                    tvFoll.text = "${bean.data.collectionNum ?: "0"}人关注"

                    BaseGlideApp.loadCircleAvatar(this,bean.data.headIcon,ivAvatar)

                    tvNum1.text = bean.data.deliveryNum ?: "-"
                    tvNum2.text = bean.data.receivedNum ?: "-"
                    tvNum3.text = bean.data.refundingNum ?: "-"

                    val menuList = ArrayList<SellerHomeMenu>()
                    menuList.add(SellerHomeMenu(R.mipmap.ic_mall_seller_meun1,"成交金额",bean.data.payOrderAmount ?: "-"))
                    menuList.add(SellerHomeMenu(R.mipmap.ic_mall_seller_meun2,"访问数",bean.data.visitorNum ?: "-"))
                    menuList.add(SellerHomeMenu(R.mipmap.ic_mall_seller_meun3,"支付转化率",bean.data.paymentRate ?: "-"))
                    menuList.add(SellerHomeMenu(R.mipmap.ic_mall_seller_meun4,"支付订单数",bean.data.payOrderNum ?: "-"))
                    menuList.add(SellerHomeMenu(R.mipmap.ic_mall_seller_meun5,"新增差评",bean.data.badCommentNum ?: "-"))
                    menuList.add(SellerHomeMenu(R.mipmap.ic_mall_seller_meun6,"客单价",bean.data.customerPrice ?: "-"))
                    menuList.add(SellerHomeMenu(R.mipmap.ic_mall_seller_meun7,"售后单数",bean.data.refundNum ?: "-"))
                    menuList.add(SellerHomeMenu(R.mipmap.ic_mall_seller_meun8,"上架商品",bean.data.goodsNum ?: "-"))
                    menuList.add(SellerHomeMenu(R.mipmap.ic_mall_seller_meun9,"仓库商品",bean.data.waitGoodsNum ?: "-"))
                    menuList.add(SellerHomeMenu(R.mipmap.ic_mall_seller_meun10,"店铺余额",bean.data.balance ?: "-"))
                    menuAdapter.resetNotify(menuList)
                }else{
                    showError(jsonData,bean)
                    pullLayout.setRefreshResult(false)
                }
            })
        }
    }

    // Declared inner so it can pass the activity as the adapter's context.
    private inner class MenuAdapter : BaseRecyclerAdapter<SellerHomeMenu>(this@MallSellerHomeUI) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val view = LayoutInflater.from(mContext)
                .inflate(R.layout.ui_item_mall_seller_menu,parent,false)
            return RecyclerHolder(view)
        }

        /**
         * Each tile's icon, label and value go into the item layout's ivIcon, tvName and tvNum
         * views.
         */
        override fun onBindViewHolder(holder: RecyclerHolder, bean: SellerHomeMenu) {
            holder.setImageRes(R.id.ivIcon,bean.icon)
            holder.setText(R.id.tvName,bean.name)
            holder.setText(R.id.tvNum,bean.value)
        }

    }

    // icon holds a mipmap resource id; value is already a display string, with "-" in place of a
    // missing server value.
    class SellerHomeMenu(var icon: Int, var name: String, var value: String)
}
