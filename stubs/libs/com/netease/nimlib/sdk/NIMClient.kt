// Stand-in for the NetEase IM SDK (com.netease.nimlib, not served here): the entry point. init gives the in-memory
// client a context (its files go under the cache folder) and logs in with a saved LoginInfo if there is one;
// getService hands out the services of com.netease.nimlib.stub.ImServices.
package com.netease.nimlib.sdk

import android.content.Context
import com.netease.nimlib.sdk.auth.LoginInfo
import com.netease.nimlib.stub.ImServices
import com.netease.nimlib.stub.ImStore

object NIMClient {
    @JvmStatic
    fun init(context: Context, loginInfo: LoginInfo?) {
        ImStore.attach(context)
        if (loginInfo != null) ImStore.login(loginInfo)
    }

    @JvmStatic
    fun <T> getService(clazz: Class<T>): T = ImServices.get(clazz)

    @JvmStatic
    fun getStatus(): StatusCode = ImStore.status
}
