/*
 * Carries a user card (user ID, avatar, name, company) as a custom message, converted to and from
 * JSON under the companion object's keys.
 */
package com.netease.im.attachment

import com.google.gson.JsonNull
import com.google.gson.JsonObject

class IDCardAttachment : CustomAttachment(7) {

    var userId: String? = null
    var avatar: String? = null
    var userName: String? = null
    var company: String? = null


    override fun parseData(data: JsonObject?) {
        if (data != null) {
            // A key holding JSON null yields null; any other value is taken through asString.
            userId = if (data.get(KEY_USER_ID) is JsonNull) null else data.get(KEY_USER_ID).asString
            avatar = if (data.get(KEY_AVATAR) is JsonNull) null else data.get(KEY_AVATAR).asString
            userName = if (data.get(KEY_USER_NAME) is JsonNull) null else data.get(KEY_USER_NAME).asString
            company = if (data.get(KEY_COMPANY) is JsonNull) null else data.get(KEY_COMPANY).asString
        }
    }

    override fun packData(): JsonObject {
        val data = JsonObject()
        // All four keys are always written, and Gson turns a null field into JSON null, so a round
        // trip keeps nulls.
        data.addProperty(KEY_USER_ID, userId)
        data.addProperty(KEY_AVATAR, avatar)
        data.addProperty(KEY_USER_NAME, userName)
        data.addProperty(KEY_COMPANY, company)
        return data
    }

    companion object {
        const val KEY_USER_ID = "userId"
        const val KEY_AVATAR = "avatar"
        const val KEY_USER_NAME = "userName"
        const val KEY_COMPANY = "company"
    }
}
