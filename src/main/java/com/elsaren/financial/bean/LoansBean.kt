/*
 * Holds a response whose nullable data is a single loan.
 */
package com.elsaren.financial.bean

import com.base.library.bean.BaseBean

class LoansBean : BaseBean() {
    val data: Loans? = null
}
