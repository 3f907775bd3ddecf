/*
 * Holds an adviser list response: a Page of Adviser entries whose string fields are read-only
 * outside the class, plus a tag list derived from the raw tags text the first time it is read.
 */
package com.elsaren.estate.bean

import com.base.library.bean.BaseBean
import com.base.library.toList

class AdviserBean : BaseBean() {
    val data: Page<Adviser>? = null

    @Suppress("PropertyName")
    class Adviser {
        var headIcon: String? = null
            private set
        var id: String? = null
            private set
        var imId: String? = null
            private set
        var name: String? = null
            private set
        var tags: String? = null
            private set
        var tel: String? = null
            private set
        var typaName: String? = null
            private set

        // Built lazily from the comma-style tags string when not supplied directly
        var tagList: List<String>? = null
            /**
             * The getter caches whatever it builds into field, so toList runs at most once; when
             * tags is null an empty list is stored and returned, never null.
             */
            private set
            get() = field
                    ?: (tags?.toList() ?: arrayListOf()).also { field = it }
    }
}
