/*
 * Shows the user's recent chat sessions from the NIM SDK beneath a pinned notice row whose data
 * comes from an HTTP request. onCreate sets up the pull list, the swipe-to-delete menu, the
 * recent-contact observer and the EventBus subscription, then calls loadMessage, which requests
 * the notice and queries recent contacts. The inner adapter keeps adapter position 0 for the
 * notice row, so each contact sits at data index position minus one; the swipe handler and
 * onBindViewHolder both depend on that offset. The observer merges live session updates into the
 * adapter's list and re-sorts it, and onDestroy removes both registrations made in onCreate.
 */
package com.elsaren.app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.LinearDecoration
import com.base.library.controller.LoadingHelper
import com.base.library.http.HttpManager
import com.base.library.ui.FullUI
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.bean.NoticeTotalBean
import com.fensator.app.config.glide.BaseGlideApp
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nim.uikit.business.recent.TeamMemberAitHelper
import com.netease.nim.uikit.business.team.helper.TeamHelper
import com.netease.nim.uikit.business.uinfo.UserInfoHelper
import com.netease.nim.uikit.common.util.sys.TimeUtil
import com.netease.nim.uikit.impl.NimUIKitImpl
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.MsgServiceObserve
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.shihang.pulltorefresh.PullRecyclerView
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener
import com.elsaren.app.R
import com.elsaren.app.config.HttpConfig
import com.elsaren.app.event.NoticeEvent

