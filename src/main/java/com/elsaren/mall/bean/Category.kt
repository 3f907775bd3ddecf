/*
 * Pairs two mutable Int values, icon and str, with no other behaviour.
 */
package com.elsaren.mall.bean

class Category(
    var icon: Int,
    var str: Int
)
