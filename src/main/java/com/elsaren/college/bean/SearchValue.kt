/*
 * Pairs a search term with an optional search-state marker.
 */
package com.elsaren.college.bean

class SearchValue(
    var name: String,
    var type: Int? = null/*-1 未搜索，其他就是搜索状态的标识*/
)
