// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit, not served here): told whether the permissions asked for were granted.
package com.netease.nim.uikit.permission

abstract class PermissionHandler {
    abstract fun onGranted()

    /** Some of the permissions were refused. */
    open fun onDenied() {}
}
