// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit, not served here): picks an image from the gallery and sends it.
package com.netease.nim.uikit.business.session.actions

import android.app.Activity
import android.content.Intent
import com.netease.nim.uikit.R
import com.netease.nimlib.sdk.msg.MessageBuilder

/**
 * Opens the system picker and sends the image itself, where the UI kit's abstract class hands
 * picked files to onPicked.
 */
open class PickImageAction : BaseAction(R.drawable.nim_action_image, R.string.nim_input_panel_photo) {

    override fun onClick(premissionCheck: Boolean) {
        val request = permissionRequest
        if (premissionCheck && request != null) {
            request.imageActionClick(this)
            return
        }
        val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
        activity.startActivityForResult(intent, makeRequestCode(REQUEST_PICK))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != REQUEST_PICK || resultCode != Activity.RESULT_OK) return
        val file = copyPicked(data?.data ?: return, "image_") ?: return
        sendMessage(MessageBuilder.createImageMessage(account, sessionType, file, file.name))
    }

    companion object {
        private const val REQUEST_PICK = 1
    }
}
