package com.elsaren.estate.bean

import com.base.library.bean.BaseBean

/**
 * Carries the same EstateIssue entries as IssueBean, but data arrives wrapped in a Page.
 */
class IssueListBean:BaseBean() {
    var data:Page<EstateIssue>? = null
        private set
}
