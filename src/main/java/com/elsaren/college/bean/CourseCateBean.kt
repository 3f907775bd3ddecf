/*
 * Holds a category tree: each CourseCate lists its Children, and each Children can list further
 * Children of the same type.
 */
package com.elsaren.college.bean

import com.base.library.bean.BaseBean

import java.io.Serializable

class CourseCateBean : BaseBean() {
    val data: List<CourseCate>? = null

    class CourseCate {
        val cateId: String? = null
        val cateName: String? = null
        val children: MutableList<Children>? = null
        val levels: String? = null
        val parentId: String? = null
        val picture: String? = null
    }

    /**
     * nickName is the only mutable field and is the label TabStageAdapter shows at position 0;
     * Serializable lets an instance be written with Java serialization.
     */
    class Children(
            var nickName: String? = null
    ) : Serializable {
        val cateId: String? = null
        val cateName: String? = null
        val children: List<Children>? = null
        val levels: String? = null
        val parentId: String? = null
        val picture: String? = null
    }
}
