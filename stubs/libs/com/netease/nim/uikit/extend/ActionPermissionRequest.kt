// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit, not served here): lets the app ask for permissions before an input action or the voice
// input runs. The fragment it is set on asks Android for the missing permissions and reports the answer.
package com.netease.nim.uikit.extend

import android.content.pm.PackageManager
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import com.netease.nim.uikit.business.session.actions.LocationAction
import com.netease.nim.uikit.business.session.actions.PickImageAction
import com.netease.nim.uikit.business.session.actions.VideoAction
import com.netease.nim.uikit.business.session.module.input.InputPanel
import com.netease.nim.uikit.permission.PermissionHandler

abstract class ActionPermissionRequest {
    private var fragment: Fragment? = null
    private var pending: PermissionHandler? = null

    abstract fun imageActionClick(action: PickImageAction)

    abstract fun videoActionClick(action: VideoAction)

    abstract fun locationActionClick(action: LocationAction)

    abstract fun audioClick(inputPanel: InputPanel)

    /** Granted at once when all are held already; else Android is asked and the handler gets its answer. */
    protected fun requestPermission(permissions: Array<String>, handler: PermissionHandler) {
        val fragment = this.fragment
        val context = fragment?.context
        if (fragment == null || context == null) {
            handler.onDenied()
            return
        }
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) {
            handler.onGranted()
            return
        }
        pending = handler
        fragment.requestPermissions(missing.toTypedArray(), REQUEST_CODE)
    }

    internal fun attach(fragment: Fragment?) {
        this.fragment = fragment
    }

    internal fun onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
        if (requestCode != REQUEST_CODE) return
        val handler = pending ?: return
        pending = null
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) handler.onGranted()
        else handler.onDenied()
    }

    companion object {
        const val REQUEST_CODE = 0x4E
    }
}
