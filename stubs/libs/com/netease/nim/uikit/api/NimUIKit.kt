// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit, not served here): the kit's entry point. It logs in
// through the in-memory SDK, keeps the kit's account, providers, observables and message holders, and opens chat
// screens. startChatUI opens the app's activity that declares the intent action ACTION_CHAT (in the manifest), or
// else the kit's plain MessageActivity; either gets the extras "account", "type" and "customization".
package com.netease.nim.uikit.api

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.netease.nim.uikit.api.model.contact.ContactChangedObservable
import com.netease.nim.uikit.api.model.location.LocationProvider
import com.netease.nim.uikit.api.model.recent.RecentCustomization
import com.netease.nim.uikit.api.model.session.SessionCustomization
import com.netease.nim.uikit.api.model.session.SessionEventListener
import com.netease.nim.uikit.api.model.team.TeamChangedObservable
import com.netease.nim.uikit.api.model.team.TeamProvider
import com.netease.nim.uikit.api.model.user.IUserInfoProvider
import com.netease.nim.uikit.api.model.user.UserInfoObservable
import com.netease.nim.uikit.business.recent.TeamMemberAitHelper
import com.netease.nim.uikit.business.session.activity.MessageActivity
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase
import com.netease.nim.uikit.impl.NimUIKitImpl
import com.netease.nim.uikit.impl.provider.DefaultTeamProvider
import com.netease.nim.uikit.impl.provider.DefaultUserInfoProvider
import com.netease.nimlib.sdk.AbortableFuture
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.auth.AuthService
import com.netease.nimlib.sdk.auth.AuthServiceObserver
import com.netease.nimlib.sdk.auth.LoginInfo
import com.netease.nimlib.sdk.msg.MsgServiceObserve
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.team.TeamServiceObserver
import com.netease.nimlib.sdk.team.model.Team
import com.netease.nimlib.sdk.team.model.TeamMember

object NimUIKit {
    /** The intent action an app's own chat activity declares to be opened by startChatUI. */
    const val ACTION_CHAT = "com.netease.nim.uikit.action.CHAT"
    const val EXTRA_ACCOUNT = "account"
    const val EXTRA_TYPE = "type"
    const val EXTRA_CUSTOMIZATION = "customization"

    private var context: Context? = null
    private var account: String? = null
    private var userInfoProvider: IUserInfoProvider<*> = DefaultUserInfoProvider()
    private val teamProvider: TeamProvider = DefaultTeamProvider()
    private var locationProvider: LocationProvider? = null
    private var sessionListener: SessionEventListener? = null
    private val userInfoObservable = UserInfoObservable()
    private val teamChangedObservable = TeamChangedObservable()
    private val contactChangedObservable = ContactChangedObservable()
    private val holders = LinkedHashMap<Class<out MsgAttachment>, Class<out MsgViewHolderBase>>()

    // The kit's account follows the SDK's logout; team changes reach the kit's observable; incoming team messages
    // that mention the logged-in account mark its recent contact.
    private val statusObserver = Observer<StatusCode> { code -> if (code == StatusCode.UNLOGIN) account = null }
    private val teamObserver = Observer<List<Team>> { teams -> teamChangedObservable.notifyTeamDataUpdate(teams) }
    private val memberObserver = Observer<List<TeamMember>> { members ->
        teamChangedObservable.notifyTeamMemberDataUpdate(members)
    }
    private val receiveObserver = Observer<List<IMMessage>> { messages ->
        for (message in messages) TeamMemberAitHelper.markIfAited(message, account)
    }

    init {
        NIMClient.getService(AuthServiceObserver::class.java).observeOnlineStatus(statusObserver, true)
        NIMClient.getService(TeamServiceObserver::class.java).observeTeamUpdate(teamObserver, true)
        NIMClient.getService(TeamServiceObserver::class.java).observeMemberUpdate(memberObserver, true)
        NIMClient.getService(MsgServiceObserve::class.java).observeReceiveMessage(receiveObserver, true)
    }

