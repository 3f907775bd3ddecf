/*
 * Shows a group-buying screen with a banner header, a horizontal row of top-level categories, a
 * five-column sub-category grid and a paged commodity list. Loading is chained: onCreate wires the
 * adapters and calls loadBanner, whose success starts loadCategory. Picking a top-level category
 * refills the sub-category grid. Picking a sub-category clears the list and loads page 1, and the
 * pull view asks for later pages through loadCommodity with its page number.
 */
package com.elsaren.mall.ui

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import com.base.library.config.divider.GridDecoration
import com.base.library.config.divider.LinearDecoration
import com.base.library.http.HttpManager
import com.base.library.showError
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.bigkoo.convenientbanner.ConvenientBanner
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.mall.R
import com.elsaren.mall.adapter.CommodityCategory1Adapter
import com.elsaren.mall.adapter.CommodityCategory2Adapter
import com.elsaren.mall.adapter.GroupBuyingAdapter
import com.elsaren.mall.adapter.MallBannerAdapter
import com.elsaren.mall.bean.BannerBean
import com.elsaren.mall.bean.CommodityBean
import com.elsaren.mall.bean.MallCategoryBean
import com.elsaren.mall.http.HttpConfig

/**团购*/
class GroupBuyingUI:MallFullActionbarUI(){

    /**
     * Pages are set by loadBanner; automatic turning runs only between onResume and onStop.
     */
    private lateinit var banner:ConvenientBanner<BannerBean.Banner>
    private lateinit var bannerAdapter:MallBannerAdapter
    private lateinit var adapter: GroupBuyingAdapter

