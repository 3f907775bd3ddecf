/*
 * Keeps the app's session state in companion properties: the login, the profile and the chosen
 * city, which are reloaded from preferences when the application is created, and a location that
 * is held only in memory. cityChange, saveLoginData and saveUserInfo set the in-memory value,
 * persist it through PreferenceUtils and then post on the default EventBus, so subscribers that
 * read these fields see the new value. saveUserInfo posts only when the profile is not null.
 * saveLoginData(null) is the logout path: it chains into the IM logout, saveImLoginInfo and
 * saveUserInfo. The many empty open methods are navigation and UI hooks that do something only
 * where a subclass overrides them.
 */
package com.fensator.app

import android.app.Activity
import android.app.Application
import android.content.Context
import com.baidu.mapapi.model.LatLng
import com.base.library.config.JiaJiaLeConfig
import com.base.library.dialog.MessageDialog
import com.base.library.showError
import com.base.library.ui.BaseUI
import com.base.library.utils.JsonUtil
import com.base.library.utils.PreferenceUtils
import com.google.gson.JsonObject
import com.fensator.app.bean.AppBanner
import com.fensator.app.bean.City
import com.fensator.app.bean.CityBean
import com.fensator.app.bean.LoginData
import com.fensator.app.bean.UserInfoBean
import com.fensator.app.config.BaseHttpConfig
import com.fensator.app.event.AddressEvent
import com.fensator.app.event.LoginEvent
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.auth.AuthService
import com.netease.nimlib.sdk.auth.LoginInfo
import java.io.Serializable
import org.greenrobot.eventbus.EventBus

