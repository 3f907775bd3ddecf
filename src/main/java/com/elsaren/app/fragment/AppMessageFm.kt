/*
 * Shows one message screen: a system-notice row fetched over HTTP sits at the top, and recent NIM
 * chat contacts fill the rows below it. Loading starts when the tab is selected and runs only
 * while the user is logged in. LoadingHelper switches between the loading, content and error
 * views, and the pull view reports errors for pull refreshes. After the first load, a
 * recent-contact observer merges live updates into the adapter's list and re-sorts it. EventBus
 * login and notice events reload or clear the screen, and swiping a contact row deletes that
 * session along with its chat history.
 */
package com.elsaren.app.fragment

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.LinearDecoration
import com.base.library.controller.LoadingHelper
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.base.library.view.HomeTabButton
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.bean.NoticeTotalBean
import com.fensator.app.config.glide.BaseGlideApp
import com.fensator.app.event.LoginEvent
import com.fensator.app.fm.JiaJiaLeFm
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
import com.yanzhenjie.recyclerview.swipe.SwipeMenu
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener
import com.elsaren.app.R
import com.elsaren.app.config.HttpConfig
import com.elsaren.app.event.NoticeEvent
import com.elsaren.app.ui.LoginUINew
import com.elsaren.app.ui.NoticeListUI
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.io.Serializable
import java.util.Collections
import java.util.Comparator
import java.util.HashMap

class AppMessageFm : JiaJiaLeFm() {

    /**
     * Assigned in initViews; the observer, swipe creator and callbacks all read it, so none of
     * them may run before initViews.
     */
    private lateinit var adapter: AppMessageAdapter
    override val layout: Int
        get() = R.layout.ui_app_message

    /**
     * Wraps the loading layout and the pull view; its isLoading and isSuccess flags decide whether
     * onSelect starts another load.
     */
    private lateinit var loadingHelper: LoadingHelper
    /**
     * Tab-selection entry point, also called from loginEvent after a successful login.
     */
    override fun onSelect(index: Int, button: HomeTabButton?) {
        // With no login data, the login screen opens and the list is hidden instead of queried.
        if (JiaJiaLeApplication.loginData == null) {
            LoginUINew.start(context)
            loadingHelper.showContentView()
            requireView().findViewById<PullRecyclerView>(R.id.pullView).visibility = View.GONE
            return
        }
        // A load that is running or has already succeeded is not repeated, so reselecting the tab
        // fetches once until loginEvent clears isSuccess.
        if (loadingHelper.isLoading) return
        if (loadingHelper.isSuccess) return
        loadingHelper.showLoadingView()
        loadMessage(false)
    }

    override fun initViews() {
        initStatusBarHeight(requireView().findViewById(R.id.titleLayout))
        // Shows loadingLayout for the loading and error states and pullView for content.
        loadingHelper = LoadingHelper(context, getView(com.base.library.R.id.loadingLayout), requireView().findViewById(R.id.pullView))
        requireView().findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView
            .layoutManager = LinearLayoutManager(context)
        requireView().findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView
            .addItemDecoration(LinearDecoration(context).setDivider(DisplayUtil.dp2px(0.5f)).setColor(R.color.divider))
        requireView().findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView.setSwipeMenuCreator(swipeCreator)
        requireView().findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView.setSwipeMenuItemClickListener(object  : SwipeMenuItemClickListener{
            override fun onItemClick(menuBridge: SwipeMenuBridge) {
                menuBridge.closeMenu()
                // Position 0 is the notice row, so the contact index is one less. Adapter position
                // 3, for example, deletes the contact at index 2.
                var adapterPosition= menuBridge.adapterPosition // RecyclerView的Item的position。
                adapterPosition-=1

                val recentContact = adapter.getItem(adapterPosition) as RecentContact
                val msgService = NIMClient.getService(MsgService::class.java)
                // Removes both the recent-contact entry and the stored chat history for that
                // contact and session type before the row leaves the adapter.
                msgService.deleteRecentContact(recentContact)
                msgService.clearChattingHistory(recentContact.contactId,recentContact.sessionType)
                adapter.remove(adapterPosition)
            }
        })
        // Shown by the pull view when the adapter holds no contacts.
        val emptyView = LayoutInflater.from(context).inflate(R.layout.layout_empty, requireView().findViewById<PullRecyclerView>(R.id.pullView), false)
         emptyView.findViewById<TextView>(com.base.library.R.id.tvMessage).text="暂无消息"

        adapter = AppMessageAdapter(context!!)
        requireView().findViewById<PullRecyclerView>(R.id.pullView).setAdapter(adapter,emptyView)
        // Registered here and unregistered in onDestroy with false; the EventBus registration is
        // paired the same way.
        NIMClient.getService(MsgServiceObserve::class.java).observeRecentContact(messageObserver, true)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        NIMClient.getService(MsgServiceObserve::class.java).observeRecentContact(messageObserver, false)
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }


