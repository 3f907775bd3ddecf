/*
 * Response listing article categories, each an id and name readable but not settable by callers.
 */
package com.elsaren.app.bean

import com.base.library.bean.BaseBean

class ArticlesTabBean : BaseBean() {
    var data: List<ArticleCate>? = null
        private set

    class ArticleCate {
        var categoryId: String? = null
            private set
        var name: String? = null
            private set
    }
}
