/*
 * Shows one commodity's detail page inside CommodityDetailsUI. After setId supplies the id,
 * initViews wires the listeners and the label, coupon and evaluation lists, then starts a chain of
 * three requests: commodity details, then the store's coupons, then store details. Each request
 * starts only when the one before it succeeds, and all of them read the shared data field set by
 * the first. The scroll view stays hidden until the store request succeeds, and then the commodity
 * and store data are posted together on EventBus. The coupon and parameter dialogs are built on
 * first tap and reused after that.
 */
package com.elsaren.mall.fragment

import android.app.Activity
import android.content.Context
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.bean.BaseBean
import com.base.library.config.divider.GridDecoration
import com.base.library.expansion.setMoneyStr
import com.base.library.fragment.BaseFm
import com.base.library.showError
import com.base.library.showToast
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.bigkoo.convenientbanner.ConvenientBanner
import com.lanbetec.library.ui.PreviewUI
import com.google.android.flexbox.FlexboxLayoutManager
import com.fensator.app.config.defaultInit
import com.fensator.app.config.glide.BaseGlideApp
import com.elsaren.mall.R
import com.elsaren.mall.adapter.CommodityBannerAdapter
import com.elsaren.mall.adapter.MallGalleryAdapter
import com.elsaren.mall.bean.CommodityDetailsBean
import com.elsaren.mall.bean.DiscountCoupon
import com.elsaren.mall.bean.DiscountCouponBean
import com.elsaren.mall.bean.EvaluateBean
import com.elsaren.mall.bean.StoreDetailsBean
import com.elsaren.mall.dialog.DiscountCouponDialog
import com.elsaren.mall.dialog.ProductParamsDialog
import com.elsaren.mall.enum_.CommodityType
import com.elsaren.mall.event.CommodityEvent
import com.elsaren.mall.http.HttpConfig
import com.elsaren.mall.ui.CommodityDetailsUI
import com.elsaren.mall.ui.StoreDetailsUILIn
import com.elsaren.mall.view.RatingView
import kotlinx.android.synthetic.main.item_mall_com_discount.view.*
import kotlinx.android.synthetic.main.item_mall_com_label.view.*
import kotlinx.android.synthetic.main.mall_fm_commodity_details.*
import kotlinx.android.synthetic.main.mall_item_evaluate_1.view.*

import org.greenrobot.eventbus.EventBus

class CommodityDetailsFm : BaseFm() {
    /**
     * Must be set through setId before initViews runs, because loadData reads it there and an
     * unset lateinit throws UninitializedPropertyAccessException.
     */
    private lateinit var commodityId: String
    /**
     * Assigned only in loadData's success branch; the later loaders, banner preview, store buttons
     * and dialogs all read it from here.
     */
    private lateinit var data: CommodityDetailsBean.Data
    private lateinit var bannerAdapter: CommodityBannerAdapter
    private lateinit var evaluateAdapter: CommodityEvaluateAdapter
    private lateinit var discountAdapter: DiscountAdapter
    private lateinit var labelAdapter: LabelAdapter
    /**
     * Both dialogs stay null until first opened and are then kept for the life of the fragment.
     */
    private var couponDialog: DiscountCouponDialog? = null
    private var productParamsDialog: ProductParamsDialog? = null
    private lateinit var banner: ConvenientBanner<CommodityDetailsBean.Picture>
    override fun getLayout(): Int {
        return R.layout.mall_fm_commodity_details
    }

    /**
     * Returns this so the id can be set in the same expression that creates the fragment.
     */
    fun setId(id:String):CommodityDetailsFm{
        commodityId = id
        return this
    }

