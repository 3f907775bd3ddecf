/*
 * Carries optional login data and a refresh flag, which is off by default.
 */
package com.fensator.app.event

import com.fensator.app.bean.LoginData

class LoginEvent(val loginData: LoginData?,val refreshEnable:Boolean=false) {
}
