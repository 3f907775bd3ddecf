// Stand-in for the picker screen of the image picker library (com.library.imagepicker, not served
// here). It lists the images (and videos, when asked) of the device's media store, newest first, in
// a grid with a checkbox on each, lets the user choose up to the maximum count, take a photo when the
// camera is shown, and returns the chosen paths under ImagePicker.EXTRA_SELECT_IMAGES.
// Must be registered in the manifest: <activity android:name="com.library.imagepicker.activity.ImagePickerActivity"/>
package com.library.imagepicker.activity

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.library.imagepicker.ImagePicker
import java.io.File
import java.io.FileOutputStream

class ImagePickerActivity : Activity() {

    private val picker = ImagePicker.getInstance()
    private val items = ArrayList<String>()
    private val selected = ArrayList<String>()
    private lateinit var adapter: MediaAdapter
    private lateinit var confirm: Button
    private lateinit var hint: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        selected.addAll(picker.imagePaths)
        val dp = resources.displayMetrics.density

        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(Color.WHITE)

        val bar = LinearLayout(this)
        bar.gravity = Gravity.CENTER_VERTICAL
        bar.setPadding((8 * dp).toInt(), 0, (8 * dp).toInt(), 0)
        val back = TextView(this)
        back.text = "返回"
        back.setPadding(0, 0, (12 * dp).toInt(), 0)
        back.setOnClickListener { finish() }
        bar.addView(back)
        val title = TextView(this)
        title.text = picker.title ?: ""
        title.textSize = 18f
        bar.addView(title, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        confirm = Button(this)
        confirm.setOnClickListener { finishWithResult() }
        bar.addView(confirm)
        root.addView(bar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (52 * dp).toInt()))

        hint = TextView(this)
        hint.gravity = Gravity.CENTER
        hint.text = "正在加载..."
        root.addView(hint, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        val grid = GridView(this)
        grid.numColumns = 3
        grid.horizontalSpacing = (2 * dp).toInt()
        grid.verticalSpacing = (2 * dp).toInt()
        adapter = MediaAdapter()
        grid.adapter = adapter
        root.addView(grid, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))

        setContentView(root)
        updateConfirm()
        loadMedia()
    }

    override fun onDestroy() {
        picker.imageLoader?.clearMemoryCache(this)
        super.onDestroy()
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_CAMERA || resultCode != RESULT_OK) return
        val photo = data?.extras?.get("data") as? Bitmap ?: return
        val dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: filesDir
        val file = File(dir, "IMG_${System.currentTimeMillis()}.jpg")
        try {
            FileOutputStream(file).use { photo.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        } catch (e: Exception) {
            Log.w(TAG, "could not save the photo", e)
            return
        }
        items.add(0, file.absolutePath)
        if (selected.size < picker.maxCount) selected.add(file.absolutePath)
        adapter.notifyDataSetChanged()
        updateConfirm()
    }

    private fun loadMedia() {
        val showImage = picker.showImage
        val showVideo = picker.showVideo
        Thread {
            val found = ArrayList<Pair<String, Long>>()
            if (showImage) found.addAll(query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI))
            if (showVideo) found.addAll(query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI))
            found.sortByDescending { it.second }
            runOnUiThread {
                if (isFinishing) return@runOnUiThread
                items.clear()
                found.mapTo(items) { it.first }
                hint.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
                hint.text = "没有找到图片"
                adapter.notifyDataSetChanged()
            }
        }.start()
    }

    /** Paths and modification times of the media files in the store at [uri]. */
    private fun query(uri: Uri): List<Pair<String, Long>> {
        val result = ArrayList<Pair<String, Long>>()
        try {
            contentResolver.query(
                uri, arrayOf(MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_MODIFIED),
                null, null, MediaStore.MediaColumns.DATE_MODIFIED + " DESC"
            )?.use { c ->
                val pathColumn = c.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)
                val dateColumn = c.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_MODIFIED)
                while (c.moveToNext()) {
                    val path = c.getString(pathColumn) ?: continue
                    result.add(path to c.getLong(dateColumn))
                }
            }
        } catch (e: Exception) {
            Log.w(TAG, "media store query failed: $uri", e)
        }
        return result
    }

    private fun toggle(path: String) {
        if (!selected.remove(path)) {
            if (selected.size >= picker.maxCount) {
                Toast.makeText(this, "最多选择${picker.maxCount}张", Toast.LENGTH_SHORT).show()
            } else {
                selected.add(path)
            }
        }
        // Rebinding puts each checkbox back in line with the selection.
        adapter.notifyDataSetChanged()
        updateConfirm()
    }

    private fun updateConfirm() {
        confirm.text = "确定(${selected.size}/${picker.maxCount})"
        confirm.isEnabled = selected.isNotEmpty()
    }

    private fun finishWithResult() {
        setResult(RESULT_OK, Intent().putStringArrayListExtra(ImagePicker.EXTRA_SELECT_IMAGES, ArrayList(selected)))
        finish()
    }

    private fun openCamera() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (intent.resolveActivity(packageManager) == null) {
            Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show()
            return
        }
        startActivityForResult(intent, REQUEST_CAMERA)
    }

    private fun preview(path: String) {
        val dialog = Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        val image = ImageView(this)
        image.scaleType = ImageView.ScaleType.FIT_CENTER
        image.setOnClickListener { dialog.dismiss() }
        dialog.setContentView(image)
        loadInto(image, path, true)
        dialog.show()
    }

    private fun loadInto(image: ImageView, path: String, full: Boolean) {
        val loader = picker.imageLoader
        when {
            loader == null -> image.setImageURI(Uri.fromFile(File(path)))
            full -> loader.loadPreImage(image, path)
            else -> loader.loadImage(image, path)
        }
    }

    private inner class MediaAdapter : BaseAdapter() {
        private val cameraOffset get() = if (picker.showCamera) 1 else 0

        override fun getCount(): Int = items.size + cameraOffset

        override fun getItem(position: Int): Any? = if (position < cameraOffset) null else items[position - cameraOffset]

        override fun getItemId(position: Int): Long = position.toLong()

        override fun getViewTypeCount(): Int = 2

        override fun getItemViewType(position: Int): Int = if (position < cameraOffset) 0 else 1

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            if (position < cameraOffset) {
                val cell = convertView as? SquareFrame ?: SquareFrame(this@ImagePickerActivity).apply {
                    setBackgroundColor(Color.DKGRAY)
                    addView(TextView(context).apply {
                        text = "拍照"
                        setTextColor(Color.WHITE)
                        gravity = Gravity.CENTER
                    }, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                }
                cell.setOnClickListener { openCamera() }
                return cell
            }
            val cell = convertView as? SquareFrame ?: SquareFrame(this@ImagePickerActivity).apply {
                addView(ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                addView(CheckBox(context), FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
            }
            val path = items[position - cameraOffset]
            val image = cell.getChildAt(0) as ImageView
            val check = cell.getChildAt(1) as CheckBox
            loadInto(image, path, false)
            image.setOnClickListener { preview(path) }
            check.isChecked = selected.contains(path)
            check.setOnClickListener { toggle(path) }
            return cell
        }
    }

    /** A grid cell as tall as it is wide. */
    private class SquareFrame(context: Context) : FrameLayout(context) {
        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec)
        }
    }

    private companion object {
        const val TAG = "ImagePicker"
        const val REQUEST_CAMERA = 0x1f01
    }
}
