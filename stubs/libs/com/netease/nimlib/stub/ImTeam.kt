// Stand-in for the NetEase IM SDK (com.netease.nimlib, not served here): a team of the in-memory store and its members.
package com.netease.nimlib.stub

import com.netease.nimlib.sdk.team.model.Team
import com.netease.nimlib.sdk.team.model.TeamMember

class ImTeam(@JvmField val id: String) : Team {
    @JvmField var name: String? = null
    @JvmField var icon: String? = null
    @JvmField var creator: String? = null
    @JvmField var members: List<ImTeamMember> = emptyList()

    override fun getId(): String = id
    override fun getName(): String? = name
    override fun getIcon(): String? = icon
    override fun getCreator(): String? = creator
    /**
     * Counts only the members set here, so it is 0 until members is filled, unlike the SDK's Team,
     * which reports the server's count.
     */
    override fun getMemberCount(): Int = members.size

    fun hasMember(account: String?): Boolean = members.any { it.account == account }
}

class ImTeamMember(@JvmField val tid: String, @JvmField val account: String) : TeamMember {
    @JvmField var teamNick: String? = null

    override fun getTid(): String = tid
    override fun getAccount(): String = account
    override fun getTeamNick(): String? = teamNick
}
