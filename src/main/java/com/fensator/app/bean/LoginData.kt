/*
 * Serializable login result; token, imToken and imId are read-only, while nickName, headIcon and
 * account can be changed.
 */
package com.fensator.app.bean

import java.io.Serializable

class LoginData : Serializable {
    val token: String? = null
    var nickName: String? = null
    var headIcon: String? = null
    val imToken: String? = null
    val imId: String? = null
    var account: String? = null
}
