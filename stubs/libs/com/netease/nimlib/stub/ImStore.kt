// Stand-in for the NetEase IM SDK (com.netease.nimlib, not served here): the in-memory "server" and client in one.
// It keeps every account's messages, recent contacts and unread counts, the teams and the user info, and tells the
// observers of the logged-in account. "The other side" of a chat is another account in the same store: a message
// sent to B lands in B's history and recent contacts, and B's observers hear it when B is the logged-in account.
// send(from, message) is public so that a caller can also send as an account that is not logged in. The teams are the
// ones the app's backend makes and changes (group chats), the users' names and avatars those its members hold: the
// store learns them from the backend stand-in.
package com.netease.nimlib.stub

import android.content.Context
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.auth.LoginInfo
import com.netease.nimlib.sdk.msg.attachment.FileAttachment
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment
import com.netease.nimlib.sdk.msg.attachment.LocationAttachment
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.netease.nimlib.sdk.team.model.Team
import com.netease.nimlib.sdk.team.model.TeamMember
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.net.URI
import java.net.URL
import java.net.URLEncoder

object ImStore {
    const val CODE_OK = 200
    const val CODE_BAD_LOGIN = 302
    const val CODE_BAD_ARGUMENT = 414
    const val CODE_NO_TEAM = 803
    const val CODE_NOT_LOGGED_IN = 1000
    /** The backend stand-in's collections: "teams" (tid, tname, owner, members), "members" (imId, nickName, headIcon). */
    private const val BACKEND_STATE = "http://backend.test/__state?collection="

    private data class Key(val id: String, val type: SessionTypeEnum)

    private class Box {
        val history = HashMap<Key, MutableList<ImMessage>>()
        val recents = LinkedHashMap<Key, ImRecentContact>()
    }

    private var appContext: Context? = null
    private val tokens = HashMap<String, String>()
    private val users = LinkedHashMap<String, ImUser>()
    private val boxes = HashMap<String, Box>()
    private val teams = LinkedHashMap<String, ImTeam>()
    private var parser: MsgAttachmentParser? = null
    private var lastTime = 0L

    var status = StatusCode.UNLOGIN
        private set
    /** The logged-in account, or null. */
    var account: String? = null
        private set

    internal val statusObservers = ImObservers<StatusCode>()
    internal val receiveObservers = ImObservers<List<IMMessage>>()
    internal val msgStatusObservers = ImObservers<IMMessage>()
    internal val recentObservers = ImObservers<List<RecentContact>>()
    internal val teamObservers = ImObservers<List<Team>>()
    internal val memberObservers = ImObservers<List<TeamMember>>()

    fun attach(context: Context) {
        appContext = context.applicationContext ?: context
    }

    // ---- accounts ----

    /** Any non-empty account with a non-empty token is let in; the registry keeps the last token of each account. */
    @Synchronized
    fun login(info: LoginInfo): Int {
        val acc = info.account
        val token = info.token
        if (acc.isNullOrEmpty() || token.isNullOrEmpty()) {
            setStatus(StatusCode.PWD_ERROR)
            return CODE_BAD_LOGIN
        }
        if (account != null && account != acc) logout()
        setStatus(StatusCode.LOGINING)
        tokens[acc] = token
        user(acc)
        account = acc
        setStatus(StatusCode.LOGINED)
        return CODE_OK
    }

    @Synchronized
    fun logout() {
        if (account == null && status == StatusCode.UNLOGIN) return
        account = null
        setStatus(StatusCode.UNLOGIN)
    }

    private fun setStatus(code: StatusCode) {
        status = code
        statusObservers.notify(code)
    }

    private fun user(account: String): ImUser = users.getOrPut(account) { ImUser(account) }

    private fun box(account: String): Box = boxes.getOrPut(account) { Box() }

    /** The user as the app's backend registers the member of that account (name, avatar); else as the store keeps it. */
    @Synchronized
    fun userInfo(account: String?): ImUser? {
        account ?: return null
        val member = backend("members&field=imId&value=" + URLEncoder.encode(account, "UTF-8"))?.optJSONObject(0)
            ?: return users[account]
        return user(account).apply { name = member.optString("nickName"); avatar = member.optString("headIcon") }
    }

    // ---- messages ----

    fun registerParser(parser: MsgAttachmentParser?) {
        this.parser = parser
    }