    override fun initViews() {
        // Kept hidden until loadStoreData succeeds, so a partly loaded page is never shown.
        scrollView.visibility = View.GONE
        // Passes the per-event scroll delta to the host, e.g. scrolling from 300 to 340 passes 40;
        // the host context must be a CommodityDetailsUI for the cast to hold.
        scrollView.setOnScrollChangeListener{
            _: NestedScrollView, _: Int, scrollY: Int, _: Int, oldScrollY: Int ->
            (context as CommodityDetailsUI).setCurrentScroll(scrollY - oldScrollY,true)
        }
        banner = getView(R.id.banner)
        banner.defaultInit()
        // On a banner tap, every picture name is formatted into a full image address, with a null
        // name becoming an empty one, and the preview opens at the banner's current page.
        bannerAdapter = CommodityBannerAdapter(context){
            val list = mutableListOf<String>()
            data.pictureList?.forEach {
                val picture = it.picture ?: ""
                val imageUrl =  String.format("https://images.example/%s",picture)
                list.add(imageUrl)
            }
            PreviewUI.start(context,list,banner.currentItem)
        }
        //优惠卷更多
        btnCouponMore.setOnClickListener {
            showCouponDialog()
        }
        //产品参数
        btnProductParams.setOnClickListener {
            showProductParamsDialog()
        }
        //评价参数
        tvFraction.setOnClickListener {
            (context as CommodityDetailsUI).scrollToEvaluate()
        }
        // The rating text and this button both ask the host activity to scroll to the evaluation
        // section.
        btnAllEvaluate.setOnClickListener {
            (context as CommodityDetailsUI).scrollToEvaluate()
        }

        //进入店铺
        btnStore.setOnClickListener {
            // Opens the store page with the storeId of the goods model that loadData bound.
            StoreDetailsUILIn.start(context,data.goodsModel!!.storeId)
        }
        ivStoreIcon.setOnClickListener {
            StoreDetailsUILIn.start(context,data.goodsModel!!.storeId)
        }

        //标签
        labelRecycler.layoutManager = FlexboxLayoutManager(context)
        // Adds 10 by 10 spacing between tag chips, which the flexbox manager wraps onto new lines.
        labelRecycler.addItemDecoration(
                GridDecoration(context).setSize(10.toFloat(), 10.toFloat()))
        labelAdapter = LabelAdapter(context)
        labelRecycler.adapter = labelAdapter

        //优惠卷
        couponRecycler.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        discountAdapter = DiscountAdapter(context)
        couponRecycler.adapter = discountAdapter

        //评价数据
        evaluateRecycler.layoutManager = LinearLayoutManager(context)
        // With nested scrolling off, the list moves with the outer NestedScrollView instead of
        // scrolling by itself.
        evaluateRecycler.isNestedScrollingEnabled = false
        evaluateAdapter = CommodityEvaluateAdapter(context)
        evaluateRecycler.adapter = evaluateAdapter

        // Starts the request chain only after every adapter exists, because each success callback
        // writes into them.
        loadData()
    }

    override fun onResume() {
        // The banner pages automatically only between onResume and onStop.
        banner.startTurning()
        super.onResume()
    }

    override fun onStop() {
        banner.stopTurning()
        super.onStop()
    }

