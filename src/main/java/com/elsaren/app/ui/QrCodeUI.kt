/*
 * Runs a full-screen QR code scanner that decodes either live camera frames or a photo picked from
 * the gallery, then opens QrCodeResultUI with the decoded text and closes itself. The camera is
 * opened only once a preview surface exists, either from surfaceCreated or straight from onResume
 * when the surface survived a pause. Opening the camera also creates the decode helper and maps
 * the on-screen scan box into camera-resolution coordinates. The helper reads the camera manager,
 * crop rectangle and handler back through the DecodeHelper getters and reports results to
 * handleDecode. onPause stops the helper and closes the camera, and onResume builds a new
 * CameraManager each time.
 */
package com.elsaren.app.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.TextView
import com.base.library.dialog.MessageDialog
import com.base.library.getLogTag
import com.base.library.permission.PermissionHandler
import com.base.library.showToast
import com.base.library.ui.BaseUI
import com.base.library.ui.FullUI
import com.lanbetec.library.GalleryManager
import com.google.zxing.Result
import com.google.zxing.camera.CameraManager
import com.google.zxing.decode.BitmapDecoder
import com.google.zxing.open.DecodeHelper
import com.google.zxing.utils.BeepManager
import com.google.zxing.utils.BitmapUtils
import com.google.zxing.utils.InactivityTimer
import com.google.zxing.utils.QrcodeDecodeHelper
import com.elsaren.app.R

class QrCodeUI : FullUI(), SurfaceHolder.Callback, DecodeHelper {

    companion object {
        /**
         * Launches the scanner; with a BaseUI context it first requests camera, storage and
         * phone-state permissions and starts only once all are granted, otherwise it starts at
         * once. FLAG_ACTIVITY_NEW_TASK lets a non-activity context start it.
         */
        fun start(context: Context) {
            val intent = Intent(context, QrCodeUI::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            if (context is BaseUI) {
                context.requestPermission(arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE),
                        object : PermissionHandler() {
                            override fun onGranted() {
                                context.startActivity(intent)
                            }
                        })
            } else {
                context.startActivity(intent)
            }
        }
    }

    private lateinit var surfaceView: SurfaceView
    private lateinit var captureCropView: View
    private lateinit var scanLine: View

    /**
     * True between surfaceCreated and surfaceDestroyed; decides whether onResume can open the
     * camera directly or must wait for the callback.
     */
    private var isHasSurface = false

    private lateinit var inactivityTimer: InactivityTimer
    private lateinit var cameraManager: CameraManager
    /**
     * Reset to null in onResume and onPause so that initCamera builds a fresh helper against the
     * current CameraManager.
     */
    private var helper: QrcodeDecodeHelper? = null
    private lateinit var beepManager: BeepManager
    private lateinit var galleryManager: GalleryManager

