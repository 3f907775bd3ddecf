package com.elsaren.app

import android.app.Activity
import com.elsaren.test.Backend
import com.elsaren.test.Launcher
import com.elsaren.test.idleUntil
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The README's start command: the app under Robolectric, from its launcher, with the backend stand-in up.
 * Boots the Application, starts the MAIN/LAUNCHER activity, grants the permissions, agrees to the privacy dialog and
 * prints each screen it reaches (activity and the texts shown on it), ending on the mall home.
 *   mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    private fun print(screen: Activity) {
        println("== ${screen.javaClass.name}")
        println("   " + Launcher.texts(screen).joinToString(" | "))
    }

    @Test
    fun start() {
        Backend.reset()
        println("== Application ${org.robolectric.RuntimeEnvironment.getApplication().javaClass.name}")
        val welcome = Launcher.launch()
        print(welcome)
        idleUntil { shadowOf(welcome).lastRequestedPermission != null }
        println("   permissions asked: " + shadowOf(welcome).lastRequestedPermission.requestedPermissions.joinToString())
        Launcher.answerPermissions(welcome, grant = true)
        val privacy = ShadowDialog.getLatestDialog()
        println("== dialog ${privacy.javaClass.name}")
        println("   " + Launcher.texts(privacy).joinToString(" | "))
        privacy.findViewById<android.view.View>(R.id.btnConfirm).performClick()
        val home = Launcher.next(welcome)
        idleUntil { Launcher.texts(home).size > 8 }
        print(home)
    }

    @After
    fun tearDown() = Launcher.tearDown()
}
