/*
 * Holds one gallery entry whose raw pictures string is converted into a list the first time it is
 * read. The entry also carries a mutable favourite flag and share data.
 */
package com.elsaren.decoration.bean

import com.base.library.bean.BaseBean
import com.base.library.toList

class GalleryInfoBean : BaseBean() {

    val data: GalleryInfo? = null

    class GalleryInfo {

        val id: String? = null

        val refId: String? = null

        val title: String? = null

        val logo: String? = null

        val pictures: String? = null

        val type: String? = null

        var isFav: Boolean = false

        /**
         * Built on first read from pictures through the library toList and cached in picturesList.
         * Null pictures store an empty list, so later reads skip the conversion.
         */
        val pictureList: List<String>
            get() = picturesList ?: (pictures?.toList() ?: ArrayList<String>()).also { picturesList = it }

        private var picturesList: List<String>? = null

        val share: ShareInfo? = null

    }

}
