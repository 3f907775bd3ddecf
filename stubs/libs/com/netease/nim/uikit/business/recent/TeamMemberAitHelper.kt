// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit, not served here): the "someone @-mentioned you" mark of a team's recent contact. An
// incoming team text that contains "@" followed by the logged-in account or its name marks the recent contact (see
// NimUIKit); the mark is kept in the recent contact's extension until cleared.
package com.netease.nim.uikit.business.recent

import com.netease.nim.uikit.business.uinfo.UserInfoHelper
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.RecentContact

object TeamMemberAitHelper {
    private const val KEY_AIT = "ait"

    @JvmStatic
    fun getAitAlertString(content: String): String = "[有人@你] $content"

    @JvmStatic
    fun hasAitExtension(recent: RecentContact): Boolean = recent.extension?.get(KEY_AIT) == true

    @JvmStatic
    fun clearRecentContactAited(recent: RecentContact) {
        val extension = recent.extension ?: return
        if (!extension.containsKey(KEY_AIT)) return
        val map = HashMap(extension)
        map.remove(KEY_AIT)
        recent.extension = map
        NIMClient.getService(MsgService::class.java).updateRecent(recent)
    }

    internal fun markIfAited(message: IMMessage, account: String?) {
        if (account.isNullOrEmpty() || message.sessionType != SessionTypeEnum.Team) return
        if (message.direct != MsgDirectionEnum.In || message.msgType != MsgTypeEnum.text) return
        val text = message.content ?: return
        val name = UserInfoHelper.getUserDisplayName(account)
        if (!text.contains("@$account") && !text.contains("@$name")) return
        val service = NIMClient.getService(MsgService::class.java)
        service.queryRecentContacts().setCallback(object : RequestCallbackWrapper<List<RecentContact>>() {
            override fun onResult(code: Int, result: List<RecentContact>?, exception: Throwable?) {
                val recent = result?.firstOrNull {
                    it.contactId == message.sessionId && it.sessionType == SessionTypeEnum.Team
                } ?: return
                val map = HashMap<String, Any>(recent.extension ?: emptyMap())
                map[KEY_AIT] = true
                recent.extension = map
                service.updateRecent(recent)
            }
        })
    }
}
