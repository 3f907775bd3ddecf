/*
 * Deletes a named file from the FileUtils download cache directory and returns false when the path
 * is missing, is not a regular file, or deletion throws a SecurityException.
 */
package com.velnoria.download

import com.base.library.utils.FileUtils
import java.io.File

object Constant {
    fun deleteFile(fileName: String): Boolean {
        val sm = SecurityManager()
        val file = File(FileUtils.getSdCacheFilePath(FileUtils.download, fileName))
        if (!file.exists()) {
            return false
        }
        sm.checkDelete(file.toString())
        if (!file.isFile) {
            return false
        }
        var result = true
        try {
            file.delete()
        } catch (e: SecurityException) {
            e.printStackTrace()
            result = false
        }
        return result
    }
}
