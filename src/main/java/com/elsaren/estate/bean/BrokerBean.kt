/*
 * Wraps one Broker as data, which starts out null.
 */
package com.elsaren.estate.bean

import com.base.library.bean.BaseBean

class BrokerBean : BaseBean() {
    val data: Broker? = null
}
