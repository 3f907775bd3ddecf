/*
 * Gathers string key constants in one object. Each value is spelled exactly like its constant
 * name, so callers share one spelling instead of repeating literals.
 */
package com.base.library.config

object JiaJiaLeConfig {
    /**
     * 用户的基础信息
     */
    const val userInfo = "userInfo"

    /**
     * 选择的城市
     */
    const val city = "city"

    /**
     * 定位
     */
    const val loaction = "loaction"

    const val Index = "Index"
    const val CityList = "CityList"
    const val AreaList = "AreaList"
    const val Url = "Url"

    const val Privacy = "Privacy"
    const val Hobby = "Hobby"


    const val Enable = "Enable"
    const val Title = "Title"

    const val Event = "Event"

    /**
     * 登录时的信息
     */
    const val loginData = "loginData"

    /**
     * 登录时的信息
     */
    const val IMLoginInfo = "IMLoginInfo"

    /**
     * 所有的城市列表
     */
    const val citiesJson = "citiesJson"
}
