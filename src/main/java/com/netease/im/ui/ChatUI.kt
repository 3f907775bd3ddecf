/*
 * Runs the chat screen for either a one-to-one (P2P) or a team session, with the session type and
 * an optional SessionCustomization taken from the launching Intent. onCreate reads those extras
 * before super.onCreate. It then builds the toolbar and, for P2P, an optional goods or house card
 * that can be sent as a custom message. Team sessions use a TeamMessageFragment, kept in
 * teamFragment, and the contact, user-info and team observers use it to tell the two session kinds
 * apart. The observers registered in onCreate for the current type are unregistered in onDestroy
 * for that same type.
 */
package com.netease.im.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.base.library.AppManager
import com.base.library.R
import com.base.library.expansion.setMoneyStr
import com.base.library.showToast
import com.base.library.utils.GlideUtil
import com.base.library.utils.SoftKeyInputHidWidget
import com.blankj.utilcode.util.BarUtils
import com.fensator.app.bean.GoodsBean
import com.fensator.app.bean.ImHouseBean
import com.fensator.app.config.glide.BaseGlideApp
import com.netease.im.attachment.CommodityAttachment
import com.netease.im.attachment.HouseAttachment
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nim.uikit.api.model.SimpleCallback
import com.netease.nim.uikit.api.model.contact.ContactChangedObserver
import com.netease.nim.uikit.api.model.session.SessionCustomization
import com.netease.nim.uikit.api.model.team.TeamDataChangedObserver
import com.netease.nim.uikit.api.model.team.TeamMemberDataChangedObserver
import com.netease.nim.uikit.api.model.user.UserInfoObserver
import com.netease.nim.uikit.business.session.actions.LocationAction
import com.netease.nim.uikit.business.session.actions.PickImageAction
import com.netease.nim.uikit.business.session.actions.VideoAction
import com.netease.nim.uikit.business.session.activity.BaseMessageActivity
import com.netease.nim.uikit.business.session.fragment.MessageFragment
import com.netease.nim.uikit.business.session.fragment.TeamMessageFragment
import com.netease.nim.uikit.business.session.module.input.InputPanel
import com.netease.nim.uikit.business.uinfo.UserInfoHelper
import com.netease.nim.uikit.extend.ActionPermissionRequest
import com.netease.nim.uikit.permission.PermissionHandler
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.team.model.Team
import com.netease.nimlib.sdk.team.model.TeamMember
import com.elsaren.mall.ui.TeamDetailsUI
import com.elsaren.mall.ui.UserDetailsUI

class ChatUI : BaseMessageActivity() {
    /**
     * True from onResume until onStop.
     */
    private var isResume = false

    /**
     * Last team applied by updateTeamInfo; it stays null in P2P sessions and until team info
     * arrives.
     */
    private var team: Team? = null

    /**
     * Non-null only when fragment() built a team fragment, so the observers below use it to mean
     * the session is a team.
     */
    private var teamFragment: TeamMessageFragment? = null

    //传入的account
    private lateinit var account: String

    //当前的聊天会话类型
    private lateinit var type: SessionTypeEnum

    /**
     * Read from the Intent in onCreate; its extras may carry a GoodsBean or ImHouseBean under
     * "menuType".
     */
    private var customization: SessionCustomization? = null

    private lateinit var titleText: TextView

    private lateinit var rightImage: ImageView

    /**
     * Every contact change is handled the same way: a team session redraws its message list, while
     * a P2P session recomputes its title, since the friend or blacklist change may alter the shown
     * name.
     */
    private var friendDataChangedObserver = object : ContactChangedObserver {
        override fun onAddedOrUpdatedFriends(accounts: List<String>) {
            if (teamFragment != null) {
                teamFragment!!.refreshMessageList()
            } else {
                requestBuddyInfo()
            }
        }

        override fun onDeletedFriends(accounts: List<String>) {
            if (teamFragment != null) {
                teamFragment!!.refreshMessageList()
            } else {
                requestBuddyInfo()
            }
        }

        override fun onAddUserToBlackList(account: List<String>) {
            if (teamFragment != null) {
                teamFragment!!.refreshMessageList()
            } else {
                requestBuddyInfo()
            }
        }

        override fun onRemoveUserFromBlackList(account: List<String>) {
            if (teamFragment != null) {
                teamFragment!!.refreshMessageList()
            } else {
                requestBuddyInfo()
            }
        }
    }

    //个人信息
    private var infoObserver = object : UserInfoObserver {
        // Changes that don't include the current session's account are ignored.
        override fun onUserInfoChanged(list: List<String>) {
            if (list.contains(sessionId)) {
                requestBuddyInfo()
            }
        }
    }