    /**
     * Sends [message] as [from]: the sender's copy and one copy per receiver (the P2P account, or every other team
     * member) go into the histories and recent contacts; receivers' unread counts go up. Returns 200 or an error code.
     */
    @Synchronized
    fun send(from: String?, message: IMMessage): Int {
        val msg = message as? ImMessage ?: return CODE_BAD_ARGUMENT
        if (from.isNullOrEmpty()) {
            fail(msg, from)
            return CODE_NOT_LOGGED_IN
        }
        if (msg.sessionId.isEmpty()) {
            fail(msg, from)
            return CODE_BAD_ARGUMENT
        }
        val receivers = when (msg.sessionType) {
            SessionTypeEnum.P2P -> listOf(msg.sessionId)
            SessionTypeEnum.Team -> {
                val team = this.team(msg.sessionId)
                if (team == null || !team.hasMember(from)) {
                    fail(msg, from)
                    return CODE_NO_TEAM
                }
                team.members.map { it.account }
            }
        }
        val file = msg.attachment as? FileAttachment
        if (file != null && file.url == null && !upload(msg, file)) {
            fail(msg, from)
            return CODE_BAD_ARGUMENT
        }
        user(from)
        msg.fromAccount = from
        msg.direct = MsgDirectionEnum.Out
        msg.time = nextTime()
        msg.status = MsgStatusEnum.success
        if (file != null) msg.attachStatus = AttachStatusEnum.transferred
        val persist = msg.config?.enablePersist ?: true
        if (persist) store(from, msg, 0)

        val wire = msg.attachment?.toJson(true)
        val delivered = ArrayList<Pair<String, ImMessage>>()
        for (to in receivers.distinct()) {
            if (to == from) continue
            user(to)
            val copy = msg.copyForReceiver(readAttachment(msg.msgType, wire))
            if (persist) store(to, copy, 1)
            delivered.add(to to copy)
        }

        if (from == account) {
            msgStatusObservers.notify(msg)
            if (persist) notifyRecent(from, Key(msg.sessionId, msg.sessionType))
        }
        for ((to, copy) in delivered) {
            if (to != account) continue
            receiveObservers.notify(listOf<IMMessage>(copy))
            if (persist) notifyRecent(to, Key(copy.sessionId, copy.sessionType))
        }
        return CODE_OK
    }

    private fun fail(msg: ImMessage, from: String?) {
        msg.status = MsgStatusEnum.fail
        if (from != null && from == account) msgStatusObservers.notify(msg)
    }

    private fun nextTime(): Long {
        lastTime = maxOf(System.currentTimeMillis(), lastTime + 1)
        return lastTime
    }

    private fun store(owner: String, msg: ImMessage, unread: Int) {
        val key = Key(msg.sessionId, msg.sessionType)
        val box = box(owner)
        box.history.getOrPut(key) { ArrayList() }.add(msg)
        val recent = box.recents.getOrPut(key) { ImRecentContact(key.id, key.type) }
        recent.fromAccount = msg.fromAccount
        recent.msgType = msg.msgType
        recent.content = msg.content
        recent.attachment = msg.attachment
        recent.recentMessageId = msg.uuid
        recent.time = msg.time
        recent.unreadCount += unread
    }

    private fun notifyRecent(owner: String, key: Key) {
        val recent = box(owner).recents[key] ?: return
        recentObservers.notify(listOf<RecentContact>(recent.copy()))
    }

    /** Reads an attachment back from its JSON: built-in kinds here, custom ones through the registered parser. */
    fun readAttachment(type: MsgTypeEnum, json: String?): MsgAttachment? {
        json ?: return null
        return when (type) {
            MsgTypeEnum.image -> ImageAttachment().read(json)
            MsgTypeEnum.video -> VideoAttachment().read(json)
            MsgTypeEnum.location -> LocationAttachment().read(json)
            MsgTypeEnum.custom -> parser?.parse(json)
            else -> null
        }
    }

    private fun folder(name: String): File {
        val base = appContext?.cacheDir ?: File(System.getProperty("java.io.tmpdir"))
        return File(File(base, "nim"), name).apply { mkdirs() }
    }

    /** The store's copy of a sent file stands for the uploaded file; url points at it. */
    private fun upload(msg: ImMessage, file: FileAttachment): Boolean {
        val source = file.path?.let { File(it) }
        if (source == null || !source.isFile) return false
        val target = File(folder("files"), msg.uuid + (file.extension?.let { ".$it" } ?: ""))
        source.copyTo(target, overwrite = true)
        file.url = target.toURI().toString()
        if (file.size == 0L) file.size = source.length()
        return true
    }

