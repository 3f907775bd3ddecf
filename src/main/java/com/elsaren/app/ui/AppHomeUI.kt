/*
 * Hosts the app's home screen: a pager of three fragments (home, nearby, mine) that is filled only
 * once a city is known, either stored already or resolved from a location fix against a city list
 * cached in preferences. onCreate registers the location manager, the instant-messaging
 * online-status observer and EventBus, and onDestroy undoes all three. The shared fms list drives
 * the tab listener and gates onNewIntent, so both rely on bindFm having run. A badge on the car
 * tab shows the cart's item count, reloaded from the server at launch and on cart, login and
 * payment events.
 */
package com.elsaren.app.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.provider.Settings
import android.support.v4.content.ContextCompat
import android.view.View

import com.baidu.BDLocationManager
import com.baidu.location.BDLocation
import com.base.library.AppManager
import com.base.library.adapter.SupportFragmentAdapter
import com.base.library.dialog.MessageDialog
import com.base.library.fragment.BaseFm
import com.base.library.showError
import com.base.library.utils.JsonUtil
import com.base.library.utils.LogUtil
import com.base.library.utils.PreferenceUtils
import com.base.library.view.HomeTabButton
import com.base.library.view.HomeTabGroup
import com.base.library.view.MyViewPage
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.bean.CityBean
import com.fensator.app.emun.ModuleType
import com.fensator.app.event.LoginEvent
import com.fensator.app.ui.JiaJiaLeFullUI
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.auth.AuthServiceObserver
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.pay.PayEvent
import com.elsaren.app.R
import com.elsaren.app.fragment.AppHomeFm
import com.elsaren.app.fragment.AppMineFm
import com.elsaren.app.fragment.AppNearbyFm
import com.elsaren.car.ui.CarHomeUI
import com.elsaren.college.ui.CollegeHomeUi
import com.elsaren.decoration.ui.DecorationHomeUI
import com.elsaren.estate.ui.EstateHomeUI
import com.elsaren.financial.ui.FinancialHomeUI
import com.elsaren.insurance.ui.InsuranceHomeUI
import com.elsaren.mall.bean.ShopCarBean
import com.elsaren.mall.event.ShopCarCountEvent
import com.elsaren.mall.http.HttpConfig
import com.elsaren.mall.ui.MallHomeUI
import com.elsaren.travel.ui.TravelHomeUI

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import q.rorbin.badgeview.QBadgeView

//首页
class AppHomeUI : JiaJiaLeFullUI() {

    private lateinit var locationManager: BDLocationManager
    /**
     * Filled only by bindFm. Each entry must implement HomeTabGroup.OnCheckedChangeListener
     * because tabListener casts to it.
     */
    private val fms = ArrayList<BaseFm>()
    private var tabEnable = true

