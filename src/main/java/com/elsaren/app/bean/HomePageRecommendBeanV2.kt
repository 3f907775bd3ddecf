/*
 * Recommendation response grouping items by applicationId; each group lists entries shaped like
 * HomePageBeanV2's entries, with the same optional payloads.
 */
package com.elsaren.app.bean

import com.base.library.bean.BaseBean
import com.elsaren.decoration.bean.Case
import com.elsaren.estate.bean.HouseResidentNew
import com.elsaren.estate.bean.HouseResidentRental
import com.elsaren.estate.bean.HouseResidentSecond
import com.elsaren.mall.bean.Commodity

class HomePageRecommendBeanV2 : BaseBean() {
    var data: List<HomePageRecommend>? = null
        private set

    /**
     * Unlike the other classes here, both fields are publicly settable.
     */
    class HomePageRecommend {
        var applicationId: String? = null
        var list: List<HomeData>? = null
    }

    /**
     * A separate class from HomePageBeanV2.HomeData with identical fields, so a change to one is
     * not reflected in the other.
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
