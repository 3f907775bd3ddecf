package com.elsaren.app.bean

import com.base.library.bean.BaseBean
import java.io.Serializable

/**
 * A page of article comments or of the replies to one comment.
 */
class ArticleReplyListBean : BaseBean() {
    val data: Page<Reply>? = null

    /**
     * One comment. commentType "1" answers the article or the main comment; other types answer
     * the comment in parent. num is the count of replies, isLike "0" means not liked.
     */
    class Reply : Serializable {
        val id: String? = null
        val commentId: String? = null
        val headerId: String? = null
        val memberName: String? = null
        val headIcon: String? = null
        val contents: String? = null
        val createDate: String? = null
        val likeNum: String? = null
        val isLike: String? = null
        val num: String? = null
        val commentType: String? = null
        val parent: Reply? = null
    }
}
