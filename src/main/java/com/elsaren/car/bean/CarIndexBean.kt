/*
 * Response wrapper whose data field holds one Index and defaults to null.
 */
package com.elsaren.car.bean

import com.base.library.bean.BaseBean

class CarIndexBean : BaseBean() {
    val data: Index? = null
}
