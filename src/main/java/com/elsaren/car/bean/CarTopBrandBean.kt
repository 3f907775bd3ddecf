/*
 * Response wrapper whose data is a nullable list of NewBrand entries.
 */
package com.elsaren.car.bean

import com.base.library.bean.BaseBean

class CarTopBrandBean : BaseBean() {
    val data: List<NewBrand>? = null
}
