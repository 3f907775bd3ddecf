/*
 * Paged home feed whose entries each tag an application and module and carry optional payloads: a
 * Commodity, a HouseResidentNew, HouseResidentSecond or HouseResidentRental, a Case, or an
 * Article.
 */
package com.elsaren.app.bean

import com.base.library.bean.BaseBean
import com.elsaren.decoration.bean.Case
import com.elsaren.estate.bean.HouseResidentNew
import com.elsaren.estate.bean.HouseResidentRental
import com.elsaren.estate.bean.HouseResidentSecond
import com.elsaren.mall.bean.Commodity

class HomePageBeanV2 : BaseBean() {
    var data: Page<HomeData>? = null
        private set

    /**
     * Nothing here ties applicationId to which payload is filled; any of them may be null.
     */
    class HomeData {
        var id: String? = null
            private set
        var applicationId: String? = null
            private set
        var moduleId: String? = null
            private set
        var moduleName: String? = null
            private set
        var goods: Commodity? = null
            private set
        var newHouse: HouseResidentNew? = null
            private set
        var saleHouse: HouseResidentSecond? = null
            private set
        var rentHouse: HouseResidentRental? = null
            private set
        var decorationCase: Case? = null
            private set
        /**
         * Holds a single Article despite its plural name.
         */
        var articleList: Article? = null
            private set
    }
}
