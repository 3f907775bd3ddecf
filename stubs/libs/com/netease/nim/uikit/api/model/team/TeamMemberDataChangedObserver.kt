// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit, not served here): told when team members changed.
package com.netease.nim.uikit.api.model.team

import com.netease.nimlib.sdk.team.model.TeamMember

interface TeamMemberDataChangedObserver {
    fun onUpdateTeamMember(members: List<TeamMember>)

    fun onRemoveTeamMember(member: List<TeamMember>)
}
