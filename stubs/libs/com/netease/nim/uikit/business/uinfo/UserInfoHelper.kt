// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit, not served here): the names the kit shows for accounts and sessions.
package com.netease.nim.uikit.business.uinfo

import com.netease.nim.uikit.api.NimUIKit
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum

object UserInfoHelper {
    /** The user's name, or the account when it has none. */
    @JvmStatic
    fun getUserDisplayName(account: String?): String {
        val name = NimUIKit.getUserInfoProvider().getUserInfo(account).name
        return if (name.isNullOrEmpty()) account ?: "" else name
    }

    /** P2P: the other user's name; Team: the team's name (the id while the team is unknown or unnamed). */
    @JvmStatic
    fun getUserTitleName(id: String?, sessionType: SessionTypeEnum?): String = when (sessionType) {
        SessionTypeEnum.Team -> id?.let { NimUIKit.getTeamProvider().getTeamById(it) }?.name?.takeIf { it.isNotEmpty() }
            ?: id ?: ""
        else -> getUserDisplayName(id)
    }
}
