/*
 * Groups the town, product and activity lists, and each list may be null.
 */
package com.elsaren.travel.bean

class Index {
     val townList: List<TownList>? = null
     val productList: List<ProductList>? = null
     val activityList: List<ActivityList>? = null
}
