// Stand-in for the NetEase IM SDK (com.netease.nimlib, not served here): the services NIMClient.getService hands out,
// each a thin layer over ImStore.
package com.netease.nimlib.stub

import com.netease.nimlib.sdk.AbortableFuture
import com.netease.nimlib.sdk.InvocationFuture
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.auth.AuthService
import com.netease.nimlib.sdk.auth.AuthServiceObserver
import com.netease.nimlib.sdk.auth.LoginInfo
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.MsgServiceObserve
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.netease.nimlib.sdk.team.TeamService
import com.netease.nimlib.sdk.team.TeamServiceObserver
import com.netease.nimlib.sdk.team.model.Team
import com.netease.nimlib.sdk.team.model.TeamMember
import com.netease.nimlib.sdk.uinfo.UserService
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo

object ImServices {
    private val services: Map<Class<*>, Any> = mapOf(
        AuthService::class.java to Auth,
        AuthServiceObserver::class.java to AuthObserve,
        MsgService::class.java to Msg,
        MsgServiceObserve::class.java to MsgObserve,
        TeamService::class.java to Teams,
        TeamServiceObserver::class.java to TeamObserve,
        UserService::class.java to Users
    )

    /**
     * Only the seven interfaces mapped above are served; asking for any other SDK service, such as
     * FriendService, which the real client hands out, throws IllegalArgumentException here.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> get(clazz: Class<T>): T =
        services[clazz] as T? ?: throw IllegalArgumentException("no such service: ${clazz.name}")

    private object Auth : AuthService {
        // Unlike the SDK, which asks its server and reports the outcome later, the outcome here is
        // settled before login returns, by the in-memory account registry alone.
        override fun login(info: LoginInfo?): AbortableFuture<LoginInfo> {
            val future = ImFuture<LoginInfo>()
            if (info == null) return future.failure(ImStore.CODE_BAD_LOGIN)
            return future.result(ImStore.login(info), info)
        }

        override fun logout() = ImStore.logout()
    }

    private object AuthObserve : AuthServiceObserver {
        override fun observeOnlineStatus(observer: Observer<StatusCode>?, register: Boolean) =
            ImStore.statusObservers.register(observer, register)
    }

    private object Msg : MsgService {
        /**
         * The resend flag is ignored here, while the SDK uses it to mark a retry of a message that
         * failed; the result code comes from the in-memory store at once, with no server involved.
         */
        override fun sendMessage(message: IMMessage, resend: Boolean): InvocationFuture<Void> =
            ImFuture<Void>().result(ImStore.send(ImStore.account, message), null)

        override fun downloadAttachment(message: IMMessage, thumb: Boolean): AbortableFuture<Void> =
            ImFuture<Void>().result(ImStore.download(message, thumb), null)

        override fun queryMessageListByType(type: MsgTypeEnum, anchor: IMMessage, limit: Int): InvocationFuture<List<IMMessage>> {
            val future = ImFuture<List<IMMessage>>()
            if (ImStore.account == null) return future.failure(ImStore.CODE_NOT_LOGGED_IN)
            val list = ImStore.messages(anchor.sessionId, anchor.sessionType)
                .filter { it.msgType == type && (anchor.time == 0L || it.time < anchor.time) }
                .sortedByDescending { it.time }
                .take(maxOf(limit, 0))
            return future.success(ArrayList(list))
        }

        override fun queryMessageList(account: String, sessionType: SessionTypeEnum, offset: Long, limit: Int): InvocationFuture<List<IMMessage>> {
            val future = ImFuture<List<IMMessage>>()
            if (ImStore.account == null) return future.failure(ImStore.CODE_NOT_LOGGED_IN)
            val all = ImStore.messages(account, sessionType)
            val end = maxOf(all.size - offset.coerceAtMost(all.size.toLong()).toInt(), 0)
            val start = maxOf(end - maxOf(limit, 0), 0)
            return future.success(ArrayList(all.subList(start, end)))
        }

        override fun clearChattingHistory(account: String, sessionType: SessionTypeEnum) =
            ImStore.clearHistory(account, sessionType)

        override fun getTotalUnreadCount(): Int = ImStore.totalUnread()

        override fun clearUnreadCount(account: String, sessionType: SessionTypeEnum) =
            ImStore.clearUnread(account, sessionType)

        override fun registerCustomAttachmentParser(parser: MsgAttachmentParser?) = ImStore.registerParser(parser)

        override fun queryRecentContacts(): InvocationFuture<List<RecentContact>> {
            val future = ImFuture<List<RecentContact>>()
            val list = ImStore.recents() ?: return future.failure(ImStore.CODE_NOT_LOGGED_IN)
            return future.success(ArrayList(list))
        }

        override fun deleteRecentContact(recent: RecentContact) = ImStore.deleteRecent(recent.contactId, recent.sessionType)

        override fun updateRecent(recent: RecentContact) =
            ImStore.updateRecentExtension(recent.contactId, recent.sessionType, recent.extension)
    }

    private object MsgObserve : MsgServiceObserve {
        override fun observeReceiveMessage(observer: Observer<List<IMMessage>>?, register: Boolean) =
            ImStore.receiveObservers.register(observer, register)

        override fun observeMsgStatus(observer: Observer<IMMessage>?, register: Boolean) =
            ImStore.msgStatusObservers.register(observer, register)

        override fun observeRecentContact(observer: Observer<List<RecentContact>>?, register: Boolean) =
            ImStore.recentObservers.register(observer, register)
    }

    private object Teams : TeamService {
        override fun queryTeamList(): InvocationFuture<List<Team>> {
            val future = ImFuture<List<Team>>()
            val list = ImStore.myTeams() ?: return future.failure(ImStore.CODE_NOT_LOGGED_IN)
            return future.success(ArrayList(list))
        }

        override fun queryMemberList(teamId: String?): InvocationFuture<List<TeamMember>> {
            val future = ImFuture<List<TeamMember>>()
            val team = ImStore.team(teamId) ?: return future.failure(ImStore.CODE_NO_TEAM)
            return future.success(ArrayList<TeamMember>(team.members))
        }

        override fun queryTeam(teamId: String?): InvocationFuture<Team> {
            val future = ImFuture<Team>()
            val team = ImStore.team(teamId) ?: return future.failure(ImStore.CODE_NO_TEAM)
            return future.success(team)
        }

        override fun queryTeamBlock(teamId: String?): Team? = ImStore.team(teamId)

        override fun queryTeamMemberBlock(teamId: String?, account: String?): TeamMember? =
            ImStore.team(teamId)?.members?.firstOrNull { it.account == account }
    }

    private object TeamObserve : TeamServiceObserver {
        override fun observeTeamUpdate(observer: Observer<List<Team>>?, register: Boolean) =
            ImStore.teamObservers.register(observer, register)

        override fun observeMemberUpdate(observer: Observer<List<TeamMember>>?, register: Boolean) =
            ImStore.memberObservers.register(observer, register)
    }

    private object Users : UserService {
        override fun getUserInfo(account: String?): NimUserInfo? = ImStore.userInfo(account)

        override fun getUserInfoList(accounts: List<String>?): List<NimUserInfo> =
            accounts.orEmpty().mapNotNull { ImStore.userInfo(it) }
    }
}
