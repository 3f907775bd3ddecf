package com.elsaren.car.bean

/**
 * 违章记录
 */
class ViolationLists {
    /* 违章时间 */
    val date: String? = null

    /* 违章行为 */
    val act: String? = null

    /* 违章地点 */
    val area: String? = null
}
