// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit, not served here): told when teams changed.
package com.netease.nim.uikit.api.model.team

import com.netease.nimlib.sdk.team.model.Team

interface TeamDataChangedObserver {
    fun onUpdateTeams(teams: List<Team>?)

    fun onRemoveTeam(team: Team?)
}
