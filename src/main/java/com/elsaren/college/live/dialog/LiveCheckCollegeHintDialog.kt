/*
 * Shows a centered two-button prompt inset 45dp from each side of the screen. By default, both
 * buttons only cancel the dialog. The two setters attach a caller listener through
 * setMultipleClick that runs the listener and then dismisses the dialog. Each setter returns the
 * dialog so calls can be chained after construction.
 */
package com.elsaren.college.live.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.base.library.setMultipleClick
import com.base.library.utils.DisplayUtil
import com.elsaren.college.R

class LiveCheckCollegeHintDialog(context: Context) : Dialog(context, R.style.dialogBase) {

    init {
        val contentView = LayoutInflater.from(context).inflate(R.layout.live_check_college_hint_dialog, null)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Padding on the decor view, combined with MATCH_PARENT width, leaves a 45dp gap on each
        // side of the centered window.
        window?.decorView?.setPadding(DisplayUtil.dp2px(45f), 0, DisplayUtil.dp2px(45f), 0)
        window?.apply {
            val lp = attributes ?: return@apply
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            lp.gravity = Gravity.CENTER
            attributes = lp
        }
        setCanceledOnTouchOutside(true)
        setContentView(contentView)

        findViewById<TextView>(R.id.btn1).setOnClickListener { cancel() }
        findViewById<TextView>(R.id.btn2).setOnClickListener { cancel() }
    }

    /**
     * A null listener still dismisses the dialog on tap. Here dismiss() is used, which, unlike
     * cancel(), does not fire a cancel listener.
     */
    fun setLivePlayerClick(listener: View.OnClickListener?): LiveCheckCollegeHintDialog {
        findViewById<TextView>(R.id.btn1).setMultipleClick {
            listener?.onClick(it)
            dismiss()
        }
        return this
    }

    fun setLiveCheckGoodsClick(listener: View.OnClickListener?): LiveCheckCollegeHintDialog {
        findViewById<TextView>(R.id.btn2).setMultipleClick {
            listener?.onClick(it)
            dismiss()
        }
        return this
    }
}
