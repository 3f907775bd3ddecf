/*
 * Describes one artisan with an avatar, summary, location names and a raw tags string that is
 * turned into a list on demand.
 */
package com.elsaren.decoration.bean

import com.base.library.toList

class Artisan {

    val id: String? = null

    val name: String? = null

    val avatar: String? = null

    val sumary: String? = null

    val provinceName: String? = null

    val cityName: String? = null

    val tags: String? = null
    /**
     * Built on first read from tags through the library toList and kept in _tagList; null tags
     * store an empty list, so later reads skip the conversion.
     */
    val tagList: List<String>
        get() = _tagList ?: (tags?.toList() ?: arrayListOf()).also { _tagList = it }
    private var _tagList: List<String>? = null

}
