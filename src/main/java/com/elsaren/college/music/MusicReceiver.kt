/*
 * Receives broadcasts and forwards the "status" extra to the binder held by CollegeApplication:
 * "play" calls playMusic, and any other value, including a missing extra, calls pauseMusic.
 */
package com.elsaren.college.music

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.elsaren.college.CollegeApplication

class MusicReceiver : BroadcastReceiver() {
    private var appliction: CollegeApplication? = null
    private var mMyBinder: MediaService.MyBinder? = null
    override fun onReceive(context: Context?, intent: Intent?) {
        appliction = CollegeApplication.getInstance()
        val status = intent?.getStringExtra("status")
        mMyBinder = appliction?.mMyBinder
        // Nothing happens when the application holds no binder.
        if (mMyBinder != null) {
            when (status) {
                "play" -> mMyBinder?.playMusic()
                else -> mMyBinder?.pauseMusic()

            }
        }
    }
}