    /** Copies the file at the attachment's url into the logged-in account's folder and tells the status observers. */
    @Synchronized
    fun download(message: IMMessage, thumb: Boolean): Int {
        val msg = message as? ImMessage ?: return CODE_BAD_ARGUMENT
        val owner = account ?: return CODE_NOT_LOGGED_IN
        val file = msg.attachment as? FileAttachment ?: return CODE_BAD_ARGUMENT
        val stored = box(owner).history[Key(msg.sessionId, msg.sessionType)]?.firstOrNull { it.uuid == msg.uuid }
        val source = try {
            file.url?.let { File(URI(it)) }
        } catch (e: IllegalArgumentException) {
            null
        }
        if (source == null || !source.isFile) {
            for (m in listOfNotNull(msg, stored).distinct()) m.attachStatus = AttachStatusEnum.fail
            msgStatusObservers.notify(msg)
            return CODE_BAD_ARGUMENT
        }
        val target = File(folder(owner), msg.uuid + (if (thumb) "_thumb" else "") + (file.extension?.let { ".$it" } ?: ""))
        source.copyTo(target, overwrite = true)
        for (m in listOfNotNull(msg, stored).distinct()) {
            val a = m.attachment as? FileAttachment ?: continue
            if (thumb) a.thumbPath = target.path else a.path = target.path
            m.attachStatus = AttachStatusEnum.transferred
        }
        msgStatusObservers.notify(msg)
        return CODE_OK
    }

    @Synchronized
    fun messages(sessionId: String, type: SessionTypeEnum): List<IMMessage> {
        val owner = account ?: return emptyList()
        return ArrayList(box(owner).history[Key(sessionId, type)] ?: emptyList<ImMessage>())
    }

    @Synchronized
    fun clearHistory(sessionId: String, type: SessionTypeEnum) {
        val owner = account ?: return
        box(owner).history.remove(Key(sessionId, type))
    }

    @Synchronized
    fun recents(): List<RecentContact>? {
        val owner = account ?: return null
        return box(owner).recents.values.map { it.copy() }
    }

    @Synchronized
    fun deleteRecent(contactId: String, type: SessionTypeEnum) {
        val owner = account ?: return
        box(owner).recents.remove(Key(contactId, type))
    }

    @Synchronized
    fun updateRecentExtension(contactId: String, type: SessionTypeEnum, extension: Map<String, Any>?) {
        val owner = account ?: return
        box(owner).recents[Key(contactId, type)]?.extension = extension?.let { HashMap(it) }
    }

    @Synchronized
    fun clearUnread(contactId: String, type: SessionTypeEnum) {
        val owner = account ?: return
        val recent = box(owner).recents[Key(contactId, type)] ?: return
        if (recent.unreadCount == 0) return
        recent.unreadCount = 0
        notifyRecent(owner, Key(contactId, type))
    }

    @Synchronized
    fun totalUnread(): Int {
        val owner = account ?: return 0
        return box(owner).recents.values.sumOf { it.unreadCount }
    }

    // ---- teams ----

    /**
     * Creates or replaces a team (what the IM server does when the app's backend creates or changes one). Members of
     * the logged-in account's teams are told through the team observers.
     */
    @Synchronized
    fun saveTeam(tid: String, name: String?, icon: String?, creator: String?, members: List<String>): Team {
        val team = ImTeam(tid)
        team.name = name
        team.icon = icon
        team.creator = creator
        team.members = members.distinct().map { user(it); ImTeamMember(tid, it) }
        teams[tid] = team
        if (team.hasMember(account)) {
            teamObservers.notify(listOf<Team>(team))
            memberObservers.notify(ArrayList<TeamMember>(team.members))
        }
        return team
    }

    /**
     * Learns the teams from the app's backend, as the IM service keeps the teams that backend makes and changes: each
     * one new or changed since is saved. Without an answer the store keeps the teams it has.
     */
    private fun syncTeams() {
        val list = backend("teams") ?: return
        for (i in 0 until list.length()) {
            val t = list.getJSONObject(i)
            val tid = t.getString("tid")
            val members = t.optJSONArray("members")?.let { a -> List(a.length()) { a.getString(it) } }.orEmpty().distinct()
            val old = teams[tid]
            if (old == null || old.name != t.optString("tname") || old.creator != t.optString("owner")
                || old.members.map { it.account } != members) {
                saveTeam(tid, t.optString("tname"), old?.icon, t.optString("owner"), members)
            }
        }
    }

    /** The records of a backend stand-in collection ([query]: its name and a filter), or null without an answer. */
    private fun backend(query: String): JSONArray? = try {
        val connection = URL(BACKEND_STATE + query).openConnection().apply { connectTimeout = 2000; readTimeout = 5000 }
        JSONObject(connection.getInputStream().use { it.readBytes().toString(Charsets.UTF_8) }).getJSONArray("data")
    } catch (e: Exception) {
        null
    }

    @Synchronized
    fun team(tid: String?): ImTeam? {
        syncTeams()
        return teams[tid]
    }

    @Synchronized
    fun myTeams(): List<Team>? {
        val owner = account ?: return null
        syncTeams()
        return teams.values.filter { it.hasMember(owner) }
    }
}
