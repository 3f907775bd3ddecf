package com.elsaren.test

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Drives the app the way a phone does: the launcher intent, the system's permission answers, the next screen. */
object Launcher {
    val controllers = ArrayList<ActivityController<out Activity>>()

    /** Starts the activity that the manifest's MAIN/LAUNCHER intent resolves to. */
    fun launch(): Activity {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val info = app.packageManager.queryIntentActivities(intent, 0).single().activityInfo
        intent.setClassName(info.packageName, info.name)
        return start(intent)
    }

    /** Opens [link] as the system does a tapped link: in the activity whose VIEW intent-filter takes it. */
    fun open(link: String): Activity {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE).setPackage(app.packageName)
        val info = app.packageManager.queryIntentActivities(intent, 0).single().activityInfo
        intent.setClassName(info.packageName, info.name)
        return start(intent)
    }

    @Suppress("UNCHECKED_CAST")
    fun start(intent: Intent): Activity {
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        val controller = Robolectric.buildActivity(type, intent).setup()
        controllers.add(controller)
        idle()
        return controller.get()
    }

    /** Answers the permission request [activity] made, as the user would: all granted or all refused. */
    fun answerPermissions(activity: Activity, grant: Boolean) {
        val request = shadowOf(activity).lastRequestedPermission ?: return
        if (grant) shadowOf(activity.application).grantPermissions(*request.requestedPermissions)
        val result = if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { result })
        idle()
    }

    /** The next screen [activity] started (the system's permission dialog is not a screen of the app), if any. */
    fun nextScreen(activity: Activity): Intent? {
        while (true) {
            val intent = shadowOf(activity).nextStartedActivity ?: return null
            if (intent.action != PackageManager.ACTION_REQUEST_PERMISSIONS) return intent
        }
    }

    /** The screen [activity] started last, started in its turn. */
    fun next(activity: Activity): Activity = start(nextScreen(activity)!!)

    /** The next screen [activity] starts once the answers it waits for have come, started in its turn. */
    fun awaitNext(activity: Activity): Activity {
        var intent: Intent? = null
        idleUntil { intent = nextScreen(activity); intent != null }
        return start(intent!!)
    }

    fun idle() = shadowOf(android.os.Looper.getMainLooper()).idle()

    /** The texts a user sees on [root]: every shown TextView's text, in layout order. */
    fun texts(root: View): List<String> {
        if (!root.isShown) return emptyList()
        if (root is TextView) return listOfNotNull(root.text?.toString()?.trim()?.takeIf { it.isNotEmpty() })
        if (root !is ViewGroup) return emptyList()
        return (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
    }

    fun texts(dialog: Dialog): List<String> = texts(dialog.window!!.decorView)

    fun texts(activity: Activity): List<String> = texts(activity.window.decorView)

    fun tearDown() {
        controllers.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        controllers.clear()
    }
}
