/*
 * Response carrying an optional list of AppModule entries, read-only to callers.
 */
package com.elsaren.app.bean

import com.base.library.bean.BaseBean

class AppModuleBean : BaseBean() {
    var data: List<AppModule>? = null
        private set
}
