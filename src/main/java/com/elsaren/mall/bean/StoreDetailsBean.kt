/*
 * Carries one store's full detail record as a response's data. Most fields are read-only outside
 * the class. collectionNum, subscriptionNum and the two flag strings have public setters, so
 * callers can update them in place. The flag properties also get explicit functions with changed
 * JVM names, which avoids clashes with the accessors Kotlin already generates for them.
 */
package com.elsaren.mall.bean

import com.base.library.bean.BaseBean

class StoreDetailsBean : BaseBean() {
    var data: StoreDetails? = null

    class StoreDetails {
        var address: String? = null
            private set
        var banner: String? = null
            private set
        var city: String? = null
            private set
        /**
         * This count is a nullable Int, unlike goodsNum, which is a String. It is publicly
         * settable so a caller can adjust the count locally.
         */
        var collectionNum: Int? = null
        var companyName: String? = null
            private set
        var createDate: String? = null
            private set
        var district: String? = null
            private set
        var gender: String? = null
            private set
        var goodsNum: String? = null
            private set
        var imId: String? = null
            private set
        var information: String? = null
            private set
        var introduction: String? = null
            private set
        var isCollection: String? = null
        var isSubscription: String? = null

        /** isCollection and isSubscription read and written by calls */
        @JvmName("isCollectionValue")
        fun isCollection(): String? = isCollection

        /**
         * Like isCollection, the property isSubscription already compiles to a JVM getter named
         * isSubscription(). This function therefore needs its own JVM name to avoid a duplicate
         * signature.
         */
        @JvmName("isSubscriptionValue")
        fun isSubscription(): String? = isSubscription

        /**
         * The property setter for isCollection is emitted on the JVM as setCollection(String), so
         * this function is renamed there. From Kotlin, both paths assign the same field.
         */
        @JvmName("collectionSet")
        fun setCollection(collection: String?) {
            isCollection = collection
        }

        /**
         * This is renamed for the same reason as collectionSet, because isSubscription's generated
         * setter is setSubscription(String).
         */
        @JvmName("subscriptionSet")
        fun setSubscription(subscription: String?) {
            isSubscription = subscription
        }

        var legalPerson: String? = null
            private set
        var logo: String? = null
            private set
        var managementModel: String? = null
            private set
        var managementModelName: String? = null
            private set
        var memberId: String? = null
            private set
        var newGoodsNum: String? = null
            private set
        var phone: String? = null
            private set
        var province: String? = null
            private set
        var purchaseProducts: String? = null
            private set
        var roleName: String? = null
            private set
        var salesProducts: String? = null
            private set
        var shareUrl: String? = null
            private set
        var storeGoodsCate: String? = null
            private set
        var storeId: String? = null
            private set
        var storeName: String? = null
            private set
        var storeType: String? = null
            private set
        /**
         * subscriptionNum is also a nullable, publicly settable Int.
         */
        var subscriptionNum: Int? = null
        var vrUrl: String? = null
            private set
    }
}
