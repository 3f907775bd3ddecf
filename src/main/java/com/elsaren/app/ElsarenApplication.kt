/*
 * onCreate runs the shared base setup, tracks activities through AppManager, starts each feature
 * module with this Application, brings up the IM client and UI kit, and then starts DetectService.
 * The remaining overrides are hooks of JiaJiaLeApplication that the modules call to reach screens
 * they do not own. Most of them go through the private open helper, which builds the Intent,
 * applies optional extras and adds a new-task flag when the caller is not an Activity. Others
 * delegate to the target screen's own start method.
 */
package com.elsaren.app

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.base.library.AppManager
import com.base.library.ui.BaseUI
import com.base.library.ui.WebUI
import com.base.library.utils.PreferenceUtils
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.bean.AppBanner
import com.fensator.app.event.AddressEvent
import com.netease.im.MyLocationProvider
import com.netease.im.SessionHelper
import com.netease.im.config.RecentCustomTextParseConfig
import com.netease.im.config.UserInfoProviderConfig
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.auth.LoginInfo
import com.umeng.socialize.ShareAction
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.elsaren.app.config.WebJs
import com.elsaren.app.config.openBigModule
import com.elsaren.app.config.openChildModule
import com.elsaren.app.dialog.PosterDialog
import com.elsaren.app.ui.AboutUI
import com.elsaren.app.ui.AddressListUI
import com.elsaren.app.ui.AppArticlesHomeUI
import com.elsaren.app.ui.AppHomeUI
import com.elsaren.app.ui.AppIssueListUI
import com.elsaren.app.ui.AppMessageUI
import com.elsaren.app.ui.ArticlesInfoUI
import com.elsaren.app.ui.HomeFindUI
import com.elsaren.app.ui.LoginUINew
import com.elsaren.app.ui.OnlineMuseumrUi
import com.elsaren.app.ui.QrCodeUI
import com.elsaren.app.ui.ResetPayPassUI
import com.elsaren.app.ui.SecuritySettingUI
import com.elsaren.app.ui.UserInfoUI
import com.elsaren.car.CarApplication
import com.elsaren.college.CollegeApplication
import com.elsaren.college.live.ui.CollegePostLiveNoticeUI
import com.elsaren.college.live.ui.CollegeUserLivePlayerBackUI
import com.elsaren.college.live.ui.CollegeUserLivePlayerNoticeUI
import com.elsaren.college.live.ui.CollegeUserLivePlayerUi
import com.elsaren.decoration.DecorationApplication
import com.elsaren.estate.EstateApplication
import com.elsaren.estate.live.ui.EstateUserLivePlayerBackUI
import com.elsaren.estate.live.ui.EstateUserLivePlayerUi
import com.elsaren.financial.FinancialApplication
import com.elsaren.financial.ui.CustomizeUI
import com.elsaren.insurance.InsuranceApplication
import com.elsaren.insurance.ui.InsuranceCarAppointUI
import com.elsaren.mall.MallApplication
import com.elsaren.travel.TravelApplication

/**
 * The app's Application: hands itself to every module, starts the IM client with the stored login
 * and answers the shared navigation hooks with the app's own screens.
 */
class ElsarenApplication : JiaJiaLeApplication() {

    override fun onCreate() {
        super.onCreate()
        // Registered before the modules start, so AppManager sees every activity created from here
        // on.
        registerActivityLifecycleCallbacks(AppManager.activityLifecycleCallbacks)

        // Each module receives this Application in the order listed.
        MallApplication.instance.onCreate(this)
        EstateApplication.instance.onCreate(this)
        CarApplication.instance.onCreate(this)
        CollegeApplication.instance.onCreate(this)
        DecorationApplication.instance.onCreate(this)
        FinancialApplication.instance.onCreate(this)
        InsuranceApplication.instance.onCreate(this)
        TravelApplication.instance.onCreate(this)

        // the IM login saved by the login screens (saveImLoginInfo) signs in again at start
        val imLoginInfo = PreferenceUtils.getObject(this, "IMLoginInfo") as? LoginInfo
        // The client is initialised with the saved login, or with null when there is none.
        NIMClient.init(this, imLoginInfo)
        // The UI kit is set up only after the client init above, with the user info provider.
        NimUIKit.init(this, UserInfoProviderConfig())
        // The account is set only when a saved login exists.
        if (imLoginInfo != null) NimUIKit.setAccount(imLoginInfo.account)
        NimUIKit.setLocationProvider(MyLocationProvider())
        NimUIKit.setRecentCustomization(RecentCustomTextParseConfig())
        SessionHelper.init()
        // Started on every creation of the Application.
        startService(Intent(this, DetectService::class.java))
    }

