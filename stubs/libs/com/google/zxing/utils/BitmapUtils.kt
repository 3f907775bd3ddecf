// Stand-in for com.google.zxing.utils.BitmapUtils of the zxing scanner helpers (not in zxing core,
// not served here). A working replacement: reads a picture file scaled down for decoding.
package com.google.zxing.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory

object BitmapUtils {

    /** Longest side the decoded picture is brought down to (by powers of two). */
    private const val MAX_SIDE = 1024

    /** The picture at [path], subsampled so that neither side is much above MAX_SIDE; null if unreadable. */
    @JvmStatic
    fun getCompressedBitmap(path: String?): Bitmap? {
        if (path.isNullOrEmpty()) return null
        val bounds = BitmapFactory.Options()
        bounds.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, bounds)
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
        var sample = 1
        while (maxOf(bounds.outWidth, bounds.outHeight) / (sample * 2) >= MAX_SIDE) sample *= 2
        val options = BitmapFactory.Options()
        options.inSampleSize = sample
        return BitmapFactory.decodeFile(path, options)
    }
}
