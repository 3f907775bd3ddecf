/*
 * Shrinks an image file in two passes, a power-of-two sample size at decode time and then an exact
 * scale, and writes the result as a JPEG.
 */
package com.base.library.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * **Description:** 图片压缩
 */
object BitmapUtils {

    /** 压缩后长边的最大像素 */
    private const val MAX_SIDE = 1280

    /** JPEG 质量 */
    private const val QUALITY = 80

    /**
     * 把 [srcPath] 的图片缩小到长边不超过 1280 像素，以 JPEG 质量 80 写到 [destPath]；
     * [deleteSrc] 时成功后删除原图。返回是否成功。
     */
    fun compressBitmap(srcPath: String, destPath: String, deleteSrc: Boolean): Boolean {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        // The bounds-only decode reads the size without allocating pixels; an unreadable file
        // leaves the sizes non-positive, so the method returns false.
        BitmapFactory.decodeFile(srcPath, options)
        if (options.outWidth <= 0 || options.outHeight <= 0) return false
        var sampleSize = 1
        // The sample size doubles while the halved long side still reaches 1280. Example: for a
        // 5000-pixel side it stops at 2, since 5000 / 4 = 1250, so the image decodes at about 2500
        // and is then scaled down to 1280.
        while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= MAX_SIDE) {
            sampleSize *= 2
        }
        options.inJustDecodeBounds = false
        options.inSampleSize = sampleSize
        var bitmap = BitmapFactory.decodeFile(srcPath, options) ?: return false
        val longSide = Math.max(bitmap.width, bitmap.height)
        if (longSide > MAX_SIDE) {
            val scale = MAX_SIDE.toFloat() / longSide
            val scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.width * scale), Math.round(bitmap.height * scale), true)
            // createScaledBitmap can return the same bitmap, which must not be recycled before it
            // is written.
            if (scaled != bitmap) bitmap.recycle()
            bitmap = scaled
        }
        val dest = File(destPath)
        dest.parentFile?.mkdirs()
        val ok = try {
            FileOutputStream(dest).use { bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, it) }
        } catch (e: IOException) {
            false
        } finally {
            bitmap.recycle()
        }
        if (ok && deleteSrc) File(srcPath).delete()
        return ok
    }
}