    /**
     * Scan box in camera coordinates; it stays null until initCropRect runs after the camera
     * opens.
     */
    private var mCropRect: Rect? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_mall_qrcode)


        val titleLayout = findViewById<View>(R.id.titleLayout)
        initStatusBarHeight(titleLayout as ViewGroup)
        setDayStatus()

        surfaceView = this.findViewById<View>(R.id.surfaceView) as SurfaceView
        captureCropView = findViewById(R.id.captureCropView)
        scanLine = findViewById(R.id.scanLine)

        //保持Activity处于唤醒状态
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        initTitle()

        galleryManager = GalleryManager(this)
        galleryManager.setGalleryResultListener(object : GalleryManager.GalleryResultListener {
            // Gallery path: the chosen image is compressed and decoded; on success the result
            // screen opens and this one finishes, and on failure a toast is shown and scanning
            // continues.
            override fun photoResult(tag: Any?, path: String) {

                var bitmap = BitmapUtils.getCompressedBitmap(path)
                val rawResult = BitmapDecoder(this@QrCodeUI).getRawResult(bitmap)
                if (rawResult != null) {
                    var result = rawResult.text
                    QrCodeResultUI.start(this@QrCodeUI, result)
                    finish()
                } else {
                    this@QrCodeUI.showToast("解析失败")
                }

            }

        });

        inactivityTimer = InactivityTimer(this)
        beepManager = BeepManager(this)

        // Moves the scan line from the top of its parent down to 90% of the parent's height every
        // 3 seconds, restarting from the top without end.
        val translateAnimation = TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_PARENT,
                0.0f, TranslateAnimation.RELATIVE_TO_PARENT,
                0.0f, TranslateAnimation.RELATIVE_TO_PARENT,
                0.0f, TranslateAnimation.RELATIVE_TO_PARENT,
                0.9f)
        //动画时长
        translateAnimation.duration = 3000
        //设置动画重复次数
        translateAnimation.repeatCount = -1
        //循环模式
        translateAnimation.repeatMode = TranslateAnimation.RESTART
        //开始动画
        scanLine.startAnimation(translateAnimation)
    }

    /**
     * A new CameraManager is made on every resume because onPause closed the previous driver.
     */
    override fun onResume() {
        helper = null
        cameraManager = CameraManager(this.application)
        inactivityTimer.onResume()
        if (isHasSurface) {
            // The activity was paused but not stopped, so the surface still exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            initCamera()
        } else {
            // Install the callback and wait for surfaceCreated() to init the camera.
            surfaceView!!.holder.addCallback(this)
        }
        inactivityTimer.onResume()
        super.onResume()
    }

    /**
     * Stops and drops the helper before the camera driver closes. The callback is removed only
     * when no surface exists; while a surface is alive it stays registered so that
     * surfaceDestroyed still clears isHasSurface.
     */
    override fun onPause() {
        if (helper != null) {
            helper!!.quitSynchronously()
            helper = null
        }
        inactivityTimer.onPause()
        beepManager.close()
        cameraManager.closeDriver()
        if (!isHasSurface) {
            surfaceView!!.holder.removeCallback(this)
        }
        super.onPause()
    }

    override fun onDestroy() {
        inactivityTimer.shutdown()
        super.onDestroy()
    }

    private fun initTitle() {
        val view4 = findViewById<View>(com.elsaren.travel.R.id.back) as ImageView
        view4.setImageResource(R.mipmap.icon_back_white)
        view4.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
        val view6 = findViewById<View>(R.id.rightText) as TextView
        view6.text = getString(R.string.ui_qrcode_gallery)
        view6.visibility = View.VISIBLE
        view6.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                //选择相册
                galleryManager.chooseImageStore()
            }
        })
        (findViewById<View>(R.id.titleText) as TextView).text = getString(R.string.ui_qrcode_title)
    }

    /**
     * Returns early if the camera is already open, which covers a surface callback arriving after
     * onResume has opened it. Any failure while opening shows a dialog that finishes the screen.
     */
    private fun initCamera() {
        if (surfaceView!!.holder == null) {
            throw IllegalStateException("No SurfaceHolder provided")
        }
        if (cameraManager.isOpen) {
            Log.w(getLogTag(), "initCamera() while already open -- late SurfaceView callback?")
            return
        }
        try {
            cameraManager.openDriver(surfaceView!!.holder)
            if (helper == null) {
                helper = QrcodeDecodeHelper(this, cameraManager, 768)
            }
            // Runs after openDriver so that cameraResolution is available.
            initCropRect()
        } catch (e: Exception) {
            Log.w(getLogTag(), "Exception e:", e)
            showErrorDialog()
        }
    }

    /**
     * 初始化截取的矩形区域
     */
    private fun initCropRect() {

        // The resolution's y is used as the width and x as the height. Example: resolution (1920,
        // 1080), a 1080x2160 surface and a 600x600 box at (240, 600) give x = 240*1080/1080 = 240,
        // y = 600*1920/2160 = 533, width 600 and height 533, so Rect(240, 533, 840, 1066).
        // Multiplying before dividing keeps the integer results from truncating to zero.
        val pointPoint: Point = cameraManager.cameraResolution;

        val cameraWidth = pointPoint.y.toInt();
        val cameraHeight = pointPoint.x.toInt();

            /*
             * 获取布局中扫描框的位置信息
             */
        val location = IntArray(2)
        // Reports the box's position in window coordinates, which are then scaled by the surface's
        // size.
        captureCropView.getLocationInWindow(location)

        val cropLeft = location[0]
        val cropTop = location[1]

        val cropWidth = captureCropView.width
        val cropHeight = captureCropView.height

            /*
             * 获取布局容器的宽高
             */
        val containerWidth = surfaceView.width
        val containerHeight = surfaceView.height

            /*
             * 计算最终截取的矩形的左上角顶点x坐标
             */
        val x = cropLeft * cameraWidth / containerWidth

        /*
         * 计算最终截取的矩形的左上角顶点y坐标
         */
        val y = cropTop * cameraHeight / containerHeight

        /*
         * 计算最终截取的矩形的宽度
         */
        val width = cropWidth * cameraWidth / containerWidth

        /*
         * 计算最终截取的矩形的高度
         */
        val height = cropHeight * cameraHeight / containerHeight

        /*
         * 生成最终的截取的矩形
         */
        mCropRect = Rect(x, y, x + width, y + height)

    }

    /**
     * The dialog cannot be dismissed by back or outside touch; its only button finishes the
     * screen.
     */
    private fun showErrorDialog() {
        val dialog = MessageDialog(this)
        dialog.setMessage("相机打开错误，请稍候重试")
        dialog.setNoCancelStyle("确定")
        dialog.setCancelable(false)
        dialog.setConfirmClick(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
        dialog.show()
    }

    /**
     * Opens the camera only on the first call after the surface appears, so a repeated callback
     * does not open it twice.
     */
    override fun surfaceCreated(holder: SurfaceHolder?) {
        if (holder == null) {
            Log.e(getLogTag(), "*** WARNING *** surfaceCreated() gave us a null surface!")
        }
        if (!isHasSurface) {
            isHasSurface = true
            initCamera()
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder?, format: Int, width: Int, height: Int) {

    }

    /**
     * Clearing the flag makes the next onResume wait for surfaceCreated again.
     */
    override fun surfaceDestroyed(holder: SurfaceHolder?) {
        isHasSurface = false
    }

    override fun getCameraManager(): CameraManager {
        return cameraManager
    }

    /**
     * Throws if called before initCropRect has set the rectangle.
     */
    override fun getCropRect(): Rect {
        return mCropRect!!
    }

    override fun getQrcodeDecodeHelper(): Handler? {
        return helper
    }

    /**
     * Camera path: records activity on the inactivity timer, beeps and vibrates, then opens the
     * result screen with the decoded text and finishes.
     */
    override fun handleDecode(rawResult: Result, bundle: Bundle) {
        inactivityTimer.onActivity()
        beepManager.playBeepSoundAndVibrate()
        var result = rawResult.text

            QrCodeResultUI.start(this, result)
            finish()

    }

    /**
     * Forwards the result so that GalleryManager can deliver the chosen image to photoResult.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        galleryManager.onActivityResult(requestCode, resultCode, data)
    }

}
