/*
 * Response bean whose data carries an OldCarInfo and can be set only within this class.
 */
package com.elsaren.car.bean

import com.base.library.bean.BaseBean

class OldCarInfoBean : BaseBean() {
    var data: OldCarInfo? = null
        private set
}
