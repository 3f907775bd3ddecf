package com.base.library.permission

/**
 * 权限请求回调，交给 BaseUI.requestPermission
 */
abstract class PermissionHandler {

    /** 所有权限都已授予 */
    abstract fun onGranted()

    /** 有权限被拒绝，但还可以再次申请 */
    open fun onDenied() {}

    /**
     * 有权限被拒绝且勾选了不再提示。
     * @return true 表示已自行处理，BaseUI 不再弹出提示
     */
    open fun onNeverAsk(): Boolean = false
}
