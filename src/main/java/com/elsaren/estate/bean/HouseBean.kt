package com.elsaren.estate.bean

import com.base.library.toList
import com.google.gson.annotations.SerializedName
import com.elsaren.estate.enum_.HouseType

abstract class HouseBean {

    private var id: String? = null//房源ID
    private var logo: String? = null//房源logo
    private var title: String? = null
    private var address: String? = null
    @SerializedName("tags")
    private var tagsText: String? = null//标签字符串
    private var tagList: MutableList<String>? = null//tags List 格式
    val isVideo: Int = 0//视频标记
    val isVR: Int = 0//VR标记

    abstract val type: HouseType

    open val houseId: String?
        get() = id

    open val icon: String?
        get() = logo

    open val houseTitle: String?
        get() = title

    open val houseAddress: String?
        get() = address

    abstract val price: String?

    abstract val desc: String?

    open val tagsStr: String?
        get() = tagsText

    /**
     * Parses tagsStr on the first call only; the result, an empty list when no tag string
     * exists, is cached in tagList and returned afterwards.
     */
    val tags: MutableList<String>
        get() {
            tagList?.let { return it }//有缓存
            //获取到 标签字符串
            var list: ArrayList<String>? = tagsStr?.let { it.toList() }
            if (null == list) list = ArrayList()//没有就默认集合
            tagList = list

            return list
        }


}
