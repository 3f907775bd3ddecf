/*
 * A screen for starting a live broadcast. Its cover image ivFront is picked through
 * GalleryManager, and its GPS and agreement switches keep their state only in each view's selected
 * flag. Other buttons open LiveCheckGoodsUI, or show a hint dialog that leads either to the goods
 * check or to AnchorLivePlayerUI. Picked photos arrive only because onActivityResult passes
 * results on to GalleryManager.
 */
package com.live.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import com.base.library.setMultipleClick
import com.base.library.ui.FullActionBarUI
import com.base.library.utils.GlideUtil
import com.lanbetec.library.GalleryManager
import com.live.dialog.LiveCheckGoodsHintDialog
import com.elsaren.mall.R
import kotlinx.android.synthetic.main.ui_post_live.*

class PostLiveUi : FullActionBarUI() {

    private lateinit var galleryManager: GalleryManager

    // Created on the first btnPlayer tap and reused for later taps.
    internal var liveCheckGoodsHintDialog: LiveCheckGoodsHintDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_post_live)
        setDayStatus()
        this.galleryManager = GalleryManager(this)
        galleryManager.setGalleryResultListener(object : GalleryManager.GalleryResultListener {
            override fun toDefaultGallery(tag: Any?): Boolean {
                return super.toDefaultGallery(tag)
            }

            override fun photoResult(tag: Any?, path: String) {
                // Only ImageView tags are loaded, and the path is also stored as the view's
                // contentDescription.
                if (tag is ImageView) {
                    tag.contentDescription = path
                    GlideUtil.load(this@PostLiveUi, path, tag)
                }
            }
        })
        btnFinish.setMultipleClick {
            finish()
        }

        // Each tap flips the selected flag, and that flag is the only place the choice is stored.
        btnGps.setOnClickListener { v -> v.isSelected = !v.isSelected }

        btnAgreement.setOnClickListener { v -> v.isSelected = !v.isSelected }

        btnCheckGoods.setMultipleClick { openUI(LiveCheckGoodsUI::class.java) }

        ivFront.setOnClickListener { v -> galleryManager.showMenuDialog(v) }
        btnPlayer.setMultipleClick {
            // Both dialog buttons are wired once, when the dialog is first built.
            if (liveCheckGoodsHintDialog == null) {
                liveCheckGoodsHintDialog = LiveCheckGoodsHintDialog(this)
                        .setLiveCheckGoodsClick(View.OnClickListener { openUI(LiveCheckGoodsUI::class.java) })
                        .setLivePlayerClick(View.OnClickListener { openUI(AnchorLivePlayerUI::class.java) })
            }
            liveCheckGoodsHintDialog?.show()
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Without this forwarding, the cover picked for ivFront would never reach photoResult.
        galleryManager.onActivityResult(requestCode, resultCode, data)
    }
}
