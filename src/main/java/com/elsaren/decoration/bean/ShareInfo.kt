/*
 * Carries share content: an icon, two URLs, a title and a description, all nullable.
 */
package com.elsaren.decoration.bean

class ShareInfo {

    val icon: String? = null

    val url: String? = null

    val url2: String? = null

    val title: String? = null

    val desc: String? = null

}
