package com.elsaren.mall.enum_

/**
 * These carry no code. Only the constant itself tells a receiver which picker flow is open.
 */
enum class ContactsSelectType {
    Default,//默认
    Email,//邮件联系人选择
    Card,//名片联系人选择
    TeamMemberAdd,//添加成员 联系人选择
    TeamMemberRemove//删除成员 联系人选择
}
