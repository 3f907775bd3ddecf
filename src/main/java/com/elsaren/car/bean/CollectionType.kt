/*
 * Enum of collection kinds, where each pairs a display title with an Int type code of 1, 2 or 3.
 */
package com.elsaren.car.bean

import java.io.Serializable

enum class CollectionType(val title: String, val type: Int) : Serializable {
    /**
     * 新车
     */
    New("新车", 1), Second("二手车", 2), Store("门店", 3),
}
