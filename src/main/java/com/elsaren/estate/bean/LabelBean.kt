/*
 * Carries a nullable list of Label entries, each a name plus a public selection flag that starts
 * as false.
 */
package com.elsaren.estate.bean

import com.base.library.bean.BaseBean

class LabelBean:BaseBean() {
    var data:List<Label>? = null
        private set
    class Label {
        var name:String? = null
            private set
        var isSelect:Boolean = false
    }
}
