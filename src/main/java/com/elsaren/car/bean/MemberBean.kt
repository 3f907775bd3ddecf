/*
 * Member summary response: counts of new cars, old cars and service stores held as strings, plus
 * an optional liked car with brand, name, full name, picture and id.
 */
package com.elsaren.car.bean

import com.base.library.bean.BaseBean

class MemberBean : BaseBean() {
    var data: MemberIndex? = null

    class MemberIndex {
        var newCarNum: String? = null
        var oldCarNum: String? = null
        var serviceStoreNum: String? = null
        var likeCar: LikeCar? = null
    }

    class LikeCar {
        var brandName: String? = null
        var name: String? = null
        var fullName: String? = null
        var indexPicture: String? = null
        var carId: String? = null
    }
}
