// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit, not served here): names of team members.
package com.netease.nim.uikit.business.team.helper

import com.netease.nim.uikit.business.uinfo.UserInfoHelper
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.team.TeamService

object TeamHelper {
    /** The member's nickname in the team, else the user's name, else the account. */
    @JvmStatic
    fun getTeamMemberDisplayName(tid: String?, account: String?): String {
        val nick = NIMClient.getService(TeamService::class.java).queryTeamMemberBlock(tid, account)?.teamNick
        return if (nick.isNullOrEmpty()) UserInfoHelper.getUserDisplayName(account) else nick
    }
}
