/*
 * Builds cache file paths under a fixed root folder on external storage, and sums the size of a
 * file or a folder tree.
 */
package com.base.library.utils

import android.os.Environment
import java.io.File

/**
 * **Description:** 存储卡上的缓存文件：<存储卡>/JiaJiaLe/<目录>/<文件名>
 */
object FileUtils {

    /** 根目录名 */
    private const val ROOT = "JiaJiaLe"

    /** 保存的图片 */
    const val PHOTO = "photo"

    /** 裁剪、压缩后的图片 */
    const val THUMB = "thumb"

    /** 下载的文件 */
    const val download = "download"

    /** 缓存文件的完整路径，所在目录不存在时创建 */
    fun getSdCacheFilePath(dirName: String, fileName: String?): String {
        val dir = File(File(Environment.getExternalStorageDirectory(), ROOT), dirName)
        if (!dir.exists()) dir.mkdirs()
        // A null fileName gives the directory's own path.
        return File(dir, fileName ?: "").absolutePath
    }

    /** 文件或目录（含所有子文件）的字节数，不存在时为 0 */
    fun getFileOrDirSize(file: File?): Long {
        if (file == null || !file.exists()) return 0
        if (file.isFile) return file.length()
        var size = 0L
        // Folders are summed recursively; when listFiles returns null for an unreadable folder, it
        // adds nothing.
        file.listFiles()?.forEach { size += getFileOrDirSize(it) }
        return size
    }
}
