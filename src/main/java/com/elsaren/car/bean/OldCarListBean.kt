/*
 * Models a paged response of car summaries whose nullable String fields can be read from outside
 * but not set.
 */
package com.elsaren.car.bean

import com.base.library.bean.BaseBean

class OldCarListBean : BaseBean() {
    val data: Page<OldCar>? = null

    /**
     * Inside this class, this nested OldCar shadows the top-level OldCar of the same package, so
     * data's Page holds these eight-field items.
     */
    class OldCar {
        var id: String? = null
            private set/*id*/
        var name: String? = null
            private set/*车型***名称*/
        var indexPicture: String? = null
            private set/*主图*/
        var salesPrice: String? = null
            private set/*如果是新车，城市厂商价*/
        var originalPrice: String? = null
            private set/*如果是二手车，上牌价*/
        var city: String? = null
            private set/*上牌城市*/
        var kilometers: String? = null
            private set/*行驶公里数*/
        var placeDate: String? = null
            private set/*上牌日期*/
    }
}
