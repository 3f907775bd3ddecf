package com.elsaren.app.bean

import com.base.library.bean.BaseBean

/**
 * Answer of a like or collect toggle: state "0" means the mark was taken off.
 */
class ArticlesCollectionBean : BaseBean() {
    val data: Collection? = null

    class Collection {
        val state: String? = null
    }
}
