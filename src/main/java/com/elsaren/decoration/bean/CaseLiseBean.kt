/*
 * Wraps a paged list of Case summaries under data.
 */
package com.elsaren.decoration.bean

import com.base.library.bean.BaseBean

class CaseLiseBean : BaseBean() {

    val data: Page<Case>? = null

}
