/*
 * Runs the "mine" tab: a header with the user's avatar, name, account and balance, a four-column
 * grid of module entries, a notice badge and an optional banner. A pull-to-refresh runs a chain of
 * requests: user info when logged in, then the module catalogue, then the advert. Only a
 * successful advert response marks the screen loaded and ends the refresh as a success; any failed
 * step ends it as a failure. Login changes arrive as EventBus events, which switch the header
 * between the user and the guest state and reload the notice count. The badge always shows the
 * server's unread notices plus the chat SDK's total unread count.
 */
package com.elsaren.app.fragment

import android.content.Context
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.bean.BaseBean
import com.base.library.config.divider.GridDecoration
import com.base.library.http.HttpManager
import com.base.library.setMultipleClick
import com.base.library.showError
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.base.library.view.HomeTabButton
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.bean.NoticeTotalBean
import com.fensator.app.bean.UserInfoBean
import com.fensator.app.checkLoginClick
import com.fensator.app.config.glide.BaseGlideApp
import com.fensator.app.emun.ModuleType
import com.fensator.app.event.LoginEvent
import com.fensator.app.fm.JiaJiaLeFm
import com.fensator.app.payPassSetCheck
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.MsgServiceObserve
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.elsaren.app.R
import com.elsaren.app.bean.AdvertBean
import com.elsaren.app.bean.AppModule
import com.elsaren.app.bean.AppModuleBean
import com.elsaren.app.config.HttpConfig
import com.elsaren.app.event.NoticeEvent
import com.elsaren.app.ui.AboutUI
import com.elsaren.app.ui.AppHomeUI
import com.elsaren.app.ui.AppIssueListUI
import com.elsaren.app.ui.LoginUINew
import com.elsaren.app.ui.SecuritySettingUI
import com.elsaren.app.ui.SetPayPassUI
import com.elsaren.app.ui.UserInfoUI
import com.elsaren.app.ui.UserSettingUI
import com.elsaren.app.ui.WalletUI

import kotlinx.android.synthetic.main.fm_app_mine.*
import kotlinx.android.synthetic.main.item_app_mine_grid.view.*

import kotlin.math.min

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import q.rorbin.badgeview.QBadgeView

class AppMineFm : JiaJiaLeFm(){

    override val layout: Int = R.layout.fm_app_mine

    private lateinit var menuAdapter: AppMineGridAdapter

    private lateinit var badge: QBadgeView

    /**
     * Server-side unread notice count, kept on its own so either the chat observer or loadNotice
     * can add the chat unread count to it; reset to 0 on logout.
     */
    private var unReadNotice : Int = 0

    /**
     * Set true only when the whole refresh chain reaches a successful advert response; while true,
     * onSelect starts no new refresh; cleared on logout.
     */
    private var isSuccess : Boolean = false


