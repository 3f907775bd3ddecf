// Stands in for the Umeng share and social sign-in SDK (com.umeng.socialize). Plain stand-in: the real one
// hands over to the WeChat/QQ apps and the vendor's servers; none is installed here, so nothing is
// shared and nobody signs in.
package com.umeng.socialize

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.umeng.socialize.bean.SHARE_MEDIA

/** Social sign-in. No social app is installed here, so nobody signs in. */
class UMShareAPI private constructor() {

    private val main = Handler(Looper.getMainLooper())
    private var config = UMShareConfig()

    fun setShareConfig(config: UMShareConfig) {
        this.config = config
    }

    /**
     * Asks the platform's app for the user's profile. The app is not installed, so the listener hears
     * onStart and then onError on the main thread.
     */
    fun getPlatformInfo(activity: Activity?, platform: SHARE_MEDIA, listener: UMAuthListener?) {
        if (listener == null) {
            return
        }
        main.post {
            listener.onStart(platform)
            listener.onError(platform, ACTION_GET_PROFILE, IllegalStateException("$platform is not installed: not signed in"))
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