    // 群信息变化监听
    private var teamDataChangedObserver = object : TeamDataChangedObserver {
        override fun onUpdateTeams(teams: List<Team>?) {
            // Updates that arrive before the first team has been applied are dropped.
            if (team == null) {
                return
            }

            // The list is non-null asserted, so a null update throws; only the first team whose ID
            // matches is applied.
            for (t in teams!!) {
                if (t.getId() == team!!.getId()) {
                    updateTeamInfo(t)
                    break
                }
            }
        }

        override fun onRemoveTeam(team: Team?) {
            if (team == null) {
                return
            }

            // A removed team is matched by ID against the current one, and its data is still
            // written to the title.
            if (team.getId() == this@ChatUI.team?.getId()) {
                updateTeamInfo(team)
            }
        }
    }

    // 群成员变化监听
    private var teamMemberDataChangedObserver = object : TeamMemberDataChangedObserver {
        // Member changes only redraw a team message list; member removals are ignored.
        override fun onUpdateTeamMember(members: List<TeamMember>) {
            if (teamFragment != null) {
                teamFragment!!.refreshMessageList()
            }
        }

        override fun onRemoveTeamMember(member: List<TeamMember>) {}
    }

    /**
     * Builds the message fragment and hands it the launching extras as its arguments.
     */
    override fun fragment(): MessageFragment {
        var pId = R.id.message_fragment_container
        var bundle = intent.getExtras()
        // A missing "account" extra throws here, which also covers ChatUI.start being given a null
        // contactId.
        account = bundle!!.getString("account")!!
        // The type is added to the same bundle so that the fragment receives it with the other
        // extras.
        bundle!!.putSerializable("type", type) //传递参数到fragment
        var fragment: MessageFragment
        if (type == SessionTypeEnum.Team) {
            fragment = TeamMessageFragment()
            // Keeping this reference is what lets the observers and updateTeamInfo reach the team
            // fragment later.
            teamFragment = fragment
        } else {
            fragment = MessageFragment()
        }
        // Lets the fragment's image, video, location and audio actions go through the permission
        // checks below.
        fragment.setPermissionRequest(permissionRequest)
        fragment.setArguments(bundle)
        fragment.setContainerId(pId)

        return fragment

    }
    override fun getContentViewId(): Int {
        return R.layout.ui_chat
    }

    /**
     * Assigns titleText and rightImage, which requestBuddyInfo, updateTeamInfo and the Team branch
     * of onCreate read later, so it has to run before them.
     */
    override fun initToolBar() {
        SoftKeyInputHidWidget.assistActivity(this)

        titleText = findViewById(R.id.titleText)
        rightImage = findViewById(R.id.rightImage)

        // The same handler serves both the right icon and the right text: P2P opens the contact's
        // details by account, and Team opens team details with the account passed as "ID".
        val onClick = { view: View ->
            if (type == SessionTypeEnum.P2P) {
                UserDetailsUI.start(this@ChatUI, account)
            } else if (type == SessionTypeEnum.Team) {
                val intent = Intent(this@ChatUI, TeamDetailsUI::class.java)
                intent.putExtra("ID", account)
                startActivity(intent)
            }

        }

        findViewById<View>(R.id.back).setOnClickListener { view: View? ->
            onBackPressed()
        }
        rightImage.setOnClickListener(onClick)
        findViewById<View>(R.id.rightText).setOnClickListener(onClick)


        // On API 21 and up, onCreate lays the window out under the status bar, so the toolbar is
        // pushed down by the status bar height to keep its content below it.
        val toolbar: ViewGroup = findViewById(R.id.toolbar)
        val statusBarHeight = BarUtils.getStatusBarHeight()
        toolbar.setPadding(0, statusBarHeight, 0, 0)


    }


