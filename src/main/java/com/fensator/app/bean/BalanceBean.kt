/*
 * Extends BaseBean with a balance, held as a nullable string, as data.
 */
package com.fensator.app.bean

import com.base.library.bean.BaseBean

class BalanceBean : BaseBean() {
    val data: Balance? = null

    class Balance {
        val balance: String? = null
    }
}
