/*
 * Shows a three-column grid of modules that the server enables for the account, and opens the
 * matching module screen when one is tapped. When the tab is selected and no load is running or
 * has succeeded, loadMenus posts an empty JSON body to the category endpoint. It turns each flag
 * equal to "1" into a MenuBean and hands the list to MenusAdapter, while LoadingHelper switches
 * between the loading, content and error views. initViews must run first, because it creates the
 * lateinit adapter and loadingHelper. The city label stays current through an EventBus
 * subscription that is registered in initViews and dropped in onDestroy.
 */
package com.elsaren.app.fragment

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.base.library.getError
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.bean.MenuBean
import com.base.library.config.divider.GridDecoration
import com.base.library.controller.LoadingHelper
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.base.library.view.HomeTabButton
import com.google.gson.JsonObject
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.bean.City
import com.fensator.app.fm.JiaJiaLeFm
import com.fensator.app.ui.CityChooseUI
import com.elsaren.app.R
import com.elsaren.app.bean.CategoryPermissionBean
import com.elsaren.app.config.HttpConfig
import com.elsaren.car.ui.CarHomeUI
import com.elsaren.college.ui.CollegeHomeUi
import com.elsaren.decoration.ui.DecorationHomeUI
import com.elsaren.estate.ui.EstateHomeUI
import com.elsaren.financial.ui.FinancialHomeUI
import com.elsaren.insurance.ui.InsuranceHomeUI
import com.elsaren.mall.ui.MallHomeUI
import com.elsaren.travel.ui.TravelHomeUI

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 应用中心
 */
class AppCenterFm : JiaJiaLeFm() {

    override val layout: Int = R.layout.fm_app_center

    /**
     * Loads only when no request is in flight and no earlier load has succeeded. Reselecting the
     * tab after a success does nothing, while reselecting it after an error retries the request.
     */
    override fun onSelect(index: Int, button: HomeTabButton?) {
        super.onSelect(index, button)
        if (!loadingHelper.isLoading) {
            if (!loadingHelper.isSuccess) {
                loadingHelper.showLoadingView()
                loadMenus()
            }
        }
    }

    override fun initViews() {
        initStatusBarHeight(requireView().findViewById<FrameLayout>(R.id.titleLayout))
        initMoreClick(requireView().findViewById<ImageView>(R.id.rightImage))

        // Shows a placeholder until a city is known; cityEvent later overwrites it.
        requireView().findViewById<TextView>(R.id.tvAddress).text =
            JiaJiaLeApplication.city?.areaName ?: "定位中"
        requireView().findViewById<TextView>(R.id.tvAddress).setOnClickListener {
            context.openUI(CityChooseUI::class.java)
        }

        // This must be assigned before the onSelect call at the end of initViews, because onSelect
        // reads loadingHelper's state.
        loadingHelper =
            LoadingHelper(context, getView(com.base.library.R.id.loadingLayout), requireView().findViewById(R.id.recyclerView))
        //分割线边距
        val dp17 = DisplayUtil.dp2px(17f)
        val dp5 = DisplayUtil.dp2px(5f)
        //设置布局显示
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(context, 3)
        //设置分割线
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            GridDecoration(context)
                .setBorder(dp5, dp17, dp5, dp17)
        )
        //初始化adapter
        adapter = MenusAdapter(context)
        //添加适配器
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        //注册eventBus
        EventBus.getDefault().register(this)

        // Starts the first load now that adapter and loadingHelper exist, relying on the inherited
        // default for the button argument.
        onSelect(2)
    }

    /**
     * Receives City objects posted to the default EventBus, only while this fragment is registered
     * between initViews and onDestroy.
     */
    @Subscribe
    fun cityEvent(city: City) {
        requireView().findViewById<TextView>(R.id.tvAddress).text = city.areaName
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * 获取首页菜单
     */
    private fun loadMenus() {
        // Set before the request is sent, so a second onSelect while this one is pending does not
        // start another request.
        loadingHelper.isLoading = true
        context.jsonHttp(HttpConfig.categoryIndex, JsonObject()) { isSuccess, result ->
            val categoryPermissionBean = JsonUtil.getBean(result, CategoryPermissionBean::class.java)
            // A failed call, an unparsable body, a failed httpCheck or a missing data object all
            // lead to the error view.
            if (isSuccess && categoryPermissionBean != null && categoryPermissionBean.httpCheck() && categoryPermissionBean.data != null) {
                // The order of the checks below fixes the grid order. For example, if only
                // memberCar and memberShop are "1", the list holds 汽车 then 社区电商. Any other value,
                // including null, hides that entry, and with no flags set the grid is shown empty.
                val list = mutableListOf<MenuBean>()
                categoryPermissionBean.data.apply {
                    if (memberHouse == "1") {
                        list.add(MenuBean("房产", R.mipmap.app_home_catalogue1))
                    }
                    if (memberFinancial == "1") {
                        list.add(MenuBean("金融", R.mipmap.app_home_catalogue2))
                    }
                    if (memberInsurance == "1") {
                        list.add(MenuBean("保险", R.mipmap.app_home_catalogue3))
                    }
                    if (memberCar == "1") {
                        list.add(MenuBean("汽车", R.mipmap.app_home_catalogue4))
                    }
                    if (memberDecoration == "1") {
                        list.add(MenuBean("装修", R.mipmap.app_home_catalogue5))
                    }
                    if (memberTourism == "1") {
                        list.add(MenuBean("旅游", R.mipmap.app_home_catalogue6))
                    }
                    if (memberCollege == "1") {
                        list.add(MenuBean("商学院", R.mipmap.app_home_catalogue7))
                    }
                    if (memberShop == "1") {
                        list.add(MenuBean("社区电商", R.mipmap.app_home_catalogue8))
                    }
                }
                adapter.resetNotify(list)
                loadingHelper.showContentView()
            } else {
                // The error text is built from both the raw result and the parsed bean, which may
                // be null here.
                loadingHelper.showErrorView(context.getError(result, categoryPermissionBean))
            }
        }
    }

    private lateinit var adapter: MenusAdapter
    private lateinit var loadingHelper: LoadingHelper

    /**
     * Binds each MenuBean's icon and name into item_app_center and routes taps by the icon
     * resource.
     */
    inner class MenusAdapter(context: Context) : BaseRecyclerAdapter<MenuBean>(context) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_app_center, parent, false))
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: MenuBean) {
            holder.itemView.findViewById<ImageView>(R.id.ivIcon).setImageResource(bean.icon)
            holder.itemView.findViewById<TextView>(R.id.tvMenu).text = bean.name

            //根据图标打开对应模块
            holder.itemView.setOnClickListener {
                // The icon resource id serves as the entry's key. Every icon that loadMenus can
                // add needs a branch here, and a tap on an icon with no branch does nothing.
                when (bean.icon) {
                    R.mipmap.app_home_catalogue1 -> EstateHomeUI.start(mContext)
                    R.mipmap.app_home_catalogue2 -> FinancialHomeUI.start(mContext)
                    R.mipmap.app_home_catalogue3 -> InsuranceHomeUI.start(mContext)
                    R.mipmap.app_home_catalogue4 -> CarHomeUI.start(mContext)
                    R.mipmap.app_home_catalogue5 -> DecorationHomeUI.start(mContext)
                    R.mipmap.app_home_catalogue6 -> TravelHomeUI.start(mContext)
                    R.mipmap.app_home_catalogue7 -> CollegeHomeUi.start(mContext)
                    R.mipmap.app_home_catalogue8 -> MallHomeUI.start(mContext)
                }
            }
        }
    }
}
