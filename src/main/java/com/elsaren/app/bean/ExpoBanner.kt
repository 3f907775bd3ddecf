/*
 * Banner record of nullable strings, readable but not settable by callers; sortCode is a string,
 * so comparing it orders text, not numbers.
 */
package com.elsaren.app.bean

class ExpoBanner {
    var picture: String? = null
        private set
    var target: String? = null
        private set
    var cateId: String? = null
        private set
    var levels: String? = null
        private set
    var title: String? = null
        private set
    var url: String? = null
        private set
    var sortCode: String? = null
        private set
    var name: String? = null
        private set
}
