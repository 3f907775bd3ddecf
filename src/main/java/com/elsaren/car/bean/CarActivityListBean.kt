/*
 * Unpaged version of the activity response: data is a plain list, and each entry has only id,
 * name, picture and url.
 */
package com.elsaren.car.bean

import com.base.library.bean.BaseBean

class CarActivityListBean : BaseBean() {
    val data: List<CarActivity>? = null

    class CarActivity {
        val activityId: String? = null
        val name: String? = null
        val picture: String? = null
        val url: String? = null
    }
}
