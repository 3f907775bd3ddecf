/*
 * Opens the player at the "CurrentTime" extra. On each pause, if a login token exists and the
 * binder is connected, it sends courseId, itemId and the current position to LearningRecord. A
 * failed record only shows the error.
 */
package com.elsaren.college.music

import android.content.Context
import android.content.Intent
import com.base.library.bean.BaseBean
import com.base.library.showError
import com.base.library.utils.JsonUtil
import com.fensator.app.JiaJiaLeApplication
import com.elsaren.college.config.HttpConfig

/**
 * Audio of a course item: the player screen that also starts at the last position and sends the
 * learning record (course, item, position in ms) on every pause while logged in.
 */
class MusicUi : MusicActivity() {
    companion object {
        fun start(context: Context, url: String?, courseId: String?, itemId: String?, picture: String?, text: String?, currentTime: Int? = null) {
            val intent = Intent(context, MusicUi::class.java)
            intent.putExtra("Url", url)
            intent.putExtra("CourseId", courseId)
            intent.putExtra("ItemId", itemId)
            intent.putExtra("Picture", picture)
            intent.putExtra("Text", text)
            // A null currentTime is stored as 0, so playback starts from the beginning.
            intent.putExtra("CurrentTime", currentTime ?: 0)
            context.startActivity(intent)
        }
    }

    override fun startPosition(): Int = intent.getIntExtra("CurrentTime", 0)

    override fun onPause() {
        val myBinder = binder
        // If the audio is not prepared yet, the position sent is still the start position.
        if (myBinder != null && !JiaJiaLeApplication.loginData?.token.isNullOrEmpty()) setLearningRecord(myBinder.currentPosition)
        super.onPause()
    }

    private fun setLearningRecord(currentPosition: Int) {
        val params = HttpConfig.createJsonParams()
        params.addProperty("courseId", intent.getStringExtra("CourseId"))
        params.addProperty("itemId", intent.getStringExtra("ItemId"))
        // Sent in ms, as the binder reports it.
        params.addProperty("currentTime", currentPosition)
        jsonHttp(HttpConfig.LearningRecord(params), params) { success, result ->
            val bean = JsonUtil.getBean(result, BaseBean::class.java)
            // A failed call, an unparsable body or a failed httpCheck all show the error; success
            // does nothing.
            if (!success || bean == null || !bean.httpCheck()) {
                showError(result, bean)
            }
        }
    }
}
