// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit, not served here): where the kit gets teams from.
package com.netease.nim.uikit.api.model.team

import com.netease.nim.uikit.api.model.SimpleCallback
import com.netease.nimlib.sdk.team.model.Team

interface TeamProvider {
    /** The team if it is known here, else null. */
    fun getTeamById(teamId: String): Team?

    fun fetchTeamById(teamId: String, callback: SimpleCallback<in Team>?)
}
