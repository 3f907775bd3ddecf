// Stands in for the Umeng share and social sign-in SDK (com.umeng.socialize). Plain stand-in: the real one
// hands over to the WeChat/QQ apps and the vendor's servers; none is installed here, so nothing is
// shared, and a sign-in is agreed to at once as this phone's one stand-in account of that platform.
package com.umeng.socialize.media

import android.content.Context

/** A picture to share: a drawable resource or an image address (the thumbnails of UMWeb and UMMin). */
class UMImage private constructor(internal val resourceId: Int, internal val url: String?) {

    constructor(context: Context?, resourceId: Int) : this(resourceId, null)

    constructor(context: Context?, url: String?) : this(0, url)
}
