/*
 * Holds the detail response for one course. CourseInfo carries price fields, flags such as isBuy
 * and isAttention, and currentChapter with currentTime, and it lists its parts as CourseItem
 * entries.
 */
package com.elsaren.college.bean

import com.base.library.bean.BaseBean

class CourseInfoBean : BaseBean() {
    val data: CourseInfo? = null

    class CourseInfo {
        val attentionNum: String? = null
        val code: String? = null
        val contentsUrl: String? = null
        val courseId: String? = null
        val courseItems: List<CourseItem>? = null
        val courseName: String? = null
        val feeType: String? = null
        val headIcon: String? = null
        val nickName: String? = null
        val originalPrice: String? = null
        val picture: String? = null
        val quantity: String? = null
        val salesPrice: String? = null
        /**
         * These flags are Strings, not Booleans, so callers must compare their text and handle a
         * null value.
         */
        val isAttention: String? = null
        val isBuy: String? = null
        val memberId: String? = null
        val shareUrl: String? = null  //分享链接
        val type: String? = null
        val typeName: String? = null
        val isCollections: String? = null //是否收藏
        val currentChapter: String? = null //当前播放的id
        val currentTime: String? = null
    }

    /**
     * Every field is a nullable String, and the item's order is given by sortCode rather than by
     * its place in courseItems.
     */
    class CourseItem {
        val filePath: String? = null
        val hit: String? = null
        val code: String? = null  //课程code
        val contentsUrl: String? = null
        val name: String? = null  //课程name
        val itemId: String? = null  //itemId
        /**
         * Because sortCode is held as a String, it orders as text unless parsed, so "10" sorts
         * before "9".
         */
        val sortCode: String? = null  //课程顺序
        val isLook: String? = null  //是否看过，看过添加标识
        val isTry: String? = null  //是否可以试听
        val type: String? = null  //课程类型
    }
}
