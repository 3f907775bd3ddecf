/*
 * Robolectric tests of BaseUI.requestPermission and of MessageDialog. Every handler callback
 * appends its name to calls, so the assertions check both which callbacks ran and in what order. A
 * permission that is already held reaches onGranted with no system request. Otherwise the request
 * is answered through onRequestPermissionsResult: a grant gives granted, a denial with a rationale
 * gives denied, and a denial without a rationale gives neverAsk. In the neverAsk case BaseUI adds
 * its settings toast only if the handler returned false. The dialog test covers cancel, confirm
 * with closing, and confirm that keeps the dialog open.
 */
package com.base.library

import android.Manifest
import android.content.pm.PackageManager
import android.view.View
import android.widget.TextView
import com.base.library.dialog.MessageDialog
import com.base.library.permission.PermissionHandler
import com.base.library.ui.BaseUI
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BaseUITest {
    /**
     * JUnit creates a new test object per test, so each test gets a new screen and an empty calls
     * list.
     */
    private val ui = Robolectric.buildActivity(BaseUI::class.java).setup().get()
    private val camera = arrayOf(Manifest.permission.CAMERA)
    private val calls = ArrayList<String>()

    private fun handler(neverAskHandled: Boolean) = object : PermissionHandler() {
        override fun onGranted() {
            calls.add("granted")
        }

        override fun onDenied() {
            calls.add("denied")
        }

        override fun onNeverAsk(): Boolean {
            calls.add("neverAsk")
            // The return value decides whether BaseUI shows its own settings toast.
            return neverAskHandled
        }
    }

    /** Asks for the camera on a new screen (one request at a time) and answers it with [result]. */
    private fun requestAndAnswer(result: Int, rationale: Boolean, neverAskHandled: Boolean = false) {
        val screen = Robolectric.buildActivity(BaseUI::class.java).setup().get()
        // After a denial, a rationale flag of false marks the "never ask again" case, and true
        // marks a plain denial.
        shadowOf(screen.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, rationale)
        screen.requestPermission(camera, handler(neverAskHandled))
        // Confirms that the screen really asked the system, and asked for exactly the camera.
        assertEquals(camera.toList(), shadowOf(screen).lastRequestedPermission.requestedPermissions.toList())
        screen.onRequestPermissionsResult(1, camera, intArrayOf(result))
    }

    @Test
    fun requestPermissionCallsGrantedAtOnceWhenHeld() {
        shadowOf(ui.application).grantPermissions(Manifest.permission.CAMERA)
        ui.requestPermission(camera, handler(false))
        assertEquals(listOf("granted"), calls)
        // No system request was made, because the permission was already held.
        assertNull(shadowOf(ui).lastRequestedPermission)
    }

    @Test
    fun requestPermissionReportsTheSystemAnswer() {
        requestAndAnswer(PackageManager.PERMISSION_GRANTED, rationale = false)
        requestAndAnswer(PackageManager.PERMISSION_DENIED, rationale = true)
        assertEquals(listOf("granted", "denied"), calls)
        // Neither a grant nor a plain denial shows a toast.
        assertNull(ShadowToast.getLatestToast())
    }

    @Test
    fun neverAskShowsTheSettingsHintUnlessTheHandlerDealtWithIt() {
        requestAndAnswer(PackageManager.PERMISSION_DENIED, rationale = false, neverAskHandled = true)
        // A never-ask that the handler dealt with shows no toast.
        assertNull(ShadowToast.getLatestToast())
        requestAndAnswer(PackageManager.PERMISSION_DENIED, rationale = false, neverAskHandled = false)
        assertEquals(listOf("neverAsk", "neverAsk"), calls)
        // An unhandled never-ask shows BaseUI's settings toast, and both never-ask answers reached
        // the handler.
        assertEquals("权限已被拒绝,请在设置-应用-权限中打开相关权限", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun messageDialogConfirmRunsTheClickAndCloses() {
        var clicked = 0
        val dialog = MessageDialog(ui).setMessage("删除地址？").setConfirmClick(View.OnClickListener { clicked++ })
        dialog.show()
        assertEquals("删除地址？", dialog.findViewById<TextView>(R.id.tvDialogMessage).text.toString())
        dialog.findViewById<View>(R.id.btnDialogCancel).performClick()
        assertFalse(dialog.isShowing)
        // Cancel closes the dialog without running the confirm click.
        assertEquals(0, clicked)
        dialog.show()
        dialog.findViewById<View>(R.id.btnDialogConfirm).performClick()
        assertEquals(1, clicked)
        assertFalse(dialog.isShowing)
        // Registering the click again with dismissOnClick = false and a button text switches off
        // the automatic close.
        dialog.setConfirmClick(View.OnClickListener { clicked++ }, "确定", dismissOnClick = false).show()
        dialog.findViewById<View>(R.id.btnDialogConfirm).performClick()
        assertEquals(2, clicked)
        // The click ran, but the dialog stays open.
        assertTrue(dialog.isShowing)
    }
}
