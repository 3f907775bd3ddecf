/*
 * Wraps a paged list of evaluations tied to a company by companyId, with reviewer details and
 * text.
 */
package com.elsaren.decoration.bean

import com.base.library.bean.BaseBean

class EvaluateListBean : BaseBean() {

    val data: Page<Evaluate>? = null

    class Evaluate {

        val id: String? = null

        val companyId: String? = null

        val name: String? = null

        val avatar: String? = null

        /**
         * The three grades are non-null doubles that read 0.0 until set.
         */
        val designGrade: Double = 0.0

        val buildGrade: Double = 0.0

        val serviceGrade: Double = 0.0

        val content: String? = null

        val createDate: String? = null

    }


}
