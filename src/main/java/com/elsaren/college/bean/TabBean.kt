/*
 * Models category tabs: data holds a list of categories and a list of course types, each item with
 * ids, names and images.
 */
package com.elsaren.college.bean

import com.base.library.bean.BaseBean

class TabBean : BaseBean() {

    var data: Data? = null
        private set

    class Data {
        var cateList: List<Cate>? = null
            private set
        var courseTypeList: List<CourseType>? = null
            private set
    }

    class Cate {
        var cateId: String? = null
            private set
        var cateName: String? = null
            private set
        /**
         * The only numeric field here; the ids stay strings.
         */
        var levels: Int? = null
            private set
        /**
         * Typed Any?, so callers must check its runtime type before use.
         */
        var parentId: Any? = null
            private set
        var picture: String? = null
            private set
    }

    class CourseType {
        var courseTypeId: String? = null
            private set
        var icon: String? = null
            private set
        var name: String? = null
            private set
    }
}
