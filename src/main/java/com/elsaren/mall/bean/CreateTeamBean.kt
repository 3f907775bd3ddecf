/*
 * Carries one tid in data; both levels are read-only outside their classes.
 */
package com.elsaren.mall.bean

import com.base.library.bean.BaseBean

class CreateTeamBean : BaseBean() {

    class Data {
        var tid: String? = null
            private set
    }

    var data: Data? = null
        private set
}