    /**
     * Reloads through the pull path, so a failure appears as a pull-view error rather than the
     * full error view.
     */
    @Subscribe
    fun noticeEvent(event: NoticeEvent) {
        loadMessage(true)
        Log.e("测试","1111")
    }

    /**
     * A non-null login reruns onSelect. A logout clears the contacts, shows the error view and
     * resets isSuccess, so the next selection loads again.
     */
    @Subscribe
    fun loginEvent(event: LoginEvent) {
        if (event.loginData != null) {
            onSelect(4)
        } else {
            if (adapter != null) adapter.resetNotify(null)
            loadingHelper.showErrorView("您还没有登陆")
            loadingHelper.isSuccess = false
        }
    }


    //查询消息
    private fun loadMessage(isPull: Boolean) {
        // The notice request goes out even when NIM is not logged in, so the notice row can update
        // on its own.
        loadNotice()
        // An unlogged NIM client cannot be queried, so the current content stays in view.
        if (NIMClient.getStatus() == StatusCode.UNLOGIN) {
            loadingHelper.showContentView()
            return
        }

        NIMClient.getService(MsgService::class.java).queryRecentContacts()
            .setCallback(object : RequestCallbackWrapper<List<RecentContact>>() {
                override fun onResult(code: Int, recents: List<RecentContact>?, exception: Throwable?) {
                    // Cleared before the result is checked, so a failed load does not block the
                    // next onSelect.
                    loadingHelper.isLoading = false
                    // Only code 200 with a non-null list counts as success. A pull refresh reports
                    // failure on the pull view, and a first load shows the error view.
                    if (code != 200 || recents == null) {
                        if (isPull) requireView().findViewById<PullRecyclerView>(R.id.pullView).loadError(true)
                        else loadingHelper.showErrorView(context!!.getString(R.string.service_error))
                        return
                    }
                    loadingHelper.isSuccess = true
                    if (isPull) requireView().findViewById<PullRecyclerView>(R.id.pullView).loadFinish(true, false)
                    else loadingHelper.showContentView()
                    // The list is sorted before it reaches the adapter, giving the same order the
                    // observer keeps.
                    sortRecentContacts(recents)
                    adapter.resetNotify(recents)
                }
            })
    }

    /**
     * Wraps the base adapter with one extra leading row, so every contact sits at adapter position
     * index + 1.
     */
    inner class AppMessageAdapter(mContext: Context) : BaseRecyclerAdapter<RecentContact>(mContext) {
        private  var notice :NoticeTotalBean.NoticeTotal? =null

        fun setSystemNotice(notice:NoticeTotalBean.NoticeTotal?){
            this.notice =notice
            notifyDataSetChanged()
        }

        /**
         * The notice row's view type. Every other row uses type 1, and swipeCreator relies on this
         * to leave the notice row without a delete menu.
         */
        var noticeTYpe =0
            private set
        /**
         * The extra row is the notice header, so an empty contact list still shows one row.
         */
        override fun getItemCount():Int{
            return super.getItemCount() +1
        }

        override fun getItemViewType(position: Int): Int {
            return if (position ==0) noticeTYpe else 1
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_app_message, parent, false)
            return RecyclerHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
            if (getItemViewType(position)==noticeTYpe){
                // Counts above 99 show as "99+", so 150 shows "99+" and 7 shows "7". A count of 0
                // or a missing notice hides the badge on the next line.
                holder.itemView.findViewById<AppCompatTextView>(R.id.tvUnRead).text =if ((notice?.unReadNum?:0) > 99) "99+" else notice?.unReadNum?.toString()
                holder.itemView.findViewById<AppCompatTextView>(R.id.tvUnRead).visibility=if((notice?.unReadNum?:0) > 0) View.VISIBLE else View.GONE
                // Before loadNotice returns, the row falls back to its default title and content
                // text.
                holder.itemView.findViewById<TextView>(R.id.tvName).text = notice?.title?:"通知"
                holder.itemView.findViewById<TextView>(R.id.tvMessage).text = notice?.content?:"暂无通知"
                holder.itemView.findViewById<TextView>(R.id.tvDate).text = notice?.createDate?:""
                holder.itemView.findViewById<ImageView>(R.id.ivAvatar).setImageResource(R.mipmap.app_notice_icon)
                holder.itemView.setOnClickListener(object  : View.OnClickListener{
                    override fun onClick(v: View) {
                        context!!.openUI(NoticeListUI::class.java)
                    }
                })
            }else{
                // Shifts past the header so the base adapter binds the contact at position - 1.
                super.onBindViewHolder(holder, position-1)
            }
        }

