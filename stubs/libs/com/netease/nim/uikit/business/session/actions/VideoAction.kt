// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit, not served here): picks a video and sends it.
package com.netease.nim.uikit.business.session.actions

import android.app.Activity
import android.content.Intent
import android.media.MediaMetadataRetriever
import com.netease.nim.uikit.R
import com.netease.nimlib.sdk.msg.MessageBuilder
import java.io.File

open class VideoAction : BaseAction(R.drawable.nim_action_video, R.string.nim_input_panel_video) {

    override fun onClick(premissionCheck: Boolean) {
        val request = permissionRequest
        if (premissionCheck && request != null) {
            request.videoActionClick(this)
            return
        }
        // Goes straight to the system video picker, where the UI kit's action first lets the user
        // choose between recording a video and picking one.
        val intent = Intent(Intent.ACTION_GET_CONTENT).setType("video/*").addCategory(Intent.CATEGORY_OPENABLE)
        activity.startActivityForResult(intent, makeRequestCode(REQUEST_PICK))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != REQUEST_PICK || resultCode != Activity.RESULT_OK) return
        val file = copyPicked(data?.data ?: return, "video_") ?: return
        val (duration, width, height) = probe(file)
        sendMessage(MessageBuilder.createVideoMessage(account, sessionType, file, duration, width, height, file.name))
    }

    /** Duration (ms), width and height as the file says; zeros when it cannot be read. */
    private fun probe(file: File): Triple<Long, Int, Int> {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(file.path)
            fun read(key: Int) = retriever.extractMetadata(key)?.toLongOrNull() ?: 0L
            Triple(read(MediaMetadataRetriever.METADATA_KEY_DURATION),
                read(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH).toInt(),
                read(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT).toInt())
        } catch (e: RuntimeException) {
            Triple(0L, 0, 0)
        } finally {
            retriever.release()
        }
    }

    companion object {
        private const val REQUEST_PICK = 2
    }
}