    /**
     * type and customization are assigned before super.onCreate, so the lateinit type is already
     * set when fragment() or initToolBar() read it; reading it unset would throw.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        type = getIntent().getSerializableExtra("type") as SessionTypeEnum
        customization = getIntent().getSerializableExtra("customization") as SessionCustomization?

        super.onCreate(savedInstanceState)

        if (Build.VERSION.SDK_INT >= 21) {
            // Lets content draw beneath the status bar while the window paints the bar's
            // background in the given colour.
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.parseColor("#FF2C2C")
        }

        // Only P2P sessions show a shareable card, and the class of the "menuType" extra picks
        // which one; when it is neither bean, both cards stay hidden.
        if (type == SessionTypeEnum.P2P) {
            val map = customization?.extras
            val o = map?.get("menuType")
            if (o is GoodsBean) {
                findViewById<View>(R.id.goods_ll).visibility = View.VISIBLE
                findViewById<View>(R.id.house_ll).visibility = View.GONE

                findViewById<TextView>(R.id.tvDefaultPrice)
                    .setMoneyStr("¥${o.price}", R.dimen.sp18)
                findViewById<TextView>(R.id.goods_name).setText(o.name)
                BaseGlideApp
                    .loadRound(
                        this, o.icon, findViewById<View>(R.id.goods_iv) as ImageView, 10f
                    )
                // Sends the displayed goods as a custom CommodityAttachment message to the current
                // session.
                findViewById<TextView>(R.id.send).setOnClickListener(View.OnClickListener {
                    val commodityAttachment = CommodityAttachment()
                    commodityAttachment.id = o.id
                    commodityAttachment.icon = o.icon
                    commodityAttachment.name = o.name
                    commodityAttachment.price = o.price
                    val message: IMMessage = MessageBuilder.createCustomMessage(
                        sessionId,
                        SessionTypeEnum.P2P,
                        commodityAttachment
                    )
                    // The message starts in the sending state and is set to be persisted.
                    message.setStatus(MsgStatusEnum.sending)
                    val config = CustomMessageConfig()
                    config.enablePersist = true
                    message.setConfig(config)
                    NIMClient.getService(MsgService::class.java).sendMessage(message, false)
                        .setCallback(object : RequestCallback<Void?> {
                            // On success the card is hidden and the message is passed to the first
                            // fragment, which is cast to MessageFragment, so it appears in the
                            // list; if there are no fragments, only the card is hidden.
                            override fun onSuccess(aVoid: Void?) {
                                findViewById<View>(R.id.goods_ll).visibility = View.GONE
                                val fragment = supportFragmentManager.fragments
                                if (fragment.isEmpty()) {
                                    return
                                }
                                (supportFragmentManager.fragments[0] as MessageFragment)
                                    .onMessageSend(message)
                            }

                            // Failure and exception only show a toast, and the card stays visible
                            // so the user can send it again.
                            override fun onFailed(v: Int) {
                                showToast("商品消息发送失败")
                            }

                            override fun onException(throwable: Throwable?) {
                                showToast("商品消息发送错误")
                            }
                        })
                })

            } else if (o is ImHouseBean) {
                findViewById<View>(R.id.goods_ll).visibility = View.GONE
                findViewById<View>(R.id.house_ll).visibility = View.VISIBLE

                findViewById<TextView>(R.id.house_tvDefaultPrice).text = o.price
                findViewById<TextView>(R.id.house_name).text = o.title
                findViewById<TextView>(R.id.house_info).text = o.address

                GlideUtil.loadRound(this, o.cover, findViewById(R.id.house_iv), 10f)

                // Mirrors the goods flow, but the six house fields are copied into a
                // HouseAttachment instead.
                findViewById<TextView>(R.id.house_send).setOnClickListener {
                    val houseAttachment = HouseAttachment()
                    houseAttachment.cover = o.cover
                    houseAttachment.title = o.title
                    houseAttachment.address = o.address
                    houseAttachment.price = o.price
                    houseAttachment.houseType = o.houseType
                    houseAttachment.houseId = o.houseId

                    val message: IMMessage = MessageBuilder.createCustomMessage(
                        sessionId,
                        SessionTypeEnum.P2P,
                        houseAttachment
                    )
                    message.setStatus(MsgStatusEnum.sending)
                    val config = CustomMessageConfig()
                    config.enablePersist = true
                    message.setConfig(config)
                    NIMClient.getService(MsgService::class.java).sendMessage(message, false)
                        .setCallback(object : RequestCallback<Void?> {
                            // Same success handling as the goods card, hiding the house card
                            // instead.
                            override fun onSuccess(aVoid: Void?) {
                                findViewById<View>(R.id.house_ll).visibility = View.GONE
                                val fragment = supportFragmentManager.fragments
                                if (fragment.isEmpty()) {
                                    return
                                }
                                (supportFragmentManager.fragments[0] as MessageFragment)
                                    .onMessageSend(message)
                            }

                            override fun onFailed(v: Int) {
                                showToast("房产消息发送失败")
                            }

                            override fun onException(throwable: Throwable?) {
                                showToast("房产消息发送错误")
                            }
                        })
                }

            } else {
                findViewById<View>(R.id.goods_ll).visibility = View.GONE
                findViewById<View>(R.id.house_ll).visibility = View.GONE
            }

            // Sets the initial P2P title and listens for profile changes to the session's account.
            requestBuddyInfo()
            NimUIKit.getUserInfoObservable().registerObserver(infoObserver, true);
        } else if (type == SessionTypeEnum.Team) {
            // Team sessions show the group-details icon and listen for team and member changes
            // before loading the team.
            rightImage.setImageResource(R.mipmap.im_group_details)

            NimUIKit.getTeamChangedObservable().registerTeamDataChangedObserver(teamDataChangedObserver, true)
            NimUIKit.getTeamChangedObservable().registerTeamMemberDataChangedObserver(teamMemberDataChangedObserver, true)
            requestTeamInfo()
        }

        // Contact observers are registered for both session types and removed in onDestroy.
        registerContactsChangeObservers(true)
    }



    /**
     * Unregisters by the same type test as onCreate, so each observer registered there is removed
     * once.
     */
    override fun onDestroy() {
        super.onDestroy()
        registerContactsChangeObservers(false)
        if (type == SessionTypeEnum.P2P) {
            NimUIKit.getUserInfoObservable().registerObserver(infoObserver, false)
        } else if (type == SessionTypeEnum.Team) {
            NimUIKit.getTeamChangedObservable().registerTeamDataChangedObserver(teamDataChangedObserver, false)
            NimUIKit.getTeamChangedObservable().registerTeamMemberDataChangedObserver(teamMemberDataChangedObserver, false)
        }
    }

