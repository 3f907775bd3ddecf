// Stands in for the Umeng share and social sign-in SDK (com.umeng.socialize). Plain stand-in: the real one
// hands over to the WeChat/QQ apps and the vendor's servers; none is installed here, so nothing is
// shared, and a sign-in is agreed to at once as this phone's one stand-in account of that platform.
// Java, because the code overrides it both with and without nullable parameters (Map<String?, String?>? /
// Map<String, String>?, Throwable / Throwable?), which only Java's platform types allow.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/** Hears how a sign-in (UMShareAPI.getPlatformInfo) went. */
public interface UMAuthListener {

    void onStart(SHARE_MEDIA platform);

    void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

    void onError(SHARE_MEDIA platform, int action, Throwable t);

    void onCancel(SHARE_MEDIA platform, int action);
}
