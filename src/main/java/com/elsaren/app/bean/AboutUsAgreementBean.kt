package com.elsaren.app.bean

import com.base.library.bean.BaseBean

/**
 * Each list entry pairs a title with a url, and both may be null.
 */
class AboutUsAgreementBean : BaseBean() {
    var data: List<AboutUsAgreement>? = null
        private set

    class AboutUsAgreement {
        var title: String? = null
            private set
        var url: String? = null
            private set
    }
}
