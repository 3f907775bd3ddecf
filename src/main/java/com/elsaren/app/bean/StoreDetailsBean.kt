/*
 * Response wrapper whose data holds a single nullable Store.
 */
package com.elsaren.app.bean

import com.base.library.bean.BaseBean

class StoreDetailsBean : BaseBean() {

    val data: Store? = null
}
