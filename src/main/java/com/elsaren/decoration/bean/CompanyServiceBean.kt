/*
 * Holds an unpaged list of company services, each with an id, title and info text.
 */
package com.elsaren.decoration.bean

import com.base.library.bean.BaseBean

class CompanyServiceBean : BaseBean() {

    val data: List<CompanyService>? = null

    class CompanyService {

        val id: String? = null

        val title: String? = null

        val info: String? = null

    }

}
