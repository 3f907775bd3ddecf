// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit, not served here): the kit's settings that NimUIKit does not hand out itself.
package com.netease.nim.uikit.impl

import com.netease.nim.uikit.api.model.recent.RecentCustomization
import com.netease.nim.uikit.impl.customization.DefaultRecentCustomization

object NimUIKitImpl {
    private var recentCustomization: RecentCustomization? = null

    /** The customization set through NimUIKit.setRecentCustomization, else the default digests. */
    @JvmStatic
    fun getRecentCustomization(): RecentCustomization =
        recentCustomization ?: DefaultRecentCustomization().also { recentCustomization = it }

    @JvmStatic
    fun setRecentCustomization(customization: RecentCustomization?) {
        recentCustomization = customization
    }
}
