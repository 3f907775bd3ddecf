// Stand-in for the NetEase IM SDK (com.netease.nimlib, not served here): user info of the accounts the in-memory store
// knows (every account that logged in, received a message or is in a team).
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.List;

public interface UserService {
    /** Null for an account the store has never seen. */
    NimUserInfo getUserInfo(String account);

    List<NimUserInfo> getUserInfoList(List<String> accounts);
}
