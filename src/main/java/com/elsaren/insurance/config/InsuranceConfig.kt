/*
 * Shared string key constants, where each value equals its own name.
 */
package com.elsaren.insurance.config

object InsuranceConfig {

    const val Index = "Index"
    const val ID = "ID"
    const val Event = "Event"
    const val Url = "Url"
    const val Title = "Title"
    const val ProductName = "ProductName"
    const val Phone = "Phone"
    const val ShareUrl = "ShareUrl"

}
