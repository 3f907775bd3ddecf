package com.elsaren.app.bean

/**
 * A module block of the old home index: its pictures in sortCode order; sort is the module's place
 * on the page, set by HomeBean.Data.sort.
 */
class AppCatalogue {
    val applicationId: String? = null
    val applicationName: String? = null
    val pictureList: MutableList<Picture>? = null
    var sort: Int = 0

    class Picture {
        val picture: String? = null
        val sortCode: Int = 0
    }
}
