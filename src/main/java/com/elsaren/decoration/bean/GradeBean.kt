/*
 * Holds one set of rating averages under data: an overall grade plus design, build and service
 * grades.
 */
package com.elsaren.decoration.bean

import com.base.library.bean.BaseBean

class GradeBean : BaseBean() {

    val data: Grade? = null

    /**
     * Every grade is a non-null Double that reads 0.0 until set.
     */
    class Grade {

        /**
         * 综合评价
         */
        val aveGrade: Double = 0.0

        /**
         * 设计功底
         */
        val designGrade: Double = 0.0

        /**
         *施工质量
         */
        val buildGrade: Double = 0.0

        /**
         * 服务
         */
        val serviceGrade: Double = 0.0

    }

}
