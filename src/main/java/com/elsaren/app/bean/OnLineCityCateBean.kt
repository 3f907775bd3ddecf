package com.elsaren.app.bean

import com.base.library.bean.BaseBean

/**
 * The goods categories of one expo city.
 */
class OnLineCityCateBean : BaseBean() {
    val data: List<Cate>? = null

    class Cate {
        val goodsCateId: String? = null
        val name: String? = null
    }
}
