/*
 * Declares the app's application subclass, with a lazily created companion instance and an
 * onCreate(Application) override that does nothing.
 */
package com.elsaren.financial

import android.app.Application
import com.fensator.app.JiaJiaLeApplication

class FinancialApplication : JiaJiaLeApplication() {

    companion object {
        val instance: FinancialApplication by lazy {
            FinancialApplication()
        }
    }

    override fun onCreate(application: Application) {

    }
}
