/*
 * Holds one activity entry; every field is nullable text that starts as null.
 */
package com.elsaren.travel.bean

class ActivityList {
    val picture: String? = null
    val introduce: String? = null
    val activityId: String? = null
    val name: String? = null

    val url: String? = null
}
