// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit, not served here): the registry of team observers; NimUIKit feeds it from the SDK's
// TeamServiceObserver.
package com.netease.nim.uikit.api.model.team

import com.netease.nimlib.sdk.team.model.Team
import com.netease.nimlib.sdk.team.model.TeamMember

/**
 * Tells observers at once on the caller's thread; the UI kit posts to the main thread and also
 * reports removals.
 */
class TeamChangedObservable {
    private val teamObservers = ArrayList<TeamDataChangedObserver>()
    private val memberObservers = ArrayList<TeamMemberDataChangedObserver>()

    fun registerTeamDataChangedObserver(observer: TeamDataChangedObserver, register: Boolean) {
        if (register) {
            if (!teamObservers.contains(observer)) teamObservers.add(observer)
        } else {
            teamObservers.remove(observer)
        }
    }

    fun registerTeamMemberDataChangedObserver(observer: TeamMemberDataChangedObserver, register: Boolean) {
        if (register) {
            if (!memberObservers.contains(observer)) memberObservers.add(observer)
        } else {
            memberObservers.remove(observer)
        }
    }

    internal fun notifyTeamDataUpdate(teams: List<Team>) {
        for (observer in ArrayList(teamObservers)) observer.onUpdateTeams(teams)
    }

    internal fun notifyTeamMemberDataUpdate(members: List<TeamMember>) {
        for (observer in ArrayList(memberObservers)) observer.onUpdateTeamMember(members)
    }
}
