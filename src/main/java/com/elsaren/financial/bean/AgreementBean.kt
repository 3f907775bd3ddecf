/*
 * Holds an agreement response whose nullable data carries nullable text fields for one agreement.
 */
package com.elsaren.financial.bean

import com.base.library.bean.BaseBean

/**
 * 授权协议
 */
class AgreementBean : BaseBean() {
    class Agreement {
        val category: String? = null
        val picture: String? = null
        val introduceId: String? = null
        val introduce: String? = null
        val title: String? = null
        val contents: String? = null
    }

    val data: Agreement? = null
}
