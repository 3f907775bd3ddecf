/*
 * Names the email and subscription actions carried by SystemMessageEvent.
 */
package com.elsaren.mall.enum_

enum class SystemMessageEnum { EmailRead,EmailDelete, SubscribeRead}