    /**
     * Held so repeated location callbacks reuse one visible prompt instead of stacking dialogs,
     * and so a later good fix can dismiss it.
     */
    private var locationMsgDialog: MessageDialog? = null
    private var badge: QBadgeView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_app_home)
        setDayStatus()
        findViewById<HomeTabGroup>(R.id.tabGroup).setOnChangeListener(tabListener)
        findViewById<HomeTabButton>(R.id.tabEstate).setOnClickListener {
            openUI(EstateHomeUI::class.java)
        }
        findViewById<HomeTabButton>(R.id.tabCar).setOnClickListener {
            if (JiaJiaLeApplication.isLogin()) {
                MallHomeUI.start(this, 3)
            } else {
                LoginUINew.start(this)
            }
        }
        findViewById<HomeTabButton>(R.id.tabFind).setOnClickListener {
            openUI(HomeFindUI::class.java)
        }
        // Must be assigned before start here, since onDestroy calls stop on this lateinit field.
        locationManager = BDLocationManager(this, 1000, this::onReceiveLocation)
        // With no stored city, the pager stays empty behind a loading dialog until
        // onReceiveLocation picks a city and calls bindFm.
        if (JiaJiaLeApplication.city == null) {
            showLoadingDialog(false, false)
        } else {
            bindFm()
        }
        // The block passed to start closes this screen; when it runs depends on BDLocationManager.
        locationManager.start { finish() }
        // 注册在线状态的观察者
        NIMClient.getService(AuthServiceObserver::class.java).observeOnlineStatus(userStatusObserver, true)

        // Only 0 to 2 are honoured at launch because fms holds just three pages, home, nearby and
        // mine; a null index from start reads back as -1.
        val index = intent.getIntExtra("Index", -1)

        // The pager adapter is set again here with a block that checks the tab for the launch
        // index. When that block runs is up to SupportFragmentAdapter.
        SupportFragmentAdapter(supportFragmentManager, fms) {
            if (index != -1 && index < 3)//首页切换
                findViewById<HomeTabGroup>(R.id.tabGroup).setHomeButtonCheck(index, true)
        }.apply {
            findViewById<MyViewPage>(R.id.viewPager).adapter = this
        }
        if (index != -1 && index < 3) {//首页切换
            findViewById<MyViewPage>(R.id.viewPager).setCurrentItem(index, false)
        }
        // Only a logged-in user has a cart to count, so the badge starts empty otherwise.
        if (JiaJiaLeApplication.isLogin())
            loadShopCarList()
        badge = QBadgeView(this)
        badge?.bindTarget(findViewById<HomeTabButton>(R.id.tabCar))
        badge?.setBadgeTextSize(9f, true)
        badge?.setGravityOffset(13f, 0f, true)
        badge?.setBadgeBackgroundColor(ContextCompat.getColor(this, R.color.white))
        badge?.stroke(Color.parseColor("#e22319"), 1f, true)
        badge?.setBadgeTextColor(Color.parseColor("#e22319"))
        badge?.setBadgeText(null)
        EventBus.getDefault().register(this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Tab switching and chat navigation are skipped while no fragments are bound to the pager.
        if (fms.isEmpty())
            return
        val index = intent.getIntExtra("Index", -1)
        // Unlike onCreate, any index other than -1 is passed straight to the tab group.
        if (index != -1) {//首页切换
            findViewById<HomeTabGroup>(R.id.tabGroup).setHomeButtonCheck(index, true)
        }
        val list = intent.getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")
        // A notification list opens a one-to-one chat with the session of its first message only,
        // tagged with menuType "Other".
        if (list != null && list is ArrayList<*>) {
            if (list.isNotEmpty()) {//跳会话
                val imMessage: IMMessage = list[0] as IMMessage
                val map = HashMap<String, Any>()
                map["menuType"] = "Other"
                NimUIKit.startChatUI(this, SessionTypeEnum.P2P, imMessage.sessionId, map)
            }
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        locationManager.stop()
        // 注销在线状态的观察者
        NIMClient.getService(AuthServiceObserver::class.java).observeOnlineStatus(userStatusObserver, false)
        super.onDestroy()
    }

    /**
     * super is not called, so Back sends the user to the launcher and leaves this activity alive
     * rather than finishing it.
     */
    override fun onBackPressed() {
        val home = Intent(Intent.ACTION_MAIN)
        home.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        home.addCategory(Intent.CATEGORY_HOME)
        startActivity(home)
    }

    // 通过观察者模式处理在线状态变化
    private val userStatusObserver: Observer<StatusCode> = Observer { code ->
        LogUtil.e("IMLogin", "状态变化：状态码:" + code)
        // UNLOGIN is ignored. Only codes for which wontAutoLogin is true send the user to the
        // login screen with an "account logged in elsewhere" message.
        if (code == StatusCode.UNLOGIN) {
            return@Observer
        }
        if (code.wontAutoLogin()) {
            LoginUINew.start(this, "您的账号在其他地方登陆")
        }
    }

    private fun onReceiveLocation(bdLocation: BDLocation) {
        // A locType of 62 with no city yet shows a prompt with a settings button and finish on
        // cancel. Updates keep running, so a later good fix can still proceed.
        if (bdLocation.locType == 62 && JiaJiaLeApplication.city == null) {
            if (locationMsgDialog == null || !locationMsgDialog!!.isShowing) {
                locationMsgDialog = MessageDialog(this)
                        .setMessage("请开启位置信息")
                        .setConfirmClick(View.OnClickListener {
                            val intent = Intent()
                            intent.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            startActivity(intent)
                        }, "去开启", false)
                        .setCancelClick(View.OnClickListener { this@AppHomeUI.finish() })
                locationMsgDialog!!.show()
            }
            return
        }
        // A result without a city name keeps updates running while no city is known yet.
        if ((bdLocation.city == null || bdLocation.city.isEmpty()) && JiaJiaLeApplication.city == null) return
        // Updates stop once a named city arrives, or on any fix other than 62 once a city is
        // already stored.
        locationManager.stop()
        locationMsgDialog?.dismiss()
        if (bdLocation.city == null || bdLocation.city.isEmpty()) return
        if (JiaJiaLeApplication.city == null) {
            closeLoadingDialog()
        }
        val cityJson = PreferenceUtils.getPrefString(this, "citiesJson")
        // Requires "citiesJson" in preferences to parse into a CityBean with non-null data, or the
        // !! throws.
        val cityBean = JsonUtil.getBean(cityJson, CityBean::class.java)!!
        for (i in cityBean.data!!) {
            // Matching uses exact areaName equality. The first match wins and the method returns.
            if (i.areaName == bdLocation.city) {
                if (JiaJiaLeApplication.city == null) {
                    JiaJiaLeApplication.cityChange(this, i)
                    bindFm()
                } else {
                    // 已是当前城市时不再提示
                    if (JiaJiaLeApplication.city!!.areaId == null || JiaJiaLeApplication.city!!.areaId != i.areaId) {
                        val dialog = MessageDialog(this)
                        dialog.setConfirmClick(View.OnClickListener {
                            JiaJiaLeApplication.cityChange(this, i)
                        })
                        dialog.setMessage("当前定位城市为：${bdLocation.city},是否切换到该城市")
                        dialog.show()
                    }
                }
                return
            }
        }
        // With no match and no stored city, the first cached entry is used, so the list must not
        // be empty. A stored city with no match is left unchanged.
        if (JiaJiaLeApplication.city == null) {//切换到以获取城市中的第一个
            JiaJiaLeApplication.cityChange(this, cityBean.data!![0])
            bindFm()
        }
    }

    /**
     * Appends rather than replaces, so a second call would give six entries. It then sets a new
     * adapter without the launch-index block.
     */
    private fun bindFm() {
        fms.add(AppHomeFm())//首页
        fms.add(AppNearbyFm())//附近
        fms.add(AppMineFm())//我的
        SupportFragmentAdapter(supportFragmentManager, fms).apply {
            findViewById<MyViewPage>(R.id.viewPager).adapter = this
        }
    }

    private val tabListener = object : HomeTabGroup.OnCheckedChangeListener {
        override fun tabSelectEnable(position: Int): Boolean {
            return false
        }

        override fun onSelect(index: Int, button: HomeTabButton?) {
            // Indexes into fms directly, so the tab must not fire before bindFm has filled the
            // list.
            findViewById<MyViewPage>(R.id.viewPager).setCurrentItem(index, false)
            (fms[index] as HomeTabGroup.OnCheckedChangeListener).onSelect(index, button)
            fms[index].view?.requestLayout()
        }

        override fun onUnSelect(index: Int, button: HomeTabButton?) {
            (fms[index] as HomeTabGroup.OnCheckedChangeListener).onUnSelect(index, button)
        }

        override fun onReSelect(index: Int, button: HomeTabButton?) {
            (fms[index] as HomeTabGroup.OnCheckedChangeListener).onReSelect(index, button)
        }
    }

    fun openMine(type: ModuleType) {
        // Most modules open with 3. Estate passes 2, Mall passes 4, and other types do nothing.
        val index = 3
        when (type) {
            ModuleType.Estate//房产
            -> EstateHomeUI.start(this, 2)
            ModuleType.Financial//金融
            -> FinancialHomeUI.start(this, index)
            ModuleType.Insurance//保险
            -> InsuranceHomeUI.start(this, index)
            ModuleType.Decoration//装修
            -> DecorationHomeUI.start(this, index)
            ModuleType.Mall//商城
            -> MallHomeUI.start(this, 4)
            ModuleType.SchoolOfBusiness//商学院
            -> CollegeHomeUi.start(this, index)
            ModuleType.Car//汽车
            -> CarHomeUI.start(this, index)
            ModuleType.Tourism//旅游
            -> TravelHomeUI.start(this, index)

            else
            -> return
        }

    }

    companion object {
        /**
         * A null index is stored as a null extra, which getIntExtra reads as -1. The first-launch
         * flag is cleared on every call.
         */
        fun start(context: Context, index: Int? = null) {
            val intent = Intent(context, AppHomeUI::class.java)
            intent.putExtra("Index", index)
            context.startActivity(intent)
            PreferenceUtils.setPrefBoolean(context, "APP_isFirst", false)
            //销毁多余Ui
            val activityStack = AppManager.getActivitys()
            // Finishes every activity AppManager lists except instances of this screen.
            for (act in activityStack) {
                if ((act is AppHomeUI)) continue
                act.finish()
            }
        }
    }

    private fun loadShopCarList() {
        val map = HttpConfig.createJsonParams()
        jsonHttp(HttpConfig.shopCarList(map), map, { isSuccess, data ->
            val bean = JsonUtil.getBean(data, ShopCarBean::class.java)
            if (isSuccess && bean != null && bean.httpCheck() && bean.data != null) {
                // The count totals goods across all cart entries, and null entries or lists count
                // as 0. For example, entries with 3 and 2 goods give "5", and a total of 120 shows
                // "99+".
                val count = bean.data!!.sumBy { it?.goodsList?.size ?: 0 }
                if (count == 0) {
                    // A null text clears the badge instead of showing 0.
                    badge?.setBadgeText(null)
                } else {
                    badge?.setBadgeText(if (count > 99) "99+" else "$count")
                }
            } else {
                // Any failed request or failed bean check goes to showError instead, and the badge
                // keeps its previous text.
                showError(data, bean)
            }
        })
    }

    @Subscribe
    fun shopCarCountEvent(event: ShopCarCountEvent) {
        // Any cart change reloads the whole list instead of adjusting the count locally.
        loadShopCarList()
    }

    @Subscribe
    fun loginEvent(event: LoginEvent) {
        // Login data hides or shows the badge. On logout the last text stays set but is hidden.
        if (event.loginData != null) {
            badge?.setVisibility(View.VISIBLE)
            loadShopCarList()
        } else {
            badge?.setVisibility(View.GONE)
        }
    }

    @Subscribe
    fun payEvent(event: PayEvent) {
        // Only a successful payment triggers a reload of the cart count.
        if (event.success) {
            loadShopCarList()
        }
    }
}
