/*
 * Response carrying per-category member flags; HomeBean.Data.getVisibleModel shows a category's
 * modules only when its flag equals exactly "1".
 */
package com.elsaren.app.bean

import com.base.library.bean.BaseBean

class CategoryPermissionBean : BaseBean() {
    val data: PermissionData? = null

    /**
     * Flags are strings; null or any value other than "1" hides that category.
     */
    class PermissionData {
        var memberCar: String? = null
            private set
        var memberCollege: String? = null
            private set
        var memberDecoration: String? = null
            private set
        var memberFinancial: String? = null
            private set
        var memberHouse: String? = null
            private set
        var memberInsurance: String? = null
            private set
        var memberShop: String? = null
            private set
        var memberTourism: String? = null
            private set
    }
}
