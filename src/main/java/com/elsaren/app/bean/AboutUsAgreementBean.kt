/*
 * Response holding an optional list of entries, each pairing a title with a url.
 */
package com.elsaren.app.bean

import com.base.library.bean.BaseBean

class AboutUsAgreementBean : BaseBean() {
    val data: List<AboutUsAgreement>? = null

    class AboutUsAgreement {
        var title: String? = null
            private set
        var url: String? = null
            private set
    }
}
