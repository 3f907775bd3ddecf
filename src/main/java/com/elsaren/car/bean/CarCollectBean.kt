package com.elsaren.car.bean

import com.base.library.bean.BaseBean

/**
 * Answer of a collect toggle: state "1" collected, "0" not collected.
 */
class CarCollectBean : BaseBean() {
    val data: CollectState? = null

    class CollectState {
        val state: String? = null
    }
}
