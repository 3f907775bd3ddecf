/*
 * Models a paged response of new-car summaries. Each summary is a NewCar whose nullable fields
 * have private setters, so other code can only read them.
 */
package com.elsaren.car.bean

import com.base.library.bean.BaseBean

class NewCarListBean : BaseBean() {
    /**
     * A val initialized to null, so Kotlin code cannot assign it, unlike the var data fields of
     * the detail beans.
     */
    val data: Page<NewCar>? = null

    class NewCar {
        var carId: String? = null
            private set/*车型id*/
        var fullName: String? = null
            private set/*车型名称*/
        var name: String? = null
            private set/*车型***名称*/
        var introduce: String? = null
            private set/*简介**/
        var originalPrice: String? = null
            private set/*原价***/
        var salesPrice: String? = null
            private set/*城市厂商价**/
        var indexPicture: String? = null
            private set/*主图**/
        var label1: String? = null
            private set/*标签*/
        var label2: String? = null
            private set/*标签*/
        var labelList: List<String>? = null
            private set/*标签列表*/
        var collectionsId: String? = null
            private set/*如果已收藏，记录标识*/
    }
}
