/*
 * Wraps a paged list of home recommendations. Each record names its module and carries rentHouse,
 * saleHouse and newHouse slots, all optional, and nothing here checks that only one is filled.
 */
package com.elsaren.estate.bean

import com.base.library.bean.BaseBean

class EstateHomeRecommended : BaseBean() {
    var data: Page<EstateHomeRec>? = null
        private set

    class EstateHomeRec {
        var id: String? = null
            private set
        var moduleId: String? = null
            private set
        var moduleName: String? = null
            private set
        var rentHouse: HouseResidentRental? = null
            private set
        var saleHouse: HouseResidentSecond? = null
            private set
        var newHouse: HouseResidentNew? = null
            private set

    }

}
