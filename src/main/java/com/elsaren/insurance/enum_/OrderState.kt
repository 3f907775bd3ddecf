/*
 * Order states, each pairing a display label with its string code.
 */
package com.elsaren.insurance.enum_

enum class OrderState(val typeName: String, val type: String) {
    unProcess("待处理", "0"),
    Processed("已处理", "1"),
    isCancel("已取消", "2"),
}
