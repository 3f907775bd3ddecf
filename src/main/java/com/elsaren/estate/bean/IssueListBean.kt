/*
 * Extends BaseBean with a read-only, nullable Page of EstateIssue entries as its data.
 */
package com.elsaren.estate.bean

import com.base.library.bean.BaseBean

class IssueListBean:BaseBean() {
    val data:Page<EstateIssue>? = null
}
