/*
 * Shows a full-screen, swipeable preview of images with a page counter. The start helper packs the
 * paths and starting index into a Serializable extra. onCreate reads that extra back, builds a
 * pager of zoomable PhotoViews loaded through GlideUtil and jumps to the given page. Tapping a
 * page closes the screen. A long press has Glide fetch the image as a Bitmap and hands it to
 * saveBitmap, which writes it to the photo cache folder and asks the media scanner to index it.
 */
package com.lanbetec.library.ui

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import com.base.library.R
import com.base.library.ui.FullUI
import com.base.library.utils.FileUtils
import com.base.library.utils.GlideUtil
import com.bm.library.PhotoView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import kotlinx.android.synthetic.main.ui_preview.*
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.Serializable

/**
 * 图片预览页面
 */
class PreviewUI : FullUI() {
    private var bean: PreviewList? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_preview)
        setDayStatus()
        // The non-nullable cast throws if the activity is opened without the extra that start
        // sets.
        bean = intent.getSerializableExtra(data) as PreviewList
        bean?.also {
            // The counter is hidden for zero or one image.
            if (it.imagePaths.size <= 1) {
                tvNum.visibility = View.GONE
            }
            // Page gap of 15dp in pixels, e.g. density 3.0 gives 45 px.
            viewPager.pageMargin = (this@PreviewUI.resources.displayMetrics.density * 15).toInt()
            viewPager.adapter = object : PagerAdapter() {
                override fun getCount(): Int {
                    return it.imagePaths.size
                }

                // Each page's PhotoView is also its key object, which isViewFromObject and
                // destroyItem depend on.
                override fun instantiateItem(container: ViewGroup, position: Int): Any {
                    val photoView = PhotoView(this@PreviewUI)
                    photoView.enable()
                    photoView.scaleType = ImageView.ScaleType.FIT_CENTER
                    GlideUtil.load(this@PreviewUI, it.imagePaths[position], photoView)
                    container.addView(photoView)
                    photoView.setOnClickListener { finish() }
                    var ref: Bitmap? = null
                    // Each successful delivery saves a new file, so repeated long presses save
                    // repeated copies.
                    val simpleTarget: SimpleTarget<Bitmap> = object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            ref = resource
                            saveBitmap(ref!!, System.currentTimeMillis().toString())
                        }
                    }
                    /**
                     * 长按保存图片
                     */
                    photoView.setOnLongClickListener { _ ->
                        Glide.with(this@PreviewUI).asBitmap().load(it.imagePaths[position]).into(simpleTarget);
                        // Returning false reports the long press as not consumed.
                        false
                    }
                    return photoView
                }

                override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                    container.removeView(obj as View)
                }

                override fun isViewFromObject(view: View, obj: Any): Boolean {
                    return view === obj
                }

            }
            viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {}

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                override fun onPageSelected(position: Int) {
                    // The counter is 1-based: selecting index 0 of 5 shows 1/5.
                    tvNum.text = String.format("%s/%s", position + 1, viewPager.adapter?.count)
                }
            })
            // ViewPager clamps an out-of-range index to the first or last page.
            viewPager.currentItem = it.position
            // Set here because onPageSelected does not fire when the start index equals the
            // current item, e.g. 0.
            tvNum.text = String.format("%s/%s", viewPager.currentItem + 1, viewPager.adapter?.count)
        }
    }

    /**
     * Compresses as PNG, where the quality value is ignored, into a time-named file. Returns its
     * Uri, or null with no toast when a file error occurs.
     */
    fun saveBitmap(bm: Bitmap, picName: String): Uri? {
        try {
            val sdCacheFilePath = FileUtils.getSdCacheFilePath(
                FileUtils.PHOTO,
                System.currentTimeMillis().toString() + ".jpg"
            )
            val file = File(sdCacheFilePath)
            if (!file.exists()) {  //文件不存在则创建
                // Parent folders must exist before createNewFile can succeed.
                file.parentFile.mkdirs()
                file.createNewFile()
            }
            val fos = FileOutputStream(file)
            bm.compress(Bitmap.CompressFormat.PNG, 100, fos)
            fos.flush()
            fos.close()
            // Asks the media scanner to index just this file so galleries can list it.
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            val photoPath = Uri.fromFile(file)
            intent.data = photoPath
            sendBroadcast(intent)
            Toast.makeText(this, "图片保存成功", Toast.LENGTH_SHORT).show()
            return photoPath
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Private, so only start creates it; Serializable so it can travel as an intent extra.
     */
    private class PreviewList(val imagePaths: List<String>, val position: Int = 0) :
        Serializable

    companion object {
        /**
         * Key shared by start and onCreate for the single extra.
         */
        private const val data = "data"
        fun start(context: Context, imagePaths: List<String>, position: Int = 0) {
            val intent = Intent(context, PreviewUI::class.java)
            val previewList = PreviewList(imagePaths, position)
            intent.putExtra(data, previewList)
            context.startActivity(intent)
        }
    }
}
