/*
 * Pairs a category's cateId and cateName with the Course entries listed under it.
 */
package com.elsaren.college.bean

class Index(
        val cateId: String? = null,
        val cateName: String? = null,
        val courseList: List<Course>? = null
)
