/*
 * Checks runtime permissions in three ways: whether all are already held, whether all of a
 * request's results were granted, and whether any permission may still be asked again with an
 * explanation. Each loop returns as soon as one permission decides the answer.
 */
package com.base.library.permission

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat

/**
 * 权限检查工具
 */
object PermissionUtils {

    /** 是否已拥有全部权限 */
    fun hasSelfPermissions(context: Context, vararg permissions: String): Boolean {
        for (permission in permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    /** 请求结果是否全部授予；空结果（请求被打断）算未授予 */
    fun verifyPermissions(vararg grantResults: Int): Boolean {
        // An empty result array, which comes when a request is interrupted, counts as denied
        // rather than as all granted.
        if (grantResults.isEmpty()) return false
        for (result in grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) return false
        }
        return true
    }

    /** 是否有权限还可以向用户说明后再次申请（即没有勾选不再提示） */
    fun shouldShowRequestPermissionRationale(activity: Activity, vararg permissions: String): Boolean {
        for (permission in permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true
            }
        }
        return false
    }
}
