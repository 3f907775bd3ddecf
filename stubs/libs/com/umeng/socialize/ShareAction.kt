// Stands in for the Umeng share and social sign-in SDK (com.umeng.socialize). Plain stand-in: the real one
// hands over to the WeChat/QQ apps and the vendor's servers; none is installed here, so nothing is
// shared, and a sign-in is agreed to at once as this phone's one stand-in account of that platform.
package com.umeng.socialize

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.BaseMediaObject

/**
 * One share to a platform. No social app is installed here, so share() shares nothing: a callback,
 * if one was set, hears onStart and then onError on the main thread.
 */
class ShareAction(context: Context?) {

    private var platform: SHARE_MEDIA? = null
    private var media: BaseMediaObject? = null
    private var callback: UMShareListener? = null

    fun setPlatform(platform: SHARE_MEDIA?): ShareAction = apply { this.platform = platform }

    fun withMedia(media: BaseMediaObject?): ShareAction = apply { this.media = media }

    fun setCallback(callback: UMShareListener?): ShareAction = apply { this.callback = callback }

    fun share() {
        val listener = callback ?: return
        val target = platform
        Handler(Looper.getMainLooper()).post {
            listener.onStart(target)
            listener.onError(target, IllegalStateException("$target is not installed: nothing was shared"))
        }
    }
}
