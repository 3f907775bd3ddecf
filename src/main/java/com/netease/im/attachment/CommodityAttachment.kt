/*
 * Holds a commodity's image URL, name, price and ID, read from and written to a JSON object under
 * the keys in the companion object.
 */
package com.netease.im.attachment

import com.google.gson.JsonNull
import com.google.gson.JsonObject

class CommodityAttachment : CustomAttachment(2) {

    var icon: String? = null
    var name: String? = null
    var price: String? = null
    var id: String? = null

    override fun parseData(data: JsonObject?) {
        if (data != null) {
            // An explicit JSON null becomes null; any other value is read with asString, so a
            // number arrives as its text form.
            icon = if (data.get(Icon) is JsonNull) null else data.get(Icon).asString
            name = if (data.get(Name) is JsonNull) null else data.get(Name).asString
            price = if (data.get(Price) is JsonNull) null else data.get(Price).asString
            id = if (data.get(CommodityId) is JsonNull) null else data.get(CommodityId).asString
        }
    }

    override fun packData(): JsonObject {
        val data = JsonObject()
        // Gson stores a null String as JSON null, which parseData reads back as null.
        data.addProperty(Icon, icon)
        data.addProperty(Name, name)
        data.addProperty(Price, price)
        data.addProperty(CommodityId, id)
        return data
    }

    companion object {
        const val Icon = "commodityImageUrl"
        const val Name = "commodityName"
        const val Price = "commodityPrice"
        const val CommodityId = "commodityID"
    }
}
