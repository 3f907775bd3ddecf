/*
 * Application subclass of JiaJiaLeApplication with a lazily created companion instance and an
 * onCreate hook that does nothing.
 */
package com.elsaren.travel

import android.app.Application
import com.fensator.app.JiaJiaLeApplication

class TravelApplication : JiaJiaLeApplication() {

    companion object {
        // 单例TravelApplication
        val instance: TravelApplication by lazy { TravelApplication() }
    }

    override fun onCreate(application: Application) {

    }

}
