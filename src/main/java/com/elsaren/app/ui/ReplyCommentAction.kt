/*
 * Click handler on a reply row that opens a text-input dialog to answer that reply, reusing the
 * activity's addComment.
 */
package com.elsaren.app.ui

import android.view.View
import com.base.library.adapter.RecyclerHolder
import com.elsaren.app.R
import com.elsaren.app.bean.ArticleReplyListBean
import com.elsaren.app.dialog.InputTextMsgDialog

class ReplyCommentAction(private val adapter: ArticlesInfoUI.ArticlesReplyAdapter,private val holder: RecyclerHolder, private val bean: ArticleReplyListBean.Reply) : Function1<View, Unit>{
    override fun invoke(it: View) {
        val dialog = InputTextMsgDialog(holder.itemView.context, R.style.dialogBase)
        dialog.setmOnTextSendListener(object : InputTextMsgDialog.OnTextSendListener {
            override fun onTextSend(msg: String) {
                // Passes 2 and the reply's comment id, or 0 if missing, where a top-level comment
                // passes 1 and 0.
                adapter.ui.addComment(msg,"2",(bean.commentId?:"0"))
            }

        })
        // A null memberName shows in the hint as the text null.
        dialog.setHint("回复 " + bean.memberName)
        dialog.show()
    }

}
