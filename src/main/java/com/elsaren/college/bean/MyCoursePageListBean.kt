/*
 * Holds a paged list of MyCourseList entries inside a nullable Page.
 */
package com.elsaren.college.bean

import com.base.library.bean.BaseBean

class MyCoursePageListBean : BaseBean() {
    val data: Page<MyCourseList>? = null

    /**
     * Shares most of Course's fields but has no feeType. It adds orderId and createDate, plus the
     * currentChapter and currentTime fields also found on CourseInfo, all as nullable Strings.
     */
    class MyCourseList {
        val code: String? = null
        val courseId: String? = null
        val courseName: String? = null
        val createDate: String? = null
        val currentChapter: String? = null
        val currentTime: String? = null
        val orderId: String? = null
        val originalPrice: String? = null
        val picture: String? = null
        val quantity: String? = null
        val salesPrice: String? = null
        val type: String? = null
        val typeName: String? = null
    }
}
