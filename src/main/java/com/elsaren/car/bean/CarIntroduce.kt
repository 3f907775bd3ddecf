/*
 * Introduction payload with text contents, an h5 url and a pictures string, all of them nullable.
 */
package com.elsaren.car.bean

class CarIntroduce {
    // 简介
    val contents: String? = null
    // h5路径
    val url: String? = null
    // 车图片
    val pictures: String? = null
}
