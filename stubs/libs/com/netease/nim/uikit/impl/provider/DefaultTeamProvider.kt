// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit, not served here): teams from the in-memory SDK's TeamService.
package com.netease.nim.uikit.impl.provider

import com.netease.nim.uikit.api.model.SimpleCallback
import com.netease.nim.uikit.api.model.team.TeamProvider
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.team.TeamService
import com.netease.nimlib.sdk.team.model.Team

class DefaultTeamProvider : TeamProvider {
    override fun getTeamById(teamId: String): Team? = NIMClient.getService(TeamService::class.java).queryTeamBlock(teamId)

    override fun fetchTeamById(teamId: String, callback: SimpleCallback<in Team>?) {
        NIMClient.getService(TeamService::class.java).queryTeam(teamId).setCallback(object : RequestCallbackWrapper<Team>() {
            override fun onResult(code: Int, result: Team?, exception: Throwable?) {
                callback?.onResult(code == RequestCallbackWrapper.CODE_SUCCESS && result != null, result, code)
            }
        })
    }
}
