/*
 * Wraps a plain, unpaged list of Category records in data.
 */
package com.elsaren.insurance.bean

import com.base.library.bean.BaseBean

/**
 * 类别
 */
class CategoryBean : BaseBean() {
    var data: MutableList<Category>? = null
        private set
}
