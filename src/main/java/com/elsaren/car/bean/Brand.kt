package com.elsaren.car.bean

import me.yokeyword.indexablerv.IndexableEntity

/**
 * One brand of the indexed brand lists, grouped by simpleSpelling (the name of its brand group).
 */
class Brand : IndexableEntity {
    var brandId: String? = null
    var brandName: String? = null
    var img: String? = null
    var simpleSpelling: String? = null
    var pinyin: String? = null

    /**
     * The group name when set, otherwise the brand name.
     */
    override fun getFieldIndexBy(): String? {
        return simpleSpelling ?: brandName
    }

    override fun setFieldIndexBy(indexField: String?) {
        simpleSpelling = indexField
    }

    override fun setFieldPinyinIndexBy(pinyin: String?) {
        this.pinyin = pinyin
    }
}
