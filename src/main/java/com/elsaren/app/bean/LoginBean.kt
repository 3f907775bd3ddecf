/*
 * Response wrapper whose data holds a LoginData payload and may be null.
 */
package com.elsaren.app.bean

import com.base.library.bean.BaseBean
import com.fensator.app.bean.LoginData

class LoginBean : BaseBean() {
    var data: LoginData? = null
}
