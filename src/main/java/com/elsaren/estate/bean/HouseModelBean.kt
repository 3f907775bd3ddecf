/*
 * Holds a page of HouseModel rows, each a flat set of nullable strings for title, sale status,
 * layout counts, area, minimum total price, decoration and facing text.
 */
package com.elsaren.estate.bean

import com.base.library.bean.BaseBean

class HouseModelBean : BaseBean() {
    val data: Page<HouseModel>? = null

    class HouseModel {
        var id: String? = null
        var logo: String? = null
        var title: String? = null
        var saleStatusText: String? = null
        var roomCount: String? = null
        var hallCount: String? = null
        var houseArea: String? = null
        var toiletCount: String? = null
        var minTotalPrice: String? = null
        var decorateText: String? = null
        var faceToText: String? = null
    }
}
