/*
 * Runs the car home screen: a fixed grid of eight shortcuts, a horizontal strip of activity
 * banners, and a member card with car counts. Loading is a chain of requests. Pull-to-refresh
 * first fetches user info and saves it, then loadActivity fills the banners, then loadMemberIndex
 * fills the member card and ends the refresh. onSelect enters the chain at loadActivity, skipping
 * user info. A failed step ends the refresh as failed and stops the chain. The EventBus
 * registration made in initViews is removed in onDestroyView, and login and brand events restart
 * the refresh.
 */
package com.elsaren.car.fragment

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.base.library.setMultipleClick
import com.base.library.showError
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.LinearDecoration
import com.base.library.ui.BaseUI
import com.base.library.ui.WebUI
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.base.library.view.HomeTabButton
import com.google.gson.JsonObject
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.bean.UserInfoBean
import com.fensator.app.config.glide.BaseGlideApp
import com.fensator.app.event.LoginEvent
import com.shihang.pulltorefresh.view.SwipeRefreshLayout
import com.elsaren.car.R
import com.elsaren.car.bean.BrandEvent
import com.elsaren.car.bean.CarActivityListBean
import com.elsaren.car.bean.CarGrid
import com.elsaren.car.bean.CollectionType
import com.elsaren.car.bean.MemberBean
import com.elsaren.car.bean.NearByStoreType
import com.elsaren.car.config.HttpConfig
import com.elsaren.car.ui.CarActivityUi
import com.elsaren.car.ui.CarCollectionUi
import com.elsaren.car.ui.CarNearbyStoreUi
import com.elsaren.car.ui.CarRulesUi
import com.elsaren.car.ui.CarTypeSelectionUi
import com.elsaren.car.ui.CarWiKiUi

