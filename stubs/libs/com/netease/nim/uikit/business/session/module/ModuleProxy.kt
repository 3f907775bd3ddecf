// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit, not served here): what the parts of a chat screen (input panel, actions) ask of the
// message fragment.
package com.netease.nim.uikit.business.session.module

import com.netease.nim.uikit.extend.ActionPermissionRequest
import com.netease.nimlib.sdk.msg.model.IMMessage

interface ModuleProxy {
    /** Sends the message and shows it in the list; false when it was not sent. */
    fun sendMessage(message: IMMessage): Boolean

    fun actionPermissionRequest(): ActionPermissionRequest?
}
