/*
 * Holds a nullable Page of MyAttention entries. Each entry has display strings with private
 * setters and an AttentionType that defaults to New and, unlike the other fields, can be assigned
 * from outside.
 */
package com.elsaren.estate.bean

import com.base.library.toList
import com.base.library.bean.BaseBean
import com.elsaren.estate.enum_.AttentionType

class MyAttentionBean:BaseBean() {
    var data:Page<MyAttention>? = null
        private set
    class MyAttention {
        var id:String? = null
            private set
        var logo:String? = null
            private set
         var tags:String? = null
            private set
        var type: AttentionType = AttentionType.New
        var priceInfo:String? = null
            private set
        var areaInfo:String? = null
            private set
        var title:String? = null
            private set
        var address:String? = null
            private set
        private var tagList:List<String>? = null
        /**
         * Converts tags with toList only once and uses an empty list when nothing is produced,
         * then returns the stored list on later calls. The local tagList shadows the field, so
         * this.tagList is the actual cache.
         */
        val tags_2: List<String> get() {
            if(tagList != null) {
                return tagList!!
            }
            var tagList:MutableList<String>? = null
            tags?.let {
               tagList =  toList(it)
            }
            if(tagList == null) {
                tagList = ArrayList()
            }
            this.tagList = tagList
            return tagList!!
        }
    }
}
