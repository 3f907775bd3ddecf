/*
 * Response wrapper whose data holds a nullable Page of Store entries.
 */
package com.elsaren.app.bean

import com.base.library.bean.BaseBean

class StoreListBean : BaseBean() {

    val data: Page<Store>? = null
}
