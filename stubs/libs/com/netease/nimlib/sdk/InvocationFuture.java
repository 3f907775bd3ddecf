// Stand-in for the NetEase IM SDK (com.netease.nimlib, not served here): the pending result of a service call; the
// callback gets the outcome once it is known (the in-memory stand-in knows it at once).
package com.netease.nimlib.sdk;

public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
