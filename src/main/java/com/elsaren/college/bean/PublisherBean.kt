/*
 * Models a lector index response: data holds the lector's profile and two course lists, and each
 * course carries code, pricing, fee type and category fields.
 */
package com.elsaren.college.bean

import com.base.library.bean.BaseBean

class PublisherBean : BaseBean() {

    /**
     * Declared val with a null default, so Kotlin code cannot assign it; it is only filled
     * reflectively.
     */
    val data: LectorIndex? = null

    class LectorIndex {
        /**
         * Both lists share the CourseList type and nothing here tells them apart.
         */
        var courseList1: List<CourseList>? = null
            private set
        var courseList2: List<CourseList>? = null
            private set
        var lectorInfo: LectorInfo? = null
            private set
    }

    class LectorInfo {
        /**
         * Backticks let the property keep the name abstract, which Kotlin uses as a modifier.
         */
        var `abstract`: String? = null
            private set
        var attentionNum: String? = null
            private set
        var headIcon: String? = null
            private set
        var introductionUrl: String? = null
            private set
        /**
         * A string rather than a Boolean, so callers compare its text.
         */
        var isAttention: String? = null
            private set
        var memberId: String? = null
            private set
        var nickName: String? = null
            private set
        var picture: String? = null
            private set
    }

    class CourseList {
        var code: String? = null
            private set
        var courseId: String? = null
            private set
        var courseName: String? = null
            private set
        var feeType: String? = null
            private set
        var originalPrice: String? = null
            private set
        var picture: String? = null
            private set
        var quantity: String? = null
            private set
        var salesPrice: String? = null
            private set
        var type: String? = null
            private set
        var typeName: String? = null
            private set
    }

}