    /**
     * On click, each item compares its module code with each ModuleType's applicationId and asks
     * the host AppHomeUI to open the matching module; a code matching none of them does nothing.
     * The cast requires the fragment to sit in an AppHomeUI.
     */
    inner class AppMineGridAdapter(context: Context) : BaseRecyclerAdapter<AppModule>(context) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_app_mine_grid, parent, false)
            return RecyclerHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: AppModule) {

            BaseGlideApp.loadCircle(holder.itemView.context, bean.icon, holder.itemView.ivIcon)
            holder.itemView.tvName.text = bean.name
            holder.itemView.setOnClickListener {

                when (bean.code) {

                    ModuleType.Estate.applicationId -> {

                        (this@AppMineFm.context as AppHomeUI).openMine(ModuleType.Estate)
                    }

                    ModuleType.Financial.applicationId -> {

                        (this@AppMineFm.context as AppHomeUI).openMine(ModuleType.Financial)
                    }

                    ModuleType.Insurance.applicationId -> {

                        (this@AppMineFm.context as AppHomeUI).openMine(ModuleType.Insurance)
                    }

                    ModuleType.Decoration.applicationId -> {

                        (this@AppMineFm.context as AppHomeUI).openMine(ModuleType.Decoration)
                    }

                    ModuleType.Mall.applicationId -> {

                        (this@AppMineFm.context as AppHomeUI).openMine(ModuleType.Mall)
                    }

                    ModuleType.SchoolOfBusiness.applicationId -> {

                        (this@AppMineFm.context as AppHomeUI).openMine(ModuleType.SchoolOfBusiness)
                    }

                    ModuleType.Car.applicationId -> {

                        (this@AppMineFm.context as AppHomeUI).openMine(ModuleType.Car)
                    }
                    ModuleType.Tourism.applicationId -> {

                        (this@AppMineFm.context as AppHomeUI).openMine(ModuleType.Tourism)
                    }

                }
            }
        }
    }

    override fun onSelect(index: Int, button: HomeTabButton?) {

        // Starts a refresh only if none is running and no full load has succeeded yet, so once the
        // screen has loaded, re-selecting the tab does not reload it.
        if (!refreshLayout.isRefreshing && !isSuccess) {

            refreshLayout.pullRefreshing(true, true)
        }
    }

    /**
     * Called when recent chat contacts change; recomputes the badge from the stored notice count,
     * e.g. 2 notices plus 3 unread chat messages shows 5.
     */
    private val messageObserver = Observer<List<RecentContact>> {

        badge.setBadgeNumber(unReadNotice + NIMClient.getService(MsgService::class.java).totalUnreadCount)
    }

    override fun initViews() {

        initStatusBarHeight(titleLayout)

        //白条的图片一开始不会显示，下拉刷新的时候如果失败，还是不会显示
        blockBanner.visibility  = View.GONE

        titleLayout.alpha = 0f

        badge = QBadgeView(context)
        badge.bindTarget(ivNotice)
        badge.setBadgeTextSize(10f, true)
        badge.setGravityOffset(0f, 0f, true)
        badge.setBadgeNumber(0)

        // Fades the title in over its own height: alpha = min(scrollY, height) / height, e.g.
        // height 120 and scrollY 60 gives 0.5, and any scroll past 120 stays at 1.
        scrollView.setOnScrollChangeListener { _: NestedScrollView?, _: Int, scrollY: Int, _: Int, _: Int ->

            titleLayout.alpha = min(scrollY , titleLayout.height) * 1.0f / titleLayout.height
        }

        btnLogout.visibility = if (JiaJiaLeApplication.isLogin()) View.VISIBLE else View.GONE

        rvMenu.layoutManager = GridLayoutManager(context, 4)
        rvMenu.addItemDecoration(GridDecoration(context).setSize(0f, 10f))
        menuAdapter = AppMineGridAdapter(context)
        rvMenu.adapter = menuAdapter

        refreshLayout.setColorSchemeResources(R.color.loadingColor)
        refreshLayout.setProgressViewEndTarget(false, DisplayUtil.dp2px(100f))
        // Pulling down starts the chain loadUserInfo, then loadCatalogue, then loadAd.
        refreshLayout.setOnRefreshListener { loadUserInfo() }

        blockUser.checkLoginClick { context.openUI(UserInfoUI::class.java) }

        btnInfo.checkLoginClick { context.openUI(UserSettingUI::class.java) }

        btnSecurity.checkLoginClick { context.openUI(SecuritySettingUI::class.java) }


        btnWallet.checkLoginClick {
            // The callback's flag picks the page: true opens the wallet, false opens the page for
            // setting a payment password.
            context.payPassSetCheck {
                context.openUI(if (it) WalletUI::class.java else SetPayPassUI::class.java)
            }
        }

        //进入客服界面
        btnService.setOnClickListener { context.openUI(AppIssueListUI::class.java) }


        btnLogout.setOnClickListener { loginOut() }

        btnAbout.setOnClickListener { context.openUI(AboutUI::class.java) }

        ivNotice.setMultipleClick {

            JiaJiaLeApplication.getInstance().openMessageUI(context)
        }

        // Passing true registers the observer; onDestroy passes false with the same instance to
        // remove it.
        NIMClient.getService(MsgServiceObserve::class.java).observeRecentContact(messageObserver, true)

        // Registers before applying the current login data. refreshEnable is false, so loginEvent
        // does not call onSelect itself, and onSelect(3) then starts the first refresh.
        EventBus.getDefault().register(this)
        loginEvent(LoginEvent(JiaJiaLeApplication.getLoginData(), false))
        onSelect(3)
    }

    /**
     * Removes both listeners before the view goes away, so chat or EventBus callbacks stop
     * touching the badge and header.
     */
    override fun onDestroy() {
        NIMClient.getService(MsgServiceObserve::class.java).observeRecentContact(messageObserver, false)
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe
    fun loginEvent(event: LoginEvent) {

        if (event.loginData != null) {

            loadNotice()

            // Pull-to-refresh is only enabled while logged in.
            refreshLayout.isEnabled = true
            BaseGlideApp.loadCircleAvatar(context, event.loginData!!.headIcon, ivAvatar)
            tvName.text = event.loginData!!.nickName
            tvPhone.text = event.loginData!!.account
            tvPhone.visibility = View.VISIBLE

            btnLogout.visibility = View.VISIBLE
            // Shows the label without a figure until userInfoEvent supplies the balance.
            tvBalance.text = "我的余额 ："

            // Reloads when the event asks for it, e.g. after a fresh login.
            if (event.refreshEnable) onSelect(4)
        }

        else {

            // Guest state: clears the notice count and badge, and clears isSuccess so the next
            // onSelect may start a refresh again.
            unReadNotice = 0
            badge.setBadgeNumber(0)

            isSuccess = false

            refreshLayout.isEnabled = false
            BaseGlideApp.loadCircleAvatar(context, null, ivAvatar)
            btnLogout.visibility = View.GONE
            tvName.text = "登录/注册"
            tvPhone.visibility = View.GONE

        }
    }

    @Subscribe
    fun userInfoEvent(data: UserInfoBean.UserInfo) {
        BaseGlideApp.loadCircleAvatar(context, data.headIcon, ivAvatar)
        tvName.text = data.nickName
        tvPhone.text = data.account
        tvBalance.text = "我的余额 ：${data.balance}"
    }

    @Subscribe
    fun noticeEvent(event: NoticeEvent) {

        // Refetches the unread notice count whenever a NoticeEvent is posted.
        loadNotice()
    }

    private fun loadNotice() {

        // Cancels any earlier request sent with this fragment as tag. Only loadNotice and loginOut
        // use that tag, so the refresh chain's untagged requests keep running.
        HttpManager.cancelHttpWithTag(this)

        if (!JiaJiaLeApplication.isLogin()) return

        val params = HttpConfig.createJsonParams()

        context.jsonHttp(HttpConfig.getNotice(params), params, { isSuccess, res ->

            val bean = JsonUtil.getBean(res, NoticeTotalBean::class.java)

            // On any failure the badge keeps its last value.
            if (isSuccess && bean != null && bean.httpCheck() && bean.data != null) {

                unReadNotice = bean.data!!.unReadNum

                badge.setBadgeNumber(NIMClient.getService(MsgService::class.java).totalUnreadCount + unReadNotice)
            }
        }, tag = this)
    }

    /**
     * Logs out on the server. On success it opens the login screen; otherwise it shows the
     * server's error. Nothing here clears local login data.
     */
    private fun loginOut() {

        HttpManager.cancelHttpWithTag(this)

        if (!JiaJiaLeApplication.isLogin()) return

        val params = HttpConfig.createJsonParams()

        context.jsonHttp(HttpConfig.outLogin(params), params, { isSuccess, res ->

            val bean = JsonUtil.getBean(res, BaseBean::class.java)

            if (isSuccess && bean != null && bean.httpCheck()) {

                LoginUINew.start(context)
            } else showError(context, res, bean)
        }, tag = this)
    }

    /**
     * Guests skip the user info request and go straight to the catalogue, so the grid and banner
     * still load for them.
     */
    private fun loadUserInfo() {

        if (JiaJiaLeApplication.isLogin()) {

            val params = HttpConfig.createJsonParams()

            context.jsonHttp(HttpConfig.userInfo(params), params, { isSuccess, res ->

                val bean = JsonUtil.getBean(res, UserInfoBean::class.java)

                if (isSuccess && bean != null && bean.httpCheck() && bean.data != null) {

                    // Saves the user info before the chain moves on; a failure here stops the
                    // chain and ends the refresh as failed.
                    JiaJiaLeApplication.saveUserInfo(context, bean.data)

                    loadCatalogue()
                } else {

                    showError(context, res, bean)
                    refreshLayout.setRefreshResult(false)
                }
            })
        } else loadCatalogue()
    }

    private fun loadCatalogue(){

        val params = HttpConfig.createJsonParams()

        context.jsonHttp(HttpConfig.v2Catalogue(params), params, { isSuccess, res ->

            val bean = JsonUtil.getBean(res, AppModuleBean::class.java)

            // On success, replaces the grid items and moves on to the advert. On failure it ends
            // the refresh without showing an error, unlike the other steps.
            if (isSuccess && bean != null && bean.httpCheck() && bean.data != null) {

                menuAdapter.resetNotify(bean.data)

                loadAd()
            } else refreshLayout.setRefreshResult(false)
        })
    }

    private fun loadAd() {

        val params = HttpConfig.createJsonParams()

        context.jsonHttp(HttpConfig.v2MineAd(params), params, { isSuccess, res ->

            val bean = JsonUtil.getBean(res, AdvertBean::class.java)

            if (isSuccess && bean != null && bean.httpCheck()) {

                // Qualified because the callback's own isSuccess parameter shadows the fragment
                // field.
                this@AppMineFm.isSuccess = true

                refreshLayout.setRefreshResult(true)

                // A successful response with no advert hides the banner but still counts as a full
                // load.
                if (bean.data == null) blockBanner.visibility = View.GONE

                else {

                    blockBanner.visibility = View.VISIBLE

                    BaseGlideApp.load(context, bean.data!!.picture, ivBanner)

                    // The click reads the advert link from this response's bean.
                    ivBanner.setOnClickListener {

                        JiaJiaLeApplication.getInstance().bannerClick(context, bean.data!!.link)
                    }
                }
            } else {

                // Leaves isSuccess false, so the next onSelect retries the whole chain.
                showError(context, res, bean)
                refreshLayout.setRefreshResult(false)
            }
        })
    }
}
