/*
 * Lets the user pick up to a maximum number of device images and sends the picks back through
 * EventBus. onCreate reads an optional ImagesEvent from the intent, seeds the shared selects list
 * from it, and wires a three-column image grid and a folder list. loadImage scans MediaStore on a
 * background thread, groups paths by parent directory, and hands the folders to both adapters on
 * the UI thread. The folder panel opens and closes through two slide animations whose listener
 * turns the buttons back on. Confirming writes selects into the event, posts it and finishes.
 */
package com.lanbetec.library.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.SimpleItemAnimator
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation

import com.base.library.R
import com.base.library.config.divider.DefaultItemDecoration
import com.base.library.config.divider.GridDecoration
import com.base.library.showToast
import com.base.library.ui.ActionBarUI
import com.base.library.utils.DisplayUtil
import com.base.library.utils.FileUtils
import com.lanbetec.library.adapter.GalleryAdapter
import com.lanbetec.library.adapter.GalleryFolderAdapter
import com.lanbetec.library.bean.ImageFolder
import com.lanbetec.library.event.ImagesEvent

import java.io.File
import java.util.concurrent.Future

import kotlinx.android.synthetic.main.ui_gallery.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

@Suppress("IMPLICIT_CAST_TO_ANY")
class GalleryUI : ActionBarUI() {

    companion object {
        /**
         * Intent extra key under which start stores the ImagesEvent and onCreate reads it back.
         */
        const val Event = "Event"
        /**
         * 事件源
         */
        fun start(context: Context, event: ImagesEvent?) {
            // The event may be null; then maxSize falls back to 9 and confirming posts nothing.
            val intent = Intent(context, GalleryUI::class.java)
            intent.putExtra(Event, event)
            context.startActivity(intent)
        }
    }

    /**
     * Selected paths in pick order, seeded from the incoming event. The grid adapter reads and
     * changes this list only through the listener below, and rightClick hands the list itself to
     * the event.
     */
    val selects = mutableListOf<String>()

    private lateinit var galleryAdapter: GalleryAdapter
    private lateinit var foldersAdapter: GalleryFolderAdapter

    private var animTranslateIn: Animation? = null
    private var animTranslateOut: Animation? = null
    private var event: ImagesEvent? = null
    private var maxSize = 0

