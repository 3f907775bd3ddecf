/*
 * Response wrapper whose data is a nullable list of DataItem entries.
 */
package com.elsaren.car.bean

import com.base.library.bean.BaseBean

class DataItemBean : BaseBean() {
    val data: List<DataItem>? = null
}
