/*
 * Declares the application class on top of JiaJiaLeApplication, with a lazily created companion
 * instance and an empty onCreate.
 */
package com.elsaren.insurance

import android.app.Application
import com.fensator.app.JiaJiaLeApplication

class InsuranceApplication : JiaJiaLeApplication() {


    companion object {
        val instance: InsuranceApplication by lazy {
            InsuranceApplication()
        }
    }

    override fun onCreate(application: Application) {

    }


}
