/*
 * Response carrying a single optional Address in its data field.
 */
package com.elsaren.app.bean

import com.base.library.bean.BaseBean
import com.fensator.app.bean.Address

class AddressBean : BaseBean() {
    val data: Address? = null
}
