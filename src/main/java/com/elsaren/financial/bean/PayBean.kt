/*
 * Holds a payment response whose nullable data carries one nullable id.
 */
package com.elsaren.financial.bean

import com.base.library.bean.BaseBean

class PayBean : BaseBean() {

    class Data {
        val id: String? = null
    }

    var data: Data? = null
        private set
}
