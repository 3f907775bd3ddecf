/*
 * Describes one broker record, shared by BrokerBean for single results and BrokerListBean for
 * paged ones, covering identity, company, contact and share details as nullable strings with
 * setters private to the class.
 */
package com.elsaren.estate.bean

class Broker {
    /**
     * Separate from id; nothing here ties the two values together.
     */
    var agentId: String? = null
        private set
    var companyId: String? = null
        private set
    var companyName: String? = null
        private set
    var headIcon: String? = null
        private set
    var id: String? = null
        private set
    var imId: String? = null
        private set
    var name: String? = null
        private set
    var roleName: String? = null
        private set
    var sex: String? = null
        private set
    var shareDesc: String? = null
        private set
    var shareIcon: String? = null
        private set
    var shareTitle: String? = null
        private set
    var shareUrl: String? = null
        private set
    var shareUrl2: String? = null
        private set
    var tel: String? = null
        private set
}
