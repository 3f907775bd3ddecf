package com.elsaren.app.bean

import java.io.Serializable

/**
 * The extras of an opened push notification, handed to the notice list.
 */
class NotifyExtras : Serializable {
    /** the module of the notice: the notice list opens on its tab */
    val applicationId: String? = null
}
