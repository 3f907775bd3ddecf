/*
 * Opens the reply-detail screen for a tapped reply with its comment id (0 if null), header id
 * (empty if null), the reply and the activity's article bean, which may be null.
 */
package com.elsaren.app.ui

import android.view.View
import com.base.library.adapter.RecyclerHolder
import com.elsaren.app.bean.ArticleReplyListBean

class ReplyDetailAction(private val adapter: ArticlesInfoUI.ArticlesReplyAdapter,private val holder: RecyclerHolder,  private val bean: ArticleReplyListBean.Reply) : Function1<View, Unit>{
    override fun invoke(it: View) {
        ArticlesReplyUI.startUI(holder.itemView.context,bean.commentId ?:"0",bean.headerId?:"",bean,adapter.ui.articlesInfoBean)
    }

}
