/*
 * Sets up a live broadcast. A cover image is picked into ivFront through GalleryManager, the
 * location and agreement buttons flip their selected state as on/off flags, and further screens
 * can be opened. The player button shows a hint dialog that is built once and reused. Its two
 * actions open the goods-check screen or the anchor player screen. Activity results are forwarded
 * to GalleryManager so that picked images reach photoResult.
 */
package com.elsaren.college.live.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.base.library.setMultipleClick
import com.base.library.ui.FullActionBarUI
import com.base.library.utils.GlideUtil
import com.lanbetec.library.GalleryManager
import com.elsaren.college.R
import com.elsaren.college.live.dialog.LiveCheckCollegeHintDialog

class CollegePostLiveUi : FullActionBarUI() {

    private lateinit var galleryManager: GalleryManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_college_post_live)
        setDayStatus()
        galleryManager = GalleryManager(this)
        galleryManager.setGalleryResultListener(object : GalleryManager.GalleryResultListener {

            // Only delegates to the interface default, so this screen adds no gallery routing of
            // its own.
            override fun toDefaultGallery(tag: Any?): Boolean {
                return super.toDefaultGallery(tag)
            }

            // Only ImageView tags are handled. The path is kept in contentDescription and loaded
            // into that same view.
            override fun photoResult(tag: Any?, path: String) {
                (tag as? ImageView)?.let {
                    it.contentDescription = path
                    GlideUtil.load(this@CollegePostLiveUi, path, it)
                }
            }
        })
        findViewById<ImageView>(R.id.btnFinish).setMultipleClick { finish() }
        // Each tap inverts isSelected, which serves as the on/off state for this button and
        // btnAgreement.
        findViewById<ImageView>(R.id.btnGps).setOnClickListener { it.isSelected=!it.isSelected }
        findViewById<TextView>(R.id.btnAgreement).setOnClickListener { it.isSelected=!it.isSelected }
        findViewById<TextView>(R.id.btnCheckGoods).setMultipleClick {
            openUI(CollegeLiveCheckUI::class.java)
        }
        // The tapped view is passed as the tag, so photoResult loads the picked image into
        // ivFront.
        findViewById<ImageView>(R.id.ivFront).setOnClickListener { galleryManager.showMenuDialog(it) }
        findViewById<TextView>(R.id.btnPlayer).setMultipleClick {
            // The dialog is created on the first tap only, and later taps show the same instance.
            if (liveCheckCollegeHintDialog==null){
                liveCheckCollegeHintDialog= LiveCheckCollegeHintDialog(this)
                    .setLiveCheckGoodsClick( View.OnClickListener {
                        openUI(CollegeLiveCheckUI::class.java)
                    })
                    .setLivePlayerClick(View.OnClickListener {
                        openUI(CollegeAnchorLivePlayerUI::class.java)
                    })
            }
            liveCheckCollegeHintDialog?.show()
        }
    }

    /**
     * Declared after onCreate but initialized to null when the object is constructed, so it is
     * already null before onCreate runs.
     */
    internal var liveCheckCollegeHintDialog: LiveCheckCollegeHintDialog? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        galleryManager.onActivityResult(requestCode, resultCode, data)
    }
}
