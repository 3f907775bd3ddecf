/*
 * Opens the image picker from any BaseUI screen, but only after storage, phone-state and camera
 * permissions are granted. The picker is configured with the caller's request code, selection
 * limit and previously chosen paths, and given a new ImagePickerLoader for its images. If
 * permissions were refused for good, a settings hint is shown instead.
 */
package com.imagepicker

import android.Manifest
import com.base.library.permission.PermissionHandler
import com.base.library.ui.BaseUI
import com.library.imagepicker.ImagePicker

fun BaseUI.showImagePicker(requestCode: Int,maxSize:Int,historyImage: List<String>? =null) {
    requestPermission(arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.CAMERA
    ), object : PermissionHandler() {
        override fun onGranted() {
            ImagePicker.getInstance()
                .setTitle("图库")//设置标题
                .showCamera(true)//设置是否显示拍照按钮
                .showImage(true)//设置是否展示图片
                .showVideo(false)//设置是否展示视频
                .setMaxCount(maxSize)//设置最大选择图片数目
                .setImagePaths(historyImage?.let { ArrayList(it) })
                .setImageLoader(ImagePickerLoader())//设置自定义图片加载器
                .start(this@showImagePicker, requestCode)
        }

        override fun onNeverAsk(): Boolean {
            showPermissionDialog("在设置-应用程序 开启相机权限，以保证功能的正常使用")
            return true
        }
    })
}