import java.util.Collections
import java.util.Comparator

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class AppMessageUI : FullUI() {

    companion object {
        /**
         * Opens this screen only when the application reports a logged-in user; otherwise the
         * login screen is started instead.
         */
        fun startUI(context: Context) {
            if (JiaJiaLeApplication.isLogin()) {
                context.startActivity(Intent(context, AppMessageUI::class.java))
            } else {
                LoginUINew.start(context)
            }
        }
    }

    private lateinit var loadingHelper: LoadingHelper
    private lateinit var adapter: AppMessageAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_app_message)
        setDayStatus()
        initStatusBarHeight(findViewById<FrameLayout>(R.id.titleLayout))
        // The helper switches between the loading layout and the pull view, so it must exist
        // before loadMessage, whose callbacks call it.
        loadingHelper = LoadingHelper(this, findViewById<View>(R.id.loadingLayout), findViewById<PullRecyclerView>(R.id.pullView))

        findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            onBackPressed()
        }
        findViewById<PullRecyclerView>(R.id.pullView).apply {
            swipeRecyclerView.layoutManager = LinearLayoutManager(this@AppMessageUI)
            swipeRecyclerView.addItemDecoration(
                LinearDecoration(this@AppMessageUI)
                    .setDivider(DisplayUtil.dp2px(0.5f))
                    .setColor(R.color.divider)
            )
        }
        // swipeCreator is a property, so it is already set when the activity is constructed; its
        // lambda reads adapter only when menus are built, which happens after adapter is assigned
        // further down.
        findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView.setSwipeMenuCreator(swipeCreator)
        findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView.setSwipeMenuItemClickListener(object :
                SwipeMenuItemClickListener {
                override fun onItemClick(menuBridge: SwipeMenuBridge) {
                    menuBridge.closeMenu()

                    val adapterPosition = menuBridge.adapterPosition

                    // 第一项为通知，数据下标需减一
                    val index = adapterPosition - 1

                    // The notice row gets no swipe menu, so adapterPosition is at least 1 here and
                    // index at least 0; for example, swiping the row at position 2 deletes data
                    // item 1. The non-null assertion throws if getItem returns null.
                    val recent = adapter.getItem(index)!!
                    // 删除会话并清理聊天记录
                    NIMClient.getService(MsgService::class.java).deleteRecentContact(recent)
                    NIMClient.getService(MsgService::class.java).clearChattingHistory(recent.contactId, recent.sessionType)
                    adapter.remove(index)

                }
            })

        val layoutEmpty = LayoutInflater.from(this).inflate(R.layout.layout_empty, findViewById<PullRecyclerView>(R.id.pullView), false)
        layoutEmpty.findViewById<TextView>(R.id.tvMessage).text = "暂无消息"

        adapter = AppMessageAdapter(this)
        findViewById<PullRecyclerView>(R.id.pullView).setAdapter(adapter, layoutEmpty)
        // Registration with true starts delivery of changed recent contacts to messageObserver,
        // which is also a property set at construction, so it is non-null here.
        NIMClient.getService(MsgServiceObserve::class.java)
                .observeRecentContact(messageObserver, true)
        // Registers for NoticeEvent, and onDestroy undoes this registration.
        EventBus.getDefault().register(this@AppMessageUI)
        loadingHelper.showLoadingView()
        // false marks the first load, so results update the loading helper's content or error
        // views instead of ending a pull gesture.
        loadMessage(false)
    }

    /**
     * Adds a red delete item for every view type except the notice type, so only contact rows
     * (type 1) can be swiped.
     */
    private val swipeCreator = SwipeMenuCreator { leftMenu, rightMenu, viewType ->
        if (viewType != adapter.noticeTYpe) {
            val deleteItem = SwipeMenuItem(this@AppMessageUI)
            deleteItem.setWidth(DisplayUtil.dp2px(75f))
            deleteItem.setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
            deleteItem.setBackgroundColorResource(R.color.c_f81231)// 背景颜色
            deleteItem.setTextColorResource(android.R.color.white)
            deleteItem.setText("删除")// 标题
            deleteItem.setTextSize(14)
            rightMenu.addMenuItem(deleteItem)
        }
    }

    /**
     * Passing false removes the observer, so recent-contact callbacks stop reaching this
     * activity's adapter after it is destroyed.
     */
    override fun onDestroy() {
        NIMClient.getService(MsgServiceObserve::class.java)
            .observeRecentContact(messageObserver, false)
        EventBus.getDefault().unregister(this@AppMessageUI)
        super.onDestroy()
    }

    /**
     * Every NoticeEvent reloads both the notice and the contacts through the pull path, so the
     * outcome is reported with loadFinish or loadError.
     */
    @Subscribe
    fun noticeEvent(event: NoticeEvent) {
        loadMessage(true)
    }

    /**
     * Sorts in place: contacts whose tag has bit 1 set come first, then newer times before older
     * ones. Example: pinned A at time 100 comes before unpinned B at time 500; between two
     * unpinned contacts at 300 and 500, the one at 500 comes first.
     */
    private fun sortRecentContacts(list: MutableList<RecentContact>) {
        if (list.isEmpty()) {
            return
        }
        Collections.sort(list, object : Comparator<RecentContact> {

            override fun compare(o1: RecentContact, o2: RecentContact): Int {
                // 先比较置顶tag
                val tag1 = o1.tag and 1L
                val tag2 = o2.tag and 1L
                if (tag1 != tag2) {
                    // A positive difference means only o1 is pinned, so returning -1 puts it
                    // first.
                    return if (tag1 - tag2 > 0) -1 else 1
                } else {
                    val time = o1.time - o2.time
                    // Returns the sign of the time difference instead of the Long difference
                    // itself, so no Long-to-Int conversion is needed.
                    return if (time == 0L) 0 else if (time > 0) -1 else 1
                }
            }
        })
    }

    /**
     * 最近联系人监听
     */
    private val messageObserver = object : Observer<MutableList<RecentContact>> {
        // With no list yet, the batch becomes the list as it arrives. Otherwise, for each incoming
        // contact, the first entry with the same contactId and sessionType is removed. The whole
        // batch is then appended and the list re-sorted, so an updated session replaces its old
        // row and does not appear twice.
        override fun onEvent(messages: MutableList<RecentContact>) {
            if (adapter.datas == null) {
                adapter.resetNotify(messages)
            } else {
                for (msg in messages) {
                    var index = 0
                    val count = adapter.datas!!.size
                    // count is taken before the scan, but the loop breaks right after a removal,
                    // so the shrinking list is never indexed past its end.
                    while (index < count) {
                        if (msg.contactId == adapter.datas!![index].contactId
                            && msg.sessionType == adapter.datas!![index].sessionType
                        ) {
                            adapter.datas!!.removeAt(index)
                            break
                        }
                        index++
                    }
                }
                adapter.datas!!.addAll(messages)
                sortRecentContacts(adapter.datas!!)
                adapter.notifyDataSetChanged()
            }
        }
    }

    private fun loadMessage(isPull: Boolean) {
        loadNotice()
        // loadNotice has already started, so the notice row can refresh even when the IM client is
        // not logged in; in that case the content view shows whatever the adapter holds and no
        // query is made.
        if (NIMClient.getStatus() == StatusCode.UNLOGIN) {
            loadingHelper.showContentView()
            return
        }
        // 查询最近联系人列表数据
        NIMClient.getService(MsgService::class.java).queryRecentContacts()
            .setCallback(object : RequestCallbackWrapper<MutableList<RecentContact>>() {
                override fun onResult(code: Int, recents: MutableList<RecentContact>?, exception: Throwable?) {
                    loadingHelper.setLoading(false)
                    // Code 200 with a non-null list counts as success; the list is sorted before
                    // resetNotify so the adapter receives it in pinned-then-time order.
                    if (code == 200 && recents != null) {
                        loadingHelper.setSuccess(true)
                        if (isPull) {
                            findViewById<PullRecyclerView>(R.id.pullView).loadFinish(true, false)
                        } else {
                            loadingHelper.showContentView()
                        }
                        sortRecentContacts(recents)
                        adapter.resetNotify(recents)
                    } else {
                        // On failure, a pull reload reports through loadError, and the first load
                        // shows the error view with the service_error text.
                        if (isPull) {
                            findViewById<PullRecyclerView>(R.id.pullView).loadError(true)
                        } else {
                            loadingHelper.showErrorView(getString(R.string.service_error))
                        }
                    }
                }
            })
    }

    private fun loadNotice() {
        // Cancels any earlier request tagged with this activity before sending a new one under the
        // same tag, so repeated reloads do not leave several notice requests running at once.
        HttpManager.cancelHttpWithTag(this)
        val httpParams = HttpConfig.createJsonParams()
        jsonHttp(
            HttpConfig.getNotice(httpParams),
            httpParams,
            { isSuccess, result ->
                val bean = JsonUtil.getBean(result, NoticeTotalBean::class.java)
                // The row is updated only when the request succeeded, the parsed bean passes
                // httpCheck and its data is non-null; otherwise the previous notice stays.
                if (isSuccess && bean?.httpCheck() == true) {
                    bean.data?.let {
                        adapter.setSystemNotice(it)
                    }
                }
            },
            tag = this
        )
    }

    /**
     * Adapter over RecentContact with one extra leading row for the system notice.
     */
    inner class AppMessageAdapter(context: Context) : BaseRecyclerAdapter<RecentContact>(mContext = context) {
        /**
         * The adapter never reassigns this, so the notice row is view type 0 and every contact row
         * is type 1.
         */
        var noticeTYpe = 0
            private set
        private var notice: NoticeTotalBean.NoticeTotal? = null

        fun setSystemNotice(notice: NoticeTotalBean.NoticeTotal?) {
            this.notice = notice
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            // The extra row is always counted; for example, 5 contacts give 6 rows, and an empty
            // list still gives 1.
            return super.getItemCount() + 1
        }

        override fun getItemViewType(position: Int): Int {
            return if (position == 0) noticeTYpe else 1
        }

        override fun onCreateViewHolder(container: ViewGroup, viewType: Int): RecyclerHolder {
            // Both row kinds use the same item layout, and the two bind paths fill it differently.
            return RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_app_message, container, false))
        }

        override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
            if (getItemViewType(position) != noticeTYpe) {
                // Contact rows shift the position down by one before passing it to the base
                // implementation.
                super.onBindViewHolder(holder, position - 1)
                return
            }
            // The unread badge is capped: 150 shows "99+", 7 shows "7", and a count of 0 or a
            // missing notice hides the badge.
            holder.itemView.findViewById<AppCompatTextView>(R.id.tvUnRead).text =
                if ((notice?.unReadNum ?: 0) > 99) {
                    "99+"
                } else {
                    notice?.unReadNum?.toString()
                }
            holder.itemView.findViewById<AppCompatTextView>(R.id.tvUnRead).visibility =
                if ((notice?.unReadNum ?: 0) > 0) View.VISIBLE else View.GONE
            holder.itemView.findViewById<TextView>(R.id.tvName).text = notice?.title ?: "通知"
            holder.itemView.findViewById<TextView>(R.id.tvMessage).text = notice?.content ?: "暂无通知"
            holder.itemView.findViewById<TextView>(R.id.tvDate).text = notice?.createDate ?: ""
            holder.itemView.findViewById<ImageView>(R.id.ivAvatar).setImageResource(R.mipmap.app_notice_icon)
            holder.itemView.setOnClickListener {
                // Tapping the notice row opens NoticeListUI.
                openUI(NoticeListUI::class.java)
            }
        }

        /**
         * The contact unread badge uses the same cap of 99 and is hidden at zero; any session type
         * other than Team is bound as one-to-one.
         */
        override fun onBindViewHolder(holder: RecyclerHolder, bean: RecentContact) {
            val tvUnReadNum = holder.getView<TextView>(R.id.tvUnReadNum)
            if (bean.unreadCount == 0) {
                tvUnReadNum.visibility = View.GONE
            } else {
                tvUnReadNum.visibility = View.VISIBLE
                tvUnReadNum.text = if (bean.unreadCount > 99) {
                    "99+"
                } else {
                    bean.unreadCount.toString()
                }
            }

            holder.itemView.findViewById<TextView>(R.id.tvName).text =
                UserInfoHelper.getUserTitleName(bean.contactId, bean.sessionType)
            holder.itemView.findViewById<TextView>(R.id.tvDate).text =
                TimeUtil.getTimeShowString(bean.time, true)

            if (bean.sessionType == SessionTypeEnum.Team) {
                onBindTeamHolder(holder, bean)
            } else {
                onBindP2PHolder(holder, bean)
            }
        }

        private fun onBindTeamHolder(holder: RecyclerHolder, bean: RecentContact) {
            holder.itemView.findViewById<TextView>(R.id.tvMessage).text = getTeamContent(bean)
            // The team provider may return null; iconUrl then stays null, and the group avatar
            // drawable is passed as the fallback.
            val team = NimUIKit.getTeamProvider().getTeamById(bean.contactId)
            var iconUrl: String? = null
            if (team != null) {
                iconUrl = team.icon
            }
            BaseGlideApp.loadCircleAvatar(
                mContext,
                iconUrl,
                holder.itemView.findViewById<ImageView>(R.id.ivAvatar),
                R.drawable.nim_avatar_group
            )
            // Opens the chat for this session with the extra entry menuType set to "Other".
            holder.itemView.setOnClickListener {
                NimUIKit.startChatUI(
                    mContext,
                    bean.sessionType,
                    bean.contactId,
                    hashMapOf(Pair("menuType", "Other"))
                )
            }
        }

        private fun onBindP2PHolder(holder: RecyclerHolder, bean: RecentContact) {
            holder.itemView.findViewById<TextView>(R.id.tvMessage).text = descOfMsg(bean)
            val userInfo = NimUIKit.getUserInfoProvider().getUserInfo(bean.contactId)
            // No fallback drawable is passed for one-to-one avatars, and a missing userInfo gives
            // a null URL.
            BaseGlideApp.loadCircleAvatar(
                mContext,
                userInfo?.avatar,
                holder.itemView.findViewById<ImageView>(R.id.ivAvatar)
            )
            holder.itemView.setOnClickListener {
                NimUIKit.startChatUI(
                    mContext,
                    bean.sessionType,
                    bean.contactId,
                    hashMapOf(Pair("menuType", "Other"))
                )
            }
        }

        /**
         * Puts the sender's team display name in front of the digest, giving text like "Sender:
         * digest". This happens only when the sender is non-empty, is not the current account and
         * the message is not a notification. For a contact with an @ extension, a read contact has
         * its @ mark cleared, and an unread one has its content wrapped in the @ alert text.
         */
        private fun getTeamContent(recent: RecentContact): String {
            var content = descOfMsg(recent)
            val fromAccount = (recent.fromAccount)
            if (!TextUtils.isEmpty(fromAccount) && fromAccount != NimUIKit.getAccount() && recent.attachment !is NotificationAttachment) {
                // 显示发送者昵称
                val fromNick = TeamHelper.getTeamMemberDisplayName(recent.contactId, fromAccount)
                content = "$fromNick: $content"
                if (TeamMemberAitHelper.hasAitExtension(recent)) {
                    if (recent.unreadCount == 0) {
                        // 当已读消息后，有@提示的content清一次
                        TeamMemberAitHelper.clearRecentContactAited(recent)
                    } else {
                        // 有人@你
                        content = TeamMemberAitHelper.getAitAlertString(content)
                    }
                }
            }
            return content
        }

        private fun descOfMsg(recent: RecentContact): String {
            // The first matching branch wins, so a text message always shows its raw content; tip
            // messages and messages with any attachment use the default digest, and every other
            // case shows "[未知]".
            val content = when {
                recent.msgType == MsgTypeEnum.text -> recent.content
                recent.msgType == MsgTypeEnum.tip -> NimUIKitImpl.getRecentCustomization().getDefaultDigest(recent)
                recent.attachment != null -> NimUIKitImpl.getRecentCustomization().getDefaultDigest(recent)
                else -> "[未知]"
            }
            return content
        }

    }

}
