package com.elsaren.estate.bean

import com.base.library.toList
import com.elsaren.estate.enum_.HouseType

abstract class HouseBean {

    private var id: String? = null//房源ID
    private var logo: String? = null//房源logo
    private var title: String? = null
    private var address: String? = null
    private var tags: String? = null//标签字符串
    private var tagList: List<String>? = null//tags List 格式
    val isVideo: Int = 0//视频标记
    val isVR: Int = 0//VR标记

    abstract val type: HouseType

    open fun getHouseId(): String? {
        return id
    }

    open fun getIcon(): String? {
        return logo
    }

    open fun getHouseTitle(): String? {
        return title
    }

    open fun getHouseAddress(): String? {
        return address
    }

    abstract fun getPrice(): String?

    abstract fun getDesc(): String?

    open fun getTagsStr(): String? {
        return tags
    }

    /**
     * Parses getTagsStr() on the first call only; the result, an empty list when no tag string
     * exists, is cached in tagList and returned afterwards.
     */
    fun getTags(): List<String> {
        tagList?.let { return@getTags it }//有缓存
        //获取到 标签字符串
        var list: ArrayList<String>? = getTagsStr()?.let { it.toList() }
        if (null == list) list = ArrayList()//没有就默认集合
        tagList = list

        return list
    }


}
