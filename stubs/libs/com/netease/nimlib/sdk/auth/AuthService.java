// Stand-in for the NetEase IM SDK (com.netease.nimlib, not served here): login/logout against the in-memory account
// registry of com.netease.nimlib.stub.ImStore (no server is asked).
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.AbortableFuture;

public interface AuthService {
    /** Any non-empty account with a non-empty token logs in (the registry keeps the last token); else fails with 302. */
    AbortableFuture<LoginInfo> login(LoginInfo info);

    void logout();
}
