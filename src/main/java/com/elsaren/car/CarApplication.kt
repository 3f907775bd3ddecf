/*
 * Holds one lazily created application object whose context field is filled in when onCreate
 * receives the host Application.
 */
package com.elsaren.car

import android.app.Application
import com.fensator.app.JiaJiaLeApplication

class CarApplication private constructor() : JiaJiaLeApplication() {
    companion object {
        val instance by lazy { CarApplication() }
    }

    override fun onCreate(applicationContext: Application) {
        context = applicationContext
    }

    var context: Application? = null

}
