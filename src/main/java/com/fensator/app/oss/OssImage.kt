package com.fensator.app.oss

import android.content.Context

/**
 * 一张待上传的图片：key 为调用方用来归类结果的名字（如请求字段名），path 为本地文件。
 * 上传成功后 remotePath 为存储里的对象名（BaseGlideApp.ossUrl 里的 %s）
 */
class OssImage(val key: String, val path: String) {

    var remotePath: String? = null

    /** 上传的本地文件 */
    fun getUpLoadPath(context: Context): String = path
}
