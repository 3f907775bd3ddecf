/*
 * A screen for composing a notice, with one cover image, a three-column image grid, start and
 * finish date-time fields and a remark field with a live count out of 200. One GalleryManager
 * listener handles both image targets and sorts each picked photo by the view passed as its tag.
 * Taps on the grid open GalleryUI with the adapter's current list, and the edited list comes back
 * through EventBus to onImageEvent. The activity registers with EventBus at the end of onCreate
 * and unregisters in onDestroy.
 */
package com.live.ui

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.base.library.setMultipleClick
import com.base.library.config.divider.GridDecoration
import com.base.library.expansion.lengthLinkage
import com.base.library.utils.CommonUtil
import com.base.library.utils.DisplayUtil
import com.base.library.utils.GlideUtil
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.lanbetec.library.GalleryManager
import com.lanbetec.library.event.ImagesEvent
import com.lanbetec.library.ui.GalleryUI
import com.fensator.app.adapter.GalleryAddAdapter
import com.fensator.app.factory.PickerFactory
import com.elsaren.mall.R
import com.elsaren.mall.ui.MallFullActionbarUI
import kotlinx.android.synthetic.main.ui_live_post_notice.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class PostLiveNoticeUI : MallFullActionbarUI() {

    /**
     * Holds the grid's image list, which is sent to GalleryUI and replaced by onImageEvent.
     */
    private lateinit var galleryAdapter: GalleryAddAdapter
    /**
     * Built on the first tap of btnDate and reused afterwards; timePicker1 does the same for
     * btnFinishDate.
     */
    private var timePicker: TimePickerView? = null
    private var timePicker1: TimePickerView? = null
    private lateinit var galleryManager: GalleryManager
    private lateinit var galleryManager1: GalleryManager
    /**
     * Tagged with this activity's hashCode(), so onImageEvent accepts only replies to this screen;
     * its images are filled just before GalleryUI starts.
     */
    private val imageEvent = ImagesEvent(hashCode(), 3, null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_live_post_notice)
        setNightStatus()
        getTitleHelper().showBack(true, 0)
        getTitleHelper().showTitle(true, "发起预告")

        this.galleryManager = GalleryManager(this)
        galleryManager.setGalleryResultListener(object : GalleryManager.GalleryResultListener {
            override fun toDefaultGallery(tag: Any?): Boolean {
                // Grid taps pass galleryRecycler as the tag, so they go to GalleryUI, while
                // ivCheck and non-View tags use the default handling.
                val chooseGallery = if (tag is View && tag != findViewById<ImageView>(R.id.ivCheck)) true else false
                if (chooseGallery) {
                    imageEvent.images = galleryAdapter.datas
                    GalleryUI.start(this@PostLiveNoticeUI, imageEvent)
                    // Returns false after starting GalleryUI itself, instead of the default
                    // result.
                    return false
                }
                return super.toDefaultGallery(tag)
            }

            override fun photoResult(tag: Any?, path: String) {
                if (tag is View) {
                    // The picked path is kept on the view as its contentDescription.
                    tag.contentDescription = path
                    if (tag == findViewById<ImageView>(R.id.ivCheck)) {
                        GlideUtil.load(this@PostLiveNoticeUI, path, tag as ImageView)
                        // Runs only while the placeholder is visible, so only the first cover pick
                        // hides ivAdd and sets tvUp to ivAdd's new GONE state.
                        if (findViewById<ImageView>(R.id.ivAdd).visibility == View.VISIBLE) {
                            findViewById<ImageView>(R.id.ivAdd).visibility = View.GONE
                            findViewById<TextView>(R.id.tvUp).visibility = findViewById<ImageView>(R.id.ivAdd).visibility
                        }
                    } else {
                        // Any other View tag, in practice the grid, adds the path to the adapter.
                        galleryAdapter.addNotify(path)
                    }
                }
            }
        })

        // 16dp is used as both the horizontal and the vertical grid gap.
        val margin = DisplayUtil.dp2px(16f)
        galleryRecycler.layoutManager = GridLayoutManager(this@PostLiveNoticeUI, 3)

        galleryRecycler.addItemDecoration(GridDecoration(this).setDivider(margin, margin))
        galleryAdapter = GalleryAddAdapter(this, 3) {
            galleryManager.showMenuDialog(galleryRecycler)
        }
        galleryRecycler.adapter = galleryAdapter
        ivCheck.setMultipleClick {
            galleryManager.showMenuDialog(it)
        }
        btnDate.setMultipleClick {
            showDatePicker()
        }
        btnFinishDate.setMultipleClick {
            showDatePicker1()
        }
        // Shows et2's text length in tvRemarkCount through the "%s/200" pattern.
        et2.lengthLinkage(tvRemarkCount, "%s/200")
        // Registration comes after galleryAdapter is set, because onImageEvent uses it.
        EventBus.getDefault().register(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes results to GalleryManager, which is what calls photoResult.
        galleryManager.onActivityResult(requestCode, resultCode, data)
    }

    private fun showDatePicker() {
        if (timePicker == null) {
            timePicker = PickerFactory.getDatePickerlevel(this, OnTimeSelectListener { date, v ->
                val ti = CommonUtil.time(date!!, "yyyy-MM-dd HH:mm") ?: ""
                findViewById<TextView>(R.id.btnDate).text = ti
            }, null, null)
        }
        timePicker!!.show()
    }

    private fun showDatePicker1() {
        if (timePicker1 == null) {
            timePicker1 = PickerFactory.getDatePickerlevel(this, OnTimeSelectListener { date, v ->
                val ti = CommonUtil.time(date!!, "yyyy-MM-dd HH:mm") ?: ""
                findViewById<TextView>(R.id.btnFinishDate).text = ti
            }, null, null)
        }
        timePicker1!!.show()
    }

    @Subscribe
    fun onImageEvent(event: ImagesEvent) {
        if (event.tag == hashCode()) {
            // Keeps imageEvent in step, so the next GalleryUI opening starts from the edited list.
            imageEvent.images = event.images
            galleryAdapter.resetNotify(event.images)
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
