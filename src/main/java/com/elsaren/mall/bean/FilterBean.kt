/*
 * Response holding a list of id and name pairs, null when absent.
 */
package com.elsaren.mall.bean

import com.base.library.bean.BaseBean

class FilterBean : BaseBean(){
    val data: List<Filter>? = null

    class Filter {
        val id: String? = null
        val name: String? = null
    }
}
