package com.elsaren.estate.bean

import com.base.library.bean.BaseBean

/**
 * A generic response wrapping one page of items, where the caller picks the item type T.
 */
class HouseListBean<T> : BaseBean() {
    var data: Page<T>? = null
}
