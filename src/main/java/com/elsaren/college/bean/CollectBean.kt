package com.elsaren.college.bean

import com.base.library.bean.BaseBean

/**
 * Answer of a collect / follow toggle: state "1" is on, "0" is off.
 */
class CollectBean : BaseBean() {
    val data: Collect? = null

    class Collect {
        val state: String? = null
    }
}
