/*
 * Lets the user pick one image from device storage and returns its path as the result Intent's
 * data. Two lists, a thumbnail grid and a folder list, stay hidden while a background MediaStore
 * query runs. The query groups image paths by parent directory, newest modified first, and puts a
 * recent-images folder in front when it has entries. Back-presses switch from the grid to the
 * folder list, and a folder click switches back to the grid. The query is cancelled in onDestroy.
 */
package com.lanbetec.library.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.base.library.R
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.GridDecoration
import com.base.library.config.divider.LinearDecoration
import com.base.library.setMultipleClick
import com.base.library.ui.ActionBarUI
import com.base.library.utils.DisplayUtil
import com.base.library.utils.FileUtils
import com.base.library.utils.GlideUtil
import com.lanbetec.library.adapter.GalleryFolderAdapter
import com.lanbetec.library.bean.ImageFolder
import java.io.File
import java.util.ArrayList
import java.util.Comparator
import java.util.LinkedHashMap
import java.util.concurrent.Future
import kotlinx.android.synthetic.main.ui_gallery_single.*
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * 选择图片
 */
class GallerySingleUI : ActionBarUI() {
    /**
     * Handle to the background load, kept so onDestroy can cancel it.
     */
    private var loadAsync: Future<Unit>? = null
    private lateinit var galleryAdapter: GalleryAdapter
    private lateinit var foldersAdapter: GalleryFolderAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDefaultActionBarBg(android.R.color.white)
        setContentView(R.layout.ui_gallery_single)

        titleHelper.apply {
            setLightMode(false)

            showBack(true, 0)
            showTitle(true, "图库")
            setActionBarLine(true)
        }

        // Both lists stay hidden until loadImage delivers data, so only tvHint shows while
        // loading.
        galleryRecycler.visibility = View.GONE
        folderRecycler.visibility = View.GONE

        galleryRecycler.layoutManager = GridLayoutManager(this, 3)
        val gap = DisplayUtil.dp2px(2.5f)
        galleryRecycler.addItemDecoration(GridDecoration(this).setDivider(gap, gap))
        // Tapping a thumbnail parses its path into a Uri, returns it with RESULT_OK, and closes
        // the screen.
        galleryAdapter = GalleryAdapter { path ->

            val data = Intent()
            data.data = Uri.parse(path)

            setResult(Activity.RESULT_OK, data)
            finish()
        }
        galleryRecycler.adapter = galleryAdapter

        folderRecycler.layoutManager = LinearLayoutManager(this)
        folderRecycler.addItemDecoration(LinearDecoration(this)
            .setDivider(DisplayUtil.dp2px(0.5f))
            .setColor(R.color.line))


        // Selecting a folder swaps the folder list for the grid; scrolling to 0 is skipped for an
        // empty folder, which has no position 0.
        foldersAdapter = GalleryFolderAdapter(this) {
            galleryAdapter.resetNotify(it.picturesPaths)
            folderRecycler.visibility = View.GONE
            galleryRecycler.visibility = View.VISIBLE

            if (it.picturesPaths.isNotEmpty()) {
                galleryRecycler.scrollToPosition(0)
            }
        }
        folderRecycler.adapter = foldersAdapter

        loadImage()
    }


    override fun leftClick(v: View) {
        onBackPressed()
    }

    /**
     * Closes the Activity only when the folder list is already visible; otherwise it hides the
     * grid and reveals the folder list, so back from the grid goes up one level.
     */
    override fun onBackPressed() {
        if (folderRecycler.visibility == View.VISIBLE) {
            super.onBackPressed()
            return
        }

        galleryRecycler.visibility = View.GONE
        folderRecycler.visibility = View.VISIBLE
    }

    override fun onDestroy() {
        // Passing true to cancel interrupts the query thread if it is still running.
        loadAsync?.cancel(true)
        loadAsync = null
        super.onDestroy()
    }


    /**
     * 加载本地图片
     */
    private fun loadImage() {
        tvHint.visibility = View.VISIBLE
        tvHint.text = "正在加载..."

        // The query orders rows by DATE_MODIFIED descending, so every folder's paths and the
        // recent folder come out newest first.
        loadAsync = doAsync {
            val mGruopMap = LinkedHashMap<String, ImageFolder>()
            val galleryList = ArrayList<ImageFolder>()

            val latestFolder = ImageFolder()
            val cursor = MediaStore.Images.Media.query(
                contentResolver
                , MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc")
            try {
                while (cursor != null && cursor.moveToNext()) {
                    // Rows whose DATA column is null are skipped.
                    val path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)) ?: continue
                    val file = File(path)

                    // Folders are keyed by parent directory path; sort gets the map size at
                    // creation, so the folder holding the newest image gets 0, the next new
                    // directory 1, and so on.
                    var imageFolder = mGruopMap[file.parent]
                    if (imageFolder == null) {
                        imageFolder = ImageFolder().apply {
                            this.sort = mGruopMap.size
                            this.name = file.parentFile.name
                            this.picturesPaths.add(path)
                        }

                        mGruopMap[file.parent] = imageFolder
                    } else {
                        imageFolder.picturesPaths.add(path)
                    }

                    //这里过滤获取最近添加 (用开始定义的集合来放即可)
                    val fileSize = FileUtils.getFileOrDirSize(file)
                    // The check is strict: a size of exactly 10240 is left out of the recent
                    // folder, while 10241 is included, though the image always stays in its own
                    // directory folder.
                    if (fileSize > 10240) {
                        latestFolder.picturesPaths.add(path)
                    }
                }
            } finally {
                cursor?.close()
            }

            for (entity in mGruopMap.entries) {
                galleryList.add(entity.value)
            }

            //排序相关
            galleryList.sortWith(Comparator { x, y -> if (x.sort > y.sort) 1 else -1 })


            // Inserted at index 0 only when non-empty, so galleryList[0] is the recent folder when
            // present, otherwise the folder with the newest image.
            if (latestFolder.picturesPaths.size > 0) {
                latestFolder.name = "最近添加"
                galleryList.add(0, latestFolder)
            }

            uiThread {
                if (galleryList.isEmpty()) {
                    tvHint.text = "没有搜索到图片!!"
                } else {
                    tvHint.visibility = View.GONE
                    // The grid opens on the first folder of the list.
                    galleryAdapter.resetNotify(galleryList[0].picturesPaths)
                    foldersAdapter.resetNotify(galleryList)

                    galleryRecycler.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * 相册
     */
    inner class GalleryAdapter(val onSelect: (String) -> Unit) : BaseRecyclerAdapter<String>(this@GallerySingleUI) {


        /**
         * Each item uses the item_gallery layout.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val itemView = LayoutInflater.from(mContext).inflate(R.layout.item_gallery, parent, false)
            return RecyclerHolder(itemView)
        }

        /**
         * Hides the check view, loads the path through GlideUtil, and sends the path to onSelect
         * on click.
         */
        override fun onBindViewHolder(holder: RecyclerHolder, bean: String) {
            holder.setVisibility(R.id.check, View.GONE)
            GlideUtil.load(mContext, bean, holder.getView(R.id.ivImage))

            holder.itemView.setMultipleClick {
                onSelect(bean)
            }
        }
    }
}
