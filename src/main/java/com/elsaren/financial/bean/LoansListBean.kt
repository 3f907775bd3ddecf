/*
 * Holds a response whose nullable data is a Page of loans.
 */
package com.elsaren.financial.bean

import com.base.library.bean.BaseBean

class LoansListBean : BaseBean() {
    val data: Page<Loans>? = null
}
