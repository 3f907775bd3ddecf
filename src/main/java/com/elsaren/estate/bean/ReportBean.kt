/*
 * Carries a nullable list of plain strings that only the class itself can set.
 */
package com.elsaren.estate.bean

import com.base.library.bean.BaseBean

class ReportBean:BaseBean() {
    var data:List<String>? = null
        private set
}