    override fun onResume() {
        super.onResume()
        isResume = true
    }

    override fun onStop() {
        super.onStop()
        isResume = false
    }

    companion object {
        /**
         * Finishes every ChatUI that AppManager lists before starting the new one, so only the
         * newest chat screen is left open. The extras set here are what onCreate and fragment()
         * read back.
         */
        fun start(context: Context, contactId: String?, type: SessionTypeEnum,
                  customization: SessionCustomization?) {
            for (activity in AppManager.getActivitys()) {
                if (activity is ChatUI) {
                    activity.finish()
                }
            }
            val intent = Intent(context, ChatUI::class.java)
            intent.putExtra("account", contactId)
            intent.putExtra("customization", customization)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }

    /**
     * 注册/注销好友资料变更通知
     *
     * @param register
     */
    private fun registerContactsChangeObservers(register: Boolean) {
        // The same observer instance is passed both to register and to unregister, so it must stay
        // the same object for the whole activity lifetime.
        NimUIKit.getContactChangedObservable().registerObserver(friendDataChangedObserver, register)

    }

    /**
     * 请求用户信息
     */
    private fun requestBuddyInfo() {
        // The title is always resolved as a P2P name for sessionId, and it is read on the spot
        // with no callback.
        titleText.text = UserInfoHelper.getUserTitleName(sessionId, SessionTypeEnum.P2P)
    }

    /**
     * 请求群信息
     */
    private fun requestTeamInfo() {
        // 请求群基本信息
        val t = NimUIKit.getTeamProvider().getTeamById(sessionId)
        // Uses the cached team when the provider already has one; otherwise it fetches the team,
        // applies a non-null result and sends any failure to onRequestTeamInfoFailed.
        if (t != null) {
            updateTeamInfo(t)
        } else {
            NimUIKit.getTeamProvider().fetchTeamById(sessionId,
                object : SimpleCallback<Team?> {
                    override fun onResult(
                        success: Boolean,
                        result: Team?,
                        code: Int
                    ) {
                        if (success && result != null) {
                            updateTeamInfo(result)
                        } else {
                            onRequestTeamInfoFailed()
                        }
                    }
                })
        }
    }


    /**
     * A null team is ignored. Because teamFragment is non-null asserted, this must only run in
     * team sessions. The title is the name plus member count, so a team named "Dev" with 12
     * members shows "Dev( 12人)".
     */
    private fun updateTeamInfo(team: Team?) {
        if (team == null) {
            return
        }

        this.team = team
        teamFragment!!.setTeam(team)
        val title = "${team.name}( ${team.memberCount}人)"
        titleText.text = title
    }

    private fun onRequestTeamInfoFailed() {}

    /**
     * 权限申请类
     */
    private val permissionRequest: ActionPermissionRequest = object : ActionPermissionRequest() {
        override fun imageActionClick(action: PickImageAction) {
            requestPermission(
                arrayOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE
                ), object : PermissionHandler() {
                    override fun onGranted() {
                        action.onClick(false)
                    }
                })

        }

        override fun videoActionClick(action: VideoAction) {
            requestPermission(
                arrayOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE
                ), object : PermissionHandler() {
                    override fun onGranted() {
                        action.onClick(false)
                    }
                })
        }

        override fun locationActionClick(action: LocationAction) {
            requestPermission(arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ), object : PermissionHandler() {
                override fun onGranted() {
                    action.onClick(false)
                }
            })
        }

        // Voice input needs microphone and storage access before the panel switches to its audio
        // layout.
        override fun audioClick(inputPanel: InputPanel) {
            requestPermission(
                arrayOf(
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ), object : PermissionHandler() {
                    override fun onGranted() {
                        inputPanel.switchToAudioLayout()
                    }
                })
        }
    }
}
