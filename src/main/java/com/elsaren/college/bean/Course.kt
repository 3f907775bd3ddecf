/*
 * Describes one course with every field a nullable String defaulting to null, so prices and
 * quantity must be parsed before any arithmetic.
 */
package com.elsaren.college.bean

class Course(
        val code: String? = null,
        val courseId: String? = null,
        val courseName: String? = null,
        val feeType: String? = null,
        val originalPrice: String? = null,
        val picture: String? = null,
        val quantity: String? = null,
        val salesPrice: String? = null,
        val type: String? = null,
        val typeName: String? = null
)
