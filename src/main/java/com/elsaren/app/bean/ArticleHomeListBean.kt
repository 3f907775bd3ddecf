/*
 * Response wrapping articles in a Page, with data null when absent.
 */
package com.elsaren.app.bean

import com.base.library.bean.BaseBean

class ArticleHomeListBean : BaseBean() {
    var data: Page<Article>? = null
        private set
}