    /** A null provider keeps the default one (user info of the in-memory SDK). */
    @JvmStatic
    fun init(context: Context, userInfoProvider: IUserInfoProvider<*>?) {
        this.context = context.applicationContext ?: context
        if (userInfoProvider != null) this.userInfoProvider = userInfoProvider
    }

    @JvmStatic
    fun getContext(): Context = context ?: throw IllegalStateException("NimUIKit.init was not called")

    /** Logs in through AuthService; on success the kit's account is the logged-in one. */
    @JvmStatic
    fun login(loginInfo: LoginInfo, callback: RequestCallback<LoginInfo>?): AbortableFuture<LoginInfo> {
        val future = NIMClient.getService(AuthService::class.java).login(loginInfo)
        future.setCallback(object : RequestCallback<LoginInfo> {
            override fun onSuccess(param: LoginInfo) {
                account = param.account
                callback?.onSuccess(param)
            }

            override fun onFailed(code: Int) {
                callback?.onFailed(code)
            }

            override fun onException(exception: Throwable) {
                callback?.onException(exception)
            }
        })
        return future
    }

    @JvmStatic
    fun setAccount(account: String?) {
        this.account = account
    }

    @JvmStatic
    fun getAccount(): String? = account

    @JvmStatic
    fun getUserInfoProvider(): IUserInfoProvider<*> = userInfoProvider

    @JvmStatic
    fun getTeamProvider(): TeamProvider = teamProvider

    @JvmStatic
    fun getUserInfoObservable(): UserInfoObservable = userInfoObservable

    @JvmStatic
    fun getTeamChangedObservable(): TeamChangedObservable = teamChangedObservable

    @JvmStatic
    fun getContactChangedObservable(): ContactChangedObservable = contactChangedObservable

    @JvmStatic
    fun setLocationProvider(provider: LocationProvider?) {
        locationProvider = provider
    }

    @JvmStatic
    fun getLocationProvider(): LocationProvider? = locationProvider

    @JvmStatic
    fun setRecentCustomization(customization: RecentCustomization?) {
        NimUIKitImpl.setRecentCustomization(customization)
    }

    @JvmStatic
    fun setSessionListener(listener: SessionEventListener?) {
        sessionListener = listener
    }

    @JvmStatic
    fun getSessionListener(): SessionEventListener? = sessionListener

    /** Messages whose attachment is of [attach] (or a subclass) are shown by [holder]. */
    @JvmStatic
    fun registerMsgItemViewHolder(attach: Class<out MsgAttachment>, holder: Class<out MsgViewHolderBase>) {
        holders[attach] = holder
    }

    @JvmStatic
    fun getMsgItemViewHolder(attach: Class<*>): Class<out MsgViewHolderBase>? {
        var c: Class<*>? = attach
        while (c != null) {
            holders[c]?.let { return it }
            c = c.superclass
        }
        return null
    }

    /** Opens the chat with [sessionId]; [extras] (entries with null keys or values left out) go in the customization. */
    @JvmStatic
    fun startChatUI(context: Context?, type: SessionTypeEnum, sessionId: String?, extras: Map<out String?, Any?>?) {
        context ?: return
        val customization = SessionCustomization()
        val map = HashMap<String, Any>()
        extras?.forEach { (k, v) -> if (k != null && v != null) map[k] = v }
        customization.extras = map

        val intent = Intent(ACTION_CHAT).setPackage(context.packageName)
        val found = context.packageManager.queryIntentActivities(intent, 0).firstOrNull()?.activityInfo
        if (found != null) intent.setClassName(found.packageName, found.name)
        else intent.setClass(context, MessageActivity::class.java)
        intent.putExtra(EXTRA_ACCOUNT, sessionId)
        intent.putExtra(EXTRA_TYPE, type)
        intent.putExtra(EXTRA_CUSTOMIZATION, customization)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
