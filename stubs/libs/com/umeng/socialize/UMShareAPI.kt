// Stands in for the Umeng share and social sign-in SDK (com.umeng.socialize). Plain stand-in: the real one
// hands over to the WeChat/QQ apps and the vendor's servers; none is installed here, so nothing is
// shared, and a sign-in is agreed to at once as this phone's one stand-in account of that platform.
package com.umeng.socialize

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.umeng.socialize.bean.SHARE_MEDIA
import java.util.UUID

/** Social sign-in, as this phone's one stand-in account of the platform (no social app is installed here). */
class UMShareAPI private constructor() {

    private val main = Handler(Looper.getMainLooper())
    private var config = UMShareConfig()

    fun setShareConfig(config: UMShareConfig) {
        this.config = config
    }

    /**
     * Asks the platform's app for the user's profile. The user agrees at once, so the listener hears onStart and
     * then onComplete on the main thread with the profile of this phone's one account of the platform (its
     * `unionid` on WeChat, `openid` elsewhere, the same on every sign-in) and a new `accessToken`.
     */
    fun getPlatformInfo(activity: Activity?, platform: SHARE_MEDIA, listener: UMAuthListener?) {
        if (listener == null) {
            return
        }
        main.post {
            listener.onStart(platform)
            val idKey = if (platform == SHARE_MEDIA.WEIXIN) "unionid" else "openid"
            listener.onComplete(platform, ACTION_GET_PROFILE,
                mapOf(idKey to "standin-${platform.name.lowercase()}", "accessToken" to UUID.randomUUID().toString()))
        }
    }

    /** No social app ever returns to the activity here, so there is no result to hand on. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    companion object {
        /** The action getPlatformInfo reports. */
        private const val ACTION_GET_PROFILE = 2

        private val instance = UMShareAPI()

        @JvmStatic
        fun get(context: Context?): UMShareAPI = instance
    }
}
