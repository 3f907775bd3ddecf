/*
 * Holds a nullable list of OutSide areas, and each area can nest child areas in items. OutSide
 * implements IndexableEntity from the indexablerv library. Its index field is simpleSpelling, and
 * the pinyin passed to setFieldPinyinIndexBy is stored in quickQuery. OutSide is also
 * Serializable, so any nested items must be Serializable too.
 */
package com.elsaren.estate.bean

import com.base.library.bean.BaseBean

import java.io.Serializable

import me.yokeyword.indexablerv.IndexableEntity

class OutSideFiltrateCountry:BaseBean() {
    var data:List<OutSide>? = null
        private set
    class OutSide:IndexableEntity, Serializable {
        var areaId:String? = null
        var areaName:String? = null
        var quickQuery:String? = null
        var items:List<OutSide>? = null
        var simpleSpelling:String? = null
        var areaCode:String? = null
        override fun getFieldIndexBy(): String? {
            return simpleSpelling
        }

        override fun setFieldIndexBy(indexByField: String) {
            simpleSpelling = indexByField
        }

        override fun setFieldPinyinIndexBy(pinyin: String) {
            quickQuery = pinyin
        }

        /**
         * Falls back to an empty string, so a missing areaName never prints as "null".
         */
        override fun toString(): String {
            return areaName ?: ""
        }


        /**
         * Returns true when name equals this area's own name or the name of one direct child.
         * Grandchildren are not checked, and when items is null only the area itself is compared.
         */
        fun hasSelectData(name:String):Boolean {
            if(name == areaName) {
                return true
            }
            items?.forEach {
                if(name == it.areaName) {
                    return true
                }
            }
            return false
        }
    }
}
