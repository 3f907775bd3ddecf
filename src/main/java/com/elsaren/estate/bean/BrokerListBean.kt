package com.elsaren.estate.bean

import com.base.library.bean.BaseBean

class BrokerListBean : BaseBean() {
    /**
     * The same Broker type as BrokerBean, delivered as a Page.
     */
    var data: Page<Broker>? = null
        private set
}
