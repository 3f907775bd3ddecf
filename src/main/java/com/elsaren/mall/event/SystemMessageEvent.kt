/*
 * Reports a system message action, optionally with the affected email id.
 */
package com.elsaren.mall.event

import com.elsaren.mall.enum_.SystemMessageEnum

class SystemMessageEvent(val enum: SystemMessageEnum, val emailId:String? = null) {

    /** enum and emailId read by calls */
    @JvmName("enumValue")
    fun getEnum(): SystemMessageEnum = enum

    /**
     * JvmName avoids a JVM clash with the getter generated for the emailId property.
     */
    @JvmName("emailIdValue")
    fun getEmailId(): String? = emailId
}