    /**
     * Applies extras to the Intent before the start, so callers can add values inline, as
     * openEstateUserLivePlayerUi does.
     */
    private fun Context.open(cls: Class<*>, extras: Intent.() -> Unit = {}) {
        val intent = Intent(this, cls)
        intent.extras()
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity
        // context, such as this Application.
        if (this !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    override fun toLogin(message: String?) {
        // Forwards the message unchanged to the login screen.
        LoginUINew.start(this, message)
    }

    /** A link banner opens its page. */
    override fun bannerClick(context: Context, link: String?) {
        // A null or empty link does nothing. Otherwise the page opens under the title "详情".
        if (!link.isNullOrEmpty()) WebUI.start(context, "详情", link)
    }

    /** A module banner opens its module home, else the child module or page it names. */
    override fun bannerClick(context: Context, banner: AppBanner) {
        // openBigModule reports whether the code matched a module home; only when it did not is
        // the banner treated as a child module.
        if (!context.openBigModule(banner.code)) context.openChildModule(banner)
    }

    override fun toArticlesInfoUI(context: Context, id: String, title: String?, url: String?, isVideo: Boolean?, isContent: Boolean?) {
        ArticlesInfoUI.start(context, id, title, url, isVideo, isContent)
    }

    override fun openUserInfoUI(context: Context) = context.open(UserInfoUI::class.java)

    override fun openSecuritySettingUI(context: Context) = context.open(SecuritySettingUI::class.java)

    override fun openResetPayPass(context: Context) = context.open(ResetPayPassUI::class.java)

    override fun openInsuranceCarAppointUI(context: Context) = context.open(InsuranceCarAppointUI::class.java)

    override fun openFinancialCarAppointUI(context: Context) = context.open(CustomizeUI::class.java)

    override fun openServiceUI(context: Context) = context.open(AppIssueListUI::class.java)

    override fun openQrCodeUI(context: Context) = QrCodeUI.start(context)

    override fun openMessageUI(context: Context) = AppMessageUI.startUI(context)

    override fun openAboutUI(context: Context) = context.open(AboutUI::class.java)

    override fun openAppHome(context: Context) = AppHomeUI.start(context)

    override fun openAppCenter(context: Context) = context.open(HomeFindUI::class.java)

    /**
     * Without an id, the articles home is opened with "0".
     */
    override fun openAppArticles(context: Context) = AppArticlesHomeUI.startUI(context, "0")

    override fun openAppArticles(context: Context, id: String) = AppArticlesHomeUI.startUI(context, id)

    override fun openCollegeUserLivePlayerUi(context: Context) = context.open(CollegeUserLivePlayerUi::class.java)

    override fun openCollegeUserLivePlayerNoticeUI(context: Context) = context.open(CollegeUserLivePlayerNoticeUI::class.java)

    override fun openCollegePostLiveNoticeUI(context: Context) = context.open(CollegePostLiveNoticeUI::class.java)

    override fun openCollegeUserLivePlayerBackUI(context: Context) = context.open(CollegeUserLivePlayerBackUI::class.java)

    override fun openEstateUserLivePlayerUi(context: Context, type: String) =
        context.open(EstateUserLivePlayerUi::class.java) { putExtra("TYPE", type) }

    override fun openEstateUserLivePlayerBackUI(context: Context) = context.open(EstateUserLivePlayerBackUI::class.java)

    /** The poster pager; a share button sends the poster shown (its address, with it as thumbnail) to that platform. */
    override fun showPosterDialog(context: BaseUI, pictures: List<String>?) {
        // A null or empty list shows no dialog.
        if (pictures.isNullOrEmpty()) return
        PosterDialog(context, pictures) { picture, media ->
            val web = UMWeb(picture)
            web.setThumb(UMImage(context, picture))
            // No result callback is set, so share success or failure is not reported here.
            ShareAction(context).setPlatform(media).withMedia(web).setCallback(null).share()
        }.show()
    }

    override fun openAddressListUI(context: Context, event: AddressEvent?) = AddressListUI.start(context, event)

    override fun openOnlineMuseumrUi(context: Context, cateId: String, name: String) = OnlineMuseumrUi.start(context, cateId, name)

    /**
     * Returns a new WebJs bound to the given activity on each call.
     */
    override fun getWebJs(context: Activity): Any? = WebJs(context)
}