import kotlinx.android.synthetic.main.car_hd_item.view.*
import kotlinx.android.synthetic.main.fm_love_car_home.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class CarHomeLoveFm : CarFullTitleFm() {
    private val layoutId = R.layout.fm_love_car_home
    private val menus = mutableListOf(CollectionType.New, CollectionType.Second, CollectionType.Store)
    override fun getLayout(): Int = layoutId
    /**
     * Becomes true only when loadMemberIndex gets data back. After that, onSelect stops reloading,
     * so new data arrives only through pull-to-refresh or the subscribed events.
     */
    private var isSuccess = false
    /**
     * The night status is applied on every tab selection, but loading runs only until the first
     * full success.
     */
    override fun onSelect(index: Int, button: HomeTabButton?) {
        setNightStatus()
        if (isSuccess) return
        loadActivity()
    }

    private lateinit var carMenuAdapter: CarMenuAdapter
    private lateinit var carHdAdapter: CarHdAdapter
    override fun initViews() {
        super.initViews()
        titleHelper.showTitle(true, "爱车")
        // The order matters. With four columns, the first four entries fill the first row and the
        // service entries fill the second. CarMenuAdapter picks each click action by matching
        // these exact label strings, so changing a label here removes its click behaviour.
        val menuList = mutableListOf<CarGrid>()
        //爱车
        menuList.add(CarGrid(R.mipmap.car_love_menu_1, "汽车百科"))
        menuList.add(CarGrid(R.mipmap.car_love_menu_2, "汽车保险"))
        menuList.add(CarGrid(R.mipmap.car_love_menu_3, "热门活动"))
        menuList.add(CarGrid(R.mipmap.car_love_menu_4, "用车贷款"))

        // 服务
        menuList.add(CarGrid(R.mipmap.car_menu_5, "快速洗车"))
        menuList.add(CarGrid(R.mipmap.car_menu_6, "汽车保养"))
        menuList.add(CarGrid(R.mipmap.car_menu_7, "汽车维修"))
        menuList.add(CarGrid(R.mipmap.car_menu_8, "查违章"))

        carMenuAdapter = CarMenuAdapter(context)
        rv_menu.apply {
            layoutManager = GridLayoutManager(context, 4)
            adapter = carMenuAdapter

            // Keeps the grid from handling nested scrolling itself, leaving that to the page's
            // outer scrolling layout.
            isNestedScrollingEnabled = false
        }
        carMenuAdapter.resetNotify(menuList)
        rv_hd.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            // The same 11dp value, converted to pixels, sets both the outer border and the gap
            // between banners.
            val dp11 = DisplayUtil.dp2px(11f)
            val linearDecoration = LinearDecoration(context)
            linearDecoration.setBorder(dp11, 0, dp11, 0).setDivider(dp11)
            addItemDecoration(linearDecoration)

            carHdAdapter = CarHdAdapter(context)
            adapter = carHdAdapter
            isNestedScrollingEnabled = false
        }
        bt_newCar.setOnClickListener {
            CarCollectionUi.start(context, CollectionType.New)
        }
        bt_secondCar.setOnClickListener {
            CarCollectionUi.start(context, CollectionType.Second)
        }
        bt_Store.setOnClickListener {
            CarCollectionUi.start(context, CollectionType.Store)
        }
        // The add button and the car image both open the same selection screen with argument 1.
        // BrandEvent reacts to type 1 by swapping which of the two is visible.
        iv_add_car.setOnClickListener {
            CarTypeSelectionUi.start(context,1)
        }
        car_mylove_iv.setOnClickListener {
            CarTypeSelectionUi.start(context,1)
        }
        // This is paired with the unregister in onDestroyView, so each created view registers
        // exactly once.
        EventBus.getDefault().register(this)
        // A manual pull restarts the whole chain from the user-info request, not from
        // loadActivity.
        refreshLayout.setOnRefreshListener {
            loadUserInfo()
        }
        refreshLayout.setColorSchemeResources(R.color.loadingColor)
        refreshLayout.setProgressViewEndTarget(false, DisplayUtil.dp2px(100f))
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    /**
     * Reacts only when the event carries login data and allows refreshing. Any other login event
     * is ignored.
     */
    @Subscribe
    fun loginEvent(event: LoginEvent) {
        if (event.loginData != null && event.refreshEnable) {

            refreshLayout.pullRefreshing(true, true)
        }
    }

    @Subscribe
    fun BrandEvent(brandEvent: BrandEvent){
        if (brandEvent.type==1){
            car_mylove_iv.visibility=View.VISIBLE
            iv_add_car.visibility=View.GONE
            refreshLayout.pullRefreshing(true, true)
        }

    }


    /**
     * This is the first step of the refresh chain. The user data is stored through the application
     * before the banners load. On failure it only ends the refresh and shows no error, unlike the
     * other two steps.
     */
    private fun loadUserInfo() {
        val params = HttpConfig.createJsonParams()
        context.jsonHttp(HttpConfig.userInfo(params), params, { success, msg ->
            val data = JsonUtil.getBean(msg, UserInfoBean::class.java)
            if (success && data != null && data.httpCheck() && data.data != null) {
                JiaJiaLeApplication.saveUserInfo(context, data.data)
                loadActivity()
            } else {
                refreshLayout.setRefreshResult(false)
            }
        })
    }

    /**
     * This is the last step of the chain, and the only place that ends a refresh as successful and
     * sets isSuccess.
     */
    private fun loadMemberIndex() {
        val params = JsonObject()
        context.jsonHttp(HttpConfig.MemberIndex(params), params, { success, msg ->
            val data = JsonUtil.getBean(msg, MemberBean::class.java)
            if (success && data != null && data.httpCheck() && data.data != null) {
                isSuccess = true
                refreshLayout.setRefreshResult(true)
                // A missing likeCar gives a null brand name, which counts as empty. For example,
                // likeCar = null shows the placeholder texts and the add button instead of the
                // card.
                if (data.data?.likeCar?.brandName.isNullOrEmpty()) {
                    car_mylove_card.visibility = View.GONE
                    iv_add_car.visibility=View.VISIBLE
                    tv_1.text="免费享受"
                    tv_2.text="查违章和更多用车服务"
                } else {
                    car_mylove_card.visibility = View.VISIBLE
                    iv_add_car.visibility=View.GONE
                    tv_1.text = data.data?.likeCar?.brandName
                    tv_2.text = data.data?.likeCar?.name
                    BaseGlideApp.load(context, data.data?.likeCar?.indexPicture, car_mylove_iv)
                }
                // The three counts are set on every success, whether or not a liked car exists.
                tv_car_love_1.text = data.data?.newCarNum
                tv_car_love_2.text=data.data?.oldCarNum
                tv_car_love_3.text=data.data?.serviceStoreNum
            } else {
                refreshLayout.setRefreshResult(false)
                context.showError(msg, data)
            }
        })
    }

    /**
     * Uses a fixed URL rather than HttpConfig. Unlike the other two steps, it does not require
     * data.data to be non-null before handing it to the adapter. The member request starts only
     * after the banner request succeeds.
     */
    fun loadActivity() {
        val params = JsonObject()
        context.jsonHttp("http://carapi.example/api/Car/GetActivityList", params, { success, msg ->
            val data = JsonUtil.getBean(msg, CarActivityListBean::class.java)
            if (success && data != null && data.httpCheck()) {
                carHdAdapter.resetNotify(data.data)
                loadMemberIndex()
            } else {
                refreshLayout.setRefreshResult(false)
                context.showError(msg, data)
            }
        })
    }

    /**
     * Each click action depends on the label text. A label matching no branch does nothing. The
     * encyclopedia branch needs the adapter's context to be a BaseUI, and the insurance and loan
     * branches need its application context to be JiaJiaLeApplication, or the casts fail.
     */
    class CarMenuAdapter(mContext: Context) : BaseRecyclerAdapter<CarGrid>(mContext) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.car_item_mylove_catalogues, parent, false)
            return RecyclerHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: CarGrid) {
            holder.setImageRes(R.id.ivIcon, bean.icon)
            holder.setText(R.id.tvName, bean.name)
            holder.itemView.setMultipleClick {
                when (bean.name) {
                    "汽车百科" -> {
                        (mContext as BaseUI).openUI(CarWiKiUi::class.java)
                    }
                    "汽车保险" -> {
                        (mContext.applicationContext as JiaJiaLeApplication).openInsuranceCarAppointUI(mContext)
                    }
                    "热门活动" -> {
                        CarActivityUi.start(mContext)
                    }
                    "用车贷款" -> {
                        (mContext.applicationContext as JiaJiaLeApplication).openFinancialCarAppointUI(mContext)
                    }
                    "快速洗车" -> {
                        CarNearbyStoreUi.start(mContext, NearByStoreType.Wash)
                    }
                    "汽车保养" -> {
                        CarNearbyStoreUi.start(mContext, NearByStoreType.Maintain)
                    }
                    "汽车维修" -> {
                        CarNearbyStoreUi.start(mContext, NearByStoreType.Repair)
                    }
                    "查违章" -> {
                        CarRulesUi.start(mContext)
                    }
                }
            }
        }

    }

    /**
     * Each bind sets a new click listener on the banner image, replacing the old one when a view
     * is recycled. The listener opens that banner's url in WebUI with the page title 活动详情, and the
     * image loads from the banner's picture field.
     */
    class CarHdAdapter(mContext: Context) : BaseRecyclerAdapter<CarActivityListBean.CarActivity>(mContext) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.car_hd_item, parent, false)
            return RecyclerHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: CarActivityListBean.CarActivity) {
            holder.itemView.car_iv_activity.setOnClickListener {
                WebUI.start(mContext, "活动详情", bean.url)
            }
            BaseGlideApp.load(mContext, bean.picture, holder.itemView.car_iv_activity)

        }

    }
}
