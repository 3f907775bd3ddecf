// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit, not served here): the text a recent-contact row shows for its last message.
package com.netease.nim.uikit.api.model.recent

import com.netease.nimlib.sdk.msg.model.RecentContact

interface RecentCustomization {
    fun getDefaultDigest(recent: RecentContact): String
}
