/*
 * Click handler on a reply row that calls the activity's setCollections with the reply's comment
 * id, or an empty string, type 2 and the clicked view.
 */
package com.elsaren.app.ui

import android.view.View
import com.elsaren.app.bean.ArticleReplyListBean

class ReplyCollectAction(private val adapter: ArticlesInfoUI.ArticlesReplyAdapter,private val bean: ArticleReplyListBean.Reply) : Function1<View, Unit>{
    override fun invoke(it: View) {
        adapter.ui.setCollections(bean.commentId?:"","2",it)
    }

}
