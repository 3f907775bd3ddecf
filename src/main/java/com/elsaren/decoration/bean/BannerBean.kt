/*
 * Holds an unpaged list of banners, each with a picture, title, link and a sort code kept as text.
 */
package com.elsaren.decoration.bean

import com.base.library.bean.BaseBean

class BannerBean : BaseBean() {

    val data: List<Banner>? = null

    class Banner {

        val bannerId: String? = null

        val title: String? = null

        val picture: String? = null

        val sortCode: String? = null

        val link: String? = null

    }

}
