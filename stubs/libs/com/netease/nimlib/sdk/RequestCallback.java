// Stand-in for the NetEase IM SDK (com.netease.nimlib, not served here): the result callback of an InvocationFuture.
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {
    void onSuccess(T param);

    /** code: 200 is success; the stand-in answers 302 (bad account/token), 414 (bad argument), 803 (no such team), 1000 (not logged in). */
    void onFailed(int code);

    void onException(Throwable exception);
}
