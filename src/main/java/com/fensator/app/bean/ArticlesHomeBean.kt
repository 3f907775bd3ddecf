/*
 * Extends BaseBean with a keyword and share details as data; ShareInfo's fields are vars, while
 * ArticlesHome's are read-only.
 */
package com.fensator.app.bean

import com.base.library.bean.BaseBean

class ArticlesHomeBean : BaseBean() {
    val data: ArticlesHome? = null

    class ArticlesHome {
        val keyword: String? = null
        val shareInfo: ShareInfo? = null
    }

    class ShareInfo {
        var shareUrl: String? = null
        var shareTitle: String? = null
        var shareDesc: String? = null
        var shareIcon: String? = null
    }
}
