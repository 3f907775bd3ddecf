// Stand-in for the NetEase IM SDK (com.netease.nimlib, not served here): observers of team and member changes in the
// in-memory store (fired by com.netease.nimlib.stub.ImStore.saveTeam for teams the logged-in account is in).
package com.netease.nimlib.sdk.team;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.List;

public interface TeamServiceObserver {
    void observeTeamUpdate(Observer<List<Team>> observer, boolean register);

    void observeMemberUpdate(Observer<List<TeamMember>> observer, boolean register);
}
