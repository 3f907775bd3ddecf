package com.elsaren.app.bean

import java.io.Serializable

/**
 * The extras of an opened push notification, handed to the notice list.
 */
class NotifyExtras : Serializable
