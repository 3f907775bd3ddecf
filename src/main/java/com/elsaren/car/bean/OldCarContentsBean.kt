/*
 * Response bean whose data carries an OldCarContents and can be set only within this class.
 */
package com.elsaren.car.bean

import com.base.library.bean.BaseBean

class OldCarContentsBean : BaseBean() {
    var data: OldCarContents? = null
        private set
}
