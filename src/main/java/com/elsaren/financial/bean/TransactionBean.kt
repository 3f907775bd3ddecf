/*
 * Holds transaction records, each with an id, creation date, amount and name, wrapped in a
 * nullable Page.
 */
package com.elsaren.financial.bean

import com.base.library.bean.BaseBean

/**
 * 我的交易
 */
class TransactionBean : BaseBean() {
    class TransactionRecord {

        var id: String? = null
            private set
        var createDate: String? = null
            private set
        var amount: String? = null
            private set
        var name: String? = null
            private set
    }

    val data: Page<TransactionRecord>? = null
}
