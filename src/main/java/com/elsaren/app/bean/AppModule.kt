package com.elsaren.app.bean

import com.fensator.app.bean.AdvertGroup
import com.fensator.app.bean.AppBanner

/**
 * A module of the home page and the catalogue tree: its own entry (code, name, icon, tag), its
 * child entries (childNodes in the catalogue, module on the home tabs) and its advert groups.
 */
class AppModule {
    val applicationId: String = ""
    val code: String? = null
    val name: String? = null
    val icon: String? = null
    val tag: String? = null
    val childNodes: List<AppBanner>? = null
    val module: List<AppBanner>? = null
    val adGroup: List<AdvertGroup>? = null
}
