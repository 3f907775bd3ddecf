/*
 * Subclasses the shared base application with an empty onCreate(Application) and a nullable
 * userType slot, reached through a lazily created companion instance.
 */
package com.elsaren.decoration

import android.app.Application
import com.fensator.app.JiaJiaLeApplication
import com.elsaren.decoration.bean.UserTypeBean

class DecorationApplication:JiaJiaLeApplication() {

    override fun onCreate(application: Application) { }

    var userType:UserTypeBean.UserType? = null

    companion object {
        val instance by lazy { DecorationApplication() }
    }

}
