/*
 * Lets City work as an indexablerv IndexableEntity: simpleSpelling serves as the index field, and
 * the interface writes the pinyin string into pinyin.
 */
package com.elsaren.mall.bean

import java.io.Serializable
import me.yokeyword.indexablerv.IndexableEntity

class City(
    var areaName: String? = null,
    var areaId: String? = null
) : IndexableEntity, Serializable {

    var simpleSpelling: String? = null
    var pinyin: String? = null


    /**
     * Returns null while simpleSpelling is unset.
     */
    override fun getFieldIndexBy(): String? {
        return simpleSpelling
    }

    override fun setFieldIndexBy(indexByField: String) {
        simpleSpelling = indexByField
    }

    override fun setFieldPinyinIndexBy(pinyin: String) {
        this.pinyin = pinyin
    }
}
