// Stand-in for the NetEase IM SDK (com.netease.nimlib, not served here): the teams of the in-memory store that the
// logged-in account belongs to, and their members.
package com.netease.nimlib.sdk.team;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.List;

public interface TeamService {
    InvocationFuture<List<Team>> queryTeamList();

    /** Fails with 803 for a team the store does not hold. */
    InvocationFuture<List<TeamMember>> queryMemberList(String teamId);

    InvocationFuture<Team> queryTeam(String teamId);

    /** Null for a team the store does not hold. */
    Team queryTeamBlock(String teamId);

    TeamMember queryTeamMemberBlock(String teamId, String account);
}
