/*
 * Holds one person's profile with contact details, location, summary and a type. Its raw tags
 * string is turned into a list on demand, and a mutable favourite flag can be changed after
 * loading.
 */
package com.elsaren.decoration.bean

import com.base.library.bean.BaseBean
import com.base.library.toList

class PersonalInfoBean : BaseBean() {

    val data: PersonalInfo? = null

    class PersonalInfo {

        val id: String? = null

        var isFav: Boolean = false

        val name: String? = null

        val avatar: String? = null

        val tel: String? = null

        val link: String? = null

        val cityName: String? = null

        val province: String? = null

        val tags: String? = null
        /**
         * Built once from tags through the library toList and cached in _tagList. Null tags store
         * an empty list.
         */
        val tagList: List<String>
            get() = _tagList ?: (tags?.toList() ?: ArrayList<String>()).also { _tagList = it }
        private var _tagList: List<String>? = null

        val sumary: String? = null

        val type: String? = null

    }

}
