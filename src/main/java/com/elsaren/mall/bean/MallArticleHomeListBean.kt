/*
 * Response whose data is a page of ArticlesBean.Article items.
 */
package com.elsaren.mall.bean

import com.base.library.bean.BaseBean

class MallArticleHomeListBean : BaseBean() {
    val data: Page<ArticlesBean.Article>? = null
}
