/*
 * Holds a user profile response and answers order-count questions for the UI. UserData keeps
 * profile, location and counter fields, mostly strings with private setters. orderGroupList holds
 * OrderNum entries, each pairing a status string with a quantity. getOrderNum and getVisible both
 * scan that list for the entry whose status equals an OrderStatus's status. One returns the
 * quantity and the other an Android View visibility constant.
 */
package com.elsaren.mall.bean

import android.view.View
import com.base.library.bean.BaseBean
import com.elsaren.mall.enum_.OrderStatus

class UserDataBean : BaseBean() {
    val data: UserData? = null

    class UserData {
        var account: String? = null
            private set
        var accountType: String? = null
            private set
        var address: String? = null
            private set
        var brochuresNum: String? = null
            private set
        var city: String? = null
            private set
        var cityId: String? = null
            private set
        var companyName: String? = null
            private set
        var couponsNum: String? = null
            private set
        var district: String? = null
            private set
        var districtId: String? = null
            private set
        var email: String? = null
            private set
        var gender: String? = null
            private set
        var goodsCollectionsNum: String? = null
            private set
        var headIcon: String? = null
            private set
        var imId: String? = null
            private set
        var information: String? = null
            private set
        var introduction: String? = null
            private set
        var isAuth: String? = null
            private set
        /**
         * isFriend is a non-null Int with a public setter, so other code may change it; it starts
         * at 0.
         */
        var isFriend = 0

        var legalPerson: String? = null
            private set
        var mainGoodsCate: String? = null
            private set
        var managementModel: String? = null
            private set
        var managementModelName: String? = null
            private set
        var memberID: String? = null
            private set
        var nickName: String? = null
            private set
        var orderGroupList: List<OrderNum>? = null
            private set
        var phone: String? = null
            private set
        var province: String? = null
            private set
        var provinceId: String? = null
            private set
        var purchaseProducts: String? = null
            private set
        var qrUrl: String? = null
            private set
        var realName: String? = null
            private set
        var roleName: String? = null
            private set
        var storeCollectionsNum: String? = null
            private set
        var storeId: String? = null
            private set
        var storeName: String? = null
            private set
        var storeType: String? = null
            private set
        var subscriptionCollectionsNum: String? = null
            private set

        /**
         * Scans the list in order and returns the qty of the first entry whose status equals
         * type.status. A null list or no match gives 0. For example, with entries of status A at
         * qty 2 and status B at qty 5, a type whose status is B returns 5.
         */
        fun getOrderNum(type: OrderStatus): Int {
            // The !! below runs only after this check, so a null list skips the loop instead of
            // throwing.
            if (null != orderGroupList) {
                for (num in orderGroupList!!) {
                    if (num.status == type.status) {
                        return num.qty
                    }
                }
            }
            return 0
        }

        /**
         * Returns View.VISIBLE as soon as any entry's status matches, whatever its qty, so a
         * matching entry with qty 0 still yields VISIBLE. A null list or no match yields
         * View.GONE.
         */
        fun getVisible(type: OrderStatus): Int {
            if (null != orderGroupList) {
                for (num in orderGroupList!!) {
                    if (num.status == type.status) {
                        return View.VISIBLE
                    }
                }
            }
            return View.GONE
        }
    }

    /**
     * Holds one count per order status. qty starts at 0 and status at null when absent.
     */
    class OrderNum {
        var qty: Int = 0
            private set
        var status: String? = null
            private set
    }
}
