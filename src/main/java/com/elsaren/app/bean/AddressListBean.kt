/*
 * Response carrying an optional list of Address, read-only to callers.
 */
package com.elsaren.app.bean

import com.base.library.bean.BaseBean
import com.fensator.app.bean.Address

class AddressListBean : BaseBean() {
    var data: List<Address>? = null
        private set
}