        /**
         * Binds one contact row with the same 99+ unread rule as the notice row, then picks team
         * or P2P content and avatar by session type.
         */
        override fun onBindViewHolder(holder: RecyclerHolder, bean: RecentContact) {
            val unreadView = holder.getView(R.id.tvUnRead) as TextView
            if (bean.unreadCount == 0) {
                unreadView.visibility = View.GONE
            } else {
                unreadView.visibility = View.VISIBLE
                val unreadNum = bean.unreadCount
                unreadView.text = if (unreadNum > 99) "99+" else unreadNum.toString()
            }
            holder.itemView.findViewById<TextView>(R.id.tvName).text = UserInfoHelper.getUserTitleName(bean.contactId, bean.sessionType)
            holder.itemView.findViewById<TextView>(R.id.tvDate).text = TimeUtil.getTimeShowString(bean.time, true)
            if (bean.sessionType == SessionTypeEnum.Team) {
                onBindTeamHolder(holder, bean)
            } else {
                onBindP2PHolder(holder, bean)
            }
        }

        private fun onBindTeamHolder(holder: RecyclerHolder, bean: RecentContact) {
            holder.itemView.findViewById<TextView>(R.id.tvMessage).text = getTeamContent(bean)
            val team = NimUIKit.getTeamProvider().getTeamById(bean.contactId)
            BaseGlideApp.loadCircleAvatar(mContext, team?.icon, holder.itemView.findViewById(R.id.ivAvatar), R.drawable.nim_avatar_group)
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val map = HashMap<String, Serializable>()
                    map.put("menuType", "Other")
                    NimUIKit.startChatUI(mContext, bean.sessionType, bean.contactId, map)
                }
            })
        }

        private fun onBindP2PHolder(holder: RecyclerHolder, bean: RecentContact) {
            holder.itemView.findViewById<TextView>(R.id.tvMessage).text = descOfMsg(bean)
            val userInfo = NimUIKit.getUserInfoProvider().getUserInfo(bean.contactId)
            BaseGlideApp.loadCircleAvatar(mContext, userInfo?.avatar, holder.itemView.findViewById(R.id.ivAvatar))
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val map = HashMap<String, Serializable>()
                    map.put("menuType", "Other")
                    NimUIKit.startChatUI(mContext, bean.sessionType, bean.contactId, map)
                }
            })
        }

        /**
         * 获取群聊显示内容
         */
        private fun getTeamContent(recent: RecentContact): String {
            // Prefixes the digest with the sender's team display name, giving for example "Alice:
            // hello". This happens only when the sender is known, is not the current account, and
            // the attachment is not a notification.
            var digest = descOfMsg(recent)
            val fromAccount = recent.getFromAccount()
            if (!TextUtils.isEmpty(fromAccount) && fromAccount != NimUIKit.getAccount() && recent.attachment !is NotificationAttachment) {
                digest = TeamHelper.getTeamMemberDisplayName(recent.contactId, fromAccount) + ": " + digest
                // For an @-mention, an already-read session has its mention flag cleared. A
                // session with unread messages gets the alert form of the digest.
                if (TeamMemberAitHelper.hasAitExtension(recent)) {
                    if (recent.unreadCount == 0)
                    //这条消息已读的情况下，清除掉对应的@信息
                        TeamMemberAitHelper.clearRecentContactAited(recent)
                    else
                    //会话非空并且未读消息包含＠消息
                        digest = TeamMemberAitHelper.getAitAlertString(digest)
                }
            }
            return digest
        }

        /**
         * 消息简述
         */
        private fun descOfMsg(recent: RecentContact): String {
            // Text messages show their content, and tips or messages with attachments use the
            // UIKit default digest. Anything else shows "[未知]".
            var msg: String
            if (recent.msgType == MsgTypeEnum.text) {
                msg = recent.content
            } else if (recent.msgType == MsgTypeEnum.tip) {
                msg = NimUIKitImpl.getRecentCustomization().getDefaultDigest(recent)
            } else if (recent.attachment != null) {
                msg = NimUIKitImpl.getRecentCustomization().getDefaultDigest(recent)
            } else {
                msg = "[未知]"
            }
            return msg
        }
    }


    /**
     * 会话窗口消息变化时去更新会话列表（包括最近联系人列表和消息未读）
     */
    private val messageObserver = object : Observer<List<RecentContact>> {
        // Receives changed contacts from NIM and merges them into the displayed list.
        override fun onEvent(messages: List<RecentContact>) {
            // Before any data is loaded, the incoming list becomes the whole list.
            if (adapter.datas == null) {
                adapter.resetNotify(messages)
                return
            }
            for (mm in messages) {
                // The range is computed once, so the break after removeAt is what stops the loop
                // from indexing past the shortened list. Only the first matching entry is removed
                // for each incoming contact.
                for (i in 0..adapter.datas!!.size-1) {
                    val m = adapter.datas!![i]
                    if (mm.contactId == m.contactId && mm.sessionType == m.sessionType) {
                        adapter.datas!!.removeAt(i)
                        break
                    }
                }
            }
            // Incoming contacts replace the entries removed above, so each contact appears once. A
            // contact with no earlier entry is simply added.
            adapter.datas!!.addAll(messages)
            sortRecentContacts(adapter.datas!!)
            adapter.notifyDataSetChanged()
        }
    }


    /**
     * Builds the swipe menu per view type, using the adapter field at swipe time.
     */
    private val swipeCreator = object : SwipeMenuCreator {
        override fun onCreateMenu(leftMenu: SwipeMenu, rightMenu: SwipeMenu, viewType: Int) {
            // The notice row gets no menu, so it can never reach the delete handler.
            if (viewType == adapter.noticeTYpe) return
            val deleteItem = SwipeMenuItem(context)
            deleteItem.setWidth(DisplayUtil.dp2px(75f))
            deleteItem.setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
            deleteItem.setBackgroundColorResource(R.color.c_f81231)
            deleteItem.setTextColorResource(android.R.color.white)
            deleteItem.setText("删除")
            deleteItem.setTextSize(14)
            // The menu holds one 75dp delete item on the right, which the listener in initViews
            // handles.
            rightMenu.addMenuItem(deleteItem)
        }
    }


    /**
     * Sorts in place. Contacts whose tag has bit 1 set come first, and within each group newer
     * times come first.
     */
    private fun sortRecentContacts(list: List<RecentContact>) {
        if (list.isEmpty()) {
            return
        }
        Collections.sort(list, object : Comparator<RecentContact> {
            override fun compare(o1: RecentContact, o2: RecentContact): Int {
                // If o1's tag is 1 and o2's tag is 0, the difference is 1 > 0, so -1 is returned
                // and o1 is placed first.
                if ((o1.getTag() and 1L) - (o2.getTag() and 1L) != 0L) {
                    return if ((o1.getTag() and 1L) - (o2.getTag() and 1L) > 0) -1 else 1
                }
                // If o1's time is 2000 and o2's is 1000, the difference is positive, so -1 is
                // returned and the newer o1 comes first. Equal times return 0.
                return if (o1.getTime() - o2.getTime() == 0L) 0 else (if (o1.getTime() - o2.getTime() > 0L) -1 else 1)
            }
        })
    }

    /**
     * Fetches the system-notice summary for the header row.
     */
    private fun loadNotice() {
        val params = HttpConfig.createJsonParams()
        context!!.jsonHttp(HttpConfig.getNotice(params), params, { isRequestOk, jsonString ->
            val bean = JsonUtil.getBean(jsonString, NoticeTotalBean::class.java)
            // The header changes only on a successful, checked response that has data. Otherwise
            // the previous notice, or the default text, stays in place.
            if (isRequestOk && bean != null && bean.httpCheck()) {
                bean.data?.let { adapter.setSystemNotice(it) }
            }
        }, fm = this)
    }
}
