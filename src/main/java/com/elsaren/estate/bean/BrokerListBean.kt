/*
 * Wraps a Page of Broker records as data, initially null.
 */
package com.elsaren.estate.bean

import com.base.library.bean.BaseBean

class BrokerListBean : BaseBean() {
    val data: Page<Broker>? = null
}
