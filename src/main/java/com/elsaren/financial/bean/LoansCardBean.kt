/*
 * Holds a response whose nullable data is a list of loans.
 */
package com.elsaren.financial.bean

import com.base.library.bean.BaseBean

class LoansCardBean : BaseBean() {
    var data: List<Loans>? = null
        private set
}
