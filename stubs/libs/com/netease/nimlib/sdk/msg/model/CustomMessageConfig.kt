// Stand-in for the NetEase IM SDK (com.netease.nimlib, not served here): per-message options.
package com.netease.nimlib.sdk.msg.model

import java.io.Serializable

class CustomMessageConfig : Serializable {
    /** False: the message reaches the receiver's observers but is kept in no history and no recent contact. */
    var enablePersist = true
}
