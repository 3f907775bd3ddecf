/*
 * Holds a paged course list: a nullable Page of CourseList items whose fields match Course one for
 * one, all nullable Strings.
 */
package com.elsaren.college.bean

import com.base.library.bean.BaseBean

class CoursePageListBean : BaseBean() {
    val data: Page<CourseList>?= null

    class CourseList{
        val code: String? = null
        val courseId: String? = null
        val courseName: String? = null
        val feeType: String? = null
        val originalPrice: String? = null
        val picture: String? = null
        val quantity: String? = null
        val salesPrice: String? = null
        val type: String? = null
        val typeName: String? = null
    }
}
