/*
 * Application subclass whose onCreate override is empty; its one instance is created lazily
 * through the private constructor.
 */
package com.elsaren.estate

import android.app.Application
import com.fensator.app.JiaJiaLeApplication

class EstateApplication private constructor() : JiaJiaLeApplication() {
    override fun onCreate(application: Application) {

    }

    companion object {
        val instance: EstateApplication by lazy { EstateApplication() }
    }
}
