/*
 * Mutable record of one vehicle's plate, region and violation list, with every property public and
 * nullable.
 */
package com.elsaren.car.bean

class ViolationOutput {
    /* 省名称 */
    var province: String? = null

    /* 市名称 */
    var city: String? = null

    /* 车牌号码 */
    var hphm: String? = null

    /* 车牌类型 */
    var hpzl: String? = null

    /* 违章记录列表 */
    var lists: List<ViolationLists>? = null
}