open class JiaJiaLeApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // instance is lateinit, so any read of it before this line runs throws
        // UninitializedPropertyAccessException.
        instance = this
        // the login, profile and city stored by saveLoginData, saveUserInfo and cityChange
        loginData = PreferenceUtils.getObject(this, JiaJiaLeConfig.loginData) as? LoginData
        userInfo = PreferenceUtils.getObject(this, JiaJiaLeConfig.userInfo) as? UserInfoBean.UserInfo
        city = PreferenceUtils.getObject(this, JiaJiaLeConfig.city) as? City
    }

    /**
     * Empty here, yet checkLoginClick calls it on the application when a logged-out user taps, so
     * that tap does nothing unless a subclass overrides this.
     */
    open fun toLogin(message: String?) {

    }

    companion object {

        const val HotLinePhone = "0000-00000000"

        lateinit var instance: JiaJiaLeApplication
            @JvmName("instance") get
            private set
        var messageDialog: MessageDialog? = null
        @get:JvmName("loginData")
        var loginData: LoginData? = null

        @get:JvmName("userInfo")
        var userInfo: UserInfoBean.UserInfo? = null

        /**
         * Not loaded in onCreate and not saved by any method here, so it stays null until
         * something assigns it.
         */
        @get:JvmName("latLng")
        var latLng: LatLng? = null

        @get:JvmName("city")
        var city: City? = null

        // Java-style accessors that callers use; the properties' JVM getters are renamed above so they don't clash
        @JvmStatic fun getInstance(): JiaJiaLeApplication = instance
        @JvmStatic fun getLoginData(): LoginData? = loginData
        @JvmStatic fun getUserInfo(): UserInfoBean.UserInfo? = userInfo
        @JvmStatic fun getLatLng(): LatLng? = latLng
        @JvmStatic fun getCity(): City? = city

        /** isLogin() read as a property */
        val isLogin: Boolean
            /**
             * Renamed on the JVM because the default getter name isLogin would clash with the
             * isLogin() function below.
             */
            @JvmName("isLoginNow") get() = isLogin()

        /**
         * Uses the JSON cached under AreaList when it is non-empty and parses with non-null data,
         * so the network is used only on a first run or when the cache is empty or unparseable.
         * The request sends an empty body. The raw reply is cached only when it passes the
         * success, httpCheck and data checks, so a failed reply never replaces a good cache. On
         * failure showError runs and next is never called.
         */
        fun getArea(context: BaseUI, next: (List<City>) -> Unit) {
            val cities = PreferenceUtils.getPrefString(context, JiaJiaLeConfig.AreaList)
            if (cities.length>0){
               val cityBean= JsonUtil.getBean(cities,CityBean::class.java)
                if (cityBean!=null&& cityBean.data!=null){
                    next.invoke(cityBean.data!!)
                    return
                }
            }
            context.dialogJsonHttp(true, BaseHttpConfig().areas, JsonObject(), { success, result ->
                val cityBean = JsonUtil.getBean(result, CityBean::class.java)
                if (success && cityBean != null && cityBean.httpCheck() && cityBean.data != null) {
                    PreferenceUtils.setPrefString(context, JiaJiaLeConfig.AreaList,result)
                    next.invoke(cityBean.data!!)
                } else {
                    context.showError(result, cityBean)
                }
            })
        }

        fun cityChange(context: Context, city: City) {
            // The field is set before the post so that handlers reading JiaJiaLeApplication.city
            // get the new value. The City object itself is the event, so subscribers listen for
            // the City type.
            this.city = city
            PreferenceUtils.saveObject(context, JiaJiaLeConfig.city, city)
            EventBus.getDefault().post(city)
        }

        /**
         * Needs both a token and an IM account: a null or empty token returns false without asking
         * NimUIKit, and a valid token with getAccount() null still returns false.
         */
        fun isLogin(): Boolean =
            if (loginData?.token.isNullOrEmpty()) false else NimUIKit.getAccount() != null

        fun saveImLoginInfo(context: Context, loginInfo: LoginInfo?) {
            // Passing null stores null under IMLoginInfo, which is how saveLoginData clears it on
            // logout.
            PreferenceUtils.saveObject(context, JiaJiaLeConfig.IMLoginInfo, loginInfo as Serializable?)
        }

        /**
         * refreshEnable is not used here; it is only carried to subscribers inside the LoginEvent.
         */
        fun saveLoginData(
            context: Context,
            loginData: LoginData?,
            refreshEnable: Boolean = true
        ) {
            this.loginData = loginData
            PreferenceUtils.saveObject(context, JiaJiaLeConfig.loginData, loginData)
            if (loginData == null) {
                //退出登录
                NIMClient.getService(AuthService::class.java).logout()
                saveImLoginInfo(context, null)
                // loginData is already null at this point, so saveUserInfo skips its merge, stores
                // a null loginData again and posts no profile event.
                saveUserInfo(context, null)
            }
            // Posted last, after any logout clean-up, so subscribers already see userInfo cleared
            // when loginData is null.
            EventBus.getDefault().post(LoginEvent(loginData, refreshEnable))
        }

        /**
         * Copies headIcon, nickName and account onto the current loginData so the two stored
         * objects agree. loginData is re-saved on every call even when nothing changed, and a null
         * profile clears the stored one without posting anything.
         */
        fun saveUserInfo(context: Context, userInfo: UserInfoBean.UserInfo?) {
            this.userInfo = userInfo
            if (userInfo != null && loginData != null) {
                loginData!!.headIcon = userInfo.headIcon
                loginData!!.nickName = userInfo.nickName
                loginData!!.account = userInfo.account
            }
            PreferenceUtils.saveObject(context, JiaJiaLeConfig.userInfo, userInfo)
            PreferenceUtils.saveObject(context, JiaJiaLeConfig.loginData, loginData)
            if (userInfo != null) {
                EventBus.getDefault().post(userInfo)
            }
        }
    }

    open fun bannerClick(context: Context, link: String?) {

    }

    open fun bannerClick(context: Context, banner: AppBanner) {

    }

    /**
     * An overload separate from onCreate(); nothing here calls it.
     */
    open fun onCreate(application: Application) {

    }

    open fun toArticlesInfoUI(
        context: Context,
        id: String,
        title: String?,
        url: String?,
        isVideo: Boolean? = false,
        isContent: Boolean? = null,
    ) {

    }

    open fun openUserInfoUI(context: Context) {

    }

    open fun openSecuritySettingUI(context: Context) {

    }

    open fun openResetPayPass(context: Context) {

    }



    open fun openInsuranceCarAppointUI(context: Context) {

    }

    open fun openFinancialCarAppointUI(context: Context) {

    }

    open fun openServiceUI(context: Context) {

    }

    open fun openQrCodeUI(context: Context) {

    }

    open fun openMessageUI(context: Context) {

    }

    open fun openAboutUI(context: Context) {

    }
    open fun openAppHome(context: Context) {

    }

    open fun openAppCenter(context: Context) {

    }

    open fun openAppArticles(context: Context) {

    }

    open fun openAppArticles(context: Context, id: String) {

    }

    open fun openCollegeUserLivePlayerUi(context: Context) {

    }

    open fun openCollegeUserLivePlayerNoticeUI(context: Context){

    }

    open fun openCollegePostLiveNoticeUI(context: Context){

    }

    open fun showPosterDialog(context: BaseUI, pictures: List<String>?) {

    }

    open fun openAddressListUI(context: Context, event: AddressEvent? = null) {

    }

    open fun openCollegeUserLivePlayerBackUI(context: Context) {

    }

    open fun openOnlineMuseumrUi(context: Context, cateId: String, name: String) {

    }

    open fun openEstateUserLivePlayerUi(context: Context,type: String){

    }

    open fun openEstateUserLivePlayerBackUI(context: Context){

    }

    open fun getWebJs(context: Activity): Any? = null

}
