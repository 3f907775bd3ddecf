// Stand-in for the NetEase IM SDK (com.netease.nimlib, not served here): a team (group chat) of the in-memory store.
package com.netease.nimlib.sdk.team.model;

import java.io.Serializable;

public interface Team extends Serializable {
    String getId();

    String getName();

    String getIcon();

    String getCreator();

    int getMemberCount();
}
