/*
 * Holds a house listing's cover, title, address, price, ID and type for a custom message, mirrored
 * to and from a flat JSON object with six string keys. parseData fills the fields only when it is
 * given an object, and packData always writes all six keys, so an unset field goes out as JSON
 * null.
 */
package com.netease.im.attachment

import com.google.gson.JsonNull
import com.google.gson.JsonObject

class HouseAttachment : CustomAttachment(8) {

    var cover: String? = null
    var title: String? = null
    var address: String? = null
    var price: String? = null
    var houseId: String? = null
    var houseType: String? = null


    /**
     * A null data leaves every field unchanged.
     */
    override fun parseData(data: JsonObject?) {
        if (data != null) {
            // An explicit JSON null maps to null; other values are read as strings.
            cover = if (data.get(KEY_COVER) is JsonNull) null else data.get(KEY_COVER).asString
            title = if (data.get(KEY_TITLE) is JsonNull) null else data.get(KEY_TITLE).asString
            address = if (data.get(KEY_ADDRESS) is JsonNull) null else data.get(KEY_ADDRESS).asString
            price = if (data.get(KEY_PRICR) is JsonNull) null else data.get(KEY_PRICR).asString
            houseId = if (data.get(KEY_HOUSRID) is JsonNull) null else data.get(KEY_HOUSRID).asString
            houseType = if (data.get(KEY_HOUSETYPE) is JsonNull) null else data.get(KEY_HOUSETYPE).asString
        }
    }

    override fun packData(): JsonObject {
        val data = JsonObject()
        data.addProperty(KEY_COVER, cover)
        data.addProperty(KEY_TITLE, title)
        data.addProperty(KEY_ADDRESS, address)
        data.addProperty(KEY_PRICR, price)
        data.addProperty(KEY_HOUSRID, houseId)
        data.addProperty(KEY_HOUSETYPE, houseType)
        return data
    }

    companion object {
        const val KEY_COVER = "cover"
        const val KEY_TITLE = "title"
        const val KEY_ADDRESS = "address"
        const val KEY_PRICR = "price"
        const val KEY_HOUSRID = "houseId"
        const val KEY_HOUSETYPE = "houseType"
    }
}
