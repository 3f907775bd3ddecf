/*
 * Lets a screen pick one image, either from the camera or from a gallery. showMenuDialog stores a
 * tag and offers both choices. The camera path asks for camera and storage-write permission,
 * creates a new file in the cache PHOTO directory and starts the system capture activity. The
 * gallery path asks for storage-read permission and starts GallerySingleUI. The owning screen must
 * forward its onActivityResult here, where the request code selects the path and the listener gets
 * it together with the stored tag. tag and cameraPath hold state between the launch and the
 * result, so only the latest menu's tag and the latest camera file are reported.
 */
package com.lanbetec.library

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import com.base.library.dialog.MenuDialog
import com.base.library.permission.PermissionHandler
import com.base.library.ui.BaseUI
import com.base.library.utils.FileUtils
import com.lanbetec.library.ui.GallerySingleUI
import java.io.File

/**
 * 选择图片：底部菜单（拍照 / 从相册选择），拍照交给系统相机，相册打开 [GallerySingleUI]。
 * 页面须把 onActivityResult 转给 [onActivityResult]，图片路径再由 [GalleryResultListener.photoResult] 交回。
 */
class GalleryManager(private val ui: BaseUI) {

    /**
     * The two request codes differ so that onActivityResult can tell camera results from gallery
     * results. The menu callback picks the action by comparing the label strings.
     */
    companion object {
        private const val REQUEST_CAMERA = 0x6A01
        private const val REQUEST_GALLERY = 0x6A02
        private const val MENU_CAMERA = "拍照"
        private const val MENU_GALLERY = "从相册选择"
    }

    interface GalleryResultListener {
        /**
         * 选了"从相册选择"：返回 true 打开单选图库 [GallerySingleUI]，返回 false 表示页面自己处理（如多选的 GalleryUI）
         * @param tag showMenuDialog 传入的 tag
         */
        fun toDefaultGallery(tag: Any?): Boolean = true

        /** 拍照或单选图库得到的图片路径，tag 为 showMenuDialog 传入的 tag */
        fun photoResult(tag: Any?, path: String)
    }

    /**
     * Without a listener, results are dropped, yet the gallery still opens, because a null
     * listener makes the check in showMenuDialog true.
     */
    private var listener: GalleryResultListener? = null

    /** 最近一次 showMenuDialog 的 tag，随结果交回 */
    private var tag: Any? = null

    /** 相机照片的保存路径 */
    private var cameraPath: String? = null

    /**
     * The dialog is created on the first show and reused after that. Each showMenuDialog call
     * replaces its menu callback.
     */
    private val menuDialog by lazy { MenuDialog(ui) }

    fun setGalleryResultListener(listener: GalleryResultListener) {
        this.listener = listener
    }

    /**
     * 弹出选择菜单
     * @param tag 调用方的标记（多为点击的 View），结果回调时原样交回
     */
    fun showMenuDialog(tag: Any?) {
        // Stored before the dialog appears, because the result arrives later in onActivityResult
        // and must carry it. A second call overwrites the first tag.
        this.tag = tag
        menuDialog.setMenus(listOf(MENU_CAMERA, MENU_GALLERY)) {
            menuDialog.dismiss()
            if (it == MENU_CAMERA) {
                takePhoto()
            } else if (listener?.toDefaultGallery(tag) != false) {
                chooseImageStore()
            }
        }
        menuDialog.show()
    }

    /** 打开单选图库 */
    fun chooseImageStore() {
        ui.requestPermission(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), object : PermissionHandler() {
            override fun onGranted() {
                ui.startActivityForResult(Intent(ui, GallerySingleUI::class.java), REQUEST_GALLERY)
            }

            // Returning true tells BaseUI that this handler dealt with the case, so BaseUI's own
            // settings toast is skipped, as BaseUITest checks.
            override fun onNeverAsk(): Boolean {
                ui.showPermissionDialog("在设置-应用程序 开启存储权限，以保证功能的正常使用")
                return true
            }
        })
    }

    /** 拍照，照片存到缓存的 PHOTO 目录 */
    private fun takePhoto() {
        ui.requestPermission(arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                object : PermissionHandler() {
                    override fun onGranted() {
                        // The file is named by the current time in milliseconds, so each shot gets
                        // a new file.
                        val file = File(FileUtils.getSdCacheFilePath(FileUtils.PHOTO, "${System.currentTimeMillis()}.jpg"))
                        // Saved before launching, because the capture result does not carry the
                        // path. onActivityResult reads it back.
                        cameraPath = file.absolutePath
                        val uri = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) { //7.0以下
                            Uri.fromFile(file)
                        } else {
                            FileProvider.getUriForFile(ui, "${ui.packageName}.provider", file)
                        }
                        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
                        // Lets the camera app write the picture through the content Uri.
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                        ui.startActivityForResult(intent, REQUEST_CAMERA)
                    }

                    override fun onNeverAsk(): Boolean {
                        ui.showPermissionDialog("在设置-应用程序 开启相机权限，以保证功能的正常使用")
                        return true
                    }
                })
    }

    /** 页面的 onActivityResult 转到这里；其他请求码不处理 */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled or failed result reaches no listener, and cameraPath and tag are left
        // unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            // The path is reported only if the file actually exists, so a capture that wrote
            // nothing reports nothing.
            REQUEST_CAMERA -> cameraPath?.takeIf { File(it).exists() }?.let { listener?.photoResult(tag, it) }
            // GallerySingleUI 把图片路径放在 data 里
            REQUEST_GALLERY -> data?.data?.toString()?.let { listener?.photoResult(tag, it) }
        }
    }
}
