/*
 * Response whose data is a Page of activity entries, each with id, picture, name, url and
 * introduction.
 */
package com.elsaren.car.bean

import com.base.library.bean.BaseBean

class CarActivityBean : BaseBean() {
    val data: Page<CarActivity>? = null

    class CarActivity {
        val activityId: String? = null
        val picture: String? = null
        val name: String? = null
        val url: String? = null
        val introduce: String? = null
    }
}
