/*
 * Holds a page of search results in which each SearchStore pairs one Store, under the name
 * storeList, with its goods.
 */
package com.elsaren.mall.bean

import com.base.library.bean.BaseBean

class StoreListBean : BaseBean() {
    var data: BaseBean.Page<SearchStore>? = null
        private set

    class SearchStore {
        var storeList: Store? = null
            private set
        var goodsList: List<Commodity>? = null
            private set
    }
}
