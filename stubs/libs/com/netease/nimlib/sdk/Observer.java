// Stand-in for the NetEase IM SDK (com.netease.nimlib, not served here): the observer the SDK's observe* calls take.
// Java, as in the SDK, so Kotlin callers get SAM conversion and platform-typed lists.
package com.netease.nimlib.sdk;

public interface Observer<T> {
    void onEvent(T t);
}
