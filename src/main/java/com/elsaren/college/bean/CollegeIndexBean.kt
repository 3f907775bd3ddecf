/*
 * Holds the index response as a nullable list of Index category groups.
 */
package com.elsaren.college.bean

import com.base.library.bean.BaseBean

class CollegeIndexBean : BaseBean() {
    val data: List<Index>? = null
}
