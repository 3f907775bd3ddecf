// Stand-in for the NetEase IM SDK (com.netease.nimlib, not served here): an InvocationFuture that can be cancelled
// before its outcome is delivered.
package com.netease.nimlib.sdk;

public interface AbortableFuture<T> extends InvocationFuture<T> {
    /** True when the call was still pending and is now cancelled: its callback will not be called. */
    boolean abort();
}
