/*
 * Shows toast messages through one shared Toast, created with the first context passed and then
 * reused, so each call replaces the text, duration and gravity of that same toast.
 */
package com.base.library.utils

import android.content.Context
import android.widget.Toast

object TShow {

	private var toast:Toast? = null

	private fun getToast(context:Context):Toast{
		if(toast == null){
			toast = Toast.makeText(context, "", Toast.LENGTH_SHORT)
		}
		return toast!!
	}

	fun show(context: Context, msg: CharSequence?, duration:Int = Toast.LENGTH_SHORT, gravity: Int = -1){
		if(msg == null)return
		getToast(context).setText(msg)
		toast!!.setDuration(duration)
		// A gravity of -1 means keep the toast's current gravity.
		if(gravity != -1){
			toast!!.setGravity(gravity, 0, 0)
		}
		toast!!.show()
	}

	fun show(context: Context, msg: Int, duration:Int = Toast.LENGTH_SHORT, gravity: Int = -1){
		show(context, context.getString(msg), duration, gravity)
	}

}
