/*
 * Holds the current user's investment orders, one Invest per order, with amounts, rates and dates
 * kept as nullable strings.
 */
package com.elsaren.financial.bean

import com.base.library.bean.BaseBean

/**
 * 我的投资
 */
class InvestBean : BaseBean() {
    class Invest {
        var orderId: String? = null
            private set
        var orderState: String? = null
            private set
        var createDate: String? = null
            private set
        var paymentMethod: String? = null
            private set
        var orderAmount: String? = null
            private set
        var incomeRate: String? = null
            private set
        var deadline: String? = null
            private set
        var paymentMethodName: String? = null
            private set
        var productId: String? = null
            private set
        var productName: String? = null
            private set
    }

    /**
     * Records come wrapped in Page rather than a plain list, and data is null when absent.
     */
    val data: Page<Invest>? = null
}
