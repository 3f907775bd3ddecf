/*
 * Shows a blocking loading spinner with an optional tip line, and cancels an OkHttp Call attached
 * to it when the user cancels the dialog. setMessage, show, dismiss and cancel each post their
 * work to a main-thread handler, so they can be called from background threads and run in the
 * order they were made. show and dismiss are skipped once the owner activity is destroyed, so no
 * window operation runs on a dead activity.
 */
package com.base.library.dialog

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.base.library.R
import com.base.library.config.glide.GlideApp
import com.base.library.http.HttpManager
import com.base.library.utils.LogUtil

import okhttp3.Call

/**
 * Dialog for loading process.
 *
 * @see MenuDialog for menu.
 */

class LoadingDialog(context: Activity) : Dialog(context, R.style.dialog_loading) {
    var call: Call? = null
    var needCloseEnable = true

    private val handler = Handler(Looper.getMainLooper())
    private val tvTip: TextView
    /**
     * Logs the call's hash, cancel state and URL, cancels the call unless it is already cancelled,
     * then drops the reference so a later cancel finds nothing.
     */
    private val defaultCancelListener = DialogInterface.OnCancelListener {
        call?.run {
            LogUtil.info(HttpManager.logTag, "cancelHttp@${hashCode()}: " +
                    "isCancel: $isCanceled url: ${request().url()}\n" +
                    "-------------------------------------------------------------------------------------------")
            if (!isCanceled) {
                cancel()
            }
        }
        call = null
    }

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null)
        val progress = view.findViewById<ImageView>(R.id.iv_main_loading)
        GlideApp.with(view.context).load(R.mipmap.ic_loading).into(progress)
        tvTip = view.findViewById(R.id.tv_tips)
        tvTip.visibility = View.GONE

        resetCancelListener()
        setContentView(view)
        // Stored so the posted show and dismiss can check whether the activity has been destroyed.
        ownerActivity = context
    }

    /**
     * Restores the default listener after a caller installed its own, which brings back call
     * cancellation.
     */
    fun resetCancelListener() {
        super.setOnCancelListener(defaultCancelListener)
    }

    fun setMessage(message: String?) {
        handler.post {
            if (message != null) {
                tvTip.text = message
                tvTip.visibility = View.VISIBLE
            } else {
                tvTip.visibility = View.GONE
            }
        }
    }

    override fun cancel() {
        handler.post {
            super.cancel()
        }
    }

    override fun show() {
        handler.post {
            ownerActivity?.run {
                if (!isDestroyed)
                    super.show()
            }
        }
    }

    override fun dismiss() {
        handler.post {
            ownerActivity?.run {
                if (!isDestroyed) {
                    needCloseEnable = true
                    super.dismiss()
                }
            }
        }
    }
}
