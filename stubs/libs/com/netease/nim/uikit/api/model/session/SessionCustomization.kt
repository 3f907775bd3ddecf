// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit, not served here): what a chat screen is opened with; extras carries the caller's map
// (e.g. "menuType") to the screen through the intent.
package com.netease.nim.uikit.api.model.session

import java.io.Serializable

class SessionCustomization : Serializable {
    var extras: Map<String, Any>? = null
}
