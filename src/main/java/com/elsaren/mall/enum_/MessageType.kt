/*
 * Pairs each message category with a title string resource id and an integer type code.
 */
package com.elsaren.mall.enum_

import com.elsaren.mall.R

enum class MessageType(
        val title: Int,
        val type: Int// 10，邮件；20，站内信；30，订阅号
) {

    Subscribe(R.string.mall_message_subcirbe, 30),
    Email(R.string.mall_message_email, 10),
    Notice(R.string.mall_message_notice, 20);

    /** title and type read by calls */
    @JvmName("titleValue")
    fun getTitle(): Int = title

    /**
     * JvmName avoids a JVM clash with the getter generated for the type property.
     */
    @JvmName("typeValue")
    fun getType(): Int = type
}
