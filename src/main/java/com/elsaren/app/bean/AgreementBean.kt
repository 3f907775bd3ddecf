/*
 * Response whose data is a single optional string, read-only to callers.
 */
package com.elsaren.app.bean

import com.base.library.bean.BaseBean

class AgreementBean : BaseBean() {
    var data: String? = null
        private set
}
