// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit, not served here): a button of the chat input's action bar. Its request codes carry
// the action's place in the bar, so that the fragment can hand a result back to the action that asked.
package com.netease.nim.uikit.business.session.actions

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.MimeTypeMap
import com.netease.nim.uikit.business.session.module.Container
import com.netease.nim.uikit.extend.ActionPermissionRequest
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import java.io.File
import java.io.Serializable

abstract class BaseAction protected constructor(val iconResId: Int, val titleId: Int) : Serializable {
    @Transient
    private var container: Container? = null
    internal var index = -1

    val activity: Activity
        get() = container?.activity ?: throw IllegalStateException("action is not in a chat screen")

    val account: String
        get() = container?.account ?: throw IllegalStateException("action is not in a chat screen")

    val sessionType: SessionTypeEnum
        get() = container?.sessionType ?: throw IllegalStateException("action is not in a chat screen")

    protected val permissionRequest: ActionPermissionRequest?
        get() = container?.proxy?.actionPermissionRequest()

    internal fun setContainer(container: Container, index: Int) {
        this.container = container
        this.index = index
    }

    /** premissionCheck: true when the app's ActionPermissionRequest (if any) is to be asked first. */
    abstract fun onClick(premissionCheck: Boolean)

    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    /** requestCode (0..255) with this action's place in the bar above it. */
    protected fun makeRequestCode(requestCode: Int): Int {
        require(requestCode in 0..0xff) { "request code must fit in 8 bits" }
        return ((index + 1) shl 8) + requestCode
    }

    protected fun sendMessage(message: IMMessage) {
        container?.proxy?.sendMessage(message)
    }

    /** Copies a picked content: or file: uri into the cache, keeping its extension; null when it cannot be read. */
    protected fun copyPicked(uri: Uri, prefix: String): File? {
        val context = activity
        val extension = if (uri.scheme == "file") File(uri.path ?: "").extension
        else MimeTypeMap.getSingleton().getExtensionFromMimeType(context.contentResolver.getType(uri)) ?: ""
        val dir = File(context.cacheDir, "nim_picked").apply { mkdirs() }
        val file = File(dir, prefix + System.currentTimeMillis() + if (extension.isEmpty()) "" else ".$extension")
        val input = context.contentResolver.openInputStream(uri) ?: return null
        input.use { source -> file.outputStream().use { source.copyTo(it) } }
        return file
    }
}
