package com.fensator.app.oss

/**
 * OSSHelper2 的上传回调（主线程）
 */
interface UpLoadListener {
    /** 已上传 successCount 张，共 count 张 */
    fun progress(successCount: Int, count: Int)

    /** 全部成功时 success 为 true，urlList 为传入的图片（已填 remotePath）；失败时 urlList 为 null，message 为原因 */
    fun callback(success: Boolean, urlList: List<OssImage>?, message: String)
}
