/*
 * Response wrapper whose data field carries one CarIntroduce and defaults to null.
 */
package com.elsaren.car.bean

import com.base.library.bean.BaseBean

class CarLcBean : BaseBean() {
    val data: CarIntroduce? = null
}
