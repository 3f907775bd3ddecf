/*
 * Carries a list of CountResult rows from a calculation, each giving interest, monthly figures,
 * rate and totals as nullable strings assigned only inside the class.
 */
package com.elsaren.estate.bean

import com.base.library.bean.BaseBean

class CalculatorResultBean : BaseBean() {
    /**
     * A plain list rather than a Page, so no paging applies.
     */
    val data: List<CountResult>? = null

    class CountResult {
        var interest: String? = null
            private set
        var month: String? = null
            private set
        var monthDiff: String? = null
            private set
        /**
         * Text like every other figure here, so it must be parsed before any arithmetic.
         */
        var monthRepayment: String? = null
            private set
        var rate: String? = null
            private set
        var totalPrice: String? = null
            private set
        var totalRepayment: String? = null
            private set
        var type: String? = null
            private set
    }
}
