// Stand-in for the NetEase IM SDK (com.netease.nimlib, not served here): online-status observers; they hear every
// status change of the in-memory client (LOGINING, LOGINED, UNLOGIN, PWD_ERROR).
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;

public interface AuthServiceObserver {
    void observeOnlineStatus(Observer<StatusCode> observer, boolean register);
}
