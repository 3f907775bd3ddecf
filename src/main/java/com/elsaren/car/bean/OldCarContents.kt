/*
 * Read-only holder of a single contents string that defaults to null.
 */
package com.elsaren.car.bean

class OldCarContents (
        /* 联系信息 */
        val contents: String? = null
)
