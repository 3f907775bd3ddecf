package com.elsaren.test

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import com.elsaren.app.R
import com.elsaren.app.ui.AppHomeUI
import com.elsaren.app.ui.RegisterUI
import com.fensator.app.JiaJiaLeApplication
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/**
 * The super-app side's screens as a user meets them: text that shows, the row or button that holds it, a home page,
 * and the phone's pictures the gallery lists.
 */
object SuperApp {
    /**
     * The super-app home as [Journey.superAppHome] reaches it, waiting for the code the server has really sent: Journey
     * looks at /__sms once and may read its "no code yet" answer (code 404) before the app's request has arrived.
     */
    fun home(asBuyer: Boolean = false, phone: String = "13900000009"): AppHomeUI {
        val mall = Journey.mallHome()
        Journey.tabs(mall)[3].performClick()
        val login = Journey.loginScreen(mall)
        login.findViewById<View>(R.id.btnRegister).performClick()
        val register = Launcher.next(login) as RegisterUI
        register.findViewById<EditText>(R.id.etPhone).setText(phone)
        register.findViewById<View>(R.id.btnVerification).performClick()
        idleUntil { Backend.sms(phone).contains("\"account\"") }
        register.findViewById<EditText>(R.id.etVerification).setText(Regex("\"code\":\"(\\d+)\"").findAll(Backend.sms(phone)).last().groupValues[1])
        register.findViewById<EditText>(R.id.etPass).setText(Journey.PASSWORD)
        register.findViewById<View>(R.id.btnRegister).performClick()
        val home = Launcher.awaitNext(register) as AppHomeUI
        Launcher.answerPermissions(home, true)
        idleUntil { JiaJiaLeApplication.city != null }
        if (asBuyer) {
            Journey.tabs(home).last().performClick()
            Launcher.idle()
            home.findViewById<View>(R.id.btnLogout).performClick()
            Journey.logIn(home)
        }
        return home
    }

    /** Waits until [text] shows under [root]; returns the view that shows it. */
    fun await(root: View, text: String): View {
        var found: View? = null
        idleUntil { found = Journey.viewWithText(root, text); found != null }
        return found!!
    }

    fun await(activity: Activity, text: String): View = await(activity.window.decorView, text)

    /** Taps what holds [text] once it shows under [root]: the view itself or the row, tab or button around it. */
    fun tap(root: View, text: String) {
        var view: View? = await(root, text)
        while (view != null && !view.hasOnClickListeners() && !view.isClickable) view = view.parent as? View
        view!!.performClick()
        Launcher.idle()
    }

    fun tap(activity: Activity, text: String) = tap(activity.window.decorView, text)

    /** The page of a home screen that is of type [T]. */
    inline fun <reified T : Fragment> page(host: FragmentActivity): T =
        host.supportFragmentManager.fragments.filterIsInstance<T>().single()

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
