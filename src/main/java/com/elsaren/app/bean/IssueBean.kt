/*
 * Help response grouping issues under categories; each category carries its id, its name and a
 * problemList of entries with title, url and date.
 */
package com.elsaren.app.bean

import com.base.library.bean.BaseBean

class IssueBean : BaseBean() {
    var data: List<IssueCategory>? = null
        private set

    class IssueCategory {
        var cateId: String? = null
            private set
        var cateName: String? = null
            private set
        var problemList: List<Issue>? = null
            private set
    }

    class Issue {
        var id: String? = null
            private set
        /**
         * Repeats the parent category's cateId; nothing here checks that the two agree.
         */
        var cateId: String? = null
            private set
        var title: String? = null
            private set
        var url: String? = null
            private set
        var createDate: String? = null
            private set
    }
}
