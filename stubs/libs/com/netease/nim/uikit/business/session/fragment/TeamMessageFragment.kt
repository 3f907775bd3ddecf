// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit, not served here): the chat of a team session; it keeps the team the screen loaded and
// redraws the rows (member names) when it changes.
package com.netease.nim.uikit.business.session.fragment

import com.netease.nimlib.sdk.team.model.Team

class TeamMessageFragment : MessageFragment() {
    private var team: Team? = null

    fun setTeam(team: Team?) {
        this.team = team
        refreshMessageList()
    }
}
