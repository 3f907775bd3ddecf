/*
 * Wraps a Page of transaction records, each with an id, type name, amount and date as strings.
 */
package com.elsaren.app.bean

import com.base.library.bean.BaseBean

class RecordBean : BaseBean() {

    val data: Page<Record>? = null

    class Record {
        val transactionId: String? = null
        val transactionTypeName: String? = null
        val amount: String? = null
        val createDate: String? = null
    }
}
