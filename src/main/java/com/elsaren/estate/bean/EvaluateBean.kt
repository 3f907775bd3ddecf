/*
 * Wraps a page of evaluations, each with text, vote data, an author Member and a pictures string
 * that pictureList splits on demand. Within Evaluate, only agreeNum, isAgree and isDisagree can be
 * changed from outside. Every other field, and every Member field, can be read but not assigned by
 * callers.
 */
package com.elsaren.estate.bean

import com.base.library.bean.BaseBean
import com.base.library.toList

class EvaluateBean : BaseBean() {
    val data: Page<Evaluate>? = null

    class Evaluate {
        var id: String? = null
            private set

        var type: String? = null
            private set

        var refId: String? = null
            private set

        var title: String? = null
            private set

        var content: String? = null
            private set

        /**
         * agreeNum is a settable Int, while disagreeNum is a read-only String, so code that
         * updates both counts must convert between the two types.
         */
        var agreeNum = 0

        var disagreeNum: String? = null
            private set

        /**
         * isDisagree and isAgree are Int flags that callers may set, and nothing here stops both
         * from being set at once.
         */
        var isDisagree = 0

        var isAgree = 0

        var createDate: String? = null
            private set

        var member: Member? = null
            private set

        var pictures: String? = null
            private set

        private var pictureCache: MutableList<String>? = null
        /**
         * Splits pictures on the first read and caches the result. Null pictures give an empty
         * list, and later reads return the same list.
         */
        val pictureList: List<String>? get() {
            if (pictureCache == null) {
                pictureCache = pictures?.let {
                    return@let it.toList()
                } ?: ArrayList()
            }
            return pictureCache
        }
    }

    class Member {
        var id: String? = null
            private set

        var headIcon: String? = null
            private set

        var nickName: String? = null
            private set

        var imId: String? = null
            private set
    }
}
