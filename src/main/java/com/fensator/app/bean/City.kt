/*
 * Serializable city entry for an indexable list, with children holding nested cities and toString
 * giving areaName or an empty string.
 */
package com.fensator.app.bean

import java.io.Serializable

import me.yokeyword.indexablerv.IndexableEntity

class City : IndexableEntity, Serializable {
    var areaId: String? = null
    var areaName: String? = null
    var pinyin: String? = null
    var simpleSpelling: String? = null
    var children: List<City>? = null

    /**
     * Indexes by simpleSpelling, falling back to areaName when simpleSpelling is null.
     */
    override fun getFieldIndexBy(): String? {
        return simpleSpelling ?: areaName
    }

    /**
     * The index field always comes from simpleSpelling or areaName, so a value passed here is
     * ignored.
     */
    override fun setFieldIndexBy(indexByField: String?) {

    }

    override fun setFieldPinyinIndexBy(pinyin: String?) {
        this.pinyin = pinyin
    }

    override fun toString(): String {
        return areaName ?: ""
    }
}