    private lateinit var commodityCategory1Adapter:CommodityCategory1Adapter
    private lateinit var commodityCategory2Adapter: CommodityCategory2Adapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_mall_group_sale)
        setNightStatus()

        getTitleHelper().showBack(true,0)
        getTitleHelper().showTitle(true,R.string.fm_home_group_buying)

        findViewById<RecyclerView>(R.id.category1Recycler).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.category2Recycler).visibility = View.VISIBLE

        val context = this

        commodityCategory2Adapter = CommodityCategory2Adapter(context){
            // Inside this lambda, this is the activity, so requests registered under the
            // activity's tag are cancelled before the list is cleared and page 1 is requested for
            // the new sub-category.
            HttpManager.cancelHttpWithTag(this)

            // Passing null empties the list, so the page 1 results that follow start from nothing
            // rather than being appended to the old category's items.
            adapter.resetNotify(null)

            loadCommodity()
        }
        // This 10dp value is used as the grid's top and bottom border; the sides get none.
        val marginSize2  = DisplayUtil.dp2px(10f)
        findViewById<RecyclerView>(R.id.category2Recycler).layoutManager = GridLayoutManager(context,5)
        findViewById<RecyclerView>(R.id.category2Recycler).addItemDecoration(GridDecoration(context).setBorder(0,marginSize2,0,marginSize2))
        findViewById<RecyclerView>(R.id.category2Recycler).adapter = commodityCategory2Adapter

        // The callback receives the chosen top-level category, and its children replace the
        // sub-category grid.
        commodityCategory1Adapter = CommodityCategory1Adapter(context){
            commodityCategory2Adapter.resetNotify(it.children)
        }

        findViewById<RecyclerView>(R.id.category1Recycler).layoutManager = LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false)
        findViewById<RecyclerView>(R.id.category1Recycler).adapter = commodityCategory1Adapter

        findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView.layoutManager = LinearLayoutManager(context)
        findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView
            .addItemDecoration(LinearDecoration(context).setColor(R.color.line).setDivider(DisplayUtil.dp2px(0.5f)))

        //banner
        val headerView = LayoutInflater.from(context)
            .inflate(R.layout.header_mall_banner,findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView,false)
        banner = headerView.findViewById(R.id.banner)
        banner.setPageIndicator(intArrayOf(R.mipmap.icon_banner_check,R.mipmap.icon_banner_checked))
        bannerAdapter = MallBannerAdapter(context)
        findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView.addHeaderView(headerView)

        adapter = GroupBuyingAdapter(context)
        findViewById<PullRecyclerView>(R.id.pullView).adapter = adapter
        findViewById<PullRecyclerView>(R.id.pullView).setPullEnable(false,true)
        findViewById<PullRecyclerView>(R.id.pullView).pullListener = object :PullRecyclerView.PullListener{
            // The refresh flag is ignored; only the page number reaches loadCommodity, so
            // load-more requests ask for page 2, 3 and so on.
            override fun onLoadData(refresh: Boolean, page: Int) {
                loadCommodity(page)
            }
        }

        loadBanner()
    }

    override fun onResume() {
        // Turning starts when the screen becomes visible and is stopped again in onStop.
        banner.startTurning()
        super.onResume()
    }

    override fun onStop() {
        banner.stopTurning()
        super.onStop()
    }

    private fun loadBanner(){
        val params = HttpConfig.createJsonParams()
        params.addProperty("bannerCate",3)
        dialogJsonHttp(true,"http://shop-api.example/api/Common/GetBannerList",params,{success, result ->
            val promoteModuleBean = JsonUtil.getBean(result,BannerBean::class.java)

            // A failed request, unparsable JSON, a failed httpCheck or null data all count as
            // failure. Because data was checked just above, the !! cannot throw here.
            if(success && promoteModuleBean!=null && promoteModuleBean.httpCheck() && promoteModuleBean.data!=null){
                banner.setPages(bannerAdapter,promoteModuleBean.data!!)

                // The category request starts only after the banner succeeds. A banner failure
                // stops the chain and closes the loading dialog.
                loadCategory()
            }else{
                closeLoadingDialog()
                showError(result,promoteModuleBean)
            }

        },false)
    }

    private fun loadCategory(){
        val params = HttpConfig.createJsonParams()
        params.addProperty("cate",4)
        dialogJsonHttp(true,"http://shop-api.example/api/Goods/GetGoodsCateTreeList",params,{success, result ->
            val categoryBean = JsonUtil.getBean(result,MallCategoryBean::class.java)

            // An empty category list is treated as a failure, the same as a null one.
            if(success && categoryBean!=null && categoryBean.httpCheck() && categoryBean.data!=null && categoryBean.data!!.size !=0){
                // Nothing here closes the loading dialog. It is closed later by loadCommodity,
                // either when it returns early on page 1 or through its dialog request.
                commodityCategory1Adapter.resetNotify(categoryBean.data)
            }else{
                closeLoadingDialog()
                showError(result,categoryBean)
            }

        },false)
    }

    /**
     * The sub-category callback uses the default page 1, and the pull listener passes its own page
     * number.
     */
    private fun loadCommodity(page:Int = 1){
        val categoryId = commodityCategory2Adapter.getSelectBean()?.goodsCateId
        // When no sub-category is selected or its id is null or empty, nothing is requested. On
        // page 1 the dialog left open by the chained requests is closed here.
        if(categoryId.isNullOrEmpty()) {
            if(page ==1) closeLoadingDialog()
            return
        }

        // The list stays hidden while page 1 loads and is shown again when that load completes.
        if(page == 1) findViewById<PullRecyclerView>(R.id.pullView).visibility = View.GONE
        val params = HttpConfig.createJsonParams()
        params.addProperty("salesModel",2)
        params.addProperty("page",page)
        params.addProperty("pageSize",10)
        params.addProperty("cateId",categoryId)
        val func = {isSuccess:Boolean, result:String ->

            val commodityBean = JsonUtil.getBean(result,CommodityBean::class.java)

            if(isSuccess && commodityBean!=null && commodityBean.httpCheck() && commodityBean.data!=null){
                if(page == 1) findViewById<PullRecyclerView>(R.id.pullView).visibility = View.VISIBLE
                // The first argument is true only for page 1. hasNext, given the page just loaded,
                // tells the view whether more can be requested.
                findViewById<PullRecyclerView>(R.id.pullView).loadFinish(page == 1, commodityBean.data!!.hasNext(page))

                adapter.addNotify(commodityBean.data!!.items)
            }else{
                // If page 1 fails, the list is shown again and an error is reported. If a later
                // page fails, only the pull view's loadError is called, and the items already
                // shown stay.
                if(page == 1){
                    findViewById<PullRecyclerView>(R.id.pullView).visibility = View.VISIBLE
                    showError(result,commodityBean)
                }else{
                    findViewById<PullRecyclerView>(R.id.pullView).loadError(false)
                }
            }
        }
        // Only page 1 uses the dialog request. For example, loadCommodity(3) keeps the list
        // visible, goes through jsonHttp, and on success calls loadFinish(false, hasNext(3)).
        if(page ==1) {
            dialogJsonHttp(true,"http://shop-api.example/api/Goods/GetGoodsPageList",params,func)
        }else{
            jsonHttp("http://shop-api.example/api/Goods/GetGoodsPageList",params,func)
        }
    }
}
