// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit, not served here): small image helpers.
package com.netease.nim.uikit.common.util.media

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.media.ExifInterface
import android.support.v4.content.ContextCompat
import com.netease.nim.uikit.api.NimUIKit
import java.io.IOException

object ImageUtil {
    /** The drawable resource as a bitmap (drawn when it is no bitmap file); null when it cannot be had. */
    @JvmStatic
    fun getBitmapFromDrawableRes(res: Int): Bitmap? {
        val context = NimUIKit.getContext()
        BitmapFactory.decodeResource(context.resources, res)?.let { return it }
        val drawable = ContextCompat.getDrawable(context, res) ?: return null
        val width = maxOf(drawable.intrinsicWidth, 1)
        val height = maxOf(drawable.intrinsicHeight, 1)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        drawable.setBounds(0, 0, width, height)
        drawable.draw(Canvas(bitmap))
        return bitmap
    }

    @JvmStatic
    fun isGif(extension: String?): Boolean = "gif".equals(extension, ignoreCase = true)

    /** Turns [bitmap] upright as the EXIF orientation of the file at [path] says. */
    @JvmStatic
    fun rotateBitmapInNeeded(path: String, bitmap: Bitmap?): Bitmap? {
        bitmap ?: return null
        val orientation = try {
            ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
        } catch (e: IOException) {
            ExifInterface.ORIENTATION_NORMAL
        }
        val degrees = when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90f
            ExifInterface.ORIENTATION_ROTATE_180 -> 180f
            ExifInterface.ORIENTATION_ROTATE_270 -> 270f
            else -> return bitmap
        }
        val matrix = Matrix().apply { postRotate(degrees) }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }
}
