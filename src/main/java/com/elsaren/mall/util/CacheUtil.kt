/*
 * Measures and empties the app's internal and external cache directories. The external directory
 * counts only while external storage is mounted. Sizes are summed in bytes and formatted by
 * getFormatSize.
 */
package com.elsaren.mall.util

import android.content.Context
import android.os.Environment
import com.base.library.utils.FileUtils
import java.io.File
import java.math.BigDecimal

/**
 * 应用缓存：内部缓存目录和外部缓存目录的大小、清理
 */
object CacheUtil {

    /** 缓存总大小，如 "1.25MB" */
    fun getTotalCacheSize(context: Context): String {
        var size = FileUtils.getFileOrDirSize(context.cacheDir)
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            size += FileUtils.getFileOrDirSize(context.externalCacheDir)
        }
        return getFormatSize(size.toDouble())
    }

    /** 清空内部缓存目录和外部缓存目录的内容（目录本身保留） */
    fun clearAllCache(context: Context) {
        deleteDirContent(context.cacheDir)
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            deleteDirContent(context.externalCacheDir)
        }
    }

    private fun deleteDirContent(dir: File?) {
        // Recurses first so each subdirectory is empty before its own delete; a null directory or
        // a null listing does nothing.
        dir?.listFiles()?.forEach {
            if (it.isDirectory) deleteDirContent(it)
            it.delete()
        }
    }

    private fun getFormatSize(size: Double): String {
        val units = arrayOf("KB", "MB", "GB", "TB")
        // size is in bytes; e.g. 1,310,720 bytes is 1280 KB, divided once more to 1.25, giving
        // "1.25MB". Anything under 1 KB gives "0KB", and TB is the largest unit.
        var value = size / 1024
        if (value < 1) return "0KB"
        var unit = 0
        while (value >= 1024 && unit < units.size - 1) {
            value /= 1024
            unit++
        }
        return BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[unit]
    }
}
