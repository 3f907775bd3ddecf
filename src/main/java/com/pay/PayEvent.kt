package com.pay

import com.base.library.R

/**
 * failureMsg is the same resource id for every event, including successful ones.
 */
class PayEvent(val type: PayType, val paymentId: String?, val tagHashCode: Int,val success:Boolean){

    /**
     * String resource shown when the payment fails
     */
    val failureMsg = R.string.pay_error
}
