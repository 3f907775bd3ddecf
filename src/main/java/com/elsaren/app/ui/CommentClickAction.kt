/*
 * Handles a click on the article's comment entry: it opens a text-input dialog, and the sent text
 * is posted as a top-level comment through the activity.
 */
package com.elsaren.app.ui

import android.view.View
import com.base.library.showToast
import com.elsaren.app.R
import com.elsaren.app.dialog.InputTextMsgDialog

class CommentClickAction(private val ui: ArticlesInfoUI):Function1<View,Unit>{
    override fun invoke(it: View) {
        // A null bean or data makes this comparison false, so the dialog still opens then.
        if (ui.articlesInfoBean?.data?.isAllowComment == "0") {
            ui.showToast("无法评论")
            return
        }
        val dialog = InputTextMsgDialog(ui, R.style.dialogBase)
        dialog.setmOnTextSendListener(object : InputTextMsgDialog.OnTextSendListener {
            override fun onTextSend(msg: String) {
                ui.addComment(msg,"1","0")
            }
        })
        dialog.show()
    }

}