    /**
     * Handle to the background scan, kept so onDestroy can cancel it.
     */
    private var loadAsync: Future<Unit>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDefaultActionBarBg(android.R.color.white)
        setContentView(R.layout.ui_gallery)
        titleHelper.setLightMode(false)
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "图库")

        event = intent.getSerializableExtra(Event) as ImagesEvent?
        event?.images?.let { selects.addAll(it) }
        // For example, with max 3 the add callback refuses a fourth path and shows a toast
        // instead.
        this.maxSize = event?.max ?: 9
        // The bottom bar stays hidden until the scan finds images, and the folder panel stays
        // hidden until it is opened.
        bottomLayout.visibility = View.GONE
        filterLayout.visibility = View.GONE
        initAnim()

        galleryRecycler.layoutManager = GridLayoutManager(this, 3)
        val dividerWidth = DisplayUtil.dp2px(2.5f)
        galleryRecycler.addItemDecoration(GridDecoration(this).setDivider(dividerWidth, dividerWidth))

        galleryAdapter = GalleryAdapter(this, object : GalleryAdapter.OnChooseChangeListener {

            override fun remove(path: String) {
                selects.remove(path)
                tvCount.text = String.format("已选择%s张", selects.size)
            }

            override fun add(path: String) {
                // At the limit the path is not added, but the count text is still rewritten with
                // the unchanged size. If the event brought in more paths than maxSize, every add
                // is refused.
                if (selects.size < maxSize) {
                    selects.add(path)
                } else {
                    this@GalleryUI.showToast(String.format("最多可选择%s张图片", maxSize))
                }
                tvCount.text = String.format("已选择%s张", selects.size)
            }
            override fun containsKey(path: String): Boolean {
                return selects.contains(path)
            }
        })

        galleryRecycler.adapter = galleryAdapter
        // Turning off change animations lets a toggled cell redraw without the default change
        // cross-fade. The cast requires the grid's item animator to be a SimpleItemAnimator.
        val anim = galleryRecycler.itemAnimator as SimpleItemAnimator
        anim.supportsChangeAnimations = false

        folderRecycler.layoutManager = LinearLayoutManager(this)
        folderRecycler.addItemDecoration(DefaultItemDecoration(this))
        // Picking a folder replaces the grid with that folder's paths, then closes the panel by
        // reusing the close-button handler.
        foldersAdapter = GalleryFolderAdapter(this) { imageFolder ->
            galleryAdapter.resetNotify(imageFolder.picturesPaths)
            foldersBtnClick(btnCloseFolders)
        }
        folderRecycler.adapter = foldersAdapter
        loadImage()

        btnCloseFolders.setOnClickListener(::foldersBtnClick)
        btnFolder.setOnClickListener(::foldersBtnClick)
    }

    /**
     * Both buttons stay unclickable until AnimListener.onAnimationEnd turns them back on, so a
     * second tap cannot start an overlapping slide.
     */
    private fun foldersBtnClick(view: View) {
        btnFolder.isClickable = false
        btnCloseFolders.isClickable = false
        when (view) {
            btnCloseFolders -> {//关闭
                folderRecycler.startAnimation(animTranslateOut)
            }
            btnFolder -> {//打开
                // btnFolder toggles: it closes the panel if it is shown and opens it otherwise.
                if (filterLayout.visibility == View.VISIBLE) {//显示了，关闭
                    folderRecycler.startAnimation(animTranslateOut)
                } else {//没显示
                    filterLayout.visibility = View.VISIBLE
                    folderRecycler.startAnimation(animTranslateIn)
                }
            }
        }
    }

    private fun initAnim() {
        // Slides in from one full view height below to its resting place. fillAfter keeps the
        // final position after the animation ends.
        animTranslateIn = TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f).apply {
            this.duration = 300
            this.fillAfter = true
            this.setAnimationListener(AnimListener(this))
        }
        // Slides down by one view height. Without fillAfter the view snaps back, but the listener
        // hides filterLayout when this animation ends.
        animTranslateOut = TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1.0f).apply {
            this.duration = 300
            this.setAnimationListener(AnimListener(this))
        }
    }

    /**
     * With no event, nothing is posted and the screen still closes.
     */
    override fun rightClick(v: View) {
        event?.apply {
            images = selects
            EventBus.getDefault().post(this)
        }
        finish()
    }

    override fun onDestroy() {
        loadAsync?.cancel(true)
        loadAsync = null
        super.onDestroy()
    }

    private fun loadImage() {
        tvHint.visibility = View.VISIBLE
        tvHint.text = "正在加载..."
        loadAsync = doAsync {
            // Keyed by parent directory path. Insertion order plus the sort index (the map size
            // when the folder was added) keep folders in first-seen order.
            val maps = LinkedHashMap<String, ImageFolder>()
            val result = mutableListOf<ImageFolder>()
            val recentAdd = ImageFolder()
            //扫描图片
            val cursor = MediaStore.Images.Media.query(contentResolver,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    null, null, null,
                    MediaStore.Images.Media.DATE_MODIFIED + " desc")
            try {
                while (cursor != null && cursor.moveToNext()) {
                    // Rows with a null DATA column are skipped.
                    val path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)) ?: continue
                    val file = File(path)

                    val folder = maps[file.parent]
                    if (folder == null) {
                        val f = ImageFolder()
                        f.sort = maps.size
                        f.name = file.parentFile.name
                        f.picturesPaths.add(path)
                        maps[file.parent] = f
                    } else {
                        folder.picturesPaths.add(path)
                    }

                    // Only files larger than 10 * 1024 = 10240 bytes go into the extra folder.
                    // Because of the query order, that list runs newest first.
                    if (FileUtils.getFileOrDirSize(file) > 10*1024) {
                        recentAdd.picturesPaths.add(path)
                    }
                }
            } finally {
                cursor?.close()
            }

            // The sort below compares the first-seen indexes, so it leaves this copied order as it
            // is.
            for (f in maps) {
                result.add(f.value)
            }

            //按目录排序
            result.sortWith(Comparator { p1, p2 ->
                if (p1.sort > p2.sort) 1 else -1
            })

            // The extra folder is placed first only when it is not empty. result[0] is therefore
            // that folder whenever any file is over 10240 bytes, and otherwise the first directory
            // seen.
            if (recentAdd.picturesPaths.size > 0) { //最近添加
                recentAdd.name = "最近添加"
                result.add(0, recentAdd)
            }

            uiThread {
                // When nothing is found, only the hint changes and the bottom bar stays hidden.
                if (result.size <= 0) {
                    tvHint.text = "没有搜索到图片!!"
                } else {
                    tvHint.visibility = View.GONE
                    bottomLayout.visibility = View.VISIBLE
                    galleryAdapter.resetNotify(result[0].picturesPaths)
                    tvCount.text = String.format("已选择%s张", selects.size)
                    foldersAdapter.resetNotify(result)
                }
                // The confirm text appears whether or not images were found.
                titleHelper.showRightText(true, "确定")
            }
        }
    }

    /**
     * Keeps the animation it was built for, so onAnimationEnd can tell opening from closing by
     * comparing it with animTranslateOut.
     */
    private inner class AnimListener(val animation: Animation) :
            Animation.AnimationListener {
        override fun onAnimationStart(anim: Animation) {

        }

        /**
         * After closing, btnCloseFolders stays unclickable until the next opening finishes. After
         * opening, both buttons work again.
         */
        override fun onAnimationEnd(anim: Animation) {
            btnFolder.isClickable = true
            if (animation == animTranslateOut) {
                this@GalleryUI.filterLayout.visibility = View.GONE
            } else {
                btnCloseFolders.isClickable = true
            }
        }

        override fun onAnimationRepeat(anim: Animation) {

        }
    }
}
