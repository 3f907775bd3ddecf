package com.elsaren.college.bean

/**
 * One entry of the college home's top grid: icon resource and display name.
 */
class CollegeGrid(
        val icon: Int,
        val name: String
)
