/*
 * Response listing article categories, each made of an id and a name.
 */
package com.elsaren.car.bean

import com.base.library.bean.BaseBean

class CarWikiTabBean : BaseBean() {
    val data: List<ArticleCate>? = null

    class ArticleCate {
        val categoryId: String? = null
        val name: String? = null
    }
}
