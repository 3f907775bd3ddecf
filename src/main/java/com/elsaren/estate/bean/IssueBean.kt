/*
 * Holds an optional list of EstateIssue entries that only the class itself can set.
 */
package com.elsaren.estate.bean

import com.base.library.bean.BaseBean

class IssueBean:BaseBean() {
    var data:List<EstateIssue>? = null
        private set
}
