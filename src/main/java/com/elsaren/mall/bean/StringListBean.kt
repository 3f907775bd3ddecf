/*
 * A response whose data is a plain list of strings, read-only outside the class.
 */
package com.elsaren.mall.bean

import com.base.library.bean.BaseBean

class StringListBean : BaseBean() {
    var data: List<String>? = null
        private set
}
