/*
 * Response bean whose data holds a ViolationOutput; unlike its siblings, data has a public setter.
 */
package com.elsaren.car.bean

import com.base.library.bean.BaseBean

class ViolationBean : BaseBean() {
    var data: ViolationOutput? = null
}
