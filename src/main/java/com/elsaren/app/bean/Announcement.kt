/*
 * Announcement record; every field is a nullable string that only this class can reassign.
 */
package com.elsaren.app.bean

class Announcement {
    var contents: String? = null
        private set
    var createDate: String? = null
        private set
    var id: String? = null
        private set
    var title: String? = null
        private set
    var url: String? = null
        private set
}
