package com.fensator.app.status

/**
 * 实名认证状态：status 为用户信息里 isAuth 的取值，message 为提示语
 */
enum class AuthStatus(val status: String, val message: String) {
    UnAuthorized("0", "未实名认证"),
    Authorized("1", "已实名认证"),
    Authorizing("2", "实名认证审核中")
}
