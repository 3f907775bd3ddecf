package com.elsaren.app.bean

import com.base.library.bean.BaseBean
import java.io.Serializable

/**
 * Article detail; passed on to the reply screen, so it is Serializable.
 */
class ArticlesInfoBean : BaseBean(), Serializable {
    val data: ArticlesInfo? = null

    /**
     * isAllowComment "0" closes the comments; isLike "0" means not liked; isVerified "0" shows
     * the author's own name and avatar.
     */
    class ArticlesInfo : Serializable {
        val articleId: String? = null
        val title: String? = null
        val abstract: String? = null
        val contents: String? = null
        val createDate: String? = null
        val source: String? = null
        val pv: String? = null
        val readNum: String? = null
        val commentNum: String? = null
        val likeNum: String? = null
        val isLike: String? = null
        val isAllowComment: String? = null
        val indexPicture: String? = null
        val video: String? = null
        val isVideo: String? = null
        val shareUrl: String? = null
        val headIcon: String? = null
        val memberName: String? = null
        val isVerified: String? = null
    }
}
