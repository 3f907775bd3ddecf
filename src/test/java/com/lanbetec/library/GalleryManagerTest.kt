/*
 * Tests GalleryManager's pick flow end to end. chooseImageStore starts GallerySingleUI for a
 * result, the gallery lists pictures through a provider registered under the media store
 * authority, and the user picks a folder and then a picture. The gallery's result, handed to
 * onActivityResult, must reach the listener as a path. The provider and its cursor must be
 * registered before the gallery activity is built, since the gallery lists its pictures from that
 * provider.
 */
package com.lanbetec.library

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.database.MatrixCursor
import android.provider.MediaStore
import android.support.v7.widget.RecyclerView
import android.view.View
import com.base.library.R
import com.base.library.ui.BaseUI
import com.elsaren.test.idleUntil
import com.lanbetec.library.ui.GallerySingleUI
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GalleryManagerTest {
    /** The device's media store: the pictures on this phone. */
    class Pictures : ContentProvider() {
        var cursor: Cursor? = null
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?) = cursor
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    /**
     * Lays the list out at 1080 by 1920 so a view holder exists at the position before its item
     * view is clicked.
     */
    private fun RecyclerView.click(position: Int) {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    @Test
    fun theGalleryHandsThePickedPictureToTheListener() {
        val host = Robolectric.buildActivity(BaseUI::class.java).setup().get()
        // The read-storage permission is granted before choosing, so the gallery can read the
        // pictures.
        shadowOf(host.application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        val picked = ArrayList<Pair<Any?, String>>()
        val manager = GalleryManager(host)
        manager.setGalleryResultListener(object : GalleryManager.GalleryResultListener {
            override fun photoResult(tag: Any?, path: String) {
                picked.add(tag to path)
            }
        })
        manager.chooseImageStore()
        val request = shadowOf(host).nextStartedActivityForResult
        assertEquals(GallerySingleUI::class.java.name, request.intent.component!!.className)

        // Two pictures, each with a path and a modified time. The Camera one is newer (2 against
        // 1), so its folder opens first, and Shop comes second in the folder list.
        val images = MatrixCursor(arrayOf(MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_MODIFIED))
        images.addRow(arrayOf("/sdcard/DCIM/Camera/b.jpg", 2))
        images.addRow(arrayOf("/sdcard/Pictures/Shop/a.jpg", 1))
        Robolectric.buildContentProvider(Pictures::class.java).create(MediaStore.AUTHORITY).get().cursor = images
        val gallery = Robolectric.buildActivity(GallerySingleUI::class.java, request.intent).setup().get()
        val grid = gallery.findViewById<RecyclerView>(R.id.galleryRecycler)
        idleUntil { grid.visibility == View.VISIBLE }   // the newest picture's folder (Camera) first
        gallery.onBackPressed()                         // back to the folders: Camera, Shop
        // Position 1 is the Shop folder; its only picture, at position 0, is a.jpg, which the
        // listener must receive with a null tag.
        gallery.findViewById<RecyclerView>(R.id.folderRecycler).click(1)
        grid.click(0)
        assertTrue(gallery.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).resultCode)

        // The result is passed back by hand with the request's own code, just as the host activity
        // would forward it.
        manager.onActivityResult(request.requestCode, Activity.RESULT_OK, shadowOf(gallery).resultIntent)
        assertEquals(listOf(null to "/sdcard/Pictures/Shop/a.jpg"), picked)
    }
}
