// Stands in for com.blankj.utilcode.util.ToastUtils (utilcode; the published AAR is built on androidx, this app on
// the support library). Only the calls the app makes: a short toast of a text or a string resource. The library takes
// its context from its own init; here it is the running Application (ActivityThread.currentApplication(), which the
// compile class path android-all exposes), so nothing has to be initialised.
package com.blankj.utilcode.util

import android.app.ActivityThread
import android.os.Handler
import android.os.Looper
import android.support.annotation.StringRes
import android.widget.Toast

object ToastUtils {
    private val handler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun showShort(text: CharSequence?) {
        show { text }
    }

    @JvmStatic
    fun showShort(@StringRes resId: Int) {
        show { ActivityThread.currentApplication()?.getText(resId) }
    }

    /** Shows on the main thread; does nothing while no Application is running. */
    private fun show(text: () -> CharSequence?) {
        val task = Runnable {
            val app = ActivityThread.currentApplication() ?: return@Runnable
            Toast.makeText(app, text(), Toast.LENGTH_SHORT).show()
        }
        if (Looper.myLooper() == Looper.getMainLooper()) task.run() else handler.post(task)
    }
}
