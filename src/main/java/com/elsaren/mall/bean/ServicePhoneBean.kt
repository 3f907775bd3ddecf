/*
 * Wraps a single nullable contact phone string in a Data holder.
 */
package com.elsaren.mall.bean

import com.base.library.bean.BaseBean

class ServicePhoneBean : BaseBean(){

    val data: Data? = null

    class Data {
        val contactPhone: String? = null
    }
}
