/*
 * Submission filters with labels; status codes are strings: All "0", Sale "1".
 */
package com.elsaren.estate.enum_

import java.io.Serializable

enum class HouseSubmitType(val type: String, val status: String) : Serializable {
    All("全部", "0"),
    Rent("出租", "2"),
    Sale("卖房", "1"),
    Find("找房", "3")
}
