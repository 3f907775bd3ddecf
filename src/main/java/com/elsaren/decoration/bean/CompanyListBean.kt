/*
 * Wraps a paged list of Company summaries under data.
 */
package com.elsaren.decoration.bean

import com.base.library.bean.BaseBean

class CompanyListBean : BaseBean() {

    val data: Page<Company>? = null

}
