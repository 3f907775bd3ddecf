/*
 * Shows a centred, full-width dialog with a swipeable pager of poster images, built from the URLs
 * in pictures. It lets the user download or share whichever poster is on screen. Every action
 * reads the pager's current item to choose its URL. A download starts through DownloadManager and
 * finishes asynchronously: the dialog registers on EventBus when built, gets the completion event
 * in downLoadEvent, and unregisters in dismiss. Sharing is handed to callback with the chosen URL
 * and platform.
 */
package com.elsaren.app.dialog

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.base.library.setMultipleClick
import com.base.library.showToast
import com.base.library.ui.BaseUI
import com.base.library.utils.FileUtils
import com.base.library.utils.GlideUtil
import com.umeng.socialize.bean.SHARE_MEDIA
import com.elsaren.app.R
import com.elsaren.app.download.DownloadInfo
import com.elsaren.app.download.DownloadManager
import java.io.File
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * pictures is indexed by pager position, so each index must hold a URL that both GlideUtil and
 * DownloadManager accept.
 */
class PosterDialog(val ui: BaseUI, val pictures: List<String>, val callback: (String, SHARE_MEDIA) -> Unit) : Dialog(ui, R.style.dialogBase) {

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_poster, null)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.decorView?.setPadding(0, 0, 0, 0)
        val lp = window?.attributes
        if (null != lp) {
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            lp.gravity = Gravity.CENTER
            window!!.attributes = lp
        }
        setContentView(view)

        setMultipleClick(findViewById<ImageView>(R.id.btnCancel)) {
            dismiss()
        }
        setMultipleClick(findViewById<TextView>(R.id.btnDownload)) {
            // The loading dialog stays up until downLoadEvent reports "over". If the user cancels
            // it first, the download for the current poster URL is paused instead.
            ui.showLoadingDialog(true, false).setOnCancelListener {
                DownloadManager.getInstance().pauseDownload(pictures[findViewById<ViewPager>(R.id.vpPoster).currentItem])
            }
            // The download is keyed by the URL string, the same key used for pauseDownload above.
            DownloadManager.getInstance().download(pictures[findViewById<ViewPager>(R.id.vpPoster).currentItem])
        }
        setMultipleClick(findViewById<TextView>(R.id.btnWeChat)) {
            // The WeChat and QQ buttons differ only in the SHARE_MEDIA value sent with the current
            // URL.
            callback(pictures[findViewById<ViewPager>(R.id.vpPoster).currentItem],SHARE_MEDIA.WEIXIN)
        }
        setMultipleClick(findViewById<TextView>(R.id.btnQQ)) {
            callback(pictures[findViewById<ViewPager>(R.id.vpPoster).currentItem],SHARE_MEDIA.QQ)
        }
        findViewById<ViewPager>(R.id.vpPoster).adapter = object : PagerAdapter() {
            override fun getCount() = pictures.size

            // The page key is the ImageView returned by instantiateItem, so destroyItem can remove
            // it directly.
            override fun isViewFromObject(view: View, obj: Any) = view == obj

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val imageView = ImageView(context)
                imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                imageView.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
                GlideUtil.loadRound(context, pictures[position], imageView, 15f)
                container.addView(imageView)
                return imageView
            }
        }
        findViewById<ViewPager>(R.id.vpPoster).setPageTransformer(false, LoopTransformer())
        // This registration must be matched by the unregister in dismiss, or EventBus keeps a
        // reference to the closed dialog.
        EventBus.getDefault().register(this)
    }


    private inner class LoopTransformer : ViewPager.PageTransformer {
        private val MIN_SCALE = 0.85f
        override fun transformPage(view: View, position: Float) {
            var position = position
            if (position < -1) { // [-Infinity,-1)
                position = -1f
            } else if (position > 1) { // (1,+Infinity]
                position = 1f
            }
            // Clamping position to [-1, 1] makes tempScale equal 1 - |position|. The centred page
            // (0) scales to 0.85 + 1 * 0.15 = 1.0. A page halfway off (±0.5) gets 0.925, and fully
            // side pages get 0.85. Alpha follows the same value.
            val tempScale = if (position < 0) 1 + position else 1 - position
            val slope = 0.15f
            val scaleValue = MIN_SCALE + tempScale * slope
            view.scaleX = scaleValue
            view.scaleY = scaleValue
            view.alpha = scaleValue
        }
    }

    @Subscribe
    fun downLoadEvent(info: DownloadInfo) {
        // Any status other than "over" is ignored, so the loading dialog stays up while the
        // transfer is in progress.
        when (info.downloadStatus) {
            "over" -> {
                // The broadcast asks the media scanner to index the saved file so it appears in
                // the gallery.
                val uri = Uri.fromFile(File(FileUtils.getSdCacheFilePath(FileUtils.download, info.fileName)))
                val data = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri)
                context.sendBroadcast(data)
                context.showToast("图片已下载完成")
                ui.closeLoadingDialog()
            }
        }
    }

    override fun dismiss() {
        // Unregistering here covers every close path that goes through dismiss.
        EventBus.getDefault().unregister(this)
        super.dismiss()
    }
}
