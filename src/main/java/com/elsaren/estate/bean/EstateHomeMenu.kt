/*
 * Plain holder for a menu entry: an integer icon plus name and value strings.
 */
package com.elsaren.estate.bean

class EstateHomeMenu(
        var icon: Int,
        var name: String,
        var value: String)
