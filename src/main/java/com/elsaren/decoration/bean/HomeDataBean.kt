/*
 * Bundles three lists under data: designers as Artisan, plus Case and Company entries.
 */
package com.elsaren.decoration.bean

import com.base.library.bean.BaseBean

class HomeDataBean : BaseBean() {

    val data: HomeData? = null

    class HomeData {

        val designerList: List<Artisan>? = null

        val caseList: List<Case>? = null

        val companyList: List<Company>? = null

    }

}