    /**
     * Shows each tag string as one chip.
     */
    private inner class LabelAdapter(context: Context) : BaseRecyclerAdapter<String>(context) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_mall_com_label, parent, false))
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: String) {
            holder.itemView.mall_tv_com_lab.text = bean
        }
    }


    /**
     * If salesModel equals CommodityType.Spell.type, the group-buy section shows the spell price,
     * the single-buy original price, a countdown from currentTime and the group size. Any other
     * value sets only the default price text and leaves every layout's visibility as the XML sets
     * it.
     */
    private fun visibleLayout(data: CommodityDetailsBean.Details){
        if (data.salesModel == CommodityType.Spell.type){
            //拼团
            defaultLayout.visibility = View.GONE
            saleLayout.visibility = View.VISIBLE
            tvSpellPrice.setMoneyStr("${resources.getString(R.string.dollar)}${data.salesPrice}",R.dimen.sp24)
            tvAlonePrice.text = "单买价${resources.getString(R.string.dollar)}${data.originalPrice}"
            //倒计时
            countdownView.setTime(data.currentTime)
            tvSpellNum.text = "${data.number}个人"
        }else{
            //默认
            tvDefaultPrice.setMoneyStr("${resources.getString(R.string.dollar)}${data.salesPrice}",R.dimen.sp24)
        }
    }

    /**
     * Price and text fields come from the goods model, while pictures, tags and the latest comment
     * come from the enclosing data object.
     */
    private fun bindData(details: CommodityDetailsBean.Details) {
        visibleLayout(details)
        data.pictureList?.apply {
            //添加banner
            banner.setPages(bannerAdapter,this)
        }

        //标题
        tvTitle.text = details.name
        //快递
        tvDeliveryCost.text = "快递: ¥${details.freightAmount ?:"0.00"}"
        //销量
        tvSaleNum.text = "销量：${details.salesQuantity}"
        //库存
        tvAddress.text = "库存：${details.quantity}"

        // Tags come from data rather than from details.
        labelAdapter.resetNotify(data.tagList)

        // With no comment, evaluateLayout keeps its XML visibility and the button is disabled with
        // placeholder text; with a comment, the layout is shown and the button enabled.
        if (data.goodsComment == null){
            //无评价
            btnAllEvaluate.text = "暂无最新评价"
            btnAllEvaluate.isEnabled = false
        }else{
            //可以评价
            evaluateLayout.visibility = View.VISIBLE
            btnAllEvaluate.isEnabled = true
            btnAllEvaluate.text = "查看全部评价"
            // The comment count gets a trailing plus, e.g. commentNum 12 becomes "12+", and
            // commentRate 98 becomes "98%好评".
            tvEvaluateTotal.text =  "${data.goodsModel!!.commentNum}+"
            tvFraction.text = "${data.goodsModel!!.commentRate}%好评"
            data.goodsComment?.let {
                // The adapter receives a one-item list holding only the latest comment.
                evaluateAdapter.resetNotify(mutableListOf(it))
            }
        }
    }

    /**
     * The same collectionNum fills both the followers line and the fan count.
     */
    private fun bindStoreData(data:StoreDetailsBean.StoreDetails){
        //店铺头像
        val logo = data.logo
        BaseGlideApp.loadCircleAvatar(context,logo,ivStoreIcon)
        //店铺名字
        tvStoreName.text = data.storeName
        //关注人数
        tvStoreConcerned.text = "${data.collectionNum}人关注"
        //粉丝数量
        tvFansNum.text = "${data.collectionNum}"
        //商品数量
        tvCommodityNum.text = data.goodsNum
        //上新数量
        tvNewCommodityNum.text = data.newGoodsNum
    }

    /**
     * A null or empty coupon list shows a toast instead of a dialog. Otherwise the dialog is built
     * once, with makeDiscountCoupon as its claim callback.
     */
    private fun showCouponDialog(){
        val datas = discountAdapter.datas
        if (datas ==null || datas.isEmpty()){
            context.showToast("没有可领取的优惠券")
        }else{
            if (couponDialog == null) {
                couponDialog = DiscountCouponDialog(context as Activity,::makeDiscountCoupon)
                // The list is handed over only when the dialog is created, so coupons bound later
                // do not reach it.
                couponDialog!!.setCouponData(datas)
            }
            couponDialog!!.show()
        }
    }

    private fun showProductParamsDialog(){
        if (productParamsDialog == null){
            productParamsDialog = ProductParamsDialog(context as Activity)
            // The URL and the goods' parameters are set only when the dialog is created; later opens
            // reuse the same dialog.
            productParamsDialog!!.setData(data.propertyList?.toMutableList())
            productParamsDialog!!.setUrl(data.goodsModel!!.propertyUrl).show()
        }else{
            productParamsDialog!!.show()
        }
    }

    /**
     * Success needs a transport success, a parsed bean, a passing httpCheck, non-null data and a
     * non-null goodsModel; anything less ends the chain.
     */
    private fun loadData(){
        val params = HttpConfig.createJsonParams()
        params.addProperty("id",commodityId)
        context.dialogJsonHttp(true,HttpConfig.commodityDetails(params),params,{ success, result ->
            val responseBean = JsonUtil.getBean(result,CommodityDetailsBean::class.java)
            val data = responseBean?.data
            if (success && responseBean != null && responseBean.httpCheck() && data != null && data.goodsModel != null){
                // Stored before bindData and loadDiscountCoupon, because both read this.data
                // rather than the local value.
                this.data = data
                bindData(data.goodsModel!!)
                loadDiscountCoupon()
            }else{
                // The loading dialog is closed here because no later request will run to close it.
                context.closeLoadingDialog()
                context.showError(result,responseBean)
                // When the response reports the goods as taken down, the hosting activity is
                // finished after the error is shown.
                if(responseBean != null && responseBean.goodsDown()) {
                    context.finish()
                }
            }
        },false)
    }


    /**
     * Requests the coupons for the store that owns this commodity.
     */
    private fun loadDiscountCoupon(){
        val params = HttpConfig.createJsonParams()
        params.addProperty("storeId",data.goodsModel?.storeId)
        context.dialogJsonHttp(true,HttpConfig.discountCouponList(params),params,{
            success, result ->
            val responseBean = JsonUtil.getBean(result,DiscountCouponBean::class.java)
            val data = responseBean?.data
            if (success && responseBean != null && responseBean.httpCheck() && data != null){
                //优惠卷
                loadStoreData()
                // A null storeList yields an empty list, which clears the adapter and makes the
                // coupon button show its toast.
                val couponList = mutableListOf<DiscountCoupon>().apply {
                    data.storeList?.let {
                        addAll(it)
                    }
                }
                discountAdapter.resetNotify(couponList)
            }else{
                context.closeLoadingDialog()
                context.showError(result,responseBean)
            }
        },false)
    }

    /**
     * Last link of the chain; a failure shows the error and leaves the scroll view hidden.
     */
    private fun loadStoreData(){
        val params = HttpConfig.createJsonParams()
        params.addProperty("id", data.goodsModel?.storeId)
        context.dialogJsonHttp(true, HttpConfig.storeDetails(params),params,{
            success, result ->
            val responseBean = JsonUtil.getBean(result, StoreDetailsBean::class.java)
            val data = responseBean?.data
            if (success && responseBean != null && responseBean.httpCheck() && data != null){
                //店铺详情
                scrollView.visibility = View.VISIBLE
                bindStoreData(data)
                // Here this.data is the fragment's commodity data, and data is the local store
                // details that shadows it.
                EventBus.getDefault().post(CommodityEvent(this.data,data))
            }else{
                context.showError(result,responseBean)
            }
        })
    }

    /**
     * Claims the given coupon by its couponId; a null coupon sends a null id.
     */
    private fun makeDiscountCoupon(coupon: DiscountCoupon?){
        val params = HttpConfig.createJsonParams()
        params.addProperty("id",coupon?.couponId)
        context.dialogJsonHttp(true,HttpConfig.makeDiscountCoupon(params),params,{
            success, result ->
            val responseBean = JsonUtil.getBean(result,BaseBean::class.java)
            if (success && responseBean != null && responseBean.httpCheck()){
                // On success the coupon is marked "1" in memory and the dialog is refreshed,
                // without reloading the coupon list.
                coupon?.isReceive = "1"
                couponDialog?.notifyDataSetChanged()
                context.showToast(responseBean.getMessage())
            }else{
                context.showError(result,responseBean)
            }
        })
    }

    /**
     * Declared inner so its items can reach the fragment's btnCouponMore view.
     */
    inner class DiscountAdapter(context: Context) : BaseRecyclerAdapter<DiscountCoupon>(context){
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_mall_com_discount, parent, false))
        }
        override fun onBindViewHolder(holder: RecyclerHolder, bean: DiscountCoupon) {
            // Shows the threshold and discount, e.g. fillAmount 100 and reduceAmount 10 give
            // "满100减10".
            holder.itemView.mall_dis_tv.text = "满${bean.fillAmount}减${bean.reduceAmount}"
            holder.itemView.setOnClickListener {
                // Tapping any coupon chip opens the same dialog as the more button.
                btnCouponMore.callOnClick()
            }
        }
    }

     /**
      * A nested class rather than an inner one, so it uses only its own mContext and not the
      * fragment's state.
      */
     class CommodityEvaluateAdapter(mContext: Context) : BaseRecyclerAdapter<EvaluateBean.Evaluate>(mContext) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.mall_item_evaluate_1, parent,false)).apply {
                // The rating view is styled once per holder with progress 5; every bind then
                // replaces that progress with the comment's score.
                this.itemView.evaluate_Rating.setRatingProgress(5)
            }
        }
        override fun onBindViewHolder(holder: RecyclerHolder, bean: EvaluateBean.Evaluate) {
            val context = mContext
            BaseGlideApp.loadCircleAvatar(context,bean.headIcon,holder.itemView.ivAvatar)
            holder.itemView.tvName.text = bean.nickName
            holder.itemView.tvEvaluate.text = bean.contents
            holder.itemView.tvDate.text = bean.createDateStr
            holder.itemView.evaluate_Rating.setCheckProgress(bean.score)
            val galleryRecycler = holder.itemView.evaluateImageRecycler
            // A recycled holder already has its gallery adapter, so grid setup and the divider are
            // added only on the first bind and do not pile up on later ones.
            var galleryAdapter = galleryRecycler.adapter as MallGalleryAdapter?
            if (galleryAdapter == null){
                galleryRecycler.layoutManager = GridLayoutManager(context,3)
                //分割
                val margin = DisplayUtil.dp2px(5F)
                galleryRecycler.addItemDecoration(GridDecoration(context)
                        .setDivider(margin,margin))
                galleryRecycler.isNestedScrollingEnabled = false
                galleryAdapter = MallGalleryAdapter(context,3)
                galleryRecycler.adapter = galleryAdapter
            }
            galleryAdapter.resetNotify(bean.pictures)
            // The gallery is hidden when the comment has no pictures.
            galleryRecycler.visibility = if(galleryAdapter.itemCount > 0) View.VISIBLE else View.GONE
        }

        /**
         * Sets star gaps of 2dp and 12dp, the mall_rating drawable and the starting progress.
         */
        private fun RatingView.setRatingProgress(progress:Int){
            setRatingGap(DisplayUtil.dp2px(2F),DisplayUtil.dp2px(12F))
            setRatingResource(R.drawable.mall_rating)
            setCheckProgress(progress)
        }
    }

}
