/*
 * Groups compile-time string constants used as shared keys, so every caller spells each key the
 * same way.
 */
package com.elsaren.mall.config

object MallConfig {

    const val Location = "Location"

    const val IsOffLine = "IsOffLine"

    const val IsFirst = "IsFirst"

    const val Cities = "Cities"
    const val Area = "Area"

    /**
     * The value is capitalised as LoginData and differs from the constant's name, so look it up
     * through this constant, not the literal name.
     */
    const val loginData = "LoginData"

    const val loadUrlTitle = "loadUrlTitle"

    const val URL = "URL"
    const val TITLE = "TITLE"
    const val BEAN = "BEAN"
    const val TYPE = "TYPE"
    const val ID = "ID"
    const val KEYWORD = "KEYWORD"
    const val CLASSID = "CLASSID"
    const val EVENT = "EVENT"

}
