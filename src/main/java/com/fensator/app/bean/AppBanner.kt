/*
 * Open class of nullable banner fields; only applicationId is a var, so it is the one value
 * callers can set after creation.
 */
package com.fensator.app.bean

open class AppBanner {
    val bannerId: String? = null
    val title: String? = null
    val picture: String? = null
    val link: String? = null
    val sortCode: String? = null
    val icon: String? = null
    val target: String? = null
    val code: String? = null
    val moduleCode: String? = null
    val name: String? = null
    val url: String? = null
    var applicationId: String? = null
}
