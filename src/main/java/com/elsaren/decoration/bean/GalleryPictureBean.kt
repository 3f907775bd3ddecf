/*
 * Wraps a paged list of gallery pictures, each with its own and its referenced owner's identity, a
 * title, a logo, a raw pictures string and a type.
 */
package com.elsaren.decoration.bean

import com.base.library.bean.BaseBean

class GalleryPictureBean : BaseBean() {

    val data: Page<GalleryPicture>? = null

    class GalleryPicture {

        val id: String? = null

        val refId: String? = null

        val refName: String? = null

        val refAvatar: String? = null

        val title: String? = null

        val logo: String? = null

        val pictures: String? = null

        val type: String? = null
    }

}
