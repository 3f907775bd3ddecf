/*
 * Holds paged data whose items are ArticleList groups, each with a creation date, an id and a list
 * of Article records. Article keeps its comment flag behind an explicit getter and setter pair
 * rather than a public property.
 */
package com.elsaren.mall.bean

import com.base.library.bean.BaseBean

class ArticlesBean : BaseBean() {

    class ArticleList {
        var createDate: String? = null
            private set
        var articleList: List<Article>? = null
            private set
        var id: String? = null
            private set
    }

    class Article {
        var type: String? = null
            private set
        var url: String? = null
            private set
        var code: String? = null
            private set
        var templateType: String? = null
        /**
         * Fields without a private setter, such as templateType, articleType, pv and commentNum,
         * are the ones other code can change.
         */
        var goodsId: String? = null
            private set
        var storeId: String? = null
            private set
        var articleId: String? = null
            private set
        var articleType: String? = null
        var indexPicture: String? = null
        var picture: String? = null
            private set
        var pictures: String? = null
        var video: String? = null
        var title: String? = null
            private set
        private var isAllowComment: String? = null
        var createDate: String? = null
            private set
        var pv: String? = null
        var commentNum: String? = null
        fun isAllowComment(): String? {
            return isAllowComment
        }

        fun setAllowComment(isAllowComment: String?) {
            this.isAllowComment = isAllowComment
        }

        /** Type "2" marks an article that points to a commodity. */
        fun isCommodity(): Boolean {
            // Only type is compared, so articleType and templateType play no part, and a null type
            // gives false.
            return type == "2"
        }
    }

    var data: BaseBean.Page<ArticleList>? = null
        private set
}
