package com.lanbetec.library.bean

/**
 * 图库中的一个图片目录
 */
open class ImageFolder {
    /** 排序：目录第一次出现的先后 */
    var sort: Int = 0

    /** 目录名 */
    var name: String? = null

    /** 目录下图片的路径 */
    val picturesPaths: MutableList<String> = ArrayList()

    /** 封面：第一张图片 */
    val firstImagePath: String?
        get() = picturesPaths.firstOrNull()
}
