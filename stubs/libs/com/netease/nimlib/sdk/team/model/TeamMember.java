// Stand-in for the NetEase IM SDK (com.netease.nimlib, not served here): one account's membership of a team.
package com.netease.nimlib.sdk.team.model;

import java.io.Serializable;

public interface TeamMember extends Serializable {
    String getTid();

    String getAccount();

    /** The member's nickname inside the team, or null. */
    String getTeamNick();
}
