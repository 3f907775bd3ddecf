package com.elsaren.test

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import android.support.v7.widget.RecyclerView
import com.elsaren.app.R
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** The phone's pictures the super-app side's screens pick: a QR picture, the media store the gallery lists, a pick. */
object SuperApp {


    /** A picture in the phone's camera folder, a QR code of [text] (white with black modules). */
    fun qrPicture(text: String): File {
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240)
        val image = BufferedImage(matrix.width, matrix.height, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until matrix.width) for (y in 0 until matrix.height) image.setRGB(x, y, if (matrix[x, y]) 0 else 0xFFFFFF)
        val dir = File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM/Camera").apply { mkdirs() }
        return File(dir, "qr${text.hashCode()}.png").also { ImageIO.write(image, "png", it) }
    }

    /** The pictures the phone's media store lists (what the gallery shows). */
    fun mediaStore(vararg pictures: File) {
        MediaPictures.pictures = pictures.toList()
        Robolectric.setupContentProvider(MediaPictures::class.java, MediaStore.AUTHORITY)
    }

    /** The gallery that [from] opened for a result: its first picture picked, the result handed back to [from]. */
    fun pickFromGallery(from: Activity) {
        val request = shadowOf(from).nextStartedActivityForResult
        shadowOf(from).nextStartedActivity
        val gallery = Launcher.start(request.intent)
        val pictures = gallery.findViewById<RecyclerView>(R.id.galleryRecycler)
        idleUntil { pictures.isShown && pictures.childCount > 0 }
        pictures.getChildAt(0).performClick()
        shadowOf(from).receiveResult(request.intent, shadowOf(gallery).resultCode, shadowOf(gallery).resultIntent)
        Launcher.idle()
    }

    /** The media store's pictures table: each picture's path (the DATA column). */
    class MediaPictures : ContentProvider() {
        companion object {
            var pictures: List<File> = emptyList()
        }

        override fun onCreate() = true

        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor =
            MatrixCursor(arrayOf(MediaStore.Images.Media.DATA)).apply { pictures.forEach { addRow(arrayOf(it.path)) } }

        override fun getType(uri: Uri): String? = null

        override fun insert(uri: Uri, values: ContentValues?): Uri? = null

        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0

        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }
}
